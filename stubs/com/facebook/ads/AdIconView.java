package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

// Stands in for the Audience Network SDK's ad icon view: a plain view.
public class AdIconView extends MediaView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
