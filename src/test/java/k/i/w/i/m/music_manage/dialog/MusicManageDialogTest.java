/*
 * Robolectric tests of the music-manage dialog that drive it through its views and check both what
 * it shows and the state of the MusicManageUtil it shares with the test. Each test starts from two
 * saved songs and a freshly shown dialog. Between clicks the main looper is idled, and it is
 * advanced by hand wherever playback time has to pass. The last two tests also take the song list
 * button through a fake media store and the storage permission prompt.
 */
package k.i.w.i.m.music_manage.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.LocalMusic;
import com.app.util.MusicManageUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import k.i.w.i.m.music_manage.R;
import k.i.w.i.m.music_manage.activity.AudioListSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import permission.PermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class MusicManageDialogTest {

    /** The device's media store with three songs. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets the same three rows, whatever the uri, selection or sort order. The
         * values are in the order name, path, length, so they fit only a projection of exactly
         * three columns in that order; MatrixCursor throws when a row's length differs from the
         * projection's.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"海边", "/music/sea.mp3", 3000L});
            cursor.addRow(new Object[]{"森林", "/music/forest.mp3", 4000L});
            cursor.addRow(new Object[]{"山谷", "/music/valley.mp3", 5000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final MusicManageUtil util = MusicManageUtil.Companion.getInstance();
    private BaseActivity activity;
    private MusicManageDialog dialog;

    @Before
    public void saveTwoSongsAndOpen() {
        // setup() takes the activity through create, start and resume, so it is ready to host the
        // shown dialog.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Playback is stopped and the mode set to order cycle before anything is saved, so every
        // test starts from the same util state.
        util.stopMusic();
        util.setOrderCycle();
        // Two songs are saved: /music/wind.mp3 of 180000 ms and /music/sunny.mp3 of 4000 ms. Their
        // lengths drive the times the tests assert and the amounts the clock is advanced.
        util.setLocalMusics(Arrays.asList(new LocalMusic("晚风", "/music/wind.mp3", 180000), new LocalMusic("晴天", "/music/sunny.mp3", 4000)));
        util.putMusicToSP();
        open();
    }

    private void open() {
        dialog = new MusicManageDialog(activity);
        dialog.show();
        idle();
    }

    private void idle() {
        // Runs every task that is due now on the main looper without moving its clock; idleFor is
        // used wherever time has to pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // This gives null for a position that is not laid out, so the list is idled after every
        // change before its rows are read.
        return dialog.rvMusics.findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView row(int position, int id) {
        return row(position).findViewById(id);
    }

    @Test
    public void playsPausesAndResumesASavedSong() {
        assertEquals(2, dialog.rvMusics.getAdapter().getItemCount());
        assertEquals("晚风", row(0, R.id.tv_name).getText().toString());
        // 180000 ms is three minutes, shown as "03:00".
        assertEquals("03:00", row(0, R.id.tv_duration).getText().toString());

        row(0).performClick();
        idle();
        assertTrue(util.isPlaying());
        assertEquals("03:00", dialog.tvMaxTime.getText().toString());
        assertEquals(R.mipmap.icon_music_is_start, shadowOf(dialog.ivChangePlay.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
        // The dialog counts the time itself, 200 ms a tick, so it runs close to the clock.
        String played = dialog.tvDuration.getText().toString();
        assertTrue(played, played.matches("00:(2[5-9]|30)"));
        assertTrue(dialog.pbPlayProgress.getProgress() > 130);

        dialog.ivChangePlay.performClick();
        assertTrue(util.isPaused());
        assertEquals(R.mipmap.icon_music_is_stop, shadowOf(dialog.ivChangePlay.getDrawable()).getCreatedFromResId());
        // While paused, ten more seconds on the clock must leave the shown played time unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(played, dialog.tvDuration.getText().toString());
        dialog.ivChangePlay.performClick();
        assertTrue(util.isPlaying());
    }

    @Test
    public void deletingThePlayingSongPlaysTheNextOrStopsWhenNoneIsLeft() {
        row(0).performClick();
        dialog.tvEdit.performClick();
        idle();
        // Delete buttons are used only after tvEdit is clicked. Deleting the playing
        // /music/wind.mp3 moves playback on to /music/sunny.mp3 and leaves one saved song.
        row(0, R.id.tv_delete).performClick();
        idle();
        assertEquals("/music/sunny.mp3", util.getPlayingMusic().getPath());
        assertTrue(util.isPlaying());
        assertEquals(1, util.getMusicFormSP().size());

        // Deleting the last song stops playback, clears the playing song, resets the shown length
        // to "00:00" and empties the saved list.
        row(0, R.id.tv_delete).performClick();
        idle();
        assertNull(util.getPlayingMusic());
        assertFalse(util.isPlaying());
        assertEquals("00:00", dialog.tvMaxTime.getText().toString());
        assertTrue(util.getMusicFormSP().isEmpty());
    }

    @Test
    public void theTappedSongIsMarkedAndStaysMarkedAfterARowAboveIsDeleted() {
        dialog.dismiss();
        // Trace: c (row 2) is tapped, then a (row 0) is deleted, so c moves to row 1 and stays
        // marked. Deleting c, which is playing, starts b, now at row 0, as the asserts below
        // check.
        util.setLocalMusics(new ArrayList<>(Arrays.asList(new LocalMusic("甲", "/music/a.mp3", 9000),
                new LocalMusic("乙", "/music/b.mp3", 9000), new LocalMusic("丙", "/music/c.mp3", 9000))));
        util.putMusicToSP();
        open();
        row(2).performClick();
        idle();
        assertTrue(row(2).isSelected());
        dialog.tvEdit.performClick();
        idle();
        row(0, R.id.tv_delete).performClick();
        idle();
        assertTrue(row(1).isSelected());
        row(1, R.id.tv_delete).performClick();
        idle();
        assertEquals("/music/b.mp3", util.getPlayingMusic().getPath());
        assertTrue(row(0).isSelected());
    }

    @Test
    public void orderCyclePlaysTheNextSongAtItsEndAndSingleCycleTheSame() {
        row(1).performClick();
        // Row 1 is the 4000 ms song, so 4100 ms runs past its end; order cycle then wraps round to
        // position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(0, util.getPlayingMusicPosition());
        assertTrue(row(0, R.id.tv_name).isSelected());

        dialog.ivPlayModel.performClick();
        assertFalse(util.isOrderCycle());
        // With order cycle off, 180100 ms runs just past the 180000 ms of the song at position 0,
        // which is playing again afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180100));
        assertEquals(0, util.getPlayingMusicPosition());
        assertTrue(util.isPlaying());
    }

    @Test
    public void theSongsPickedInTheSelectDialogAreThereWhenItOpensAgain() {
        // "media" is the MediaStore authority, so the app's media queries reach Songs.
        Robolectric.buildContentProvider(Songs.class).create("media");
        // With the permission already granted, the list button goes straight to the select dialog
        // instead of the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        dialog.ivList.performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(select instanceof AudioListSelectDialog);
        ListView list = select.findViewById(R.id.lv_audios);
        assertEquals(3, list.getCount());
        // The first and third rows are checked. After confirm they replace the two saved songs, so
        // the reopened dialog lists exactly those two, in order.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        select.findViewById(R.id.tv_confirm).performClick();

        dialog.dismiss();
        open();
        assertEquals(2, dialog.rvMusics.getAdapter().getItemCount());
        assertEquals("海边", row(0, R.id.tv_name).getText().toString());
        assertEquals("山谷", row(1, R.id.tv_name).getText().toString());
    }

    @Test
    public void theListButtonAsksForStorageAndOpensNoSelectDialogWhenRefused() {
        dialog.ivList.performClick();
        // getNextStartedActivity takes the intent off the queue, so the second click below is read
        // fresh.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(prompt).getLastRequestedPermission().requestedPermissions[0]);
        // The answer is delivered straight to the prompt, standing in for the system's reply after
        // the user chooses.
        prompt.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(prompt.isFinishing());
        // A refusal opens no new dialog, so the music dialog is still the latest one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        dialog.ivList.performClick();
        ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        prompt = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        prompt.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof AudioListSelectDialog);
    }
}
