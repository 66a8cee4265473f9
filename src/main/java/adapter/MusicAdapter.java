/*
 * Lists the local songs held by the MusicManageUtil singleton, which owns both the song list and
 * the playing position. The adapter itself keeps only the callback and the edit-mode flag. Row
 * taps and delete taps go to the Callback by adapter position. Rows are redrawn with
 * notifyDataSetChanged, which re-reads the singleton's list and position on each bind.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.LocalMusic;
import com.app.util.BaseUtil;
import com.app.util.MusicManageUtil;

import k.i.w.i.m.music_manage.R;

/**
 * The player's song list: a row per song, the row at the player's playing position marked; a tap
 * plays the song, and in edit mode each row's delete button removes it.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    public interface Callback {
        void onPlay(int position);

        void onDelete(int position);
    }

    private Callback callback;
    private boolean editMode;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Moves the player's playing position (where its song now stands in the list) and redraws the rows. */
    public void setPlayingPosition(int position) {
        // The position is stored in the singleton before the redraw, so onBindViewHolder marks the
        // new row as selected.
        MusicManageUtil.Companion.getInstance().setPlayingMusicPosition(position);
        notifyDataSetChanged();
    }

    public void clearPlaying() {
        // -1 matches no row position, so no row is marked at its next bind.
        MusicManageUtil.Companion.getInstance().setPlayingMusicPosition(-1);
    }

    public void setEditMode(boolean editMode) {
        // Only the delete button's visibility depends on this, and it changes on a row only when
        // that row is next bound, for example after update().
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void update() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false));
        // The listener is set once per holder and reads the position at tap time, so it stays
        // right after rows move. During a pending layout that position can be
        // RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> {
            if (callback != null)
                callback.onPlay(holder.getAdapterPosition());
            // All rows are redrawn after the callback, so a playing position that onPlay changed
            // shows at once.
            notifyDataSetChanged();
        });
        holder.deleteView.setOnClickListener(v -> {
            if (callback != null)
                callback.onDelete(holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind reads the singleton's current list, so the list must not change size between
        // getItemCount and binding without a notify.
        LocalMusic music = MusicManageUtil.Companion.getInstance().getLocalMusics().get(position);
        holder.nameView.setText(music.getName());
        // The stored duration is divided by 1000 before formatting, so a value of 185500 is passed
        // on as 185.
        holder.durationView.setText(BaseUtil.getDuration(music.getDuration() / 1000));
        holder.deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The selected state marks the playing row; the row layout decides how selection looks.
        holder.itemView.setSelected(position == MusicManageUtil.Companion.getInstance().getPlayingMusicPosition());
    }

    @Override
    public int getItemCount() {
        return MusicManageUtil.Companion.getInstance().getLocalMusics().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView durationView;
        final TextView deleteView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            durationView = itemView.findViewById(R.id.tv_duration);
            deleteView = itemView.findViewById(R.id.tv_delete);
        }
    }
}
