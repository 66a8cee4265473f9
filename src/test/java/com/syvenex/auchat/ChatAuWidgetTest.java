/*
 * Drives ChatAuActivity and its ChatAuWidget end to end against a TestBackend started before each
 * test, whose db holds JSON arrays the tests read and append to. open starts the chat with a
 * partner id and waits until the presenter knows that user. Helpers then scroll to rows, read the
 * title, inject partner IM messages into im_messages, pick from the latest alert dialog's items
 * and read the newest stored message. After each test the activity, then the SessionFacade
 * session, then the backend are stopped, in that order.
 */
package com.syvenex.auchat;

import static backend.TestBackend.awaitRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.session.SessionFacade;

import backend.BackendServer;
import backend.TestBackend;

import com.app.activity.BaseActivity;
import com.app.model.form.UserForm;
import com.bravatro.kiwi.dialog.AddRemarkDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;

import permission.PermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatAuWidgetTest {

    private BackendServer backend;
    /**
     * Set by open, which every test calls; stop destroys it without a null check.
     */
    private ActivityController<ChatAuActivity> controller;
    private ChatAuWidget widget;

    @Before
    public void start() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stop() {
        controller.destroy();
        // The session is a shared singleton, so it is stopped before the next test starts its own
        // backend.
        SessionFacade.getInstance().stop();
        backend.stop();
    }

    /** Opens the chat with the user and waits until the partner is shown (the history comes first). */
    private void open(int userId) {
        UserForm form = new UserForm();
        form.userid = userId;
        // The partner id reaches the activity as a UserForm extra under BaseActivity.PARAM.
        controller = Robolectric.buildActivity(ChatAuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatAuActivity.class).putExtra(BaseActivity.PARAM, form)).setup();
        widget = (ChatAuWidget) controller.get().widget;
        awaitRunning(() -> widget.presenter.getChatUser() != null);
    }

    private String title() {
        return ((TextView) widget.findViewById(R.id.txt_top_center)).getText().toString();
    }

    /** The row at the position, scrolled to again until it is laid out (the chat follows its newest row). */
    private View row(int position) {
        awaitRunning(() -> {
            boolean shown = widget.recyclerView.findViewHolderForAdapterPosition(position) != null;
            // The check runs before the scroll, so a pass succeeds only once an earlier scroll has
            // already laid the row out.
            widget.recyclerView.scrollToPosition(position);
            return shown;
        });
        return widget.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_content)).getText().toString();
    }

    /** A message of the partner on the chat's IM topic. */
    private void partnerSends(String content) {
        JsonArray messages = backend.db.getAsJsonArray("im_messages");
        JsonObject message = new JsonObject();
        // Ids follow the array size; with three stored messages the new one gets id 4.
        message.addProperty("id", messages.size() + 1);
        // This topic and sender 2 address the chat that open(2) shows to signed-in user 1.
        message.addProperty("topic", "chat:1:2");
        message.addProperty("from_user_id", 2);
        message.addProperty("content", content);
        messages.add(message);
    }

    private JsonObject lastMessage() {
        JsonArray messages = backend.db.getAsJsonArray("messages");
        return messages.get(messages.size() - 1).getAsJsonObject();
    }

    private void choose(String item) {
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        for (int i = 0; i < items.length; i++) {
            // Prefix match, so an entry can be chosen by the start of its label; the first match
            // wins.
            if (items[i].toString().startsWith(item)) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    @Test
    public void showsThePartnerAndHistoryAndExchangesMessagesAndTyping() throws Exception {
        open(2);
        assertEquals("小鹿", title());
        // Partner 2's stored history gives six rows, oldest first.
        assertEquals(6, widget.adapter.getItemCount());
        assertEquals("在吗", rowText(0));
        awaitRunning(() -> SessionFacade.getInstance().isReady());

        EditText text = widget.chatInput.getEtContent();
        text.setText("好呀");
        // Typing alone must make the client publish an input_status message on the IM topic.
        awaitRunning(() -> backend.db.getAsJsonArray("im_messages").toString().contains("input_status"));
        Thread.sleep(600);
        // Clicking child 1 of the input bar sends the typed text.
        widget.chatInput.getChildAt(1).performClick();
        awaitRunning(() -> "好呀".equals(lastMessage().get("content").getAsString()));
        // The stored message goes to partner 2; the list grows from 6 to 7 rows and the input is
        // cleared.
        assertEquals(2, lastMessage().get("to_user_id").getAsInt());
        assertEquals(7, widget.adapter.getItemCount());
        assertEquals("", text.getText().toString());

        // Status 1 puts the typing notice in the title. The text that follows becomes row 7, the
        // eighth, and status 0 restores the partner's name.
        partnerSends("{\"type\":\"input_status\",\"status\":1,\"sender_id\":2}");
        awaitRunning(() -> "对方正在输入...".equals(title()));
        partnerSends("{\"type\":\"text\",\"content\":\"那就周六\",\"sender_id\":2}");
        partnerSends("{\"type\":\"input_status\",\"status\":0,\"sender_id\":2}");
        awaitRunning(() -> widget.adapter.getItemCount() == 8 && "小鹿".equals(title()));
        assertEquals("那就周六", rowText(7));
    }

    @Test
    public void aLockedAbilityShowsItsTipInsteadOfCallingAndTheOthersReachThePartner() {
        open(2);
        widget.findViewById(R.id.iv_top_right).performClick();
        awaitRunning(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // For partner 2 the voice call is locked, so a tip dialog appears and no call is stored.
        choose("语音通话");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("和TA多聊几句，亲密度达到5后解锁语音通话", ((TextView) tip.findViewById(com.app.base.R.id.tv_center)).getText().toString());
        assertEquals(View.VISIBLE, tip.findViewById(com.app.base.R.id.tv_center).getVisibility());

        widget.findViewById(R.id.iv_top_right).performClick();
        awaitRunning(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The video entry shows its price in the label, and choosing it stores one call of type
        // video.
        choose("视频通话(10金币/分钟)");
        awaitRunning(() -> backend.db.getAsJsonArray("calls").size() == 1);
        assertEquals("video", backend.db.getAsJsonArray("calls").get(0).getAsJsonObject().get("type").getAsString());

        widget.findViewById(R.id.iv_gift).performClick();
        // Child 0 of the gift view is the balance text and child 1 holds the gift buttons.
        ViewGroup gifts = (ViewGroup) widget.giftView.getChildAt(1);
        TextView balance = (TextView) widget.giftView.getChildAt(0);
        awaitRunning(() -> gifts.getChildCount() == 3 && "余额：50".equals(balance.getText().toString()));
        // Sending the second gift stores one sent gift addressed to partner 2 and hides the panel.
        gifts.getChildAt(1).performClick();
        awaitRunning(() -> backend.db.getAsJsonArray("sent_gifts").size() == 1);
        assertEquals(2, backend.db.getAsJsonArray("sent_gifts").get(0).getAsJsonObject().get("to_user_id").getAsInt());
        assertEquals(View.GONE, widget.giftView.getVisibility());
        widget.findViewById(R.id.iv_gift).performClick();
        // Reopening the panel shows 45, so the chosen gift cost 5 of the balance of 50.
        awaitRunning(() -> "余额：45".equals(balance.getText().toString()));
    }

    @Test
    public void eachPartnerHasItsOwnAbilities() {
        open(3);
        widget.findViewById(R.id.iv_top_right).performClick();
        awaitRunning(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Partner 3 offers four entries and an unlocked voice call with a price, unlike partner 2.
        assertEquals(4, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        choose("语音通话(5金币/分钟)");
        awaitRunning(() -> backend.db.getAsJsonArray("calls").size() == 1);
        assertEquals(3, backend.db.getAsJsonArray("calls").get(0).getAsJsonObject().get("to_user_id").getAsInt());
    }

    @Test
    public void aPullAfterSendingShowsEachStoredMessageOnce() {
        open(5);
        awaitRunning(() -> SessionFacade.getInstance().isReady());
        // Partner 5 has no history, so after one send exactly one message is stored.
        widget.presenter.sendText("你好，初次见面");
        awaitRunning(() -> "你好，初次见面".equals(lastMessage().get("content").getAsString()));
        // autoRefresh starts a pull. Once the layout is back to None, the sent message must appear
        // once, not a second time from the reload.
        assertTrue(widget.smartRefreshLayout.autoRefresh());
        awaitRunning(() -> widget.smartRefreshLayout.getState() == RefreshState.None);
        assertEquals(1, widget.adapter.getItemCount());
    }

    @Test
    public void anUnopenedRedPacketFromThePartnerOpensItsDialogAndIsGrabbed() {
        open(2);
        // Row 4 of partner 2's history is an unopened red packet from the partner.
        assertEquals("点击领取", rowText(4));
        row(4).findViewById(R.id.iv_gift_bg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedPacketDialog);
        dialog.findViewById(com.bravatro.kiwi.R.id.tv_open).performClick();
        awaitRunning(() -> "已领取".equals(rowText(4)));
        // Grabbing sets the stored message's red_packet status to 1 and changes the row's label.
        assertEquals(1, backend.db.getAsJsonArray("messages").get(4).getAsJsonObject().getAsJsonObject("red_packet").get("status").getAsInt());
    }

    @Test
    public void aSealedAccountsNoticeFinishesTheScreenOnConfirm() {
        // For user 29 the notice appears as soon as the chat opens, with no action needed.
        open(29);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("该账号因违规已被封禁", ((TextView) notice.findViewById(com.app.base.R.id.tv_center)).getText().toString());
        TextView confirm = notice.findViewById(com.app.base.R.id.tv_confirm);
        assertEquals("知道了", confirm.getText().toString());
        confirm.performClick();
        // Confirming the notice finishes the activity.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theRemarkReachesTheBackendAndTheTitle() {
        open(2);
        widget.findViewById(R.id.iv_top_right).performClick();
        awaitRunning(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        choose("备注");
        AddRemarkDialog dialog = (AddRemarkDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.bravatro.kiwi.R.id.et_remark)).setText("鹿鹿");
        dialog.findViewById(com.bravatro.kiwi.R.id.tv_confirm).performClick();
        awaitRunning(() -> "鹿鹿".equals(title()) && !dialog.isShowing());
        // JsonElement equality compares parsed trees, so the stored remark must have exactly these
        // three fields: signed-in user 1, partner 2 and the text.
        assertEquals(JsonParser.parseString("{\"user_id\":1,\"to_user_id\":2,\"remark\":\"鹿鹿\"}"), backend.db.getAsJsonArray("remarks").get(0));
    }

    @Test
    public void aPickedImageAndARecordingAreUploadedAndSent() throws Exception {
        open(2);
        awaitRunning(() -> SessionFacade.getInstance().isReady());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.jpg");
        // Three arbitrary bytes are enough; only the upload's URL is checked, not its content.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The picker ignores a call within 600 ms of the clock's start, as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 2 of the input bar starts the picture picker for a result.
        widget.chatInput.getChildAt(2).performClick();
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The pick intent must resolve to a registered activity, or the picker could not be
        // started.
        assertNotNull(controller.get().getPackageManager().resolveActivity(pick, 0));
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // The picked file is fed back as the picker's result; it becomes the first upload.
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        awaitRunning(() -> lastMessage().has("image"));
        // The stored image's big URL points at upload 1.
        assertTrue(lastMessage().getAsJsonObject("image").get("big_url").getAsString().endsWith("/uploads/1"));

        View talk = widget.chatInput.getChildAt(3);
        // Child 3 is the hold-to-talk view. A press without the record permission starts
        // PermissionActivity instead of recording.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(PermissionActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Holding for two seconds of looper time yields a 2000 ms recording, and the picture and
        // the audio make the two uploads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        awaitRunning(() -> lastMessage().has("audio_url"));
        assertEquals(2000, lastMessage().get("duration").getAsLong());
        assertEquals(2, backend.db.getAsJsonArray("uploads").size());
    }
}
