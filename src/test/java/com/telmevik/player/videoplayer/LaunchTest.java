package com.telmevik.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;
import com.telmevik.player.videoplayer.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashHandsOverToMainScreenListingFolders() throws Exception {
        Device.withVideos("Movies/a.mp4", "Movies/b.mp4", "Camera/c.mp4");
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = Device.next();
        assertEquals(HDMXPlayerMainActivity.class.getName(), next.getComponent().getClassName());
        HDMXPlayerMainActivity main = Device.open(HDMXPlayerMainActivity.class, next);
        RecyclerView list = main.findViewById(R.id.rv_main);
        assertEquals(2, list.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_row_main)).getText()).append('/')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.tv_row_main_videoCount)).getText()).append(';');
        }
        assertTrue(shown.toString(), shown.toString().contains("Movies/2 videos;"));
        assertTrue(shown.toString(), shown.toString().contains("Camera/1 videos;"));
    }
}
