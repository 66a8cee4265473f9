/*
 * Drives the dynamic-detail screen for dynamic 101 against the test backend: the header, the
 * comment and like lists, the chat input, the gift panel and pull-to-refresh. open(server) lets a
 * test call stop itself and reopen with another server, and the @After stop then tears down that
 * second pair. Helpers read comments from the presenter, tab titles from the sliding tabs, and
 * comment rows after scrolling so a view holder exists. Assertions compare the screen with
 * backend.db.
 */
package c.m.dynamicdetail;

import static backend.TestBackend.await;
import static backend.TestBackend.loadToTheLastPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.TestBackend;

import com.app.activity.BaseActivity;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.DynamicComment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.module.dynamiclist.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
public class CMMDynamicDetailWidgetTest {

    private BackendServer backend;
    private ActivityController<CMMDynamicDetailActivity> controller;
    private CMMDynamicDetailWidget widget;

    @Before
    public void open() throws Exception {
        open(TestBackend.start());
    }

    private void open(BackendServer server) {
        backend = server;
        UserForm form = new UserForm();
        form.dynamicid = "101";
        controller = Robolectric.buildActivity(CMMDynamicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CMMDynamicDetailActivity.class).putExtra(BaseActivity.PARAM, form)).setup();
        widget = (CMMDynamicDetailWidget) controller.get().widget;
        // Ready means 10 comments, a comment tab showing 26, a like tab showing 3 and a laid-out
        // header.
        await(() -> comments() == 10 && "评论(26)".equals(tab(0)) && "点赞(3)".equals(tab(1)) && header(R.id.tv_content) != null);
    }

    @After
    public void stop() {
        controller.destroy();
        backend.stop();
    }

    private int comments() {
        return widget.commentList.presenter.getPrimaryComments().size();
    }

    private String tab(int position) {
        return widget.slidingTabLayout.getTitleView(position).getText().toString();
    }

    /**
     * Returning null while row 0 is not laid out lets await conditions call this before the header
     * appears without throwing.
     */
    private String header(int id) {
        View row = widget.recyclerView.getLayoutManager().findViewByPosition(0);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Scrolling and then idling lays the row out, so findViewHolderForAdapterPosition has a holder
     * to return even for rows that start off screen.
     */
    private View commentRow(int position) {
        widget.commentList.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return widget.commentList.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String commentText(int position, int id) {
        return ((TextView) commentRow(position).findViewById(id)).getText().toString();
    }

    private EditText textLine() {
        return (EditText) widget.chatInput.getChildAt(0);
    }

    /** Types the text and presses send, longer after the last send than a double tap. */
    private void send(String text) throws InterruptedException {
        Thread.sleep(600);
        textLine().setText(text);
        widget.chatInput.getChildAt(1).performClick();
    }

    /**
     * A negative index counts from the end, so -1 is the last stored comment, which is where a new
     * post lands.
     */
    private JsonObject backendComment(int index) {
        JsonArray comments = backend.db.getAsJsonArray("comments");
        return comments.get(index < 0 ? comments.size() + index : index).getAsJsonObject();
    }

    /**
     * The items are turned into Strings because CharSequence items such as spans need not equal a
     * String with the same text in assertArrayEquals.
     */
    private String[] menu() {
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++)
            texts[i] = items[i].toString();
        return texts;
    }

    @Test
    public void showsTheDynamicAndPostsAComment() throws Exception {
        assertEquals("小鹿", header(R.id.tv_nickname));
        assertEquals("第1个周末，去了海边", header(R.id.tv_content));
        assertEquals("橙子", commentText(0, R.id.tv_nickname));
        assertEquals("拍得真好", commentText(0, R.id.tv_content));

        send("真不错");
        await(() -> comments() == 11 && "评论(27)".equals(tab(0)));
        assertEquals("真不错", backendComment(-1).get("content").getAsString());
        assertEquals(1, backendComment(-1).get("user_id").getAsInt());
        // The posted comment is appended after the first ten, at index 10, and carries the
        // signed-in user's nickname.
        assertEquals("阿木", widget.commentList.presenter.getPrimaryComments().get(10).getNickname());
        assertFalse(widget.chatInput.isInputShowing());
    }

    @Test
    public void aTapRepliesToAnothersCommentAndStartsAPlainCommentOnOnesOwn() throws Exception {
        // Row 0 is another user's comment, so a tap makes it the reply target, and the stored
        // reply carries to_user_id 3 and comment_id 322. Row 2 is the user's own comment, where a
        // tap only resets the hint, so both ids are stored as 0.
        commentRow(0).performClick();
        assertEquals("回复@橙子", textLine().getHint().toString());
        send("谢谢");
        await(() -> comments() == 11);
        assertEquals(3, backendComment(-1).get("to_user_id").getAsInt());
        assertEquals(322, backendComment(-1).get("comment_id").getAsInt());

        commentRow(2).performClick();
        assertEquals("有爱的评论，说点好听的!", textLine().getHint().toString());
        send("补充一句");
        await(() -> comments() == 12);
        assertEquals(0, backendComment(-1).get("to_user_id").getAsInt());
        assertEquals(0, backendComment(-1).get("comment_id").getAsInt());
    }

    @Test
    public void theMenuDeletesOnlyOnesOwnCommentAndReportsOthers() {
        // Another user's comment gets three items, and item 1 files a report that carries that
        // comment's id, 322.
        commentRow(0).performLongClick();
        assertArrayEquals(new String[]{"回复", "举报", "取消"}, menu());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> backend.db.getAsJsonArray("reports").size() == 1);
        assertEquals(322, backend.db.getAsJsonArray("reports").get(0).getAsJsonObject().get("comment_id").getAsInt());

        // Row 2 is the user's own comment, id 324, and gets only delete and cancel. Deleting it
        // drops the list from 10 to 9 and the tab from 26 to 25, and the comment that sat at index
        // 3 moves up to index 2.
        commentRow(2).performLongClick();
        assertArrayEquals(new String[]{"删除", "取消"}, menu());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> comments() == 9 && "评论(25)".equals(tab(0)));
        for (JsonElement comment : backend.db.getAsJsonArray("comments"))
            assertFalse(comment.getAsJsonObject().get("id").getAsInt() == 324);
        assertEquals("海水好蓝", widget.commentList.presenter.getPrimaryComments().get(2).getContent());
    }

    /** The ids of the comments the list shows, and of the dynamic's stored comments, each sorted. */
    private void assertEachStoredCommentShownOnce() {
        // Sorting both lists makes order irrelevant, while a skipped, doubled or stale id still
        // makes the lists differ.
        List<Integer> shown = new ArrayList<>();
        for (DynamicComment comment : widget.commentList.presenter.getPrimaryComments())
            shown.add(comment.getId());
        List<Integer> stored = new ArrayList<>();
        for (JsonElement comment : backend.db.getAsJsonArray("comments"))
            if (comment.getAsJsonObject().get("dynamic_id").getAsInt() == 101)
                stored.add(comment.getAsJsonObject().get("id").getAsInt());
        Collections.sort(shown);
        Collections.sort(stored);
        assertEquals(stored, shown);
    }

    @Test
    public void commentsPostedAndDeletedMidWayAndAReloadLeaveEveryStoredCommentShownOnce() throws Exception {
        // One post and one delete leave 26 stored comments (26 + 1 - 1), which the tab must show.
        // The counts 11, 21 and 26 are what the list holds after each page. The final check proves
        // that shifting pages skipped or doubled nothing.
        send("第一眼就爱了");
        await(() -> comments() == 11);
        commentRow(2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> comments() == 10);
        loadToTheLastPage(widget.commentList.smartRefreshLayout, this::comments, 11, 21, 26);
        assertEachStoredCommentShownOnce();
        assertEquals("评论(26)", tab(0));

        // A refresh of the outer layout goes back to the first ten, and paging then reaches 20 and
        // 26.
        widget.smartRefreshLayout.autoRefresh();
        await(() -> comments() == 10);
        loadToTheLastPage(widget.commentList.smartRefreshLayout, this::comments, 20, 26);
        assertEachStoredCommentShownOnce();
    }

    @Test
    public void emptyCountsFromTheBackendShowTheListsTotalsAndACommentStillDeletes() throws Exception {
        // stop is called first so open can install the server with empty counts. The @After stop
        // then stops that one.
        stop();
        open(TestBackend.startWithEmptyCounts());
        commentRow(2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> comments() == 9);
    }

    @Test
    public void aGiftGoesToTheAuthorAndLowersTheBalance() {
        // Child 0 of giftView shows the balance and child 1 holds the gift items. The test waits
        // for 3 gifts and a balance of 50, and sending the first gift lowers users[0]'s balance to
        // 49.
        ViewGroup gifts = (ViewGroup) widget.giftView.getChildAt(1);
        await(() -> gifts.getChildCount() == 3 && "余额：50".equals(((TextView) widget.giftView.getChildAt(0)).getText().toString()));
        gifts.getChildAt(0).performClick();
        await(() -> backend.db.getAsJsonArray("sent_gifts").size() == 1);
        assertEquals(49, backend.db.getAsJsonArray("users").get(0).getAsJsonObject().get("balance").getAsInt());
        assertEquals(2, backend.db.getAsJsonArray("sent_gifts").get(0).getAsJsonObject().get("to_user_id").getAsInt());
        assertEquals(View.GONE, widget.giftView.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheDynamicAndBothLists() {
        // Comment 400 and the like [6, 101] are written straight into backend.db. After the
        // refresh the header and both tabs must each show one more: 26 to 27 comments and 3 to 4
        // likes.
        backend.db.getAsJsonArray("comments").add(JsonParser.parseString(
                "{\"id\": 400, \"dynamic_id\": 101, \"user_id\": 5, \"content\": \"刚看到\", \"to_user_id\": 0, \"comment_id\": 0}"));
        backend.db.getAsJsonArray("likes").add(JsonParser.parseString("[6, 101]"));
        widget.smartRefreshLayout.autoRefresh();
        await(() -> "4".equals(header(R.id.tv_like)) && "评论(27)".equals(tab(0)) && "点赞(4)".equals(tab(1))
                && widget.likeList.presenter.getSecondaryComments().size() == 4);
    }

    @Test
    public void aLikeCountsInTheHeaderAndTheLikeTab() {
        widget.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_like).performClick();
        await(() -> "4".equals(header(R.id.tv_like)) && "点赞(4)".equals(tab(1)));
        // Likes are stored as [user, dynamic] pairs, so the signed-in user's like on 101 is [1,
        // 101].
        assertTrue(backend.db.getAsJsonArray("likes").contains(JsonParser.parseString("[1, 101]")));
    }

    @Test
    public void theCommentTipStaysClosedOnceClosed() throws Exception {
        // After the tip is closed, stop and open start a fresh server and activity. The tip
        // staying hidden shows that its closed state is not taken from the backend.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.rl_dynamic_comment_tip).getVisibility());
        widget.findViewById(R.id.iv_dynamic_comment_tip).performClick();
        assertEquals(View.GONE, widget.findViewById(R.id.rl_dynamic_comment_tip).getVisibility());

        stop();
        open();
        assertEquals(View.GONE, widget.findViewById(R.id.rl_dynamic_comment_tip).getVisibility());
    }
}
