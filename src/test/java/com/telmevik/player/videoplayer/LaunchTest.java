/*
 * Checks the launch path: two seconds after the splash screen starts, the main screen is up,
 * listing the three test videos as one row per folder with its video count.
 */
package com.telmevik.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;
import com.telmevik.player.videoplayer.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashHandsOverToMainScreenListingFolders() throws Exception {
        Device.withVideos("Movies/a.mp4", "Movies/b.mp4", "Camera/c.mp4");
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The test expects the splash screen to have sent its intent for the main screen within
        // 2000 ms of idle.
        Device.idle(2000);
        HDMXPlayerMainActivity main = Device.openNext(HDMXPlayerMainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_main);
        assertEquals(2, list.getAdapter().getItemCount());
        String shown = Device.shown(list, R.id.tv_row_main, R.id.tv_row_main_videoCount);
        // Each row reads as name, space, count and a semicolon, so these contains checks hold
        // whatever order the two folders appear in.
        assertTrue(shown, shown.contains("Movies 2 videos;"));
        assertTrue(shown, shown.contains("Camera 1 videos;"));
    }
}
