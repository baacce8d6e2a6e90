/*
 * Handles the outcome of an in-app chip purchase for Chips_free. A failed result shows an error
 * dialog. Then, whatever the result, the inventory is queried again through the activity's
 * queryListener.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;

class ChipsBillingListener implements BillingHelper.PurchaseListener {

    final Chips_free activity;

    ChipsBillingListener(Chips_free activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseResult(BillingResult result) {
        if (!result.isSuccess()) {
            this.activity.showInfoDialog(this.activity.getResources().getString(R.string.Your_Chips_could_not_be_added_Please_try_again));
        }
        try {
            // The query starts only when the billing helper exists, is ready and is not busy. Any
            // exception it throws is shown as the billing setup error dialog instead.
            if (this.activity.iabHelper != null && this.activity.iabHelper.isReady() && !this.activity.iabHelper.isBusy()) {
                this.activity.iabHelper.queryInventoryAsync(this.activity.queryListener);
            }
        } catch (Exception e2) {
            this.activity.showInfoDialog(this.activity.getResources().getString(R.string.Problem_setting_up_inapp_billing));
        }
    }
}
