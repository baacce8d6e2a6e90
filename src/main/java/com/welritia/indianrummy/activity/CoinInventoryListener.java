/*
 * Handles the finished inventory query for Coin_per: a failed query dismisses the purchase flow,
 * and otherwise the first id in inAppIds that the inventory holds a purchase for is consumed
 * through purchaseListener.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingInventory;
import com.welritia.indianrummy.inapp.BillingResult;

class CoinInventoryListener implements BillingHelper.InventoryListener {
    final Coin_per coinPer;

    CoinInventoryListener(Coin_per coinPer) {
        this.coinPer = coinPer;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
        try {
            if (result.isFailure()) {
                coinPer.onPurchaseDismissed();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // At most one purchase is consumed per query, because the loop returns after the first
        // match; ids are checked in inAppIds order.
        if (coinPer.inAppIds != null && inventory != null) {
            for (String str : coinPer.inAppIds) {
                if (inventory.getPurchase(str) != null && inventory.hasPurchase(str)) {
                    coinPer.billing.consume(inventory.getPurchase(str), coinPer.purchaseListener);
                    return;
                }
            }
        }
    }
}
