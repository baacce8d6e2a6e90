package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

/**
 * End of a coin-pack consume. The loader is hidden on every outcome; only a failed consume shows
 * the failure dialog, with the billing result appended after the error string.
 */
class CoinPerConsumeListener implements BillingHelper.ConsumeFinishedListener {
    final Coin_per coinPer;

    CoinPerConsumeListener(Coin_per coinPer) {
        this.coinPer = coinPer;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        coinPer.processOwnedItem(0);
        if (!result.isSuccess()) {
            coinPer.showPurchaseFailure(coinPer.getResources().getString(R.string.ErrorConsuming) + ": " + result);
        }
    }
}
