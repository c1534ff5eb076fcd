/*
 * Checks the private list screen that shows hidden videos: dot-prefixed files under Movies
 * together with the entries AppPreferences stores for them. setUp writes three files and their
 * entries and opens HDMXPlayerPrivateList. Tests then act through rows, each row's bottom sheet or
 * multi-select, and compare three things: the files on disk, the stored list through stored(), and
 * the visible rows through shown(). Rows show names without the dot and extension, so the helpers
 * look up "a" to reach .a.mp4.
 */
package com.telmevik.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmevik.player.videoplayer.activity.HDMXPlayerPlayer;
import com.telmevik.player.videoplayer.activity.HDMXPlayerPrivateList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class PrivateListTest {
    private AppPreferences prefs;
    private File movies;
    private HDMXPlayerPrivateList screen;
    private RecyclerView list;

    /** Hidden videos on disk and their entries as the app's hide code stores them: {duration, displayName, name}. */
    @Before
    public void setUp() throws Exception {
        Device.withVideos("Movies/.a.mp4", "Movies/.b.mp4", "Movies/.c.mp4");
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        ArrayList<VideoItem> stored = new ArrayList<>();
        for (String name : new String[]{".a.mp4", ".b.mp4", ".c.mp4"}) {
            VideoItem item = new VideoItem();
            item.duration = 3000;
            // displayName carries the full path and name only the file name; play() reads the
            // first and stored() the second.
            item.displayName = new File(movies, name).getPath();
            item.name = name;
            stored.add(item);
        }
        prefs.setPrivateVideoList(stored);
        // FROM=private is the extra the PIN screen sends when it opens this list.
        screen = Device.open(HDMXPlayerPrivateList.class, new Intent().putExtra("FROM", "private"));
        list = screen.findViewById(R.id.rv_PrivateVideoList);
    }

    private View row(String name) {
        return Device.row(list, R.id.tv_row_videoList_name, name);
    }

    private String shown() {
        return Device.shown(list, R.id.tv_row_videoList_name, R.id.tv_row_videoList_duration);
    }

    /**
     * Builds "name duration;" for each stored entry, skipping entries whose order is 2 or 3; after
     * deleting a and b it reads ".c.mp4 3000;".
     */
    private String stored() {
        StringBuilder s = new StringBuilder();
        for (VideoItem item : prefs.getPrivateVideoList()) {
            if (item.order != 2 && item.order != 3) {
                s.append(item.name).append(' ').append(item.duration).append(';');
            }
        }
        return s.toString();
    }

    /**
     * Taps the row's more button and returns the sheet fragment found under the tag
     * bottom_view_video_list.
     */
    private DialogFragment openSheet(String name) {
        return Device.sheet(screen, row(name).findViewById(R.id.img_row_more_videoList), "bottom_view_video_list");
    }

    /**
     * The long click on the first row only starts selection mode, so every named row, the first
     * included, gets its checkbox clicked: select("a", "c") leaves a and c checked.
     */
    private void select(String... names) {
        row(names[0]).findViewById(R.id.cv_row_videoList).performLongClick();
        for (String name : names) {
            row(name).findViewById(R.id.ckb_row_videoList).performClick();
        }
    }

    /** Taps the named row and returns the video the player is asked to play, after checking the player's intent. */
    private String play(String name, int videos) {
        row(name).findViewById(R.id.cv_row_videoList).performClick();
        Intent next = Device.next(HDMXPlayerPlayer.class);
        assertEquals("private_list", next.getStringExtra("FROM"));
        // Only entries with order 1 are kept, and video_position_private is used as an index into
        // that filtered list; a missing position (-1) makes get throw and the test fail.
        ArrayList<VideoItem> sent = new ArrayList<>();
        for (VideoItem item : next.<VideoItem>getParcelableArrayListExtra("video_list_private")) {
            if (item.order == 1) {
                sent.add(item);
            }
        }
        assertEquals(videos, sent.size());
        return new File(sent.get(next.getIntExtra("video_position_private", -1)).displayName).getName();
    }

    @Test
    public void showsHiddenVideosAsListThenGrid() {
        // Rows show the bare name and the length as mm:ss; the toolbar toggle switches to a grid,
        // stores 1 as the grid setting and keeps the same rows.
        assertEquals("a 00:03;b 00:03;c 00:03;", shown());
        screen.findViewById(R.id.img_toolbar).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, prefs.getGridView());
        assertEquals("a 00:03;b 00:03;c 00:03;", shown());
    }

    @Test
    public void tappingVideoPlaysItWithThePrivateList() {
        // All three hidden videos go to the player, with the position on .c.mp4.
        assertEquals(".c.mp4", play("c", 3));
    }

    @Test
    public void itemSheetShowsPrivateRowsAndProperties() {
        DialogFragment sheet = openSheet("b");
        View view = sheet.getView();
        // The sheet shows its private rows instead of the normal ones and names the file with its
        // dot.
        assertEquals(View.VISIBLE, view.findViewById(R.id.lv_bottomSheet_vListPrivate).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.lv_bottomSheet_vList).getVisibility());
        assertEquals(".b.mp4", Device.text(view, R.id.tv_bottomScreen_name));
        view.findViewById(R.id.lv_propertiesPrivate).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        // Properties closes the sheet and leaves the list unchanged.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("bottom_view_video_list"));
        assertEquals("a 00:03;b 00:03;c 00:03;", shown());
    }

    @Test
    public void unlockOneFromItsSheet() {
        openSheet("a").getView().findViewById(R.id.lv_unLockPrivate).performClick();
        // After confirming, the file loses its dot, its entry and row disappear, and the player is
        // now handed two videos.
        Device.confirm();
        assertTrue(new File(movies, "a.mp4").exists());
        assertFalse(new File(movies, ".a.mp4").exists());
        assertEquals(".b.mp4 3000;.c.mp4 3000;", stored());
        assertEquals("b 00:03;c 00:03;", shown());
        assertEquals(".c.mp4", play("c", 2));
    }

    @Test
    public void unlockSelection() {
        select("a", "c");
        screen.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        Device.confirm();
        assertTrue(new File(movies, "a.mp4").exists() && new File(movies, "c.mp4").exists());
        assertTrue(new File(movies, ".b.mp4").exists());
        assertEquals(".b.mp4 3000;", stored());
        assertEquals("b 00:03;", shown());
    }

    @Test
    public void unlockActsOnlyOnWhatWasChosen() {
        // A closed selection, a refused unlock and a cancelled unlock must leave nothing pending,
        // so the multi-select unlock that follows affects only c.
        select("a");
        screen.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        openSheet("b").getView().findViewById(R.id.lv_unLockPrivate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        openSheet("b").getView().findViewById(R.id.lv_unLockPrivate).performClick();
        ShadowDialog.getLatestDialog().cancel();
        select("c");
        screen.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        Device.confirm();
        // A selection closed before a sheet unlock must not widen that unlock either: only b is
        // unlocked, leaving a as the one hidden video.
        select("a");
        screen.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        openSheet("b").getView().findViewById(R.id.lv_unLockPrivate).performClick();
        Device.confirm();
        assertTrue(new File(movies, ".a.mp4").exists());
        assertEquals(".a.mp4 3000;", stored());
        assertEquals("a 00:03;", shown());
    }

    @Test
    public void deleteOneFromItsSheet() {
        // Delete removes the hidden file instead of renaming it, and drops its entry and its row.
        openSheet("b").getView().findViewById(R.id.lv_deletePrivate).performClick();
        Device.confirm();
        assertFalse(new File(movies, ".b.mp4").exists());
        assertEquals(".a.mp4 3000;.c.mp4 3000;", stored());
        assertEquals("a 00:03;c 00:03;", shown());
    }

    @Test
    public void deleteSelection() {
        select("a", "b");
        screen.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        Device.confirm();
        assertFalse(new File(movies, ".a.mp4").exists() || new File(movies, ".b.mp4").exists());
        assertEquals(".c.mp4 3000;", stored());
        assertEquals("c 00:03;", shown());
    }
}
