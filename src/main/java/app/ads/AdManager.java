/*
 * Keeps one shared interstitial ad for the app. initAds builds and configures it once, only when
 * Google Play services report available, then requests a load. showAd either shows a loaded ad and
 * stores the caller's callback for InterstitialAdListener to fire on close, or requests a load and
 * calls onAdFailed at once. loadAd requests only when an ad exists and is neither loaded nor
 * loading, so repeated calls do not stack requests.
 */
package app.ads;

import android.content.Context;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GoogleApiAvailability;

public class AdManager {
    private static AdManager instance = null;
    private InterstitialAd interstitial;
    /**
     * Package-private so InterstitialAdListener can read it when the ad closes; a null passed to
     * showAd leaves the earlier callback here.
     */
    AdCallback callback;

    private AdManager() {
    }

    public static AdManager getInstance() {
        Logger.log("ADS_MANAGER", "getInstance: ");
        // Created on the first call; every later call returns the same object, so ad state
        // survives across screens.
        if (instance == null) instance = new AdManager();
        return instance;
    }

    final void loadAd() {
        if (interstitial != null && !interstitial.isLoaded() && !interstitial.isLoading()) {
            Logger.log("ADS_MANAGER", "LOADING ADS");
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitial.loadAd(adRequest);
        } else Logger.log("ADS_MANAGER", "NOT LOADING ADS");
    }

    public void initAds(Context context) {
        Logger.log("ADS_MANAGER", "initAds: ");
        // 0 means Google Play services are available
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
            // Repeat calls reuse the existing ad and listener and only retry the load.
            if (interstitial == null) {
                interstitial = new InterstitialAd(context);
                interstitial.setImmersiveMode(true);
                interstitial.setAdUnitId(context.getResources().getString(R.string.AD_MOB_INTERSTITIAL_ID));
                interstitial.setAdListener(new InterstitialAdListener(this));
            }
            loadAd();
        }
    }

    public void showAd(AdCallback callback) {
        Logger.log("ADS_MANAGER", "showAd: ");
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            if (callback != null) {
                this.callback = null;
                this.callback = callback;
            }
        } else {
            if (interstitial != null && !interstitial.isLoading()) loadAd();
            if (callback != null) callback.onAdFailed();
        }
    }
}
