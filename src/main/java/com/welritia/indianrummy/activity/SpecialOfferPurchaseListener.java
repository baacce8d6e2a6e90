/*
 * Handles the billing result for SpecialOfferDontChip's single offer. A failure shows a
 * problem-purchasing alert; a success whose SKU matches inAppId, ignoring case, is reported to the
 * server with the activity's orderId and then consumed through consumeListener.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

/**
 * Completes the special-offer purchase: sends it to the server and consumes it; the server's reply
 * (1066) confirms it to the user.
 */
class SpecialOfferPurchaseListener implements BillingHelper.PurchaseFinishedListener {
    final SpecialOfferDontChip specialOfferActivity;

    SpecialOfferPurchaseListener(SpecialOfferDontChip specialOfferActivity) {
        this.specialOfferActivity = specialOfferActivity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (result.isFailure()) {
            specialOfferActivity.showAlert(specialOfferActivity.getResources().getString(R.string.Alert), specialOfferActivity.getResources().getString(R.string.There_is_some_problem_purchasing_this_pack));
        } else {
            // A successful purchase of any other SKU is neither sent nor consumed.
            if (purchase.getSku().equalsIgnoreCase(specialOfferActivity.inAppId)) {
                // The purchase's order id is sent when present; an empty one falls back to the
                // purchase token.
                if (purchase.getOrderId().isEmpty()) {
                    specialOfferActivity.sendPurchaseToServer(purchase.getToken(), specialOfferActivity.orderId, purchase);
                } else {
                    specialOfferActivity.sendPurchaseToServer(purchase.getOrderId(), specialOfferActivity.orderId, purchase);
                }
                // Consumption starts in this same callback, right after sendPurchaseToServer
                // returns.
                specialOfferActivity.billingHelper.consume(purchase, specialOfferActivity.consumeListener);
            }
        }
    }
}
