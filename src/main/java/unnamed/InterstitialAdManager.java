/*
 * Process-wide singleton that shows an Audience Network interstitial on a call that finds the
 * stored "adcount" counter equal to adShowCount while an ad is loaded. When the app-wide
 * canLoadInterstitial flag is true, a call first starts a new load and clears the flag. The
 * listener sets the flag true again after an error or a dismissal. Otherwise the counter goes up
 * by one per call. When a showing is due but no ad is loaded, the counter is set to adRetryCount.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telmevik.player.videoplayer.classes.HDMXPlayerMyAppClass;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class InterstitialAdManager {
    private  static  InterstitialAdManager instance;
    Context context;
    String logTag="admanager";
    InterstitialAd interstitialAd;
    private InterstitialAdManager(Context context){
        this.context=context;
    }
    /**
     * The context from the first call is kept for the life of the process, and later arguments are
     * ignored.
     */
    public static InterstitialAdManager getInstance(Context context){
        if(instance==null){instance=new InterstitialAdManager(context);}
return instance;
    }
    // Counts calls in the preferences and shows the interstitial once the counter reaches the configured value.
    public final void showFullScreenAdIfDue(final Context context){
        // The counter is 0 when nothing has been stored yet.
        int counter= HDMXPlayerMyAppClass.preferences.getInt("adcount",0);
        Log.e(logTag+"managaer","CounterFullScreenAd:       "+counter);

        if(HDMXPlayerMyAppClass.canLoadInterstitial){
          // The flag is cleared before loading, so calls made while this load is in progress do
          // not start another one.
          HDMXPlayerMyAppClass.canLoadInterstitial=false;
            // Each load replaces the previous ad object. Loading finishes later, so an ad started
            // here is normally found loaded on a later call, not this one.
            interstitialAd=new
                    InterstitialAd(context,"YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    HDMXPlayerMyAppClass.canLoadInterstitial=true;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    HDMXPlayerMyAppClass.canLoadInterstitial=true;
                    Log.e(logTag+"managaer","loadad:       "+"error");

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    HDMXPlayerMyAppClass.canLoadInterstitial=false;
                    Log.e(logTag+"managaer","loadad:       "+"load");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
        // For example, with adShowCount 3, calls starting from 0 store 1, 2 and 3, and the call
        // that reads 3 shows the ad. If no ad is loaded and adRetryCount is 2, the next call
        // stores 3 and the call after that checks again.
        if(counter== HDMXPlayerMyAppClass.adShowCount){
            if(interstitialAd!=null&& interstitialAd.isAdLoaded()) {
                // The counter is reset before the delay, so counting starts again at once.
                HDMXPlayerMyAppClass.preferences.edit().putInt("adcount", 0).apply();
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please Wait Ad Is Loading.");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();


                // Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one, such as the main thread. The dialog stays up for 2000 ms,
                // and then the ad is shown.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(progressDialog.isShowing()) {
                            if (progressDialog != null) {
                                try {
                                    // An exception from dismiss, such as one thrown when the
                                    // window is no longer attached, is ignored so that show still
                                    // runs.
                                    progressDialog.dismiss();
                                } catch (Exception e3) {
                                }
                            }
                        }
                        interstitialAd.show();
                    }
                }, 2000);
            }
            else {
                HDMXPlayerMyAppClass.preferences.edit().putInt("adcount", HDMXPlayerMyAppClass.adRetryCount).apply();
            }
        }
        else{
            HDMXPlayerMyAppClass.preferences.edit().putInt("adcount", counter+1).apply();
        }
    }

}
