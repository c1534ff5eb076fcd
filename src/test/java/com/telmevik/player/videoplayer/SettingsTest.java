/*
 * Exercises the main screen's toolbar menu: the settings dialogs and the privacy policy page.
 * Settings tests open the settings fragment through menu(). choose() then opens a row's dialog,
 * records its preselected index, picks another index and checks that the dialog closed. Each test
 * then reads the key written to the default shared preferences, and calling choose twice on one
 * row shows that the preselection follows the saved value.
 */
package com.telmevik.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;
import com.telmevik.player.videoplayer.activity.PrivacyPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.NetworkUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private HDMXPlayerMainActivity main;
    private SharedPreferences prefs;

    @Before
    public void openMainScreen() throws Exception {
        Device.withVideos("Movies/a.mp4");
        main = Device.open(HDMXPlayerMainActivity.class, new Intent());
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
    }

    @Test
    public void resumeDefaultIsWritten() {
        openSettings();
        // With nothing saved the resume dialog preselects 2; picking 0 writes resume, so the next
        // open preselects 0, and picking 1 writes start.
        assertEquals(2, choose(R.id.ll_resume, 0));
        assertEquals("resume", prefs.getString("default", null));
        assertEquals(0, choose(R.id.ll_resume, 1));
        assertEquals("start", prefs.getString("default", null));
    }

    @Test
    public void orientationIsWritten() {
        openSettings();
        // Index 1 writes automatic and index 0 landscape; the second open preselects 1, the choice
        // just saved.
        assertEquals(0, choose(R.id.ll_orientation, 1));
        assertEquals("automatic", prefs.getString("screen", null));
        assertEquals(1, choose(R.id.ll_orientation, 0));
        assertEquals("landscape", prefs.getString("screen", null));
    }

    @Test
    public void rememberBrightnessIsWritten() {
        openSettings();
        // Starts on 1; index 0 turns remember_bright on.
        assertEquals(1, choose(R.id.ll_brightness, 0));
        assertTrue(prefs.getBoolean("remember_bright", false));
    }

    @Test
    public void autoPlayNextIsWritten() {
        openSettings();
        // Starts on 0; index 1 turns next_auto_setting off.
        assertEquals(0, choose(R.id.ll_autoplay, 1));
        assertFalse(prefs.getBoolean("next_auto_setting", true));
    }

    @Test
    public void privacyPolicyLoadsItsAddressOnlyWhenOnline() {
        menu(R.id.privacy_policy);
        PrivacyPolicyActivity policy = Device.openNext(PrivacyPolicyActivity.class);
        WebView web = policy.findViewById(R.id.wvPrivacyPolicy);
        // The page loads NetworkUtil.privacyPolicyUrl behind a loading dialog that closes when the
        // client reports the page finished.
        assertEquals(NetworkUtil.privacyPolicyUrl, shadowOf(web).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, NetworkUtil.privacyPolicyUrl);
        assertFalse(loading.isShowing());
        // Web links stay in the WebView (false), while a mailto link is consumed (true) and handed
        // on in an intent carrying the same URI.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/terms"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@example.com"));
        assertEquals(Uri.parse("mailto:someone@example.com"), Device.next().getData());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the menu item starts nothing and only shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        menu(R.id.privacy_policy);
        assertNull(Device.next());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyLinkThatNoAppOpensKeepsThePage() {
        menu(R.id.privacy_policy);
        PrivacyPolicyActivity policy = Device.openNext(PrivacyPolicyActivity.class);
        WebView web = policy.findViewById(R.id.wvPrivacyPolicy);
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so the
        // mailto link finds no handler; the link is still consumed and the policy screen keeps
        // running.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:someone@example.com"));
        assertFalse(policy.isFinishing());
    }

    private void menu(int itemId) {
        Device.pick(main.findViewById(R.id.img_toolbar_main), itemId);
    }

    private void openSettings() {
        menu(R.id.action_main_settings);
        // Runs the pending fragment transaction so the settings rows can be found on main right
        // away.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** Opens the row's dialog, returns the choice it preselected, and picks the given one. */
    private int choose(int rowId, int which) {
        main.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        int checked = items.getCheckedItemPosition();
        // The adapter's view for the index is passed as a real tap would pass it; idle(0) runs
        // posted work so the dialog's dismissal is visible before the check.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        Device.idle(0);
        assertFalse(dialog.isShowing());
        return checked;
    }
}
