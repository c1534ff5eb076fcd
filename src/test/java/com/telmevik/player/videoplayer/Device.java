package com.telmevik.player.videoplayer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;
import com.telmevik.player.videoplayer.activity.HDMXPlayerVideoList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import device.DeviceMediaStore;

/** The device under test: storage permission, the media store stand-in, playable videos on external storage, and a user's taps. */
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
        idle(0);
        return activity;
    }

    /** The next activity that the app asked to start, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity that the app asked to start, checked to be of the given class. */
    public static Intent next(Class<? extends Activity> cls) {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T openNext(Class<T> cls) {
        return open(cls, next(cls));
    }

    /** Taps a folder's row on the main screen and opens the video list it asks for, once its posted work has run. */
    public static HDMXPlayerVideoList openFolder(HDMXPlayerMainActivity main, String folder) {
        row((RecyclerView) main.findViewById(R.id.rv_main), R.id.tv_row_main, folder).findViewById(R.id.cv_roe_main).performClick();
        HDMXPlayerVideoList list = openNext(HDMXPlayerVideoList.class);
        idle(2000);
        return list;
    }

    /** Runs the main looper's work that falls due within the next ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a PopupMenu's anchor and picks the item with the given id. */
    public static void pick(View anchor, int item) {
        anchor.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle(0);
    }

    /** Presses OK on the latest alert dialog and runs what the app posts for the next 2 s. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
    }

    /** Taps a row's ⋮ and returns the bottom sheet it shows under the given tag. */
    public static DialogFragment sheet(FragmentActivity screen, View more, String tag) {
        more.performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The laid-out list's row whose view textId shows text, or null. */
    public static View row(RecyclerView list, int textId, String text) {
        for (View row : rows(list, textId)) {
            if (text(row, textId).equals(text)) return row;
        }
        return null;
    }

    /** Each row's texts of the given views, in order: "a b;" a row. */
    public static String shown(RecyclerView list, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (View row : rows(list, ids[0])) {
            for (int i = 0; i < ids.length; i++) {
                shown.append(text(row, ids[i])).append(i < ids.length - 1 ? ' ' : ';');
            }
        }
        return shown.toString();
    }

    /** Lays a list out on a 480x800 screen once posted work has run. */
    public static RecyclerView laidOut(RecyclerView list) {
        idle(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static List<View> rows(RecyclerView list, int textId) {
        laidOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(textId) != null) rows.add(list.getChildAt(i));
        }
        return rows;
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
