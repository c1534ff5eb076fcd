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
            appInstance.themeName = "YOUR_PLACEMENT_ID";
        }
        // The main screen opens after two seconds. finish() in the runnable removes the splash
        // from the back stack.
        new Handler().postDelayed(new MainLaunchRunnable(), 2000);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final class MainLaunchRunnable implements Runnable {
        @Override
        public void run() {
            startActivity(new Intent(SplashScreen.this, HDMXPlayerMainActivity.class));
            finish();
        }
    }
}
