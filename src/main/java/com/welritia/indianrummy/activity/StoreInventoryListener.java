/*
 * Handles the store's inventory query by consuming at most one owned purchase per callback,
 * through iabHelper and consumeFinishedListener. A failed query shows a "Purchase Failed" alert
 * instead.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingInventory;
import com.welritia.indianrummy.inapp.BillingResult;

class StoreInventoryListener implements BillingHelper.InventoryListener {
    final Store store;

    StoreInventoryListener(Store purchaseActivity) {
        this.store = purchaseActivity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult billingResult, BillingInventory billingInventory) {
        // A null result counts as success here, so the lookups still run.
        if (billingResult == null || !billingResult.isFailure()) {
            if (this.store.inAppIds != null) {
                if (billingInventory != null) {
                    // Ids are checked in array order, and the first owned one is consumed before
                    // returning; with ids {a, b} and both owned, only a is consumed in this call.
                    for (String str : this.store.inAppIds) {
                        if (billingInventory.getPurchase(str) != null && billingInventory.hasPurchase(str)) {
                            this.store.iabHelper.consumeAsync(billingInventory.getPurchase(str), this.store.consumeFinishedListener);
                            return;
                        }
                    }
                }
                // The inAppId check runs only for purchases started from HTML, and only when
                // inAppIds is non-null.
                if (this.store.isFromHtml && (billingInventory != null ? billingInventory.getPurchase(this.store.inAppId) : null) != null && billingInventory.hasPurchase(this.store.inAppId)) {
                    this.store.iabHelper.consumeAsync(billingInventory.getPurchase(this.store.inAppId), this.store.consumeFinishedListener);
                    return;
                }
            }
            // inAppIdValue is the last fallback and is checked even when inAppIds is null. If
            // nothing is owned, the method just returns.
            if ((billingInventory != null ? billingInventory.getPurchase(this.store.inAppIdValue) : null) != null && billingInventory.hasPurchase(this.store.inAppIdValue)) {
                this.store.iabHelper.consumeAsync(billingInventory.getPurchase(this.store.inAppIdValue), this.store.consumeFinishedListener);
                return;
            }
            return;
        }
        this.store.showAlert("Purchase Failed", this.store.getResources().getString(R.string.Failed_to_query_inventory) + ": " + billingResult);
    }
}
