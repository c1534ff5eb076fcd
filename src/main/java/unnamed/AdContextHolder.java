package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Wraps a Context so it can be passed to BannerAdListener. The field is public and can be reassigned.
 */
public final class AdContextHolder {
    public Context context;

    public AdContextHolder(Context context) {
        this.context = context;
    }

    public void showBannerAd(LinearLayout container) {
        AdView adView = new AdView(context, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.setAdListener(new BannerAdListener(this));
        adView.loadAd();
    }

}
