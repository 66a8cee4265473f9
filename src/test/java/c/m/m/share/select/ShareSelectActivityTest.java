/*
 * Tests the screen for sharing dynamic 101 with other users, opened with a ShareParam extra. The
 * screen has two tabs and starts on page 1, the user list. The top-right button toggles
 * multi-select: the first press enters pick mode and shows the pick count, and a later press
 * shares if anything is picked. A share is recorded in backend.db under shares with the picked
 * user ids and the share parameter as sent.
 */
package c.m.m.share.select;

import static backend.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.TestBackend;

import c.m.m.share.recent.RecentContactFragment;
import c.m.m.share.users.SelectUsersFragment;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.ShareParam;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareSelectActivityTest {

    private BackendServer backend;
    private ActivityController<ShareSelectActivity> controller;
    private ShareSelectActivity activity;

    @Before
    public void open() throws Exception {
        backend = TestBackend.start();
        ShareParam param = new Gson().fromJson("{\"type\":\"dynamic\",\"id\":101}", ShareParam.class);
        controller = Robolectric.buildActivity(ShareSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareSelectActivity.class).putExtra(BaseActivity.PARAM, param)).setup();
        activity = controller.get();
        await(() -> activity.currentFragment != null && rows() == 10);
    }

    @After
    public void stop() {
        controller.destroy();
        backend.stop();
    }

    private SelectUsersFragment page() {
        return (SelectUsersFragment) activity.currentFragment;
    }

    private int rows() {
        // Every call idles 20 ms of looper time, so await conditions built on rows also advance
        // delayed work. It returns -1 until the fragment's recyclerView exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return page().recyclerView == null ? -1 : page().recyclerView.getAdapter().getItemCount();
    }

    private void clickRow(int position) {
        // The 100 ms idle lets pending layout finish so the row's view holder exists before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        page().recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private View barImage() {
        return activity.findViewById(R.id.iv_top_left);
    }

    private TextView bar(int id) {
        return activity.findViewById(id);
    }

    /**
     * Each test makes at most one share on a fresh backend, so index 0 is the share that test
     * made.
     */
    private JsonObject lastShare() {
        return backend.db.getAsJsonArray("shares").get(0).getAsJsonObject();
    }

    @Test
    public void sharesToTwoPickedUsersAndCloses() {
        assertEquals("邀请好友", bar(R.id.txt_top_center).getText().toString());
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals(1, activity.viewPager.getCurrentItem());
        bar(R.id.btn_top_right).performClick();
        clickRow(0);
        clickRow(1);
        assertEquals("完成(2)", bar(R.id.btn_top_right).getText().toString());
        bar(R.id.btn_top_right).performClick();
        await(() -> backend.db.getAsJsonArray("shares").size() == 1);
        // Picking rows 0 and 1 yields ids [30,29] in pick order, and the share object is stored
        // exactly as it was passed in.
        assertEquals("[30,29]", lastShare().get("user_ids").toString());
        assertEquals("{\"type\":\"dynamic\",\"id\":101}", lastShare().get("share").toString());
        await(activity::isFinishing);
    }

    @Test
    public void editModeNeedsAPickAndCancelLeavesIt() {
        // With nothing picked, done shows a toast and stays in pick mode. After a pick,
        // btn_top_left cancels, the label and image return, and re-entering shows 0, so the cancel
        // cleared the pick and nothing was shared.
        bar(R.id.btn_top_right).performClick();
        assertEquals("完成(0)", bar(R.id.btn_top_right).getText().toString());
        bar(R.id.btn_top_right).performClick();
        assertEquals("请选择分享用户", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(0)", bar(R.id.btn_top_right).getText().toString());

        clickRow(0);
        bar(R.id.btn_top_left).performClick();
        assertEquals("多选", bar(R.id.btn_top_right).getText().toString());
        assertEquals(View.VISIBLE, barImage().getVisibility());
        bar(R.id.btn_top_right).performClick();
        assertEquals("完成(0)", bar(R.id.btn_top_right).getText().toString());
        assertTrue(backend.db.getAsJsonArray("shares").isEmpty());
    }

    @Test
    public void recentContactsTabSharesTheSameWay() {
        // setCurrentItem(0, false) switches to recent contacts without animation. That page has 3
        // rows, and row 0 shares to user 3.
        activity.viewPager.setCurrentItem(0, false);
        await(() -> activity.currentFragment instanceof RecentContactFragment && rows() == 3);
        bar(R.id.btn_top_right).performClick();
        clickRow(0);
        assertEquals("完成(1)", bar(R.id.btn_top_right).getText().toString());
        bar(R.id.btn_top_right).performClick();
        await(() -> backend.db.getAsJsonArray("shares").size() == 1);
        assertEquals("[3]", lastShare().get("user_ids").toString());
    }

    @Test
    public void aRecreatedScreenKeepsItsPageAndShares() {
        // recreate builds a new activity, so the field is reassigned. The user page with its 10
        // rows must come back, and sharing still works.
        controller.recreate();
        activity = controller.get();
        await(() -> activity.currentFragment != null && rows() == 10);
        bar(R.id.btn_top_right).performClick();
        clickRow(0);
        bar(R.id.btn_top_right).performClick();
        await(() -> backend.db.getAsJsonArray("shares").size() == 1);
        assertEquals("[30]", lastShare().get("user_ids").toString());
        assertEquals("{\"type\":\"dynamic\",\"id\":101}", lastShare().get("share").toString());
    }

    @Test
    public void loadMoreAddsTheNextPageAndBackCloses() {
        // One load more takes the list to 20. The top-left image then finishes the activity.
        assertTrue(page().smartRefreshLayout.autoLoadMore());
        await(() -> rows() == 20);
        assertFalse(activity.isFinishing());
        barImage().performClick();
        assertTrue(activity.isFinishing());
    }
}
