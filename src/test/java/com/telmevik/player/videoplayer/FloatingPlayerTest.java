/*
 * Tests the popup player service. Each test plays b.mp4 in the full player and hands it to the
 * popup through the player's menu, then drives the popup's window views. popup() starts the
 * service from the intent the player sent. window() takes the popup's view from the window manager
 * shadow, and the assertions read its seek bar and buttons, plus the duration database through
 * PlayerTest.history(). The timings assume each test video lasts 3000 ms, as the seek bar maximum
 * shows.
 */
package com.telmevik.player.videoplayer;

import static com.telmevik.player.videoplayer.PlayerTest.history;
import static com.telmevik.player.videoplayer.Device.idle;
import static com.telmevik.player.videoplayer.PlayerTest.path;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.telmevik.player.videoplayer.activity.HDMXPlayerPlayer;
import com.telmevik.player.videoplayer.classes.HDMXPlayerFloatingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    /** Plays b.mp4 of a folder for a second, then moves it to the popup player from the player's menu. */
    private HDMXPlayerFloatingService popup() throws Exception {
        // Overlay permission is granted first. Without it, the player's popup action opens the
        // overlay settings screen instead of starting the service, as PlayerTest checks.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<HDMXPlayerPlayer> player = PlayerTest.open(1, "Movies/a.mp4", "Movies/b.mp4");
        // Playing 1100 ms of b.mp4 gives the popup a position past one second to carry over.
        idle(1100);
        PlayerTest.menu(player.get(), R.id.action_others);
        // The full player is torn down before the service starts, so only the popup goes on
        // playing.
        player.pause().stop().destroy();
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Starts the popup player as the system would on the intent the app sent. */
    static HDMXPlayerFloatingService start(Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1, like a first start from the system;
        // the short idle lets the popup lay out and begin playing.
        HDMXPlayerFloatingService service = Robolectric.buildService(HDMXPlayerFloatingService.class, intent).create().startCommand(0, 1).get();
        idle(100);
        return service;
    }

    static View window(HDMXPlayerFloatingService service) {
        WindowManager manager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
        // The popup is taken to be the most recently added window view; with no views, get(-1)
        // throws IndexOutOfBoundsException.
        return views.get(views.size() - 1);
    }

    static SeekBar seekBar(HDMXPlayerFloatingService service) {
        return window(service).findViewById(R.id.seek_popUp);
    }

    private static void click(HDMXPlayerFloatingService service, int id) {
        window(service).findViewById(id).performClick();
        idle(0);
    }

    private static void assertSaved(long from, long to) {
        VideoItem saved = history().get(0);
        assertEquals(path("Movies/b.mp4"), saved.name);
        // The duration field holds the saved position in ms, and the message shows the actual
        // value when it falls outside [from, to).
        assertTrue(saved.duration + "", saved.duration >= from && saved.duration < to);
        assertTrue(saved.percentage > 0 && saved.percentage < 100);
    }

    @Test
    public void playsFromWhereTheFullPlayerWasAndPausesAndPlays() throws Exception {
        HDMXPlayerFloatingService service = popup();
        assertEquals("b.mp4", Device.text(window(service), R.id.tv_floating_name));
        // 3000 is the test video's length in ms.
        assertEquals(3000, seekBar(service).getMax());
        idle(1000);
        // About 1100 ms carried over plus 1000 ms here puts progress at 2000 or more, showing the
        // popup went on from where the full player was.
        assertTrue(seekBar(service).getProgress() >= 2000);
        click(service, R.id.img_pause_popUp);
        assertEquals(View.VISIBLE, window(service).findViewById(R.id.img_play_popUp).getVisibility());
        int paused = seekBar(service).getProgress();
        // Three seconds would reach the video's end had playback not paused, so an unchanged
        // progress proves the pause.
        idle(3000);
        assertEquals(paused, seekBar(service).getProgress());
        click(service, R.id.img_play_popUp);
        assertEquals(View.VISIBLE, window(service).findViewById(R.id.img_pause_popUp).getVisibility());
        idle(1100);
        assertTrue(paused != seekBar(service).getProgress());
    }

    @Test
    public void seekBarMovesPlayback() throws Exception {
        HDMXPlayerFloatingService service = popup();
        SeekBar seek = seekBar(service);
        // Calls the listener directly with fromUser true, as a user drag to 200 ms would.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 200, true);
        idle(1000);
        // Without the seek, progress would be past 2000; 200 plus about a second stays under 1500.
        assertTrue(seek.getProgress() + "", seek.getProgress() < 1500);
    }

    @Test
    public void backToFullPlayerSavesAndResumesThere() throws Exception {
        HDMXPlayerFloatingService service = popup();
        // About 1100 ms in the full player, plus 100 and 400 ms here, puts the saved position
        // between 1500 and 2000.
        idle(400);
        click(service, R.id.img_backToActivity_popUp);
        assertSaved(1500, 2000);
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent back = Device.next();
        // The intent back to the full player names the popup as its source.
        assertEquals("popUp", back.getStringExtra("FROM"));
        HDMXPlayerPlayer player = Device.open(HDMXPlayerPlayer.class, back);
        PlayerTest.resumeDialog(player).getView().findViewById(R.id.tv_res_resume_dialog).performClick();
        idle(1000);
        assertEquals("b", PlayerTest.title(player));
        // A resumed position of about 1500 ms plus the 1000 ms idle gives at least 2500.
        assertTrue(PlayerTest.seekBar(player).getProgress() >= 2500);
    }

    @Test
    public void closeSavesProgressAndStops() throws Exception {
        HDMXPlayerFloatingService service = popup();
        idle(400);
        click(service, R.id.img_close_popUp);
        assertSaved(1500, 2000);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
