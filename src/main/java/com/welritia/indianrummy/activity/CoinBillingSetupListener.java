/*
 * Reacts to a billing result for Coin_per: a failure calls its onPurchaseDismissed, and a success
 * starts an inventory query whose results go to Coin_per's restoreListener.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;

class CoinBillingSetupListener implements BillingHelper.PurchaseListener {
    final Coin_per coinPer;

    CoinBillingSetupListener(Coin_per coinPer) {
        this.coinPer = coinPer;
    }

    @Override
    public void onPurchaseResult(BillingResult result) {
        if (!result.isSuccess()) {
            coinPer.onPurchaseDismissed();
            return;
        }
        try {
            // The query starts only when billing exists, is ready and is not busy; otherwise a
            // successful result does nothing, and an exception from the query dismisses the flow.
            if (coinPer.billing != null && coinPer.billing.isReady() && !coinPer.billing.isBusy()) {
                coinPer.billing.queryInventory(coinPer.restoreListener);
            }
        } catch (Exception e1) {
            coinPer.onPurchaseDismissed();
        }
    }
}
