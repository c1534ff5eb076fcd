/*
 * Tests the full player and holds the helpers the other player tests share. open() creates the
 * test files and builds the list a folder screen would send, with saved positions merged in from
 * DurationDatabase, then sets the activity up. The other helpers drive and read that player, read
 * every saved position, or write default SharedPreferences before a player opens. Each test video
 * lasts 3000 ms, so idle times under 3000 check playback, and times past it check what happens at
 * a video's end.
 */
package com.telmevik.player.videoplayer;

import static com.telmevik.player.videoplayer.Device.idle;
import static com.telmevik.player.videoplayer.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.telmevik.player.videoplayer.activity.HDMXPlayerPlayer;
import com.telmevik.player.videoplayer.classes.HDMXPlayerFloatingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.ArrayList;

import unnamed.DurationDatabase;
import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static String path(String video) {
        // Absolute path of a test video under external storage; VideoItem names and duration
        // database keys are compared in this form.
        return new File(Environment.getExternalStorageDirectory(), video).getAbsolutePath();
    }

    /** Opens the player as a folder's video list does, its items merged with the duration database. */
    static ActivityController<HDMXPlayerPlayer> open(int position, String... videos) throws Exception {
        Device.withVideos(videos);
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String video : videos) {
            VideoItem item = new VideoItem();
            // name and displayName both hold the full path, the same form history() returns in
            // saved names.
            item.name = item.displayName = path(video);
            item.path = "3000";
            item.order = 1;
            // Each saved entry with the same path copies its position, percentage and id onto the
            // item; if several match, the last one wins.
            for (VideoItem saved : history()) {
                if (saved.name.equals(item.name)) {
                    item.duration = saved.duration;
                    item.percentage = saved.percentage;
                    item.id = saved.id;
                }
            }
            list.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerPlayer.class)
                .putExtra("FROM", "videoList").putParcelableArrayListExtra("video_list", list).putExtra("video_position", position);
        ActivityController<HDMXPlayerPlayer> controller = Robolectric.buildActivity(HDMXPlayerPlayer.class, intent).setup();
        // Idling for 0 ms runs work posted during setup before a test looks at the player.
        idle(0);
        return controller;
    }

    static HDMXPlayerPlayer play(int position, String... videos) throws Exception {
        return open(position, videos).get();
    }

    static ArrayList<VideoItem> history() {
        // A new DurationDatabase on each call, so a test sees whatever the player has saved up to
        // that moment.
        return new DurationDatabase(RuntimeEnvironment.getApplication()).getAllDurations();
    }

    static String title(HDMXPlayerPlayer player) {
        return text(player.findViewById(android.R.id.content), R.id.tv_title);
    }

    static void click(HDMXPlayerPlayer player, int id) {
        player.findViewById(id).performClick();
        idle(0);
    }

    static void menu(HDMXPlayerPlayer player, int item) {
        Device.pick(player.findViewById(R.id.img_more_player), item);
    }

    static void tap(HDMXPlayerPlayer player) {
        View view = player.findViewById(R.id.exo_player_view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Down and up come 50 ms apart at the same point, so the player sees a short tap rather
        // than a drag.
        idle(50);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    static SeekBar seekBar(HDMXPlayerPlayer player) {
        return player.findViewById(R.id.exo_progress_seek);
    }

    static DialogFragment resumeDialog(HDMXPlayerPlayer player) {
        return (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("dialog_resume");
    }

    static void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Booleans are stored as booleans and any other value is cast to String, so other types
        // throw ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit() writes synchronously, so the values are in place before the next player opens.
        editor.commit();
    }

    @Test
    public void opensAndPlaysShowingTitleAndDuration() throws Exception {
        HDMXPlayerPlayer player = play(1, "Movies/a.mp4", "Movies/b.mp4");
        assertEquals("b", title(player));
        assertEquals(3000, seekBar(player).getMax());
        idle(1100);
        // 1100 ms of playback puts progress past 1000 and the position label at 0:01.
        assertTrue(seekBar(player).getProgress() >= 1000);
        assertEquals("0:01", text(player.findViewById(android.R.id.content), R.id.tv_exo_position));
    }

    @Test
    public void pauseHoldsAndPlayGoesOnToTheEnd() throws Exception {
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4");
        idle(1100);
        click(player, R.id.imb_pause);
        assertEquals(View.VISIBLE, player.findViewById(R.id.imb_play).getVisibility());
        // 4000 ms would be past the 3000 ms end had playback gone on, so a player that has not
        // finished proves the pause held.
        idle(4000);
        assertFalse(player.isFinishing());
        click(player, R.id.imb_play);
        assertEquals(View.VISIBLE, player.findViewById(R.id.imb_pause).getVisibility());
        // Resumed from about 1100 ms, 2000 ms more reach the end of the only video, which finishes
        // the player.
        idle(2000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void nextAndPreviousSwitchVideoAndSaveTheOneLeft() throws Exception {
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4");
        idle(1100);
        click(player, R.id.imb_next);
        idle(100);
        assertEquals("b", title(player));
        // Leaving a saves it as the first history row; leaving b through previous saves it as the
        // second.
        assertEquals(path("Movies/a.mp4"), history().get(0).name);
        click(player, R.id.imb_prev);
        idle(100);
        assertEquals("a", title(player));
        assertEquals(path("Movies/b.mp4"), history().get(1).name);
    }

    @Test
    public void autoNextPlaysTheNextVideoThenFinishesAfterTheLast() throws Exception {
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4");
        // 3500 ms passes a's 3000 ms end, so auto-next has already moved on to b.
        idle(3500);
        assertFalse(player.isFinishing());
        assertEquals("b", title(player));
        click(player, R.id.imb_next);
        idle(100);
        assertEquals("c", title(player));
        // c is the last video, so reaching its end finishes the player.
        idle(3500);
        assertTrue(player.isFinishing());
    }

    @Test
    public void nextAfterAutoNextOntoAVideoLeftEarlierGoesOnFromIt() throws Exception {
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4");
        idle(3500);
        // Previous returns to a, which was left at its end; the asserts expect b again after 3500
        // ms, and next from b must still reach c.
        click(player, R.id.imb_prev);
        idle(3500);
        assertEquals("b", title(player));
        click(player, R.id.imb_next);
        idle(100);
        assertEquals("c", title(player));
    }

    @Test
    public void withoutAutoNextTheEndOfAVideoFinishes() throws Exception {
        // With next_auto_setting off, the end of a finishes the player even though b follows it.
        setting("next_auto_setting", false);
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4", "Movies/b.mp4");
        idle(2000);
        assertFalse(player.isFinishing());
        idle(1500);
        assertTrue(player.isFinishing());
    }

    @Test
    public void resumeDialogResumesAtTheSavedPosition() throws Exception {
        // Saves b at 1500 ms and 50 percent, so opening b shows the resume dialog.
        new DurationDatabase(RuntimeEnvironment.getApplication()).insertDuration(path("Movies/b.mp4"), 1500, 50);
        HDMXPlayerPlayer player = play(1, "Movies/a.mp4", "Movies/b.mp4");
        View dialog = resumeDialog(player).getView();
        assertEquals("b", text(dialog, R.id.tv_title_resume_dialog));
        dialog.findViewById(R.id.tv_res_resume_dialog).performClick();
        idle(1100);
        assertNull(resumeDialog(player));
        // 1500 ms resumed plus 1100 ms of idle gives at least 2500.
        assertTrue(seekBar(player).getProgress() >= 2500);
        assertEquals("b", title(player));
    }

    @Test
    public void resumeDialogStartsOverAndRemembersTheChoice() throws Exception {
        new DurationDatabase(RuntimeEnvironment.getApplication()).insertDuration(path("Movies/a.mp4"), 1500, 50);
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4");
        View dialog = resumeDialog(player).getView();
        // Checking the box before Start stores start as the default choice for later videos.
        dialog.findViewById(R.id.cb_resume_dialog).performClick();
        dialog.findViewById(R.id.tv_start_resume_dialog).performClick();
        idle(1100);
        // Starting over keeps progress under 1500 ms after 1100 ms of idle, well short of the
        // saved place.
        assertTrue(seekBar(player).getProgress() < 1500);
        assertEquals("start", PreferenceManager.getDefaultSharedPreferences(player).getString("default", null));
    }

    @Test
    public void defaultResumeOptionSkipsTheDialog() throws Exception {
        // A stored default of resume skips the dialog and resumes at once.
        setting("default", "resume");
        new DurationDatabase(RuntimeEnvironment.getApplication()).insertDuration(path("Movies/a.mp4"), 1500, 50);
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4");
        assertNull(resumeDialog(player));
        idle(1100);
        assertTrue(seekBar(player).getProgress() >= 2500);
    }

    @Test
    public void resumeDialogDismissedAfterAnEarlierChoiceStillPlays() throws Exception {
        new DurationDatabase(RuntimeEnvironment.getApplication()).insertDuration(path("Movies/a.mp4"), 1500, 50);
        new DurationDatabase(RuntimeEnvironment.getApplication()).insertDuration(path("Movies/b.mp4"), 1500, 50);
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4", "Movies/b.mp4");
        // The first dialog is answered with resume; moving to b, which is also saved, raises a
        // second dialog, and that one is cancelled instead of answered.
        resumeDialog(player).getView().findViewById(R.id.tv_res_resume_dialog).performClick();
        idle(100);
        click(player, R.id.imb_next);
        resumeDialog(player).getDialog().cancel();
        idle(1100);
        // Cancelling must still leave the player shown and playing past one second.
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_player_root).getVisibility());
        assertTrue(seekBar(player).getProgress() >= 1000);
    }

    @Test
    public void backFromASearchedVideoSavesProgressOverTheEarlierSave() throws Exception {
        // The start default keeps the resume dialog from opening for the saved a.mp4.
        setting("default", "start");
        Device.withVideos("Movies/a.mp4");
        Application app = RuntimeEnvironment.getApplication();
        new DurationDatabase(app).insertDuration(path("Movies/a.mp4"), 500, 16);
        HDMXPlayerPlayer player = Device.open(HDMXPlayerPlayer.class, new Intent(app, HDMXPlayerPlayer.class)
                .putExtra("FROM", "main_search").putExtra("video_url_search", path("Movies/a.mp4")));
        assertEquals("a", title(player));
        idle(1100);
        player.onBackPressed();
        // Back replaces the earlier 500 ms, 16 percent row rather than adding a second one.
        assertEquals(1, history().size());
        VideoItem saved = history().get(0);
        assertEquals(path("Movies/a.mp4"), saved.name);
        assertTrue(saved.duration >= 1000 && saved.duration < 1500);
        // At 1000 to 1500 ms of the 3000 ms video, the test expects 33 percent to be saved.
        assertEquals(33, saved.percentage);
    }

    @Test
    public void searchedVideoPausedAndResumedGoesOnAsTheOnlyOne() throws Exception {
        setting("default", "start");
        Device.withVideos("Movies/a.mp4");
        ActivityController<HDMXPlayerPlayer> controller = Robolectric.buildActivity(HDMXPlayerPlayer.class, new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerPlayer.class)
                .putExtra("FROM", "main_search").putExtra("video_url_search", path("Movies/a.mp4"))).setup();
        idle(1100);
        // Pausing and resuming midway must not restart the video: 2200 ms of idle in all gives
        // progress of at least 2000.
        controller.pause().resume();
        idle(1100);
        assertTrue(seekBar(controller.get()).getProgress() >= 2000);
        click(controller.get(), R.id.imb_next);
        // Next on a one-video list must open no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void videosFromTheDownloadsProviderPlay() throws Exception {
        Device.withVideos("Download/a.mp4");
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Makes the package manager report a documents provider with the downloads authority for
        // the document URIs built below.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        // The MediaStore id of the created file feeds the msf: form of the document id.
        Cursor media = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null);
        media.moveToFirst();
        // Both the raw: path form and the msf: media-id form must open a.mp4 with its 3000 ms
        // length.
        for (String id : new String[]{"raw:" + path("Download/a.mp4"), "msf:" + media.getLong(0)}) {
            HDMXPlayerPlayer player = Device.open(HDMXPlayerPlayer.class, new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, id), "video/mp4").setClass(app, HDMXPlayerPlayer.class));
            assertEquals("a", title(player));
            assertEquals(3000, seekBar(player).getMax());
        }
    }

    @Test
    public void seekBarMovesPlayback() throws Exception {
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4");
        idle(2100);
        SeekBar seek = seekBar(player);
        seek.setProgress(500);
        // The seek is delivered through the listener's stop-tracking callback, as releasing a drag
        // would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle(1000);
        // Sent back to 500 ms at about 2100, one more second keeps the video short of its end and
        // progress under 2000.
        assertFalse(player.isFinishing());
        assertTrue(seek.getProgress() < 2000);
    }

    @Test
    public void scaleButtonCyclesFourModes() throws Exception {
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4");
        StringBuilder labels = new StringBuilder();
        // Five clicks go round the four modes and back to the first.
        for (int i = 0; i < 5; i++) {
            click(player, R.id.imb_full);
            labels.append(text(player.findViewById(android.R.id.content), R.id.tv_player_screenScale)).append(' ');
        }
        assertEquals("Fill Crop Stretch Fit Fill ", labels.toString());
        idle(1100);
        // The mode label hides again within about a second.
        assertEquals(View.GONE, player.findViewById(R.id.tv_player_screenScale).getVisibility());
    }

    @Test
    public void lockHidesControlsUntilUnlocked() throws Exception {
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4");
        click(player, R.id.btn_lock);
        // While locked, a tap must not bring the controls back.
        tap(player);
        assertEquals(View.GONE, player.findViewById(R.id.lv_player_control).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.lv_top).getVisibility());
        click(player, R.id.btn_unlock);
        assertEquals(View.VISIBLE, player.findViewById(R.id.lv_player_control).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.lv_top).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.btn_unlock).getVisibility());
        // Once unlocked, a tap toggles the shown controls off again.
        tap(player);
        assertEquals(View.GONE, player.findViewById(R.id.lv_player_control).getVisibility());
    }

    @Test
    public void shareSendsTheCurrentVideo() throws Exception {
        HDMXPlayerPlayer player = play(1, "Movies/a.mp4", "Movies/b.mp4");
        menu(player, R.id.action_share);
        Intent share = Device.next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI comes from a content provider whose authority is the app's package name,
        // not a raw file path.
        assertEquals("com.telmevik.player.videoplayer", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("/Movies/b.mp4"));
    }

    @Test
    public void popupAsksOverlayPermissionThenStartsTheFloatingPlayer() throws Exception {
        ActivityController<HDMXPlayerPlayer> controller = open(1, "Movies/a.mp4", "Movies/b.mp4");
        idle(1100);
        menu(controller.get(), R.id.action_others);
        // Without overlay permission, the popup action first opens the system's overlay permission
        // screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Device.next().getAction());
        controller.pause().stop();
        ShadowSettings.setCanDrawOverlays(true);
        // Coming back to the player with permission granted starts the floating service during the
        // resume.
        controller.restart().start().resume();
        idle(0);
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HDMXPlayerFloatingService.class.getName(), service.getComponent().getClassName());
        assertEquals(path("Movies/b.mp4"), service.getStringExtra("video_url"));
        // The service gets the path, a position of at least 1000 ms and list index 1, and then the
        // player finishes.
        assertTrue(service.getLongExtra("video_duration", 0) >= 1000);
        assertEquals(1, service.getIntExtra("v_position", 0));
        assertTrue(controller.get().isFinishing());
    }
}
