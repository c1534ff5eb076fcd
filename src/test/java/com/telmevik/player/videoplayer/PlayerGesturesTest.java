/*
 * Tests touch gestures and other controls of the full player, opened through PlayerTest's play and
 * open helpers. drag() sends a down event and two moves to the player view. Private fields of the
 * activity and its PlayerController are read by reflection to check the engine's position and the
 * MediaPlayer's volume. A left-half vertical drag changes window brightness, a right-half one
 * changes volume, and a horizontal drag seeks. The rest cover the orientation button, the
 * accelerometer listener, an unplayable file, popup playback from the private list and the close
 * button.
 */
package com.telmevik.player.videoplayer;

import static com.telmevik.player.videoplayer.Device.idle;
import static com.telmevik.player.videoplayer.PlayerTest.click;
import static com.telmevik.player.videoplayer.PlayerTest.path;
import static com.telmevik.player.videoplayer.PlayerTest.play;
import static com.telmevik.player.videoplayer.PlayerTest.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telmevik.player.videoplayer.activity.HDMXPlayerPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.PlayerController;
import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class PlayerGesturesTest {

    /**
     * Reads a private field by name. Only the owner's own class is searched, not its superclasses,
     * and a missing field throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static PlayerController engine(HDMXPlayerPlayer player) throws Exception {
        // The activity's playback engine sits in its private field named player.
        return (PlayerController) field(player, "player");
    }

    /** Drags a finger on the player's surface: a first 10 px step picks the gesture, then the whole distance. */
    private static void drag(HDMXPlayerPlayer player, float x, float y, float dx, float dy) {
        View view = player.findViewById(R.id.exo_player_view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The 10 px step moves only along axes with a non-zero delta, since signum of 0 is 0, so a
        // vertical drag stays purely vertical.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * 10, y + Math.signum(dy) * 10, 0));
        // The last move lands at the full offset from the starting point, not from the step.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        idle(0);
    }

    private static float brightness(HDMXPlayerPlayer player) {
        // Reads the window's own brightness override, a fraction from 0 to 1, not the system
        // setting.
        return player.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void leftHalfDragUpBrightensTheWindowAndSavesIt() throws Exception {
        // Sets the system brightness to 100 out of 255 before the player opens.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4");
        // x = 50 lies in the left half of the view, and dy = -50 drags upward.
        drag(player, 50, 300, 0, -50);
        // The test expects the window to go to 181 out of 255 and the preference to store the
        // string "81//100.0".
        assertEquals(181 / 255f, brightness(player), 0.001);
        assertEquals("81//100.0", PreferenceManager.getDefaultSharedPreferences(player).getString("last_bright", null));
    }

    @Test
    public void rememberedBrightnessIsRestoredOnOpening() throws Exception {
        setting("remember_bright", true);
        setting("last_bright", "81//100.0");
        // With remembering on, the stored string alone gives the same 181/255 window brightness,
        // with no drag.
        assertEquals(181 / 255f, brightness(play(0, "Movies/a.mp4")), 0.001);
    }

    @Test
    public void rightHalfDragUpRaisesStreamAndPlayerVolume() throws Exception {
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4");
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // x = 250 is on the right half; the same upward drag is expected to raise the music stream
        // from 7 to 11.
        drag(player, 250, 300, 0, -50);
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The MediaPlayer is read from the engine's private mediaPlayer field so its shadow can
        // report the volume set on it.
        MediaPlayer media = (MediaPlayer) field(engine(player), "mediaPlayer");
        assertEquals(0.77f, shadowOf(media).getLeftVolume(), 0.001);
    }

    @Test
    public void horizontalDragSeeksAndShowsTheTime() throws Exception {
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4");
        idle(500);
        // A 1500 px rightward drag at about 500 ms moves playback to at least 2000 ms.
        drag(player, 100, 200, 1500, 0);
        assertTrue(engine(player).getPosition() + "", engine(player).getPosition() >= 2000);
        TextView info = player.findViewById(R.id.tv_info_1);
        assertEquals(View.VISIBLE, info.getVisibility());
        // The label shows the new position and the 3 s length in whole seconds, 01s or 02s
        // depending on where the seek landed.
        assertTrue(info.getText().toString(), info.getText().toString().matches("0[12]s / 03s"));
        idle(1000);
        // The label hides again within a second.
        assertEquals(View.GONE, info.getVisibility());
    }

    @Test
    public void orientationButtonTogglesTheRequestedOrientation() throws Exception {
        ActivityController<HDMXPlayerPlayer> controller = PlayerTest.open(0, "Movies/a.mp4");
        click(controller.get(), R.id.imb_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        Configuration land = new Configuration(controller.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Once the activity has received a landscape configuration, the second click requests
        // portrait.
        controller.configurationChange(land);
        click(controller.get(), R.id.imb_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
    }

    @Test
    public void closingThePlayerStopsListeningToTheAccelerometer() throws Exception {
        ActivityController<HDMXPlayerPlayer> controller = PlayerTest.open(0, "Movies/a.mp4");
        ShadowSensorManager sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
        // Exactly one sensor listener is registered while the player is open, and destroying the
        // activity must remove it.
        assertEquals(1, sensors.getListeners().size());
        controller.pause().stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void unplayableVideoShowsTheErrorAndOkFinishes() throws Exception {
        Device.withVideos("Movies/a.mp4");
        Application app = RuntimeEnvironment.getApplication();
        // Only a.mp4 is created, so the searched gone.mp4 does not exist on disk.
        HDMXPlayerPlayer player = Device.open(HDMXPlayerPlayer.class, new Intent(app, HDMXPlayerPlayer.class)
                .putExtra("FROM", "main_search").putExtra("video_url_search", path("Movies/gone.mp4")));
        assertEquals("Can't play this video", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Device.confirm();
        assertTrue(player.isFinishing());
    }

    @Test
    public void popupFromThePrivateListPlaysTheHiddenFile() throws Exception {
        Device.withVideos("Movies/.a.mp4", "Movies/.b.mp4");
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String name : new String[]{".a.mp4", ".b.mp4"}) {
            VideoItem item = new VideoItem();
            item.name = name;
            item.displayName = path("Movies/" + name);
            item.path = "3000";
            item.order = 1;
            list.add(item);
        }
        Application app = RuntimeEnvironment.getApplication();
        HDMXPlayerPlayer player = Device.open(HDMXPlayerPlayer.class, new Intent(app, HDMXPlayerPlayer.class)
                .putExtra("FROM", "private_list").putParcelableArrayListExtra("video_list_private", list).putExtra("video_position_private", 1));
        assertEquals("b", PlayerTest.title(player));
        // Overlay permission is granted only now, so the popup action starts the service instead
        // of opening settings.
        ShadowSettings.setCanDrawOverlays(true);
        PlayerTest.menu(player, R.id.action_others);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(path("Movies/.b.mp4"), intent.getStringExtra("video_url"));
        // The started popup plays the hidden file, whose 3000 ms length sets the seek bar's
        // maximum.
        assertEquals(3000, FloatingPlayerTest.seekBar(FloatingPlayerTest.start(intent)).getMax());
    }

    @Test
    public void closeButtonFinishes() throws Exception {
        HDMXPlayerPlayer player = play(0, "Movies/a.mp4");
        click(player, R.id.img_player_back);
        assertTrue(player.isFinishing());
    }
}
