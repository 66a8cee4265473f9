/*
 * Binds the presenter's users to rows that show a nickname and a check box. The presenter owns
 * both the list and the selection, and the adapter reads them on every bind.
 */
package shareusers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.share.select.R;

import com.app.model.protocol.bean.User;

/**
 * The rows of users to share to; in edit mode each shows its check mark and a tap toggles it.
 */
public class SelectUsersAdapter extends RecyclerView.Adapter<SelectUsersAdapter.ViewHolder> {

    private final SelectUsersPresenter presenter;
    /**
     * Read only at bind time, so after it changes the visible rows need a rebind before their
     * check boxes show or hide.
     */
    public boolean editing;

    public SelectUsersAdapter(SelectUsersPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_user, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // The tap toggles the selection whatever editing is; notifyItemChanged then rebinds
            // the row so the check box shows the presenter's new state.
            presenter.toggleSelection(holder.getAdapterPosition());
            notifyItemChanged(holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = presenter.getUsers().get(position);
        holder.nicknameView.setText(user.getNickname());
        holder.checkView.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The checked state always comes from the presenter, so a recycled row never keeps an old
        // check.
        holder.checkView.setChecked(presenter.isSelected(user));
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nicknameView;
        final CheckBox checkView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            checkView = itemView.findViewById(R.id.cb_select);
        }
    }
}
