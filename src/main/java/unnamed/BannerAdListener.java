/*
 * Receives the Audience Network banner callbacks for one ad view; it keeps the holder it was built
 * with, and all four callbacks return without doing anything.
 */
package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public final class BannerAdListener implements AdListener {
    final AdContextHolder holder;
    public BannerAdListener(AdContextHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


}
