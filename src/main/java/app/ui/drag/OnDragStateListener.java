package app.ui.drag;

import androidx.recyclerview.widget.RecyclerView;

public interface OnDragStateListener {
    /**
     * actionState is an ItemTouchHelper action state. Idle arrives only from clearView, after the
     * gesture ends.
     */
    void onDragStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
