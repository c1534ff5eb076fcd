package com.facebook.ads;

// Stands in for the Audience Network SDK's banner sizes.
public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
