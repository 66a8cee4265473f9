/*
 * Receives moves and swipes from DragCallback, and onMove's result is returned as the callback's
 * own.
 */
package app.ui.drag;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchListener {
    boolean onMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

    void onSwiped(RecyclerView.ViewHolder viewHolder);
}
