package com.facebook.ads;

// Stands in for the Audience Network SDK's ad type (the SDK does not run here; ads never fill).
public interface Ad {
}
