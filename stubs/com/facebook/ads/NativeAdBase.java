package com.facebook.ads;

// Stands in for the Audience Network SDK's native ad base type.
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        NONE
    }
}
