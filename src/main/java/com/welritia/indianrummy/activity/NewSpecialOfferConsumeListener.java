/*
 * Completion callback for consuming the special-offer purchase: the loader is hidden on every
 * outcome, and only a failed consume shows a message dialog with the error text followed by the
 * billing result.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

class NewSpecialOfferConsumeListener implements BillingHelper.ConsumeFinishedListener
{
    final New_special_offer offer;

    NewSpecialOfferConsumeListener(New_special_offer offer)
    {
        this.offer = offer;
    }


    public void onConsumeFinished( Purchase purchase,  BillingResult result)
    {
        offer.hideLoader();

        if (!result.isSuccess()) {
            offer.showDialog(offer.getResources().getString(R.string.Message), offer.getResources().getString(R.string.ErrorConsuming) + ": " + result);
        }
    }
}
