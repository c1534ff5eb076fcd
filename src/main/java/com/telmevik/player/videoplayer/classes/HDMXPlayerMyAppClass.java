/*
 * At process start, opens the "my_pref" preferences into a static field, writes "light" under
 * "theme" on every launch, and initializes the ads SDK before any activity runs.
 */
package com.telmevik.player.videoplayer.classes;

import android.app.Application;
import android.content.SharedPreferences;

import com.facebook.ads.AudienceNetworkAds;

public class HDMXPlayerMyAppClass extends Application {
    public String adPlacementId;
    public static SharedPreferences preferences;
    public static boolean canLoadInterstitial = true;
    public static int adShowCount = 2, adRetryCount = 5;

    @Override
    public void onCreate() {
        super.onCreate();

        preferences = getSharedPreferences("my_pref", MODE_PRIVATE);
        preferences.edit().putString("theme", "light").apply();

        AudienceNetworkAds.initialize(this);

        AudienceNetworkAds.isInAdsProcess(this);
    }
}
