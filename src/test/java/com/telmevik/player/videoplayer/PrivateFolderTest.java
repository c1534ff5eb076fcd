/*
 * Drives the private-folder PIN screen, reached from the main screen's private-folder button, and
 * checks what each PIN entry stores and which screen opens next. openFromMainScreen returns the
 * screen that button started, type enters digits into its PIN field, and the two assert helpers
 * check success or refusal. AppPreferences shares the app's storage with the screens, so values
 * set before opening decide whether the screen asks to set, confirm or enter a PIN.
 */
package com.telmevik.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;
import com.telmevik.player.videoplayer.activity.HDMXPlayerPrivateFolder;
import com.telmevik.player.videoplayer.activity.HDMXPlayerPrivateList;
import com.telmevik.player.videoplayer.customview.HDMXPlayerLockEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Device.withVideos("Movies/a.mp4");
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private HDMXPlayerPrivateFolder openFromMainScreen() {
        HDMXPlayerMainActivity main = Device.open(HDMXPlayerMainActivity.class, new Intent());
        main.findViewById(R.id.img_tbMainPrivateFolder).performClick();
        return Device.openNext(HDMXPlayerPrivateFolder.class);
    }

    /**
     * Appends one digit at a time, as keypad input would arrive, because the screen acts on its
     * own once four digits are in and no submit is pressed.
     */
    private static HDMXPlayerLockEditText type(HDMXPlayerPrivateFolder screen, String digits) {
        HDMXPlayerLockEditText pin = screen.findViewById(R.id.et_private_pin);
        for (char c : digits.toCharArray()) {
            pin.append(String.valueOf(c));
        }
        return pin;
    }

    private static void assertOpensPrivateList() {
        assertEquals("private", Device.next(HDMXPlayerPrivateList.class).getStringExtra("FROM"));
    }

    /**
     * A refusal opens nothing and turns the field red; only after 500 ms of idle time is the field
     * emptied and its color back to 0xFF212121, so the reset is delayed.
     */
    private static void assertRefusedAndCleared(HDMXPlayerLockEditText pin) {
        assertNull(Device.next());
        assertEquals(Color.RED, pin.getCurrentTextColor());
        Device.idle(500);
        assertEquals("", pin.getText().toString());
        assertEquals(0xFF212121, pin.getCurrentTextColor());
    }

    @Test
    public void firstVisitSetsPinThenConfirmingItStoresItAndOpensPrivateList() {
        HDMXPlayerPrivateFolder first = openFromMainScreen();
        assertEquals(first.getString(R.string.set_your_pin), Device.text(first.getWindow().getDecorView(), R.id.tv_private));
        type(first, "1234");
        // After the first entry the PIN is only held as the confirm value, and the same screen
        // opens again to ask for it.
        assertEquals("1234", prefs.getPrivatePinConfirm());
        HDMXPlayerPrivateFolder confirm = Device.openNext(HDMXPlayerPrivateFolder.class);
        assertEquals(first.getString(R.string.conform_pin), Device.text(confirm.getWindow().getDecorView(), R.id.tv_private));
        type(confirm, "1234");
        // On a match the PIN lands under private_pin in the default shared preferences, and the
        // confirm value is reset to the text "null", not to a Java null.
        assertEquals("1234", PreferenceManager.getDefaultSharedPreferences(confirm).getString("private_pin", null));
        assertEquals("null", prefs.getPrivatePinConfirm());
        assertOpensPrivateList();
    }

    @Test
    public void confirmMismatchShowsErrorAndClearsField() {
        prefs.setPrivatePinConfirm("1234");
        HDMXPlayerPrivateFolder confirm = openFromMainScreen();
        assertRefusedAndCleared(type(confirm, "4321"));
        // A mismatch stores no PIN and keeps the pending value 1234, so confirming can be retried.
        assertEquals("null", prefs.getPrivatePin());
        assertEquals("1234", prefs.getPrivatePinConfirm());
    }

    @Test
    public void laterVisitRefusesWrongPinAndOpensPrivateListOnRightPin() {
        PlayerTest.setting("private_pin", "1234");
        HDMXPlayerPrivateFolder screen = openFromMainScreen();
        assertRefusedAndCleared(type(screen, "0000"));
        // The cleared field takes the second try on the same screen.
        type(screen, "1234");
        assertOpensPrivateList();
    }
}
