package com.crashlytics.android;

// Stands in for the Crashlytics kit (crash reporting, a shut-down service): does nothing.
public class Crashlytics {
}
