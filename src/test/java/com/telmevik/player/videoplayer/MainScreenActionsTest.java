/*
 * Drives actions on the main screen and on the Movies video list opened from it. The tests cover
 * the toolbar menu's outgoing intents, the last-played bar, pull-to-refresh, the selection menu's
 * properties and share, and the private folder's PIN setup. Before each test, openMainScreen
 * creates two videos in Movies and sets up the main activity as a controller. Most checks read the
 * intents the screens send through Device.next(). supportPopup reaches support popup menu rows
 * through the popup window they are shown in, not through the anchor's views.
 */
package com.telmevik.player.videoplayer;

import static com.telmevik.player.videoplayer.Device.idle;
import static com.telmevik.player.videoplayer.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.MenuItem;
import android.widget.ListView;

import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;
import com.telmevik.player.videoplayer.activity.HDMXPlayerPlayer;
import com.telmevik.player.videoplayer.activity.HDMXPlayerPrivateFolder;
import com.telmevik.player.videoplayer.activity.HDMXPlayerVideoList;
import com.telmevik.player.videoplayer.customview.HDMXPlayerLockEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActionsTest {

    /**
     * Folder that holds the setup's videos, used to build the expected paths and byte sizes.
     */
    private final File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
    private ActivityController<HDMXPlayerMainActivity> mainScreen;

    @Before
    public void openMainScreen() throws Exception {
        Device.withVideos("Movies/a.mp4", "Movies/b.mp4");
        // Kept as a controller so the last-played test can stop the main screen and later restart
        // and resume it.
        mainScreen = Robolectric.buildActivity(HDMXPlayerMainActivity.class, new Intent()).setup();
        idle(0);
    }

    /** Taps an anchor of a support PopupMenu and the menu row with the given id in the window it shows. */
    private static void supportPopup(View button, int item) {
        button.performClick();
        idle(0);
        // The rows are read from the most recent popup window, whose content view is cast to a
        // ListView whose adapter items are MenuItems.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Every row whose menu id matches is clicked, with position and id both set to its index;
        // a non-matching id clicks nothing.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((MenuItem) rows.getAdapter().getItem(i)).getItemId() == item) rows.performItemClick(null, i, i);
        }
        idle(0);
    }

    private HDMXPlayerVideoList openMovies() {
        return Device.openFolder(mainScreen.get(), "Movies");
    }

    private static View video(HDMXPlayerVideoList list, String name) {
        return Device.row((RecyclerView) list.findViewById(R.id.rv_videoList), R.id.tv_row_videoList_name, name);
    }

    @Test
    public void toolbarMenuSharesRatesAndShowsMoreApps() {
        View menu = mainScreen.get().findViewById(R.id.img_toolbar_main);
        String store = "https://play.google.com/store/apps/details?id=" + mainScreen.get().getPackageName();
        Device.pick(menu, R.id.share);
        Intent chooser = Device.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must end with a new line followed by the app's store page address built
        // from the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + store));
        Device.pick(menu, R.id.rate);
        Intent rate = Device.next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + mainScreen.get().getPackageName(), rate.getDataString());
        Device.pick(menu, R.id.more_apps);
        Intent more = Device.next();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString(), more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void lastPlayedBarReopensThePlayerWhereItWas() {
        HDMXPlayerVideoList list = openMovies();
        // Stopping the main screen before the player opens lets restart().resume() later bring it
        // back the way returning from the player would.
        mainScreen.pause().stop();
        video(list, "b.mp4").findViewById(R.id.cv_row_videoList).performClick();
        Intent play = Device.next();
        ActivityController<HDMXPlayerPlayer> player = Robolectric.buildActivity(HDMXPlayerPlayer.class, play).setup();
        // Playing 1500 ms before Back gives the bar its reading of 0:01 out of 0:03.
        idle(1500);
        player.get().onBackPressed();
        player.pause().stop().destroy();
        mainScreen.restart().resume();
        idle(0);
        HDMXPlayerMainActivity main = mainScreen.get();
        View bar = main.findViewById(R.id.rl_player);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("b", text(bar, R.id.tv_videoTitle_main));
        assertEquals("0:01/0:03", text(bar, R.id.tv_duration_main));
        bar.performClick();
        Intent again = Device.next();
        // The bar's intent carries no extras, yet the asserts below expect the player to reopen
        // b.mp4 at its saved place.
        assertNull(again.getExtras());
        HDMXPlayerPlayer replay = Device.open(HDMXPlayerPlayer.class, again);
        PlayerTest.resumeDialog(replay).getView().findViewById(R.id.tv_res_resume_dialog).performClick();
        idle(1100);
        assertEquals("b", PlayerTest.title(replay));
        // A resumed position of about 1500 ms plus 1100 ms of idle gives at least 2000.
        assertTrue(PlayerTest.seekBar(replay).getProgress() >= 2000);
    }

    @Test
    public void pullToRefreshListsAVideoAddedSinceOpening() throws Exception {
        HDMXPlayerMainActivity main = mainScreen.get();
        // c.mp4 is written after the main screen has loaded, so the Camera folder stays absent
        // until a refresh.
        Device.mp4(new File(Environment.getExternalStorageDirectory(), "Camera/c.mp4"), 3000);
        RecyclerView folders = main.findViewById(R.id.rv_main);
        assertNull(Device.row(folders, R.id.tv_row_main, "Camera"));
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly instead of simulating a pull; if the support library renames that field,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.srl_main))).onRefresh();
        idle(0);
        assertEquals("1 videos", text(Device.row(folders, R.id.tv_row_main, "Camera"), R.id.tv_row_main_videoCount));
    }

    @Test
    public void selectionMenuShowsPropertiesAndSharesTheSelection() {
        HDMXPlayerVideoList list = openMovies();
        // The asserts show that a long press only turns selection on. a.mp4 counts only after its
        // own checkbox is clicked, so the first properties dialog describes b.mp4 alone.
        video(list, "a.mp4").findViewById(R.id.cv_row_videoList).performLongClick();
        video(list, "b.mp4").findViewById(R.id.ckb_row_videoList).performClick();
        View more = list.findViewById(R.id.img_tbVideoList_actionMore);
        supportPopup(more, R.id.action_list_action_properties);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("b.mp4", text(dialog, R.id.tv_propDialog_valueName));
        assertEquals(new File(movies, "b.mp4").getAbsolutePath(), text(dialog, R.id.tv_propDialog_valueLocation));
        ShadowDialog.getLatestDialog().dismiss();
        video(list, "a.mp4").findViewById(R.id.ckb_row_videoList).performClick();
        supportPopup(more, R.id.action_list_action_properties);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With two items selected, the dialog hides the single-video section and shows a count and
        // a total size instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_propDialog_video).getVisibility());
        assertEquals("2", text(dialog, R.id.tv_propDialMultiValueContain));
        long total = new File(movies, "a.mp4").length() + new File(movies, "b.mp4").length();
        // The expected size is the two files' byte lengths summed and formatted the same way the
        // screen does it.
        assertEquals(Formatter.formatFileSize(list, total), text(dialog, R.id.tv_propDialMultiValueSize));
        supportPopup(more, R.id.action_list_action_share);
        Intent share = Device.next();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both selected videos go out as stream URIs in a single multiple-send intent.
        assertEquals(2, uris.size());
    }

    @Test
    public void backAfterTheFirstPinStartsPinSetupAgain() {
        mainScreen.get().findViewById(R.id.img_tbMainPrivateFolder).performClick();
        HDMXPlayerPrivateFolder first = Device.openNext(HDMXPlayerPrivateFolder.class);
        ((HDMXPlayerLockEditText) first.findViewById(R.id.et_private_pin)).append("1234");
        HDMXPlayerPrivateFolder confirm = Device.openNext(HDMXPlayerPrivateFolder.class);
        assertEquals(confirm.getString(R.string.conform_pin), text(confirm.findViewById(android.R.id.content), R.id.tv_private));
        confirm.findViewById(R.id.img_back_privateFolder).performClick();
        assertTrue(confirm.isFinishing());
        // Leaving the confirm screen keeps the confirm preference at the string "null", so the
        // next visit starts PIN setup from set_your_pin.
        assertEquals("null", new AppPreferences(confirm).getPrivatePinConfirm());
        mainScreen.get().findViewById(R.id.img_tbMainPrivateFolder).performClick();
        HDMXPlayerPrivateFolder again = Device.openNext(HDMXPlayerPrivateFolder.class);
        assertEquals(again.getString(R.string.set_your_pin), text(again.findViewById(android.R.id.content), R.id.tv_private));
    }
}
