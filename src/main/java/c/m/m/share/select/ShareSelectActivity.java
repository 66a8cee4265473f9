/*
 * Hosts a tabbed picker of share recipients. After creation the presenter fetches the tabs, and
 * onUserListLoaded stores them and passes them to loadTabs. loadTabs gives each tab a fragment
 * (RecentContactFragment when the tab has no URL, SelectUsersFragment otherwise), hands the tabs
 * to the pager adapter and selects the starting page. currentFragment follows the visible page,
 * and the top bar is rebuilt from that fragment's selected count: a negative count shows browsing
 * mode, zero or more shows edit mode. One click listener sends each top-bar button to the current
 * fragment and then refreshes the bar.
 */
package c.m.m.share.select;

import mvp.PresenterContract;

import shareselect.ShareSelectPresenter;
import shareselect.ShareSelectView;

import tabpager.TabPagerAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.m.m.share.recent.RecentContactFragment;
import c.m.m.share.users.SelectUsersFragment;

import com.app.activity.BaseActivity;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import listener.OnNormalClickListener;

import java.util.List;

public class ShareSelectActivity extends BaseActivity implements ShareSelectView {

    /**
     * Created on the first call to getPresenter; onAfterCreate uses this field directly without a
     * null check.
     */
    public ShareSelectPresenter presenter;
    /**
     * Holds the tabs from the last non-null user list; the page listener uses it to map a page
     * position to that tab's fragment.
     */
    public List<TabMenu> tabs;
    public ShareParam shareParam;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * 当前页面对应的fragment
     */
    public Fragment currentFragment;
    public TabPagerAdapter pagerAdapter;

    /**
     * Shared by every top-bar button set in this class; it picks the action from the clicked
     * view's id.
     */
    public OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // For SelectUsersFragment, the first confirmShare turns on edit mode and a later one
            // shares the selection.
            if (v.getId() == R.id.btn_top_right) {
                if (currentFragment
                        instanceof SelectUsersFragment) {
                    //完成多选
                    ((SelectUsersFragment) currentFragment)
                            .confirmShare();
                } else if (currentFragment
                        instanceof RecentContactFragment) {
                    ((RecentContactFragment) currentFragment).confirmShare();
                }
                // The fragment's mode or count may have changed, so the bar is rebuilt from it.
                updateTopBar();
            } else if (v.getId() == R.id.btn_top_left) {
                if (currentFragment
                        instanceof SelectUsersFragment) {
                    ((SelectUsersFragment) currentFragment)
                            .exitEditMode();
                } else if (currentFragment
                        instanceof RecentContactFragment) {
                    ((RecentContactFragment) currentFragment)
                            .exitEditMode();
                }
                updateTopBar();
            } else if (v.getId() == R.id.iv_top_left) {
                ShareSelectActivity.this.finish();
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_select);
        super.onCreateContent(savedInstanceState);

        shareParam = (ShareParam) getParam();

        tabLayout = findViewById(R.id.live_sliding_tab_layout);
        viewPager = findViewById(R.id.live_viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Keeps up to four pages on each side of the current one attached, so switching tabs keeps
        // their fragments and loaded lists.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MLog.i("shizhe", "onPageSelected position " + position);
                if (tabs != null) {
                    // An out-of-range position leaves currentFragment unchanged, but the bar is
                    // still rebuilt.
                    if (position >= 0 && position < tabs.size()) {
                        currentFragment = tabs.get(position).getFragment();
                    }
                    updateTopBar();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pagerAdapter.bind(viewPager, tabLayout);
    }

    /**
     * 更新TopBar
     */
    public final void updateTopBar() {
        if (currentFragment == null) {
            MLog.i("shizhe", "currentFragment=null");
            return;
        }
        // Stays -1 when the fragment is neither known type, which gives the browsing layout.
        int number = -1;
        if (currentFragment instanceof SelectUsersFragment) {
            number = ((SelectUsersFragment) currentFragment).getSelectedCount();
        } else if (currentFragment instanceof RecentContactFragment) {
            number = ((RecentContactFragment) currentFragment).getSelectedCount();
        }
        // For example, a SelectUsersFragment outside edit mode returns -1 and gets "多选" plus the
        // back icon, while one in edit mode with 3 picked gets "完成(3)" and "取消".
        if (number < 0) {
            setRightText("多选", clickListener);
            hiddenLeft();
            setLeftPic(R.mipmap.icon_back_black,
                    clickListener);
        } else {
            setRightText("完成" + "(" + number + ")", clickListener);
            setLeftText("取消", clickListener);
            hiddenLeftImage();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setTitle("邀请好友");
        setRightText("多选", clickListener);
        setLeftPic(R.mipmap.icon_back_black,
                clickListener);
    }

    @Override
    public PresenterContract getPresenter() {
        if (presenter == null) {
            presenter = new ShareSelectPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        presenter.requestTabs();
    }

    /**
     * 选择tab，默认选择第一个
     *
     * @param list tabs
     */
    public final void selectTab(@NonNull List<TabMenu> list) {
        // @NonNull is only an annotation, so a null list still returns early here.
        if (list == null) {
            return;
        }

        // Uses the getIndex of the first tab flagged as selected, or 0 when no tab is flagged.
        int index = 0;
        for (TabMenu menu : list) {
            if (menu.isIs_select()) {
                index = menu.getIndex();
                break;
            }
        }
        // Moving to page 0 while the pager is already there may not fire onPageSelected, so the
        // fragment is set directly; other indexes rely on the listener.
        if(index==0){
            currentFragment = list.get(0).getFragment();
        }
        // Moves the tab strip's indicator to match the pager.
        tabLayout.onPageSelected(index);
        viewPager.setCurrentItem(index, true);
    }

    public void loadTabs(List<TabMenu> tabs) {
        if (tabs == null) {
            return;
        }

        if (pagerAdapter == null) {
            return;
        }

        if (tabs.size() == 0) {
            return;
        }

        for (TabMenu info : tabs) {
            // Reuses a fragment the adapter already holds for this tab, so reloading the tabs does
            // not add duplicate pages.
            Fragment fragment = pagerAdapter.findFragment(info);
            if (fragment == null) {
                // A null or empty URL means recent contacts; otherwise the user list is loaded
                // from that URL.
                if(TextUtils.isEmpty(info.getUrl())){
                    fragment = new RecentContactFragment(info,shareParam);
                }else {
                    fragment = new SelectUsersFragment(info,shareParam);
                }
            }
            info.setFragment(fragment);//查找到相同fragment放入
        }
        pagerAdapter.setTabs(tabs);
        selectTab(tabs);
    }

    @Override
    public void onUserListLoaded(UserListP p) {
        if (p != null) {
            tabs = p.getTabs();
            loadTabs(p.getTabs());
        } else {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        }
    }

    /**
     * Called on each selection change and always shows the edit-mode bar with the given size,
     * unlike updateTopBar, which asks the fragment for its mode.
     */
    public void updateSelectedCount(int size) {
        if (currentFragment == null) {
            MLog.i("shizhe", "currentFragment=null");
            return;
        }

        setRightText("完成" + "(" + size + ")", clickListener);
        setLeftText("取消", clickListener);
        hiddenLeftImage();
    }

}
