/*
 * Tests DragTouchHelper and its DragCallback on real laid-out RecyclerViews: that drags and swipes
 * reach the listeners in order, which movement flags each layout manager gets, that nothing fails
 * without listeners, and how a swiped row's alpha follows the swipe distance. The tests call the
 * callback's methods directly instead of sending touch events, so each assertion maps to one
 * callback step.
 */
package app.ui.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragTouchHelperTest {

    final Context context = RuntimeEnvironment.getApplication();

    /** A laid-out list of 400x200 rows. */
    RecyclerView list(RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // The fixed size gives the 400 px width and 200 px height the alpha test divides
                // by.
                row.setLayoutParams(new RecyclerView.LayoutParams(400, 200));
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 5; }
        });
        FrameLayout parent = new FrameLayout(context);
        parent.addView(recyclerView, new FrameLayout.LayoutParams(400, 800));
        // Without this measure and layout no rows would be bound, and
        // findViewHolderForAdapterPosition would return null.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 800);
        return recyclerView;
    }

    @Test
    public void dragsAndSwipesReachTheListeners() {
        RecyclerView recyclerView = list(new LinearLayoutManager(context));
        List<Integer> states = new ArrayList<>();
        List<Object> events = new ArrayList<>();
        DragTouchHelper helper = new DragTouchHelper();
        helper.setLongPressDragEnabled(true);
        helper.setItemViewSwipeEnabled(true);
        helper.setDragStateListener((holder, state) -> states.add(state));
        helper.setItemTouchListener(new ItemTouchListener() {
            @Override public boolean onMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                events.add("move " + from.getAdapterPosition() + ">" + to.getAdapterPosition());
                return true;
            }
            @Override public void onSwiped(RecyclerView.ViewHolder holder) {
                events.add("swiped " + holder.getAdapterPosition());
            }
        });
        helper.attachToRecyclerView(recyclerView);
        RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = recyclerView.findViewHolderForAdapterPosition(1);

        // startDrag sends ACTION_STATE_DRAG to the state listener; clearView then gives IDLE and
        // startSwipe SWIPE, the order asserted below.
        helper.startDrag(first);
        // The listener returns true, so onMove does too; positions stay 0 and 1 because no data
        // actually moves.
        assertTrue(helper.callback.onMove(recyclerView, first, second));
        helper.callback.clearView(recyclerView, first);
        helper.startSwipe(second);
        // onSwiped reaches the listener with the row's own position, recorded as swiped 1.
        helper.callback.onSwiped(second, ItemTouchHelper.END);

        assertTrue(helper.callback.isLongPressDragEnabled());
        assertTrue(helper.callback.isItemViewSwipeEnabled());
        assertEquals(List.of(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.ACTION_STATE_IDLE,
                ItemTouchHelper.ACTION_STATE_SWIPE), states);
        assertEquals(List.of("move 0>1", "swiped 1"), events);
    }

    @Test
    public void flagsFollowLayoutManagerUnlessProviderGiven() {
        DragCallback callback = new DragCallback();
        RecyclerView verticalGrid = list(new GridLayoutManager(context, 2));
        // GridLayoutManager extends LinearLayoutManager, so these grids also show that the grid
        // case is told apart from a plain list.
        RecyclerView horizontalGrid = list(new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false));
        RecyclerView vertical = list(new LinearLayoutManager(context));
        RecyclerView horizontal = list(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        RecyclerView staggered = list(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));

        // UP, DOWN, LEFT and RIGHT are 1, 2, 4 and 8, so 15 is all four, 12 is LEFT|RIGHT and 3 is
        // UP|DOWN. Grids drag every way; a vertical list drags along its axis and swipes across
        // it, a horizontal one the reverse; a staggered grid gets no flags.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(15, 12), flags(callback, verticalGrid));
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(15, 3), flags(callback, horizontalGrid));
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(3, 12), flags(callback, vertical));
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(12, 3), flags(callback, horizontal));
        assertEquals(0, flags(callback, staggered));

        callback.setMovementFlagProvider(new MovementFlagProvider() {
            @Override public int getDragFlags(RecyclerView rv, RecyclerView.ViewHolder holder) { return ItemTouchHelper.UP; }
            @Override public int getSwipeFlags(RecyclerView rv, RecyclerView.ViewHolder holder) { return 0; }
        });
        // A provider replaces the computed flags entirely, even for a grid that would otherwise
        // drag in all four directions.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP, 0), flags(callback, verticalGrid));
    }

    static int flags(DragCallback callback, RecyclerView recyclerView) {
        return callback.getMovementFlags(recyclerView, recyclerView.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void withoutListenersMovesAreRefusedAndSwipesIgnored() {
        RecyclerView recyclerView = list(new LinearLayoutManager(context));
        RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(0);
        DragCallback callback = new DragCallback();

        // With no listener set, onMove answers false; the two calls after it pass by not throwing.
        assertFalse(callback.onMove(recyclerView, first, recyclerView.findViewHolderForAdapterPosition(1)));
        callback.onSwiped(first, ItemTouchHelper.END);
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
    }

    @Test
    public void swipedRowFadesWithDistanceAcrossTheList() {
        DragCallback callback = new DragCallback();
        RecyclerView vertical = list(new LinearLayoutManager(context));
        RecyclerView.ViewHolder row = vertical.findViewHolderForAdapterPosition(0);
        callback.onChildDraw(new Canvas(), vertical, row, 100f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        // 1 - 100/400 = 0.75: the sideways swipe is measured against the row's 400 px width.
        assertEquals(0.75f, row.itemView.getAlpha(), 0.001f);

        RecyclerView horizontal = list(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        RecyclerView.ViewHolder column = horizontal.findViewHolderForAdapterPosition(0);
        callback.onChildDraw(new Canvas(), horizontal, column, 0f, -50f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        // 1 - 50/200 = 0.75 from the row's 200 px height; the list's 800 px would give 0.9375, and
        // the sign of the swipe does not matter.
        assertEquals(0.75f, column.itemView.getAlpha(), 0.001f);

        callback.onChildDraw(new Canvas(), horizontal, column, 0f, -150f, ItemTouchHelper.ACTION_STATE_DRAG, true);
        // A drag leaves alpha as the swipe set it; 150 over 200 would have given 0.25.
        assertEquals(0.75f, column.itemView.getAlpha(), 0.001f);

        RecyclerView staggered = list(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        RecyclerView.ViewHolder cell = staggered.findViewHolderForAdapterPosition(0);
        cell.itemView.setAlpha(0.2f);
        callback.onChildDraw(new Canvas(), staggered, cell, 100f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        // The 0.2 preset is replaced by full alpha, so a staggered grid row never fades.
        assertEquals(1.0f, cell.itemView.getAlpha(), 0f);
    }
}
