/*
 * Lists either the comments or the likes of a dynamic, chosen once by listType; both are drawn
 * with the same nickname-and-content row. Rows are read from the presenter's live lists on every
 * bind and count, so the adapter holds no copy and must be notified after the presenter changes
 * them. Taps and long presses go to the presenter's view with the holder's current position.
 */
package dynamicdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.DynamicComment;
import com.module.dynamiclist.R;

import java.util.List;

/**
 * The rows of a dynamic's comments (list type 1) or likes: a tap replies, a long press opens the
 * row's menu.
 */
public class DynamicCommentAdapter extends RecyclerView.Adapter<DynamicCommentAdapter.ViewHolder> {

    private final Context context;
    private final DynamicDetailPresenter presenter;
    private final int listType;

    public DynamicCommentAdapter(Context context, DynamicDetailPresenter presenter, int listType) {
        this.context = context;
        this.presenter = presenter;
        this.listType = listType;
    }

    private List<DynamicComment> rows() {
        // Any listType other than 1 reads the secondary list.
        return listType == 1 ? presenter.getPrimaryComments() : presenter.getSecondaryComments();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cmm_item_dynamic_comment, parent, false));
        // A tap calls onCommentOperation; a long press calls onCommentItemClick and returns true
        // so that no tap follows.
        holder.itemView.setOnClickListener(v -> presenter.getView().onCommentOperation(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            presenter.getView().onCommentItemClick(holder.getAdapterPosition());
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes whichever list listType selects at this moment.
        DynamicComment comment = rows().get(position);
        holder.nicknameView.setText(comment.getNickname());
        holder.contentView.setText(comment.getContent());
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nicknameView;
        final TextView contentView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
