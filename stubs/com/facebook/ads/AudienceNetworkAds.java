package com.facebook.ads;

import android.content.Context;

// Stands in for the Audience Network SDK's start-up: nothing to start, and no ads process.
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
