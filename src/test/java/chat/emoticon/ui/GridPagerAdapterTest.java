/*
 * Tests GridPagerAdapter, which gives a ViewPager an array of GridView pages and whose update
 * notifies the data observers of the grids' adapters. The grid helper builds a two-item grid whose
 * adapter counts change notifications into the changes slot for its index. The adapter is set
 * either directly or inside a HeaderViewListAdapter, so the tests can see which adapters update
 * reaches.
 */
package chat.emoticon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridPagerAdapterTest {

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * One counter per grid index; only indexes 0 and 1 exist, so any third grid must be built
     * without the helper.
     */
    final int[] changes = new int[2];

    GridView grid(int index, boolean wrapped) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, List.of("a", "b"));
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { changes[index]++; }
        });
        GridView grid = new GridView(context);
        grid.setAdapter(wrapped ? new HeaderViewListAdapter(null, null, adapter) : adapter);
        return grid;
    }

    @Test
    public void pagerShowsEachGridAndUpdateRefreshesThem() {
        GridView[] pages = {grid(0, false), grid(1, false)};
        GridPagerAdapter adapter = new GridPagerAdapter(pages);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        // Runs the pending main-looper work so the pager lays out its pages before the child views
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getChildCount());
        assertSame(pages[0], pager.getChildAt(0));
        assertSame(pages[1], adapter.getPage(1));

        adapter.update();
        assertEquals(1, changes[0]);
        assertEquals(1, changes[1]);
    }

    @Test
    public void updateRefreshesOnlyBaseAdapters() {
        GridView empty = new GridView(context);
        GridPagerAdapter adapter = new GridPagerAdapter(new GridView[] {grid(0, false), grid(1, true), empty});

        adapter.update();

        assertEquals(1, changes[0]);
        // The ArrayAdapter inside a HeaderViewListAdapter gets no notification. Neither the grid
        // without an adapter nor an empty page array may make update throw.
        assertEquals(0, changes[1]);
        new GridPagerAdapter(new GridView[0]).update();
    }
}
