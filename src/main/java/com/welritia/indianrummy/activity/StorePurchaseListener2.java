/*
 * Handles the result of a billing step for the store. On success it launches the purchase flow for
 * store.inAppId, but only when isFromHtml is set. On failure it shows a cancelled alert. In both
 * cases it then refreshes the inventory, provided setup is done and no async operation is running.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;

class StorePurchaseListener2 implements BillingHelper.PurchaseListener {
    private final Store store;

    StorePurchaseListener2(Store activity) {
        store = activity;
    }

    @Override
    public void onPurchaseResult(BillingResult result) {
        if (result.isSuccess()) {
            if (store.isFromHtml) {
                if (store.iabHelper != null)
                    store.iabHelper.launchPurchaseFlow(store, store.inAppId, 10001, store.purchaseFinishedListener);
            }
        } else {
            store.showAlert("Purchase Failed", "Your transaction is cancelled successfully !");
        }
        try {
            // An exception thrown while starting the inventory query is shown as a billing setup
            // problem alert.
            if (store.iabHelper != null && store.iabHelper.isSetupDone() && !store.iabHelper.isAsyncInProgress())
                store.iabHelper.queryInventoryAsync(store.inventoryListener);
        } catch (Exception e) {
            store.showAlert("Purchase Failed", store.getResources().getString(R.string.Problem_setting_up_inapp_billing));
        }
    }
}
