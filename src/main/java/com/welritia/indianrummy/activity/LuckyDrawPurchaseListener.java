/*
 * Handles the result of a lucky draw purchase. A failure shows an alert and a purchase for another
 * SKU is ignored. A matching purchase is passed to sendPurchaseResult with the plan id while a
 * loader shows, and it is then consumed.
 */
package com.welritia.indianrummy.activity;

import android.widget.Toast;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

class LuckyDrawPurchaseListener implements BillingHelper.PurchaseFinishedListener {

    final Activity_LuckyDraw drawScreen;

    LuckyDrawPurchaseListener(Activity_LuckyDraw screen) {
        this.drawScreen = screen;
    }

    /*..........................
     After purchase completes
    ..........................*/

    @Override
    public void onPurchaseFinished(BillingResult billingResult, Purchase info) {
        if (billingResult.isFailure()) { // failure
            String title = drawScreen.getResources().getString(R.string.purchase_failed);
            String message = "Your transaction is cancelled successfully !";
            drawScreen.showAlert(title, message);
            return;
        }
        // The SKU comparison ignores case. A purchase for any other SKU returns with no alert and
        // no loader.
        if (!info.getSku().equalsIgnoreCase(drawScreen.skuId)) {
            return;
        }
        drawScreen.showLoader(drawScreen.getResources().getString(R.string.PleaseWait));
        // A null or empty order id falls back to the purchase token as the identifier.
        if (info.getOrderId() == null || info.getOrderId().equals("")) {
            drawScreen.sendPurchaseResult(info.getToken(), drawScreen.planId, info);
        } else {
            drawScreen.sendPurchaseResult(info.getOrderId(), drawScreen.planId, info);
        }
        // Consuming starts after the result is sent, and the screen's consumeListener receives the
        // outcome.
        drawScreen.billingHelper.consumeAsync(info, drawScreen.consumeListener);
        Toast.makeText(drawScreen, "Purchase Successful", Toast.LENGTH_SHORT).show();
    }
}
