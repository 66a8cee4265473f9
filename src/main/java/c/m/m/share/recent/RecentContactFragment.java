/*
 * A SelectUsersFragment whose presenter loads users from the recent-contacts path.
 */
package c.m.m.share.recent;

import android.os.Bundle;

import c.m.m.share.users.SelectUsersFragment;

import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;

/**
 * The recent-contacts tab (a tab without url): the users the signed-in user has exchanged messages
 * with, selected and shared to as on any other tab.
 */
public class RecentContactFragment extends SelectUsersFragment {

    /**
     * A no-argument constructor lets the framework recreate the fragment, but then no tab or share
     * parameter is passed.
     */
    public RecentContactFragment() {
    }

    public RecentContactFragment(TabMenu tabMenu, ShareParam param) {
        super(tabMenu, param);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // This runs after super.onCreateContent, so presenter must already exist by then.
        presenter.setUrl("/users/recent");
    }
}
