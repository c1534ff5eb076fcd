package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

// Stands in for the Audience Network SDK's ad choices view: a plain view.
public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout adLayout) {
        super(context);
    }
}
