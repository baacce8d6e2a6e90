/*
 * Handles an inventory query for the web activity. A failed query shows an alert with the result
 * appended. Otherwise, when the inventory holds a purchase for the in-app id, that purchase is
 * consumed asynchronously through consumeListener. Exceptions in that path are only printed.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingInventory;
import com.welritia.indianrummy.inapp.BillingResult;

class WebActivityInventoryListener implements BillingHelper.InventoryListener {
   final WebActivity activity;

   WebActivityInventoryListener(WebActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
      if (result.isFailure()) {
         this.activity.showAlert(this.activity.getResources().getString(R.string.Failed_to_query_inventory) + ": " + result);
      } else {
         try {
            // The id read from session preferences is stored on the activity, so later results
            // reuse it.
            if (this.activity.inAppId == null) {
               this.activity.inAppId = this.activity.config.session.prefs.getString("InAppId");
            }

            if (inventory.hasPurchase(this.activity.inAppId)) {
               this.activity.billingHelper.consumeAsync(inventory.getPurchase(this.activity.inAppId), this.activity.consumeListener);
            }

         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
