/*
 * Backs a ViewPager with a list of TabMenu entries, each holding a title, a url and a fragment,
 * and mirrors the titles into a SlidingTabLayout once bind has run. setTabs swaps the whole list
 * and refreshes both widgets, while addFragment appends to the current list in place.
 * instantiateItem writes the fragment actually attached back into its TabMenu, so findFragment,
 * which matches on title and url, returns the page in use.
 */
package tabpager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per tab, the tab's fragment, titled by the tab; only the current page is resumed, so a
 * page's resume means it is the one shown.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * setTabs keeps the caller's list itself, so a later addFragment adds to that same list.
     */
    private List<TabMenu> tabs = new ArrayList<>();
    private SlidingTabLayout tabLayout;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /** Shows the pages in the pager and their titles in the tab strip. */
    public void bind(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        viewPager.setAdapter(this);
        tabLayout.setViewPager(viewPager);
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
        // Null until bind has run; before that only the pager side is notified.
        if (tabLayout != null)
            tabLayout.notifyDataSetChanged();
    }

    /** Adds a page with its title. */
    public void addFragment(Fragment fragment, String title) {
        tabs.add(new TabMenu(title, fragment));
        notifyDataSetChanged();
    }

    /** The fragment already held for a tab with the same title and url, or null. */
    public Fragment findFragment(TabMenu tab) {
        for (TabMenu held : tabs) {
            // Both title and url must match, so two tabs with the same title but different urls
            // stay apart.
            if (held.getTitle().equals(tab.getTitle()) && held.getUrl().equals(tab.getUrl()))
                return held.getFragment();
        }
        return null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }

    /** The page the pager shows becomes its tab's; after a restore it is the one the system made again. */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        tabs.get(position).setFragment(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }
}
