/*
 * Relays lifecycle events of the AdManager interstitial. On close it asks the manager for the next
 * ad before notifying the stored callback; every other event is only logged and passed to the
 * AdListener defaults.
 */
package app.ads;

import com.welritia.indianrummy.utils.Logger;
import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {

    final AdManager manager;

    InterstitialAdListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        Logger.log("ADS_MANAGER", "onAdClosed: ");
        super.onAdClosed();
        manager.loadAd();
        if (manager.callback != null) manager.callback.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Failed loads are only logged here; callers learn of a failure through showAd, which
        // calls onAdFailed when no ad is loaded.
        Logger.log("ADS_MANAGER", "FAILED TO LOAD AD: " + errorCode);
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        Logger.log("ADS_MANAGER", "onAdLeftApplication: ");
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        Logger.log("ADS_MANAGER", "onAdLoaded: ");
        super.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        Logger.log("ADS_MANAGER", "onAdOpened: ");
        super.onAdOpened();
    }
}
