package com.facebook.ads;

// Stands in for the Audience Network SDK's native ad listener.
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
