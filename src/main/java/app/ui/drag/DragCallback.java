/*
 * Turns RecyclerView drag and swipe gestures into calls on pluggable listeners. Movement flags
 * come from a MovementFlagProvider when one is set, and otherwise from the layout manager's type
 * and orientation. Moves and swipes are forwarded to ItemTouchListener, and non-idle selection
 * changes plus the final clearView go to OnDragStateListener. Long-press drag and swipe stay off
 * until their setters enable them. During a swipe, onChildDraw fades the item as it travels.
 */
package app.ui.drag;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DragCallback extends ItemTouchHelper.Callback {
    public OnDragStateListener dragStateListener;
    public ItemTouchListener itemTouchListener;
    public MovementFlagProvider movementFlagProvider;
    /**
     * Both default to false. Neither a long press nor a swipe starts a gesture until the setters
     * enable them.
     */
    public boolean longPressDragEnabled;
    public boolean itemViewSwipeEnabled;

    public void setItemTouchListener(ItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (this.dragStateListener != null) {
            // Idle is reported only here, because onSelectedChanged drops it.
            this.dragStateListener.onDragStateChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A provider replaces the layout-based defaults entirely.
        if (this.movementFlagProvider != null) {
            return ItemTouchHelper.Callback.makeMovementFlags(this.movementFlagProvider.getDragFlags(recyclerView, viewHolder), this.movementFlagProvider.getSwipeFlags(recyclerView, viewHolder));
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid is tested before linear because GridLayoutManager extends LinearLayoutManager,
        // which also makes the cast valid. A grid drags in all four directions (15 =
        // UP|DOWN|LEFT|RIGHT). A horizontal grid swipes up or down (3), and a vertical grid swipes
        // left or right (12).
        if (layoutManager instanceof GridLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL ? ItemTouchHelper.Callback.makeMovementFlags(15, 3) : ItemTouchHelper.Callback.makeMovementFlags(15, 12);
        }
        if (layoutManager instanceof LinearLayoutManager) {
            // A vertical list drags up or down (3) and swipes left or right (12). A horizontal
            // list is the reverse, so a swipe always runs across the scroll axis.
            return ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL ? ItemTouchHelper.Callback.makeMovementFlags(12, 3) : ItemTouchHelper.Callback.makeMovementFlags(3, 12);
        }
        // Any other layout manager allows neither drag nor swipe.
        return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
    }

    public void setItemViewSwipeEnabled(boolean itemViewSwipeEnabled) {
        this.itemViewSwipeEnabled = itemViewSwipeEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return this.itemViewSwipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.longPressDragEnabled;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float alpha;
        // While swiping, fade the item out in proportion to the swipe distance.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                // A horizontal list swipes vertically, so the fade uses dY over the item height.
                // For example, dY -50 on a 200 px item gives 1 - 50/200 = 0.75. A vertical list
                // uses dX over the width, and a non-linear manager stays opaque.
                if (orientation == RecyclerView.HORIZONTAL) {
                    alpha = 1.0f - (Math.abs(dY) / viewHolder.itemView.getHeight());
                } else {
                    alpha = 1.0f;
                    if (orientation == RecyclerView.VERTICAL) {
                        alpha = 1.0f - (Math.abs(dX) / viewHolder.itemView.getWidth());
                    }
                }
            } else {
                alpha = 1.0f;
            }
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (this.itemTouchListener == null) {
            // Returning false tells ItemTouchHelper the move did not happen.
            return false;
        }
        return this.itemTouchListener.onMove(viewHolder, target);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Idle is skipped here and reported from clearView instead.
        if (this.dragStateListener == null || actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            return;
        }
        this.dragStateListener.onDragStateChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (this.itemTouchListener != null) {
            // The swipe direction is dropped, so the listener receives only the holder.
            this.itemTouchListener.onSwiped(viewHolder);
        }
    }

    public void setDragStateListener(OnDragStateListener onDragStateListener) {
        this.dragStateListener = onDragStateListener;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setMovementFlagProvider(MovementFlagProvider movementFlagProvider) {
        this.movementFlagProvider = movementFlagProvider;
    }
}
