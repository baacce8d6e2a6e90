/*
 * Runs after the billing inventory query for the special offer. If the offer's product is owned,
 * it consumes that purchase through the offer's iabListener. A failed query shows a dialog with
 * the result and stops there.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingInventory;
import com.welritia.indianrummy.inapp.BillingResult;

class NewSpecialOfferInventoryListener implements BillingHelper.InventoryListener
{
    final New_special_offer offer;

    NewSpecialOfferInventoryListener(New_special_offer offer)
    {
        this.offer = offer;
    }


    public void onQueryInventoryFinished( BillingResult result,  BillingInventory inventory)
    {
        if (result.isFailure()) {
            offer.showDialog(offer.getResources().getString(R.string.Message), offer.getResources().getString(R.string.Failed_to_query_inventory) + ": " + result);
            return;
        }
        else {
            // No inventory, or no purchase recorded for inAppId, leaves nothing to consume, so it
            // returns without a message.
            if (inventory == null || inventory.getPurchase(offer.inAppId) == null)
                return;

            boolean purchased = inventory.hasPurchase(offer.inAppId);

            if (purchased)
                offer.billing.consume(inventory.getPurchase(offer.inAppId), offer.iabListener);
        }
    }
}
