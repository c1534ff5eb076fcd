package com.facebook.ads;

// Stands in for the Audience Network SDK's settings: nothing to set.
public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
