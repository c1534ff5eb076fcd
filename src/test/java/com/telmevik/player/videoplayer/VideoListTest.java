/*
 * Checks the folder screen that lists videos, reached by opening Movies from the main screen after
 * seeding two videos there and one under Camera. Tests act through rows, each row's bottom sheet,
 * multi-select and the toolbar toggle. They then check the files under Movies, the shared
 * preferences, the intent sent to the player and the rows via shown(). Several tests chain steps,
 * such as a hide or rename followed by a layout toggle or a tap, to show that the rows, the layout
 * and the play position stay in step with changes made on the same screen.
 */
package com.telmevik.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;
import com.telmevik.player.videoplayer.activity.HDMXPlayerPlayer;
import com.telmevik.player.videoplayer.activity.HDMXPlayerVideoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /**
     * The Movies folder that openMovies seeds, so tests can check renamed, hidden and deleted
     * files on disk.
     */
    private final File movies = new File(Environment.getExternalStorageDirectory(), "Movies");

    private HDMXPlayerVideoList openMovies() throws Exception {
        // Camera/c.mp4 lies outside Movies, so it must appear neither in the rows nor in what the
        // player receives.
        Device.withVideos("Movies/a.mp4", "Movies/b.mp4", "Camera/c.mp4");
        return Device.openFolder(Device.open(HDMXPlayerMainActivity.class, new Intent()), "Movies");
    }

    /** Each video row's name and length, in order. */
    private static String shown(HDMXPlayerVideoList list) {
        return Device.shown((RecyclerView) list.findViewById(R.id.rv_videoList), R.id.tv_row_videoList_name, R.id.tv_row_videoList_duration);
    }

    private static View row(HDMXPlayerVideoList list, String name) {
        return Device.row((RecyclerView) list.findViewById(R.id.rv_videoList), R.id.tv_row_videoList_name, name);
    }

    /** Taps a row's ⋮ and then the given row of the sheet it opens. */
    private static void sheet(HDMXPlayerVideoList list, String name, int option) {
        // Checks that the sheet belongs to the tapped row before choosing; idle(0) runs posted
        // work so the resulting dialog or intent is ready.
        View sheet = Device.sheet(list, row(list, name).findViewById(R.id.img_row_more_videoList), "bottom_view_video_list").getView();
        assertEquals(name, Device.text(sheet, R.id.tv_bottomScreen_name));
        sheet.findViewById(option).performClick();
        Device.idle(0);
    }

    /**
     * Depth-first search returning the first EditText in a view tree, or null if there is none, so
     * a dialog's text field is found without knowing its id.
     */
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

    @Test
    public void listsTheFolderVideosWithTheirLengths() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        // The toolbar title is the folder name, and only the two Movies videos are listed.
        assertEquals("Movies", Device.text(list.getWindow().getDecorView(), R.id.tv_toolbar));
        assertEquals("a.mp4 00:03;b.mp4 00:03;", shown(list));
    }

    @Test
    public void toggleSwitchesBetweenListAndGridAndTheNextVisitKeepsIt() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        list.findViewById(R.id.img_toolbar).performClick();
        // The toggle stores grid_view 1; a new screen opened with the same intent starts as a grid
        // with item view type 4, and toggling back stores 0 and gives type 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(list).getInt("grid_view", -1));
        list = Device.open(HDMXPlayerVideoList.class, list.getIntent());
        RecyclerView rv = list.findViewById(R.id.rv_videoList);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(4, rv.getAdapter().getItemViewType(0));
        assertEquals("a.mp4 00:03;b.mp4 00:03;", shown(list));
        list.findViewById(R.id.img_toolbar).performClick();
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(list).getInt("grid_view", -1));
        assertEquals(1, rv.getAdapter().getItemViewType(0));
        assertEquals("a.mp4 00:03;b.mp4 00:03;", shown(list));
        // Renaming in list mode must not bring the grid back, and the renamed z.mp4 is listed
        // after b.mp4.
        sheet(list, "a.mp4", R.id.lv_bottomSheet_rename);
        // Only "z" is typed; the .mp4 extension is kept by the screen.
        editIn(dialog().getWindow().getDecorView()).setText("z");
        Device.confirm();
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("b.mp4 00:03;z.mp4 00:03;", shown(list));
    }

    @Test
    public void hideRenamesWithLeadingDotAndStoresItPrivately() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        sheet(list, "a.mp4", R.id.lv_hide_bottom_main);
        Device.confirm();
        // Hiding renames the file with a leading dot and stores an entry holding the hidden file's
        // full path and the 3000 duration under video_list_private; the row leaves the list.
        assertFalse(new File(movies, "a.mp4").exists());
        assertTrue(new File(movies, ".a.mp4").exists());
        String stored = PreferenceManager.getDefaultSharedPreferences(list).getString("video_list_private", "");
        assertTrue(stored, stored.contains(new File(movies, ".a.mp4").getPath()) && stored.contains("3000"));
        assertEquals("b.mp4 00:03;", shown(list));
    }

    @Test
    public void renameKeepsTheExtension() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        sheet(list, "a.mp4", R.id.lv_bottomSheet_rename);
        EditText edit = editIn(dialog().getWindow().getDecorView());
        // The field starts with the name minus its extension, and the typed name gets .mp4 back.
        assertEquals("a", edit.getText().toString());
        edit.setText("holiday");
        Device.confirm();
        assertFalse(new File(movies, "a.mp4").exists());
        assertTrue(new File(movies, "holiday.mp4").exists());
        assertEquals("b.mp4 00:03;holiday.mp4 00:03;", shown(list));
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        sheet(list, "b.mp4", R.id.lv_share_vList);
        Intent share = Device.next();
        // Even a single video is sent with ACTION_SEND_MULTIPLE, as a content URI whose authority
        // is the package name rather than as a file path.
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
        assertEquals("b.mp4", Device.text(d, R.id.tv_propDialog_valueName));
        assertEquals(new File(movies, "b.mp4").getAbsolutePath(), Device.text(d, R.id.tv_propDialog_valueLocation));
        // Size is the file length in bytes followed by " B".
        assertEquals(new File(movies, "b.mp4").length() + " B", Device.text(d, R.id.tv_propDialog_valueSize));
    }

    /** Taps a video's row; returns the videos the player is handed and the one at its start position. */
    private static String played(HDMXPlayerVideoList list, String name) {
        row(list, name).findViewById(R.id.cv_row_videoList).performClick();
        Intent play = Device.next(HDMXPlayerPlayer.class);
        assertEquals("videoList", play.getStringExtra("FROM"));
        List<String> paths = new ArrayList<>();
        // Entries without displayName are skipped, so only entries with a path count; a position
        // past the end prints as the raw number so a failure shows it.
        for (VideoItem v : play.<VideoItem>getParcelableArrayListExtra("video_list")) {
            if (v.displayName != null) paths.add(new File(v.displayName).getName());
        }
        int position = play.getIntExtra("video_position", -1);
        return paths + "@" + (position < paths.size() ? paths.get(position) : position);
    }

    @Test
    public void tappingAVideoOpensThePlayerOnTheFolder() throws Exception {
        // The player gets both Movies videos, not Camera's, starting at b (index 1).
        assertEquals("[a.mp4, b.mp4]@b.mp4", played(openMovies(), "b.mp4"));
    }

    @Test
    public void resumeFromTheSameListStartsWhereThePlayerStopped() throws Exception {
        // A controller keeps this list screen alive so it can be paused, stopped and restarted
        // around the player, as happens when the player covers it.
        ActivityController<HDMXPlayerVideoList> screen = Robolectric.buildActivity(HDMXPlayerVideoList.class, openMovies().getIntent()).setup();
        Device.idle(2000);
        row(screen.get(), "b.mp4").findViewById(R.id.cv_row_videoList).performClick();
        screen.pause().stop();
        HDMXPlayerPlayer player = Device.openNext(HDMXPlayerPlayer.class);
        // The player runs for 1.5 s before going back, so it has a position to return to.
        Device.idle(1500);
        player.onBackPressed();
        screen.restart().resume();
        row(screen.get(), "b.mp4").findViewById(R.id.cv_row_videoList).performClick();
        HDMXPlayerPlayer again = Device.openNext(HDMXPlayerPlayer.class);
        PlayerTest.resumeDialog(again).getView().findViewById(R.id.tv_res_resume_dialog).performClick();
        Device.idle(1100);
        assertEquals("b", PlayerTest.title(again));
        // Progress of at least 2000 after 1.1 s more shows playback went on from about 1500 rather
        // than from zero, which would give only about 1100.
        assertTrue(PlayerTest.seekBar(again).getProgress() >= 2000);
    }

    @Test
    public void playPositionFollowsTheListAfterHideAndRename() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        sheet(list, "a.mp4", R.id.lv_hide_bottom_main);
        Device.confirm();
        // After a is hidden the player gets only b, at index 0 of the shorter list rather than its
        // old index 1; after b is renamed to z, the position again names z.
        assertEquals("b.mp4 00:03;", shown(list));
        assertEquals("[b.mp4]@b.mp4", played(list, "b.mp4"));
        sheet(list, "b.mp4", R.id.lv_bottomSheet_rename);
        editIn(dialog().getWindow().getDecorView()).setText("z");
        Device.confirm();
        assertEquals("z.mp4 00:03;", shown(list));
        assertEquals("[z.mp4]@z.mp4", played(list, "z.mp4"));
    }

    @Test
    public void multiSelectHideAfterACancelledSingleHideHidesTheSelection() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        // A refused and a cancelled hide of a must leave nothing pending: the later multi-select
        // hide, with only b checked, hides b and leaves a.
        sheet(list, "a.mp4", R.id.lv_hide_bottom_main);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        sheet(list, "a.mp4", R.id.lv_hide_bottom_main);
        dialog().cancel();
        row(list, "a.mp4").findViewById(R.id.cv_row_videoList).performLongClick();
        row(list, "b.mp4").findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        Device.confirm();
        assertTrue(new File(movies, "a.mp4").exists());
        assertTrue(new File(movies, ".b.mp4").exists());
        assertEquals("a.mp4 00:03;", shown(list));
    }

    @Test
    public void multiSelectDeletesTheCheckedVideos() throws Exception {
        HDMXPlayerVideoList list = openMovies();
        // The long click only starts selection mode; the checkbox selects a, and a long click on b
        // during selection changes nothing, leaving one item selected.
        row(list, "a.mp4").findViewById(R.id.cv_row_videoList).performLongClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
        row(list, "a.mp4").findViewById(R.id.ckb_row_videoList).performClick();
        row(list, "b.mp4").findViewById(R.id.cv_row_videoList).performLongClick();
        assertTrue(((CheckBox) row(list, "a.mp4").findViewById(R.id.ckb_row_videoList)).isChecked());
        assertEquals("1  items selected", Device.text(list.getWindow().getDecorView(), R.id.tv_tbSelected));
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        Device.confirm();
        assertFalse(new File(movies, "a.mp4").exists());
        assertTrue(new File(movies, "b.mp4").exists());
        assertEquals("b.mp4 00:03;", shown(list));
        // After the delete the normal toolbar is back, so selection mode has ended.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_toolBarVideoList).getVisibility());
    }
}
