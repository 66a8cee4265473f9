/*
 * Tests the topic detail screen. @Before only starts the backend, and each test opens the activity
 * through open, so a test can open with or without a topic. openTopic passes topic 7 and waits for
 * ten rows. The tests cover the header and paging, follow from the row menu, like and accost, the
 * push event, and finishing on back or on a missing topic.
 */
package c.m.m.topic_square;

import static backend.TestBackend.await;
import static backend.TestBackend.loadToTheLastPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.TestBackend;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.TopicSquare;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import event.TopicPushEvent;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
public class TopicSquareDetailsWidgetTest {

    private BackendServer backend;
    private ActivityController<TopicSquareDetailsActivity> controller;
    private TopicSquareDetailsWidget widget;

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stop() {
        // controller stays null when a test fails before opening a screen.
        if (controller != null)
            controller.destroy();
        backend.stop();
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(TopicSquareDetailsActivity.class, intent).setup();
        widget = (TopicSquareDetailsWidget) controller.get().widget;
    }

    private void openTopic() {
        TopicSquare topic = new Gson().fromJson("{\"id\":7,\"name\":\"周末去哪儿\"}", TopicSquare.class);
        open(new Intent(RuntimeEnvironment.getApplication(), TopicSquareDetailsActivity.class).putExtra(BaseActivity.PARAM, topic));
        await(() -> rows() == 10);
    }

    private int rows() {
        return widget.recyclerView.getAdapter().getItemCount();
    }

    private View row(int position) {
        // The holder is null for rows not laid out, and the tests only use row 0.
        RecyclerView.ViewHolder holder = widget.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTopicAndPagesItsDynamics() {
        openTopic();
        assertEquals("周末去哪儿", widget.titleNameView.getText().toString());
        assertEquals("128人参与中", widget.participantCountView.getText().toString());
        assertEquals("晒出你的周末小旅行", widget.descriptionView.getText().toString());
        assertEquals("第27个周末，去了露营地", rowText(0, R.id.tv_content));
        assertEquals("北川", rowText(0, R.id.tv_nickname));

        // Pages take the list from 10 to 20 to 27.
        loadToTheLastPage(widget.smartRefreshLayout, this::rows, 20, 27);

        // A refresh brings the list back to 10. After two seconds of looper time load more works
        // again, so the refresh reset the earlier end-of-list state.
        assertTrue(widget.smartRefreshLayout.autoRefresh());
        await(() -> rows() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(widget.smartRefreshLayout.autoLoadMore());
    }

    @Test
    public void followFromRowMenuReachesBackendAndFlipsLabel() {
        openTopic();
        row(0).findViewById(R.id.tv_more).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关注", shadowOf(menu).getItems()[0].toString());
        shadowOf(menu).clickOnItem(0);
        // Row 0's author is user 4, so the signed-in user's follow is stored as the pair [1,4].
        JsonArray follow = new Gson().fromJson("[1,4]", JsonArray.class);
        await(() -> backend.db.getAsJsonArray("follows").contains(follow));

        // Once the presenter marks the author as followed, the row menu's first item becomes
        // unfollow.
        await(() -> widget.presenter.getDynamicAt(0).getUser().isFollowing());
        row(0).findViewById(R.id.tv_more).performClick();
        assertEquals("取消关注", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    }

    @Test
    public void likeAndAccostChangeTheRowOnTheBackend() {
        openTopic();
        // The like count goes from 2 to 3, and the icon is selected.
        assertEquals("2", rowText(0, R.id.tv_like));
        row(0).findViewById(R.id.iv_like).performClick();
        await(() -> "3".equals(rowText(0, R.id.tv_like)) && row(0).findViewById(R.id.iv_like).isSelected());

        row(0).findViewById(R.id.iv_svga_container).performClick();
        await(() -> row(0).findViewById(R.id.iv_svga_container).isSelected());
        assertTrue(backend.db.getAsJsonArray("accosts").contains(new Gson().fromJson("[1,4]", JsonArray.class)));
    }

    public static class PushReceiver {
        TopicPushEvent event;

        @Subscribe
        public void onPush(TopicPushEvent event) {
            this.event = event;
        }
    }

    @Test
    public void pushButtonPostsTopicIdAndName() {
        openTopic();
        PushReceiver receiver = new PushReceiver();
        EventBus.getDefault().register(receiver);
        // The assertions after unregistering depend on the event arriving during performClick.
        // Unregistering in finally keeps the default bus free of this receiver even if the click
        // throws.
        try {
            widget.pushButton.performClick();
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
        assertEquals(7, receiver.event.getId());
        assertEquals("周末去哪儿", receiver.event.getName());
    }

    @Test
    public void backAndMissingTopicFinishTheScreen() {
        openTopic();
        widget.titleBackView.performClick();
        assertTrue(controller.get().isFinishing());

        // An intent without PARAM has no topic, so the activity must finish itself.
        open(new Intent(RuntimeEnvironment.getApplication(), TopicSquareDetailsActivity.class));
        assertTrue(controller.get().isFinishing());
    }
}
