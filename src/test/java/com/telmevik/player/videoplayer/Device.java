package com.telmevik.player.videoplayer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import device.DeviceMediaStore;

/** The device under test: storage permission, the media store stand-in, and playable videos on external storage. */
public final class Device {

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /** Registers the media store and lets MediaPlayer play every video under external storage, hidden ones too, for its header's duration. */
    public static void register() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            Application app = RuntimeEnvironment.getApplication();
            for (File f : videos()) {
                if (source.equals(DataSource.toDataSource(f.getAbsolutePath()))
                        || source.equals(DataSource.toDataSource(app, Uri.fromFile(f)))) {
                    return new ShadowMediaPlayer.MediaInfo((int) DeviceMediaStore.durationMs(f), 0);
                }
            }
            return null;
        });
        for (File f : videos()) {
            ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(DeviceMediaStore.durationMs(f)));
        }
    }

    /** Writes each named video (path relative to external storage) of 3 s, then grants storage and registers the stand-ins. */
    public static void withVideos(String... paths) throws IOException {
        for (String p : paths) {
            mp4(new File(Environment.getExternalStorageDirectory(), p), 3000);
        }
        grantStorage();
        register();
    }

    /** Starts an activity as the system would (created, started, resumed, visible) and runs what its start posted. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next activity that the app asked to start, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static List<File> videos() {
        return DeviceMediaStore.videos(Environment.getExternalStorageDirectory(), true, new ArrayList<File>());
    }

    /** Writes a minimal MP4 (ftyp, then moov holding a version 0 mvhd with a 1000 Hz timescale) of the given duration. */
    public static File mp4(File file, long durationMs) throws IOException {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(20);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isom");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.write(new byte[12]);
            out.writeInt(1000);
            out.writeInt((int) durationMs);
            out.writeInt(0x10000);
            out.writeShort(0x100);
            out.write(new byte[10]);
            for (int v : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                out.writeInt(v);
            }
            out.write(new byte[24]);
            out.writeInt(1);
        }
        return file;
    }
}
