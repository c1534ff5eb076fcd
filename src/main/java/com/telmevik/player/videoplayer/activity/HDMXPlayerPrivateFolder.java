/*
 * Guards the private folder with a PIN and picks one of three modes from two stored values that
 * use the string "null" for unset: set a new PIN, confirm it, or unlock. Setting a PIN saves the
 * entry as a pending confirmation and relaunches this activity, so the new instance reads that
 * value and opens in confirm mode. A matching confirmation clears the pending value, saves the PIN
 * and opens HDMXPlayerPrivateList. Unlocking opens the same list when the entry equals the saved
 * PIN. Wrong entries flag the input and clear it after half a second.
 */
package com.telmevik.player.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmevik.player.videoplayer.R;
import com.telmevik.player.videoplayer.customview.HDMXPlayerLockEditText;

import unnamed.AppPreferences;
import unnamed.AppToastUtils;
import unnamed.InterstitialAdManager;

public class HDMXPlayerPrivateFolder extends AppCompatActivity {
    HDMXPlayerLockEditText pinInput;
    private ImageView backButton;
    private TextView statusText;
    AppPreferences pinPrefs;
    /**
     * Holds the stored PIN only in unlock mode and stays "null" in the other two modes.
     */
    String savedPin = "null";
    /**
     * Mode flags, set in onCreate; when both are false the screen is in unlock mode.
     */
    boolean settingNewPin, confirmingPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_folder);
        InterstitialAdManager.getInstance(this).showFullScreenAdIfDue(this);

        pinInput = findViewById(R.id.et_private_pin);
        backButton = findViewById(R.id.img_back_privateFolder);
        statusText = findViewById(R.id.tv_private);
        pinPrefs = new AppPreferences(this);
        // A pending confirmation wins over a saved PIN, so if both are set the screen still opens
        // in confirm mode.
        if (pinPrefs.getPrivatePin().equalsIgnoreCase("null")
                && pinPrefs.getPrivatePinConfirm().equalsIgnoreCase("null")) {
            settingNewPin = true;
            statusText.setText(R.string.set_your_pin);
        } else if (pinPrefs.getPrivatePinConfirm().equalsIgnoreCase("null")) {
            savedPin = pinPrefs.getPrivatePin();
            statusText.setText(R.string.please_enter_pin);
        } else {
            confirmingPin = true;
            statusText.setText(R.string.conform_pin);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the pending confirmation makes a half-finished setup start again at
                // "set" on the next visit, instead of asking to confirm a PIN that was never
                // saved.
                pinPrefs.setPrivatePinConfirm("null");
                onBackPressed();
            }
        });
        try {
            pinInput.setOnPinEnteredListener(new HDMXPlayerLockEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence pin) {
                    if (settingNewPin) {
                        settingNewPin = false;
                        // The entry is only stored as the pending confirmation value. The relaunch
                        // below recreates the screen, and onCreate then picks confirm mode from
                        // that value.
                        pinPrefs.setPrivatePinConfirm(pin.toString());
                        Intent relaunchIntent = new Intent(HDMXPlayerPrivateFolder.this, HDMXPlayerPrivateFolder.class);
                        startActivity(relaunchIntent);
                        finish();
                    } else if (confirmingPin) {
                        String pinS = pinPrefs.getPrivatePinConfirm();
                        // The confirmation check ignores letter case.
                        if (pinS.equalsIgnoreCase(pin.toString())) {
                            confirmingPin = false;
                            pinPrefs.setPrivatePinConfirm("null");
                            // Store the confirmed PIN as the private folder PIN
                            String newPin = pin.toString();
                            // Writes the PIN under "private_pin" in the default shared preferences
                            // and replaces the helper's own prefs and editor fields to do so.
                            // commit() writes at once, before the next screen opens.
                            pinPrefs.prefs = PreferenceManager.getDefaultSharedPreferences(pinPrefs.context);
                            pinPrefs.editor = pinPrefs.prefs.edit();
                            pinPrefs.editor.putString("private_pin", newPin);
                            pinPrefs.editor.commit();
                            AppToastUtils.showToast(HDMXPlayerPrivateFolder.this, getString(R.string.pin_is_set));
                            Intent intent = new Intent(HDMXPlayerPrivateFolder.this, HDMXPlayerPrivateList.class);
                            intent.putExtra("FROM","private");
                            startActivity(intent);
                            finish();
                        } else {
                            pinInput.setError(true);
                            AppToastUtils.showToast(HDMXPlayerPrivateFolder.this, pinInput, "WRONG PIN TRY AGAIN");
                            // The 500 ms delay keeps the error state and toast visible before the
                            // field is emptied for another try.
                            pinInput.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pinInput.setText(null);
                                }
                            }, 500);
                        }
                    } else if (!pinPrefs.getPrivatePin().equalsIgnoreCase("null")) {
                        if (pin.toString().equals(savedPin)) {
                            Intent intent = new Intent(HDMXPlayerPrivateFolder.this, HDMXPlayerPrivateList.class);
                            intent.putExtra("FROM","private");
                            startActivity(intent);
                            finish();
                        } else {
                            pinInput.setError(true);
                            AppToastUtils.showToast(HDMXPlayerPrivateFolder.this, pinInput, "WRONG PIN TRY AGAIN");
                            pinInput.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pinInput.setText(null);
                                }
                            }, 500);

                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
