/*
 * Tests the auth variant of the dynamic-detail screen against the test backend. open starts the
 * server and opens dynamic 101 through a UserForm extra. It then waits until ten primary comments,
 * a first tab title showing 26 and the header row are all present. Each test acts on the widget's
 * views and then checks the screen and backend.db, the JSON the server keeps. stop destroys the
 * activity before it stops the server.
 */
package c.m.au.dynamicdetail;

import static backend.TestBackend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.TestBackend;

import c.m.au.dynamiclist.R;

import com.app.activity.BaseActivity;
import com.app.model.form.UserForm;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CMMDynamicDetailWidgetAuthTest {

    private BackendServer backend;
    private ActivityController<CMMDynamicDetailAuthActivity> controller;
    private CMMDynamicDetailWidgetAuth widget;

    @Before
    public void open() throws Exception {
        backend = TestBackend.start();
        UserForm form = new UserForm();
        form.dynamicid = "101";
        controller = Robolectric.buildActivity(CMMDynamicDetailAuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CMMDynamicDetailAuthActivity.class).putExtra(BaseActivity.PARAM, form)).setup();
        widget = (CMMDynamicDetailWidgetAuth) controller.get().widget;
        // The header row is awaited too because the tests reach it through findViewByPosition(0),
        // which returns null until that row is laid out.
        await(() -> comments() == 10 && "评论(26)".equals(widget.tabLayout.getTitleView(0).getText().toString())
                && widget.recyclerView.getLayoutManager().findViewByPosition(0) != null);
    }

    @After
    public void stop() {
        controller.destroy();
        backend.stop();
    }

    private int comments() {
        return widget.commentList.presenter.getPrimaryComments().size();
    }

    /**
     * Checking the item text before clicking makes a reordered menu fail at the check instead of
     * silently triggering another action.
     */
    private void choose(String expectedItem, int index) {
        assertEquals(expectedItem, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[index].toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    @Test
    public void showsTheDynamicAndPostsAComment() throws Exception {
        View header = widget.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("第1个周末，去了海边", ((TextView) header.findViewById(R.id.tv_content)).getText().toString());
        // The 600 ms pause keeps the send click from being taken as a double tap following earlier
        // clicks.
        Thread.sleep(600);
        ((EditText) widget.chatInput.getChildAt(0)).setText("真不错");
        // Child 0 of chatInput is the text field and child 1 is the send button.
        widget.chatInput.getChildAt(1).performClick();
        await(() -> comments() == 11 && "评论(27)".equals(widget.tabLayout.getTitleView(0).getText().toString()));
        // The new comment is read at index 47, the end of the comments array, because the data
        // file holds 47 comments before the post.
        assertEquals("真不错", backend.db.getAsJsonArray("comments").get(47).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aLikeShowsTheHeadersLikeIconSelected() {
        widget.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_like).performClick();
        // One like takes the header's count from 3 to 4, so 4 shows that the reply was applied to
        // the row.
        await(() -> "4".equals(((TextView) widget.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_like)).getText().toString()));
        assertTrue(widget.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_like).isSelected());
    }

    @Test
    public void theTopRightMenuFollowsTheAuthorAndTheTextMenuCopies() {
        assertEquals(View.VISIBLE, widget.findViewById(R.id.view_top_right).getVisibility());
        widget.findViewById(R.id.view_top_right).performClick();
        assertArrayEquals(new CharSequence[]{"关注", "举报", "拉黑", "取消"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        choose("关注", 0);
        // Follows are stored as [follower, followee] pairs. User 1 is the signed-in user, so 2 is
        // the author being followed.
        JsonArray follow = JsonParser.parseString("[1, 2]").getAsJsonArray();
        await(() -> backend.db.getAsJsonArray("follows").contains(follow) && widget.presenter.getDynamic().getUser().isFollowing());

        // A long press on the text opens a second menu, whose first item copies the text to the
        // system clipboard.
        widget.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_content).performLongClick();
        choose("复制", 0);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第1个周末，去了海边", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        widget.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_content).performLongClick();
        // Item 1 of the same text menu reports. A JSON null comment_id marks the report as one on
        // the dynamic itself and not on a comment.
        choose("举报", 1);
        await(() -> backend.db.getAsJsonArray("reports").size() == 1);
        assertTrue(backend.db.getAsJsonArray("reports").get(0).getAsJsonObject().get("comment_id").isJsonNull());
    }
}
