/*
 * Tests the main screen's back handling with one 3 s video on storage. Back shows a rate-or-exit
 * dialog and leaves main running. Rate stores "hi" under "rate" in the MyPref preferences, closes
 * the dialog and starts a market view of the app; a later back then finishes main. Cancel stores
 * nothing, starts nothing and finishes main. When the settings fragment is open, back removes it
 * first and shows no dialog.
 */
package com.telmevik.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;
import unnamed.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    private HDMXPlayerMainActivity main;

    @Before
    public void openMain() throws Exception {
        Device.withVideos("Movies/a.mp4");
        main = Device.open(HDMXPlayerMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerMainActivity.class));
        // Takes the first activity start that main requested while opening, if any, so later
        // Device.next calls see only starts made by the dialog.
        Device.next();
    }

    private Dialog back() {
        main.onBackPressed();
        Device.idle(0);
        // This is null when no dialog has been shown, which the settings test relies on.
        return ShadowDialog.getLatestDialog();
    }

    private String rate() {
        // Mode 0 is MODE_PRIVATE. The value is null until Rate stores its choice.
        return main.getSharedPreferences("MyPref", 0).getString("rate", null);
    }

    @Test
    public void backShowsExitDialog() {
        // The banner container must already hold an AdView as its first child.
        assertTrue(((LinearLayout) main.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        Dialog dialog = back();
        assertTrue(dialog.isShowing());
        assertEquals("Rate us if you like the app", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Do you really want to Exit ?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Button rate = dialog.findViewById(R.id.positiveBtn), cancel = dialog.findViewById(R.id.negativeBtn);
        assertEquals("Rate", rate.getText().toString());
        assertEquals("Cancel", cancel.getText().toString());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void rateStoresChoiceOpensStoreThenBackCloses() {
        Dialog dialog = back();
        dialog.findViewById(R.id.positiveBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("hi", rate());
        Intent store = Device.next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelClosesDialogAndExits() {
        Dialog dialog = back();
        dialog.findViewById(R.id.negativeBtn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(rate());
        assertNull(Device.next());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithSettingsOpenClosesSettingsFirst() {
        // Opens settings through the toolbar popup's settings item.
        Device.pick(main.findViewById(R.id.img_toolbar_main), R.id.action_main_settings);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main) instanceof SettingsFragment);
        // The first back only removes the settings fragment, and the second one shows the dialog.
        assertNull(back());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main));
        assertFalse(main.isFinishing());
        assertTrue(back().isShowing());
    }
}
