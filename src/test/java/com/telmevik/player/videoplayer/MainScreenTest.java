/*
 * Tests the main screen's folder list and its search. Each test starts with two videos in Movies
 * and one in Camera, then opens the main activity. Folder actions go through the bottom sheet
 * opened from a row's more button, and their dialogs are confirmed with Device.confirm. Results
 * are checked on disk under the external storage root and through folders(), which reads the list
 * as "name count;" pairs in display order. Multi-select starts with a long press and is built by
 * row checkboxes, and hidden videos are read back from the AppPreferences private list.
 */
package com.telmevik.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;
import com.telmevik.player.videoplayer.activity.HDMXPlayerPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private File root;
    private HDMXPlayerMainActivity main;

    @Before
    public void openMainScreen() throws Exception {
        Device.withVideos("Movies/a.mp4", "Movies/b.mp4", "Camera/c.mp4");
        root = Environment.getExternalStorageDirectory();
        main = Device.open(HDMXPlayerMainActivity.class, new Intent());
    }

    @Test
    public void searchByNameOpensPlayerWithThatVideo() {
        main.findViewById(R.id.img_tbMain_OpenSearch).performClick();
        EditText search = main.findViewById(R.id.et_tbMainSearch);
        assertTrue(search.hasFocus());
        // Makes the shadow activity report the search field as its current focus, as a real tap on
        // it would on a device.
        shadowOf(main).setCurrentFocus(search);
        // Upper-case "B.mp" matching only b.mp4 shows the search ignores case and matches part of
        // a name.
        search.setText("B.mp");
        RecyclerView results = Device.laidOut((RecyclerView) main.findViewById(R.id.rv_search_main));
        assertEquals(1, results.getAdapter().getItemCount());
        results.getChildAt(0).findViewById(R.id.cv_row_videoList).performClick();
        Intent intent = Device.next(HDMXPlayerPlayer.class);
        assertEquals("main_search", intent.getStringExtra("FROM"));
        assertEquals(new File(root, "Movies/b.mp4").getAbsolutePath(), intent.getStringExtra("video_url_search"));
    }

    @Test
    public void renameFolderFromItsSheet() {
        rename("Movies", "Films");
        assertTrue(new File(root, "Films/a.mp4").exists());
        assertFalse(new File(root, "Movies").exists());
        // Films sorts after Camera, so the renamed folder now comes second in the list.
        assertEquals("Camera 1 videos;Films 2 videos;", folders());
    }

    @Test
    public void renameToBlankOrSameNameKeepsFolder() {
        // A blank name and the same name in another case both leave Movies unchanged, on disk and
        // in the list.
        rename("Movies", " ");
        rename("Movies", "movies");
        assertTrue(new File(root, "Movies/a.mp4").exists());
        assertEquals("Camera 1 videos;Movies 2 videos;", folders());
    }

    @Test
    public void hideFolderRenamesItsVideosAndStoresThemAsPrivate() {
        click(sheet("Movies"), R.id.lv_hide_bottom_main);
        Device.confirm();
        // Hiding renames each file in place with a leading dot and saves it as private, with its
        // path in displayName and its 3000 ms length in duration; Movies then drops out of the
        // list.
        assertTrue(new File(root, "Movies/.a.mp4").exists());
        assertTrue(new File(root, "Movies/.b.mp4").exists());
        assertFalse(new File(root, "Movies/a.mp4").exists());
        ArrayList<VideoItem> hidden = new AppPreferences(main).getPrivateVideoList();
        assertEquals(2, hidden.size());
        assertEquals(".a.mp4", hidden.get(0).name);
        assertEquals(new File(root, "Movies/.a.mp4").getPath(), hidden.get(0).displayName);
        assertEquals(3000, hidden.get(0).duration);
        assertEquals("Camera 1 videos;", folders());
    }

    @Test
    public void deleteFolderFromItsSheet() {
        Dialog sheet = sheet("Camera");
        assertEquals("Delete", ((TextView) sheet.findViewById(R.id.tv_delete_main_bottomView)).getText().toString());
        // Clicks the sheet row that carries the Delete label; after confirming, c.mp4 is gone and
        // only Movies remains listed.
        click(sheet, R.id.lv_share_vList);
        Device.confirm();
        assertFalse(new File(root, "Camera/c.mp4").exists());
        assertEquals("Movies 2 videos;", folders());
    }

    @Test
    public void multiSelectCountsCheckedFoldersAndCloses() {
        selectBothFolders();
        View bar = main.findViewById(R.id.rl_tbMain_actionMode);
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView count = main.findViewById(R.id.tv_tbMainSelected);
        // The count text has two spaces between the number and "items".
        assertEquals("2  items selected", count.getText().toString());
        main.findViewById(R.id.img_tbMainAction_Close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(main.getString(R.string.zero_item), count.getText().toString());
        // Closing also empties the activity's selectedPaths, not only the bar.
        assertTrue(main.selectedPaths.isEmpty());
    }

    @Test
    public void checkedFolderStaysCheckedWhenRowsAreRebound() {
        folder("Camera").findViewById(R.id.cv_roe_main).performLongClick();
        folder("Camera").findViewById(R.id.ckb_row_main).performClick();
        // A long press on Movies after Camera is checked must neither uncheck Camera nor add
        // Movies, so the count stays at 1.
        folder("Movies").findViewById(R.id.cv_roe_main).performLongClick();
        assertTrue(((CheckBox) folder("Camera").findViewById(R.id.ckb_row_main)).isChecked());
        assertEquals("1  items selected", ((TextView) main.findViewById(R.id.tv_tbMainSelected)).getText().toString());
    }

    @Test
    public void hideSelectedFoldersHidesEveryOne() {
        selectBothFolders();
        main.findViewById(R.id.img_tbMain_hideMultiple).performClick();
        Device.confirm();
        assertTrue(new File(root, "Camera/.c.mp4").exists());
        assertTrue(new File(root, "Movies/.b.mp4").exists());
        // Two videos from Movies and one from Camera give three private entries.
        assertEquals(3, new AppPreferences(main).getPrivateVideoList().size());
    }

    private void selectBothFolders() {
        folder("Camera").findViewById(R.id.cv_roe_main).performLongClick();
        folder("Camera").findViewById(R.id.ckb_row_main).performClick();
        folder("Movies").findViewById(R.id.ckb_row_main).performClick();
    }

    private View folder(String name) {
        return Device.row((RecyclerView) main.findViewById(R.id.rv_main), R.id.tv_row_main, name);
    }

    private void rename(String folder, String name) {
        click(sheet(folder), R.id.lv_bottomSheet_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rename field is the first child of the AlertDialog's custom frame and starts out
        // holding the folder's current name.
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(folder, field.getText().toString());
        field.setText(name);
        Device.confirm();
    }

    private String folders() {
        return Device.shown((RecyclerView) main.findViewById(R.id.rv_main), R.id.tv_row_main, R.id.tv_row_main_videoCount);
    }

    private Dialog sheet(String folder) {
        // The sheet is found by its fragment tag after the row's more button is clicked, and its
        // header must show the folder's name before any test uses it.
        Dialog sheet = Device.sheet(main, folder(folder).findViewById(R.id.img_row_more), "exampleBottomSheet").getDialog();
        assertEquals(folder, Device.text(sheet.getWindow().getDecorView(), R.id.tv_bottomScreen_name));
        return sheet;
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling for 0 ms lets anything the click posted run before the asserts read the disk or
        // the list.
        Device.idle(0);
    }
}
