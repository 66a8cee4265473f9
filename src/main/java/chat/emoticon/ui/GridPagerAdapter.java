/*
 * Pages a fixed array of GridViews through a ViewPager, using the page view itself as the page
 * key. instantiateItem adds the grid at that index to the container, and destroyItem removes it.
 * update refreshes each grid whose adapter is a BaseAdapter.
 */
package chat.emoticon.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class GridPagerAdapter extends PagerAdapter {
    public final GridView[] pages;

    public GridPagerAdapter(GridView[] pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(this.pages[position]);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(this.pages[position]);
        return pages[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the same GridView it added.
        return view == object;
    }

    public GridView getPage(int index) {
        return pages[index];
    }

    // refreshes the adapter of every page
    public void update() {
        // A null or empty array leaves nothing to refresh.
        if (pages == null || pages.length <= 0) {
            return;
        }
        for (int i = 0, size = pages.length; i < size; i++) {
            ListAdapter adapter = pages[i].getAdapter();
            // Only BaseAdapter offers notifyDataSetChanged here, so grids with any other kind of
            // ListAdapter are skipped.
            if (adapter != null && adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }
}
