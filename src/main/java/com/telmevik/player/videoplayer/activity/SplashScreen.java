package com.telmevik.player.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telmevik.player.videoplayer.R;
import com.telmevik.player.videoplayer.classes.HDMXPlayerMyAppClass;
import com.facebook.ads.AudienceNetworkAds;

import unnamed.AppToastUtils;

public class SplashScreen extends Activity {


    private HDMXPlayerMyAppClass appInstance;
    private final Handler handler = new Handler();
    private final Runnable launchRunnable = new MainLaunchRunnable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Throws ClassCastException unless the application class is HDMXPlayerMyAppClass.
        appInstance = (HDMXPlayerMyAppClass) getApplicationContext();
        if (appInstance != null) {
            AudienceNetworkAds.initialize(appInstance);
            // Nothing more to do when running inside the Audience Network ads process
            if (AudienceNetworkAds.isInAdsProcess(appInstance)) {
                return;
            }
        }
        if (AppToastUtils.isNetworkAvailable(this)) {
            appInstance.adPlacementId = "YOUR_PLACEMENT_ID";
        }
        // The main screen opens after two seconds unless the splash is destroyed first. finish()
        // in the runnable removes the splash from the back stack.
        handler.postDelayed(launchRunnable, 2000);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(launchRunnable);
    }

    final class MainLaunchRunnable implements Runnable {
        @Override
        public void run() {
            startActivity(new Intent(SplashScreen.this, HDMXPlayerMainActivity.class));
            finish();
        }
    }
}
