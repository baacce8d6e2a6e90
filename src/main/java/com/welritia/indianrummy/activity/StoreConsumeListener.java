/*
 * Consume callback for the store. It always calls showMessage(0) first. Only when the consume did
 * not succeed does it show a "Purchase Failed" alert with the ErrorConsuming text and the billing
 * result.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

class StoreConsumeListener implements BillingHelper.ConsumeFinishedListener {
    final Store store;

    StoreConsumeListener(Store purchaseActivity) {
        this.store = purchaseActivity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult billingResult) {
        this.store.showMessage(0);
        if (!billingResult.isSuccess()) {
            this.store.showAlert("Purchase Failed", this.store.getResources().getString(R.string.ErrorConsuming) + ": " + billingResult);
        }
    }
}
