package com.telmevik.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;
import com.telmevik.player.videoplayer.activity.HDMXPlayerPlayer;
import com.telmevik.player.videoplayer.activity.HDMXPlayerVideoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private final File movies = new File(Environment.getExternalStorageDirectory(), "Movies");

    /** Opens the Movies folder as the main screen does: tap its row, then start the intent it sent. */
    private HDMXPlayerVideoList openMovies() throws Exception {
        Device.withVideos("Movies/a.mp4", "Movies/b.mp4", "Camera/c.mp4");
        HDMXPlayerMainActivity main = Device.open(HDMXPlayerMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerMainActivity.class));
        RecyclerView folders = main.findViewById(R.id.rv_main);
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            if ("Movies".equals(text(row, R.id.tv_row_main))) {
                row.findViewById(R.id.cv_roe_main).performClick();
            }
        }
        Intent intent = Device.next();
        assertEquals(HDMXPlayerVideoList.class.getName(), intent.getComponent().getClassName());
        return Device.open(HDMXPlayerVideoList.class, intent);
    }

    /** The video rows on screen, once posted work and layout have run. */
    private static List<View> rows(HDMXPlayerVideoList list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rv = list.findViewById(R.id.rv_videoList);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_row_videoList_name) != null) rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Each video row's name and length, in order. */
    private static List<String> shown(HDMXPlayerVideoList list) {
        List<String> names = new ArrayList<>();
        for (View r : rows(list)) names.add(text(r, R.id.tv_row_videoList_name) + " " + text(r, R.id.tv_row_videoList_duration));
        return names;
    }

    private static View row(HDMXPlayerVideoList list, String name) {
        for (View r : rows(list)) {
            if (name.equals(text(r, R.id.tv_row_videoList_name))) return r;
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps a row's ⋮ and then the given row of the sheet it opens. */
    private static void sheet(HDMXPlayerVideoList list, String name, int option) {
        row(list, name).findViewById(R.id.img_row_more_videoList).performClick();
        list.getSupportFragmentManager().executePendingTransactions();
        DialogFragment sheet = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("bottom_view_video_list");
        assertEquals(name, text(sheet.getView(), R.id.tv_bottomScreen_name));
        sheet.getView().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText editIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editIn(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheFolderVideosWithTheirLengths() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        assertEquals("Movies", text(list.getWindow().getDecorView(), R.id.tv_toolbar));
        assertEquals(List.of("a.mp4 00:03", "b.mp4 00:03"), shown(list));
    }

    @Test
    public void toggleSwitchesBetweenListAndGridAndTheNextVisitKeepsIt() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        list.findViewById(R.id.img_toolbar).performClick();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(list).getInt("grid_view", -1));
        list = Device.open(HDMXPlayerVideoList.class, list.getIntent());
        RecyclerView rv = list.findViewById(R.id.rv_videoList);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(4, rv.getAdapter().getItemViewType(0));
        assertEquals(List.of("a.mp4 00:03", "b.mp4 00:03"), shown(list));
        list.findViewById(R.id.img_toolbar).performClick();
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(list).getInt("grid_view", -1));
        assertEquals(1, rv.getAdapter().getItemViewType(0));
        assertEquals(List.of("a.mp4 00:03", "b.mp4 00:03"), shown(list));
    }

    @Test
    public void hideRenamesWithLeadingDotAndStoresItPrivately() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        sheet(list, "a.mp4", R.id.lv_hide_bottom_main);
        confirm();
        assertFalse(new File(movies, "a.mp4").exists());
        assertTrue(new File(movies, ".a.mp4").exists());
        String stored = PreferenceManager.getDefaultSharedPreferences(list).getString("video_list_private", "");
        assertTrue(stored, stored.contains(new File(movies, ".a.mp4").getPath()) && stored.contains("3000"));
        assertEquals(List.of("b.mp4 00:03"), shown(list));
    }

    @Test
    public void renameKeepsTheExtension() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        sheet(list, "a.mp4", R.id.lv_bottomSheet_rename);
        EditText edit = editIn(dialog().getWindow().getDecorView());
        assertEquals("a", edit.getText().toString());
        edit.setText("holiday");
        confirm();
        assertFalse(new File(movies, "a.mp4").exists());
        assertTrue(new File(movies, "holiday.mp4").exists());
        assertEquals(List.of("b.mp4 00:03", "holiday.mp4 00:03"), shown(list));
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        sheet(list, "b.mp4", R.id.lv_share_vList);
        Intent share = Device.next();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals(list.getPackageName(), uris.get(0).getAuthority());
        assertTrue(uris.get(0).toString(), uris.get(0).getPath().endsWith("/Movies/b.mp4"));
    }

    @Test
    public void propertiesShowNamePathAndSize() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        sheet(list, "b.mp4", R.id.lv_properties_main);
        assertTrue(dialog().isShowing());
        View d = dialog().getWindow().getDecorView();
        assertEquals("b.mp4", text(d, R.id.tv_propDialog_valueName));
        assertEquals(new File(movies, "b.mp4").getAbsolutePath(), text(d, R.id.tv_propDialog_valueLocation));
        assertEquals(new File(movies, "b.mp4").length() + " B", text(d, R.id.tv_propDialog_valueSize));
    }

    /** Taps a video's row; returns the videos the player is handed and the one at its start position. */
    private static String played(HDMXPlayerVideoList list, String name) {
        row(list, name).findViewById(R.id.cv_row_videoList).performClick();
        Intent play = Device.next();
        assertEquals(HDMXPlayerPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("videoList", play.getStringExtra("FROM"));
        List<String> paths = new ArrayList<>();
        for (VideoItem v : play.<VideoItem>getParcelableArrayListExtra("video_list")) {
            if (v.displayName != null) paths.add(new File(v.displayName).getName());
        }
        int position = play.getIntExtra("video_position", -1);
        return paths + "@" + (position < paths.size() ? paths.get(position) : position);
    }

    @Test
    public void tappingAVideoOpensThePlayerOnTheFolder() throws Exception {
        assertEquals("[a.mp4, b.mp4]@b.mp4", played(openMovies(), "b.mp4"));
    }

    @Test
    public void playPositionFollowsTheListAfterHideAndRename() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        sheet(list, "a.mp4", R.id.lv_hide_bottom_main);
        confirm();
        assertEquals(List.of("b.mp4 00:03"), shown(list));
        assertEquals("[b.mp4]@b.mp4", played(list, "b.mp4"));
        sheet(list, "b.mp4", R.id.lv_bottomSheet_rename);
        editIn(dialog().getWindow().getDecorView()).setText("z");
        confirm();
        assertEquals(List.of("z.mp4 00:03"), shown(list));
        assertEquals("[z.mp4]@z.mp4", played(list, "z.mp4"));
    }

    @Test
    public void multiSelectHideAfterACancelledSingleHideHidesTheSelection() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        sheet(list, "a.mp4", R.id.lv_hide_bottom_main);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        row(list, "a.mp4").findViewById(R.id.cv_row_videoList).performLongClick();
        row(list, "b.mp4").findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        confirm();
        assertTrue(new File(movies, "a.mp4").exists());
        assertTrue(new File(movies, ".b.mp4").exists());
        assertEquals(List.of("a.mp4 00:03"), shown(list));
    }

    @Test
    public void multiSelectDeletesTheCheckedVideos() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        row(list, "a.mp4").findViewById(R.id.cv_row_videoList).performLongClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
        row(list, "a.mp4").findViewById(R.id.ckb_row_videoList).performClick();
        assertEquals("1  items selected", text(list.getWindow().getDecorView(), R.id.tv_tbSelected));
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirm();
        assertFalse(new File(movies, "a.mp4").exists());
        assertTrue(new File(movies, "b.mp4").exists());
        assertEquals(List.of("b.mp4 00:03"), shown(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_toolBarVideoList).getVisibility());
    }
}
