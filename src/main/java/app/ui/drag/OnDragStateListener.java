package app.ui.drag;

import androidx.recyclerview.widget.RecyclerView;

public interface OnDragStateListener {
    /**
     * i10 is an ItemTouchHelper action state. 0 (idle) arrives only from clearView, after the
     * gesture ends.
     */
    void onDragStateChanged(RecyclerView.ViewHolder viewHolder, int i10);
}
