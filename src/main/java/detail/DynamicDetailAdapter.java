/*
 * Shows the detail presenter's rows, at most the one loaded dynamic, using the topic square's row
 * layout and ViewHolder. Each click is routed by the holder's current adapter position: likes and
 * accosts go to the presenter's requests, while commenting and the text menu go to the presenter's
 * view. Every holder created is remembered so that release can stop their animations when the
 * screen goes away.
 */
package detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.module.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

import topicsquare.TopicSquareAdapter;

/**
 * The dynamic's own row on its detail screen, as the topic square shows a dynamic: author, text,
 * like and accost. A tap starts a comment, a long press on the text opens its copy menu.
 */
public class DynamicDetailAdapter extends RecyclerView.Adapter<TopicSquareAdapter.ViewHolder> {

    private final Context context;
    private final DynamicDetailPresenter presenter;
    /**
     * Kept so that release also reaches holders that are off screen or recycled.
     */
    private final List<TopicSquareAdapter.ViewHolder> holders = new ArrayList<>();

    public DynamicDetailAdapter(Context context, DynamicDetailPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public TopicSquareAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TopicSquareAdapter.ViewHolder holder = new TopicSquareAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_square_dynamic, parent, false));
        // The screen's top-right button is this row's menu.
        holder.moreView.setVisibility(View.GONE);
        // Listeners are set once per holder and read getAdapterPosition at tap time, so they
        // follow whatever row the holder is later bound to.
        holder.itemView.setOnClickListener(v -> presenter.getView().onCommentItemClick(holder.getAdapterPosition()));
        holder.contentView.setOnLongClickListener(v -> {
            // A long press passes the row dynamic's text to the view and returns true so that no
            // click follows.
            presenter.getView().onShowMessage(presenter.getItem(holder.getAdapterPosition()).getContent());
            return true;
        });
        holder.likeView.setOnClickListener(v -> presenter.likeDynamic(holder.getAdapterPosition()));
        holder.accostView.setOnClickListener(v -> presenter.accostUser(holder.getAdapterPosition()));
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TopicSquareAdapter.ViewHolder holder, int position) {
        // The row's dynamic comes from the presenter's list, which refreshDynamic rebuilds.
        holder.bind(presenter.getItem(position));
    }

    @Override
    public int getItemCount() {
        // This is 0 before the dynamic loads and 1 after.
        return presenter.getItemCount();
    }

    /** Stops the row's animations. */
    public void release() {
        for (TopicSquareAdapter.ViewHolder holder : holders)
            holder.stopAnimations();
    }
}
