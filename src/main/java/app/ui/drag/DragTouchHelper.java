/*
 * An ItemTouchHelper built around a DragCallback, with setters that forward to that callback.
 * Callers configure drag, swipe, listeners and flags on the helper itself, and the changes reach
 * the callback ItemTouchHelper actually consults.
 */
package app.ui.drag;

import androidx.recyclerview.widget.ItemTouchHelper;

public class DragTouchHelper extends ItemTouchHelper {
    /**
     * The same instance that is passed to super, so each forwarded setter changes the live
     * callback.
     */
    public DragCallback callback;

    public DragTouchHelper() {
        // Builds a fresh DragCallback, with drag and swipe both off until enabled.
        this(new DragCallback());
    }

    public void setItemTouchListener(ItemTouchListener itemTouchListener) {
        this.callback.setItemTouchListener(itemTouchListener);
    }

    public void setItemViewSwipeEnabled(boolean itemViewSwipeEnabled) {
        this.callback.setItemViewSwipeEnabled(itemViewSwipeEnabled);
    }

    public void setDragStateListener(OnDragStateListener onDragStateListener) {
        this.callback.setDragStateListener(onDragStateListener);
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.callback.setLongPressDragEnabled(longPressDragEnabled);
    }

    public void setMovementFlagProvider(MovementFlagProvider movementFlagProvider) {
        this.callback.setMovementFlagProvider(movementFlagProvider);
    }

    public DragTouchHelper(DragCallback dragCallback) {
        super(dragCallback);
        this.callback = dragCallback;
    }
}
