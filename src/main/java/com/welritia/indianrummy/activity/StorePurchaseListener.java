/*
 * Handles a finished store purchase. On failure it shows an alert. Otherwise it matches the
 * purchase SKU against the pack the store expects, reports the order through sendPurchaseResult
 * with the matching product or plan id, and starts consuming the purchase.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

class StorePurchaseListener implements BillingHelper.PurchaseFinishedListener {
    final Store store;

    StorePurchaseListener(Store purchaseActivity) {
        this.store = purchaseActivity;
    }

    @Override
    public void onPurchaseFinished(BillingResult billingResult, Purchase purchase) {
        if (billingResult.isFailure()) {
            this.store.showAlert("Purchase Failed", this.store.getResources().getString(R.string.There_is_some_problem_purchasing_this_pack));
        } else if (this.store.purchaseStarted) {
            if (purchase.getSku().equalsIgnoreCase(this.store.inAppIdValue)) {
                // When the order id is null or empty, the purchase token is sent in its place.
                if (purchase.getOrderId() == null || purchase.getOrderId().isEmpty()) {
                    this.store.sendPurchaseResult(purchase.getToken(), this.store.productId, purchase);
                } else {
                    this.store.sendPurchaseResult(purchase.getOrderId(), this.store.productId, purchase);
                }
                this.store.iabHelper.consumeAsync(purchase, this.store.consumeFinishedListener);
            }
        } else if (!this.store.isFromHtml) {
            // inAppIds and productIds are parallel arrays, so productIds needs at least as many
            // entries. The loop does not stop at the first match.
            for (int i = 0; i < this.store.inAppIds.length; i++) {
                if (purchase.getSku().equalsIgnoreCase(this.store.inAppIds[i])) {
                    if (purchase.getOrderId() == null || purchase.getOrderId().isEmpty()) {
                        this.store.sendPurchaseResult(purchase.getToken(), this.store.productIds[i], purchase);
                    } else {
                        this.store.sendPurchaseResult(purchase.getOrderId(), this.store.productIds[i], purchase);
                    }
                    this.store.iabHelper.consumeAsync(purchase, this.store.consumeFinishedListener);
                }
            }
        } else {
            // isFromHtml is cleared before the SKU check, so it is reset even when the SKU does
            // not match inAppId. This path sends getOrderId with planId and has no token fallback.
            this.store.isFromHtml = false;
            if (purchase.getSku().equalsIgnoreCase(this.store.inAppId)) {
                this.store.sendPurchaseResult(purchase.getOrderId(), this.store.planId, purchase);
                this.store.iabHelper.consumeAsync(purchase, this.store.consumeFinishedListener);
            }
        }
    }
}
