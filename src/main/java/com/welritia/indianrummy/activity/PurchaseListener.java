/*
 * Handles the end of a billing consume call for the free-chips screen: it hides the loader first,
 * then shows an info dialog only when consuming failed.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

class PurchaseListener implements BillingHelper.ConsumeFinishedListener {

    final Chips_free chipsFree;
    PurchaseListener(Chips_free chipsFree){
        this.chipsFree=chipsFree;
    }
    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        chipsFree.hideLoader();
        // The dialog text joins the ErrorConsuming string, a colon and the result's string form.
        if (!result.isSuccess()) {
            chipsFree.showInfoDialog(chipsFree.getResources().getString(R.string.ErrorConsuming) + ": " + result);
        }
    }
}
