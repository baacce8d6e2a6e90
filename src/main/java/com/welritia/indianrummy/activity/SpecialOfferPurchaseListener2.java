/*
 * Handles a purchase result on the special-offer screen. A failed result shows a
 * could-not-add-chips message. In every case the listener then asks billing to query purchases
 * through the screen's purchaseListener, but only when billing exists, is ready and is not busy.
 * Any exception from that check or query shows a billing-setup problem message instead.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;

class SpecialOfferPurchaseListener2 implements BillingHelper.PurchaseListener {
   final New_special_offer offerScreen;

   SpecialOfferPurchaseListener2(New_special_offer offerScreen) {
      this.offerScreen = offerScreen;
   }

   @Override
   public void onPurchaseResult(BillingResult result) {
      if (!result.isSuccess()) {
         this.offerScreen.showMessage(this.offerScreen.getResources().getString(R.string.Message), this.offerScreen.getResources().getString(R.string.Your_Chips_could_not_be_added_Please_try_again));
      }

      try {
         if (this.offerScreen.billing != null && this.offerScreen.billing.isReady() && !this.offerScreen.billing.isBusy()) {
            this.offerScreen.billing.queryPurchases(this.offerScreen.purchaseListener);
         }

      } catch (Exception e) {
         this.offerScreen.showMessage(this.offerScreen.getResources().getString(R.string.Message), this.offerScreen.getResources().getString(R.string.Problem_setting_up_inapp_billing));
      }
   }
}
