/*
 * Handles the inventory query for SpecialOfferDontChip: a failure shows an alert that appends the
 * result text, and otherwise an existing purchase of the offer's inAppId is consumed through
 * consumeListener. With no matching purchase nothing happens.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingInventory;
import com.welritia.indianrummy.inapp.BillingResult;

class SpecialOfferInventoryListener implements BillingHelper.InventoryListener {
    final SpecialOfferDontChip specialOfferActivity;

    SpecialOfferInventoryListener(SpecialOfferDontChip specialOfferActivity) {
        this.specialOfferActivity = specialOfferActivity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
        if (result.isFailure()) {
            specialOfferActivity.showAlert(specialOfferActivity.getResources().getString(R.string.Alert), specialOfferActivity.getResources().getString(R.string.Failed_to_query_inventory) + ": " + result);
            return;
        }
        // Both getPurchase and hasPurchase must agree before consuming, and a null inventory skips
        // the step.
        if (inventory != null && inventory.getPurchase(specialOfferActivity.inAppId) != null && inventory.hasPurchase(specialOfferActivity.inAppId)) {
            specialOfferActivity.billingHelper.consume(inventory.getPurchase(specialOfferActivity.inAppId), specialOfferActivity.consumeListener);
        }
    }
}
