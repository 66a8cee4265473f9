/*
 * Supplies the drag and swipe direction flags that DragCallback combines, replacing its
 * layout-based defaults.
 */
package app.ui.drag;

import androidx.recyclerview.widget.RecyclerView;

public interface MovementFlagProvider {
    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
