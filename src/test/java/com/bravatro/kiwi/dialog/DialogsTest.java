/*
 * Exercises four dialogs on a Robolectric BaseActivity: the user category dialog, the voice-room
 * user dialog, the web recharge dialog and the voice-room confirm dialog. Each test shows a dialog
 * and drives it by clicks or by touch events dispatched to its window. Listener calls and
 * ObjectCallback calls go, in order, into the received list, so the assertions check both what
 * arrived and in what sequence. Links the dialogs open are read back as ACTION_VIEW intents from
 * the application's started-activity queue. Before each test the settings preferences store user
 * id 1, which the voice-room test treats as the signed-in user.
 */
package com.bravatro.kiwi.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callback.ObjectCallback;

import category.CategoryItem;

import com.app.activity.BaseActivity;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import session.AppSession;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private BaseActivity activity;
    /** What the listeners and callbacks received, in order. */
    private final List<Object> received = new ArrayList<>();

    private final ObjectCallback callback = new ObjectCallback() {
        @Override
        public boolean matches(Object value) {
            received.add("matches " + value);
            return "app://claimed".equals(value);
        }

        @Override
        public void accept(Object value) {
            received.add("accept " + value);
        }
    };

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The voice-room test depends on this id 1: a dialog for user 1 hides the manage and
        // details controls.
        activity.getSharedPreferences(AppSession.SETTINGS, Context.MODE_PRIVATE).edit().putString(AppSession.USER_ID, "1").commit();
    }

    private static User user(String json) {
        // Gson fills a User straight from JSON, so each test sets only the fields it needs and the
        // rest keep Gson's defaults.
        return new Gson().fromJson(json, User.class);
    }

    private static List<CategoryItem> items(String... names) {
        List<CategoryItem> items = new ArrayList<>();
        for (String name : names)
            items.add(new CategoryItem(name, name, -1));
        return items;
    }

    private static void clickRow(RecyclerView list, int position) {
        // Lets 100 ms of main-looper time pass so the RecyclerView lays out its rows; before that,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger's down and up at the view's centre, dispatched to its window. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the centre. For example, a view at (10, 40) that is 100 by 20
        // gives (10 + 50, 40 + 10) = (60, 50).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Dispatched to the root view rather than calling performClick, so the touch goes through
        // the window's normal hit testing as a finger's would.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the handlers the views posted, so the caller sees the results of the tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStartedUrl() {
        // Consumes the next started activity, so each call sees a later intent and gets null once
        // none remain.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        if (intent == null)
            return null;
        // Every link the dialogs open must be a plain ACTION_VIEW intent whose data string is the
        // URL.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void userCategoryItemClickClosesAndReportsIndexAndItem() {
        List<CategoryItem> items = items("举报", "取消");
        UserCategoryDialog dialog = new UserCategoryDialog(activity, items, user("{\"id\":5,\"nickname\":\"林夕\",\"age\":\"22\",\"sex\":1}"));
        dialog.setListener((index, item) -> received.add(index + " " + item.getName()));
        dialog.show();
        assertEquals("林夕", ((TextView) dialog.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("22", ((TextView) dialog.findViewById(R.id.tv_age)).getText().toString());
        // Clicking row 1 must dismiss the dialog and report index 1 together with the second item.
        clickRow(dialog.recyclerView, 1);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("1 取消"), received);
    }

    @Test
    public void userCategoryNobleLayoutAndProfileTap() {
        UserCategoryDialog plain = new UserCategoryDialog(activity, items("举报"), user("{\"id\":5,\"nickname\":\"林夕\"}"));
        // Without noble data the layout holds no noble background view at all, not merely a hidden
        // one, and the noble badge is GONE.
        assertNull(plain.findViewById(R.id.iv_noble_bg));
        assertEquals(View.GONE, plain.findViewById(R.id.iv_noble).getVisibility());

        UserCategoryDialog noble = new UserCategoryDialog(activity, items("举报"), user("{\"id\":6,\"nickname\":\"苏木\",\"noble_level\":3,\"noble\":true,\"real_auth_person\":true}"));
        noble.show();
        assertEquals(View.VISIBLE, noble.findViewById(R.id.iv_noble_bg).getVisibility());
        assertEquals(View.VISIBLE, noble.findViewById(R.id.iv_noble).getVisibility());
        assertEquals(View.VISIBLE, noble.findViewById(R.id.iv_auth).getVisibility());
        // Tapping the avatar closes the dialog and opens the profile link built from the user's id
        // 6.
        noble.findViewById(R.id.iv_avatar).performClick();
        assertFalse(noble.isShowing());
        assertEquals("app://users/profile?user_id=6", nextStartedUrl());
    }

    private VoiceRoomUserCategoryDialog voiceRoomDialog(String userJson) {
        // The second item list feeds the manage popup. The listener logs item clicks with the
        // user's id, and form submissions with id and nickname.
        VoiceRoomUserCategoryDialog dialog = new VoiceRoomUserCategoryDialog(activity, items("送礼物", "@TA"), items("禁言", "踢出"), user(userJson));
        dialog.setListener(new VoiceRoomUserCategoryDialog.OnCategoryClickListener() {
            @Override
            public void onItemClick(int position, CategoryItem item, User user) {
                received.add(position + " " + item.getName() + " " + user.getId());
            }

            @Override
            public void onFormSubmit(UserForm form) {
                received.add("form " + form.userid + " " + form.nickname);
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void voiceRoomUserCategoryManagePopupDetailsAndMedals() {
        // One medal, even with an empty icon URL, is enough to make the medal row visible.
        VoiceRoomUserCategoryDialog dialog = voiceRoomDialog("{\"id\":5,\"nickname\":\"林夕\",\"medals\":[{\"icon_url\":\"\"}],\"medal_num\":1}");
        assertEquals("ID:5", ((TextView) dialog.findViewById(R.id.uid_tag_view)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.arl_medal).getVisibility());
        // Idle first so the layout pass gives the list and the details link non-zero heights; a
        // tap by coordinates would miss a view still at zero size.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.recyclerview).getHeight() > 0);
        assertTrue(dialog.findViewById(R.id.tv_look_details).getHeight() > 0);
        tap(dialog.findViewById(R.id.view_medal_top_click));
        tap(dialog.findViewById(R.id.tv_look_details));
        // Both taps happen before the queue is read, and the first started link it yields must be
        // the profile of user 5.
        assertEquals("app://users/profile?user_id=5", nextStartedUrl());

        tap(dialog.findViewById(R.id.tv_manage));
        // The manage popup is its own window, so it is found as the last view the shadow window
        // manager holds, not inside the dialog.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        RecyclerView popupList = windows.get(windows.size() - 1).findViewById(R.id.recyclerview);
        assertEquals(2, popupList.getAdapter().getItemCount());
        clickRow(popupList, 1);
        assertFalse(dialog.isShowing());
        // The form submit is logged before the item click, and both carry user id 5.
        assertEquals(Arrays.asList("form 5 林夕", "1 踢出 5"), received);
    }

    @Test
    public void voiceRoomUserCategoryHidesManageAndDetailsForTheSignedInUser() {
        // User 5 is not the signed-in id 1, so manage stays visible; with no medals the medal row
        // is GONE.
        VoiceRoomUserCategoryDialog other = voiceRoomDialog("{\"id\":5,\"nickname\":\"林夕\"}");
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_manage).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.arl_medal).getVisibility());
        VoiceRoomUserCategoryDialog self = voiceRoomDialog("{\"id\":1,\"nickname\":\"阿木\"}");
        assertEquals(View.GONE, self.findViewById(R.id.tv_manage).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.tv_look_details).getVisibility());
    }

    private WebRechargeDialog rechargeDialog() {
        WebRechargeDialog dialog = new WebRechargeDialog(activity);
        dialog.setCallback(callback);
        // The first button's URL is rejected by callback.matches and backs the recharge button.
        // The second's is claimed and backs the cancel button.
        dialog.bindRecharge(new Gson().fromJson("{\"icon\":\"\",\"content\":\"余额不足\",\"buttons\":["
                + "{\"content\":\"去充值\",\"client_url\":\"app://recharge\"},{\"content\":\"下次吧\",\"client_url\":\"app://claimed\"}]}", Recharge.class));
        dialog.show();
        return dialog;
    }

    @Test
    public void rechargeButtonOpensItsUrlAndEveryCloseTellsCallbackAndSession() {
        WebRechargeDialog dialog = rechargeDialog();
        assertEquals("余额不足", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("下次吧", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        dialog.findViewById(R.id.tv_recharge).performClick();
        // matches returned false for this URL, so the dialog opened it itself, then dismissed and
        // called accept with null.
        assertEquals("app://recharge", nextStartedUrl());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("matches app://recharge", "accept null"), received);
        // Every close also leaves an entry under RECHARGE_CLOSED_AT in the settings preferences.
        assertTrue(activity.getSharedPreferences(AppSession.SETTINGS, Context.MODE_PRIVATE).contains(AppSession.RECHARGE_CLOSED_AT));

        rechargeDialog().findViewById(R.id.tv_cancel).performClick();
        // The cancel URL is claimed by matches, so no activity starts for it.
        assertNull(nextStartedUrl());
    }

    @Test
    public void confirmDialogHandsPayloadToMatchesAndCancelToAccept() {
        // The title arrives as HTML; the assertion below shows the tags stripped from the shown
        // text.
        VoiceRoomConfirmDialog dialog = new VoiceRoomConfirmDialog(activity, "<b>上麦</b>", "确定要上麦吗", "seat-3", callback);
        dialog.show();
        assertEquals("上麦", dialog.titleView.getText().toString());
        assertEquals(View.VISIBLE, dialog.contentView.getVisibility());
        // Confirm hands the payload to matches and dismisses the dialog.
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        VoiceRoomConfirmDialog second = new VoiceRoomConfirmDialog(activity, "", "确定要上麦吗", "seat-3", callback);
        second.show();
        // Cancel hands the same payload to accept, giving the two logged entries in that order.
        second.cancelButton.performClick();
        assertEquals(Arrays.asList("matches seat-3", "accept seat-3"), received);
    }

    @Test
    public void confirmDialogButtonModes() {
        VoiceRoomConfirmDialog dialog = new VoiceRoomConfirmDialog(activity, "", "确定要上麦吗", "seat-3", callback);
        // An empty title hides the title view.
        assertEquals(View.GONE, dialog.titleView.getVisibility());
        // An empty cancel text hides the cancel button.
        dialog.setCancelText("");
        assertEquals(View.GONE, dialog.cancelButton.getVisibility());
        // With false, the confirm button is hidden and the got-it button shown in its place.
        dialog.setGotItMode(false);
        assertEquals(View.GONE, dialog.confirmButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.gotItButton.getVisibility());
        dialog.show();
        // The got-it button reports the payload to matches only, as confirm does, and never to
        // accept.
        dialog.gotItButton.performClick();
        assertEquals(Arrays.asList("matches seat-3"), received);
    }
}
