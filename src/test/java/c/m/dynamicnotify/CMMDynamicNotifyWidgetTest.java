/*
 * Tests the notification screen. open starts the backend, builds the activity with no extras and
 * waits for its first 10 rows. Tapping a row opens the chat input aimed at that notification, and
 * a send appends a comment to backend.db. The tests also cover back and scrolling hiding the
 * input, paging, and accosting. comments counts stored comments, because the list shows
 * notifications and not comments.
 */
package c.m.dynamicnotify;

import static backend.TestBackend.await;
import static backend.TestBackend.loadToTheLastPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.TestBackend;

import com.ansen.chatinput.ChatInput2;
import com.google.gson.JsonObject;
import com.module.dynamiclist.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CMMDynamicNotifyWidgetTest {

    private BackendServer backend;
    private ActivityController<CMMDynamicNotifyActivity> controller;
    private CMMDynamicNotifyWidget widget;

    @Before
    public void open() throws Exception {
        backend = TestBackend.start();
        controller = Robolectric.buildActivity(CMMDynamicNotifyActivity.class).setup();
        widget = (CMMDynamicNotifyWidget) controller.get().widget;
        await(() -> rows() == 10);
    }

    @After
    public void stop() {
        controller.destroy();
        backend.stop();
    }

    private int rows() {
        return widget.recyclerView.getAdapter().getItemCount();
    }

    private View row(int position) {
        return widget.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private EditText textLine() {
        return (EditText) widget.chatInput.getChildAt(0);
    }

    private int comments() {
        return backend.db.getAsJsonArray("comments").size();
    }

    /** Types the text and presses send, longer after the last send than a double tap. */
    private void send(String text) throws InterruptedException {
        Thread.sleep(600);
        textLine().setText(text);
        widget.chatInput.getChildAt(1).performClick();
    }

    @Test
    public void repliesToTheChosenNotification() throws Exception {
        assertEquals("北川", ((TextView) row(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("评论了你：想去", ((TextView) row(0).findViewById(R.id.tv_content)).getText().toString());

        row(0).performClick();
        assertEquals(View.VISIBLE, widget.chatInput.getVisibility());
        assertEquals("回复@北川", textLine().getHint().toString());
        // before is both the old count and the index the reply lands at. Dynamic 203, comment 321
        // and to_user_id 4 come from the notification in row 0.
        int before = comments();
        send("谢谢");
        await(() -> comments() == before + 1);
        JsonObject reply = backend.db.getAsJsonArray("comments").get(before).getAsJsonObject();
        assertEquals("谢谢", reply.get("content").getAsString());
        assertEquals(1, reply.get("user_id").getAsInt());
        assertEquals(203, reply.get("dynamic_id").getAsInt());
        assertEquals(321, reply.get("comment_id").getAsInt());
        assertEquals(4, reply.get("to_user_id").getAsInt());
        // After a successful send the input hides and its text is cleared.
        await(() -> widget.chatInput.getVisibility() == View.GONE);
        assertEquals("", textLine().getText().toString());
    }

    @Test
    public void sendWithoutReplyTargetSendsNothing() throws Exception {
        // The input is shown directly without a row tap, so it has no reply target. Idling,
        // sleeping 300 ms and idling again gives any request time to reach the server before the
        // count is compared.
        widget.chatInput.setVisibility(View.VISIBLE);
        int before = comments();
        send("没有对象");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, comments());
    }

    @Test
    public void backOrScrollHidesAnOpenInputFirst() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        row(0).performClick();
        // The first back is consumed by closing the input and does not finish the activity. With
        // nothing left to close, the widget's own onKeyDown then returns false.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, widget.chatInput.getVisibility());
        assertFalse(controller.get().isFinishing());
        assertFalse(widget.onKeyDown(KeyEvent.KEYCODE_BACK, back));

        row(1).performClick();
        // Scrolling the list while the input is open for row 1 also hides it.
        widget.recyclerView.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, widget.chatInput.getVisibility());
    }

    @Test
    public void loadMoreStopsAtTheLastPage() {
        // Pages take the list from 10 to 20 to 27.
        loadToTheLastPage(widget.smartRefreshLayout, this::rows, 20, 27);
    }

    @Test
    public void accostReachesTheBackendAndSelectsTheRow() {
        row(0).findViewById(R.id.tv_svga_container).performClick();
        await(() -> row(0).findViewById(R.id.tv_svga_container).isSelected());
        // Accosts are stored as [from, to] pairs. The string search for "[1,4]" relies on Gson
        // printing arrays without spaces.
        assertTrue(backend.db.getAsJsonArray("accosts").toString().contains("[1,4]"));
    }
}
