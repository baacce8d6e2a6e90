/*
 * Finishes a Coin_per purchase: a failure either dismisses the flow or shows a cancellation,
 * depending on lastState, and a success is matched by SKU to inAppIds, submitted with the server
 * id from the parallel ids array, and then consumed.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

class CoinPurchaseListener implements BillingHelper.PurchaseFinishedListener {
    int lastState;
    final Coin_per coinPer;

    CoinPurchaseListener(Coin_per coinPer) {
        this.coinPer = coinPer;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (result.isFailure()) {
            // When lastState equals 7 the flow is dismissed without showing the cancelled message.
            if (lastState == 7) {
                coinPer.onPurchaseDismissed();
                return;
            }
            coinPer.showCancelled();
            return;
        }
        for (int i = 0; i < coinPer.inAppIds.length; i++) {
            if (purchase.getSku().equalsIgnoreCase(coinPer.inAppIds[i])) {
                // The order id is the reference sent to the server; an empty order id falls back
                // to the purchase token.
                if (purchase.getOrderId().equals("")) {
                    coinPer.submitPurchase(purchase.getToken(), coinPer.ids[i], purchase);
                } else {
                    coinPer.submitPurchase(purchase.getOrderId(), coinPer.ids[i], purchase);
                }
                coinPer.runOnUi(coinPer.getResources().getString(R.string.PleaseWait));
                coinPer.billing.consume(purchase, coinPer.purchaseListener);
            }
        }
    }
}
