/*
 * Binds the presenter's notification list to rows that show a nickname, the content and an accost
 * button. The button's selected state follows whether the user is accosted. The adapter keeps no
 * copy: the count and each row are read from presenter.getNotifications() on every call, and both
 * clicks go back to the presenter by position.
 */
package dynamicnotify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.app.model.protocol.bean.DynamicNotify;
import com.module.dynamiclist.R;

/**
 * The rows of the notifications: a tap on a row replies to it, its accost button accosts its user.
 */
public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.ViewHolder> {

    private final Context context;
    private final NotifyPresenter presenter;

    public NotifyAdapter(Context context, NotifyPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cmm_item_dynamic_notify, parent, false));
        // Listeners are set once per holder and read getAdapterPosition() at click time, so a
        // recycled holder reports the row it shows now, not the row it was created for.
        holder.itemView.setOnClickListener(v -> presenter.chooseReplyTarget(holder.getAdapterPosition()));
        holder.accostView.setOnClickListener(v -> presenter.accostUser(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DynamicNotify notification = presenter.getNotifications().get(position);
        holder.nicknameView.setText(notification.getNickname());
        holder.contentView.setText(notification.getContent());
        // Selected marks an accosted user; after an accost the presenter updates this same user
        // object, and the next bind shows the change.
        holder.accostView.setSelected(notification.getUser().isAccosted());
    }

    @Override
    public int getItemCount() {
        return presenter.getNotifications().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nicknameView;
        final TextView contentView;
        final AnsenTextView accostView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            contentView = itemView.findViewById(R.id.tv_content);
            accostView = itemView.findViewById(R.id.tv_svga_container);
        }
    }
}
