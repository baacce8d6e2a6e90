/*
 * Completion callback for the special-offer purchase: a failure shows an error dialog, a purchase
 * of another product is ignored, and a matching one is reported to the server and then consumed.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

class NewSpecialOfferPurchaseListener implements BillingHelper.PurchaseFinishedListener
{
    final New_special_offer offer;

    NewSpecialOfferPurchaseListener(New_special_offer offer)
    {
        this.offer = offer;
    }


    public void onPurchaseFinished( BillingResult result,  Purchase info)
    {
        if (result.isFailure()) {
            offer.showDialog(offer.getResources().getString(R.string.Message), offer.getResources().getString(R.string.There_is_some_problem_purchasing_this_pack));
        }
        else {
            if (!info.getSku().equalsIgnoreCase(offer.inAppId))
                return;

            // An empty order id makes the purchase token the reported identifier; a non-empty
            // order id is always used when present.
            if (info.getOrderId().equals("")) {
                offer.sendPurchase(info.getToken(), offer.offerId, info);
            } else {
                offer.sendPurchase(info.getOrderId(), offer.offerId, info);
            }

            try {
                // The consume call is made after sendPurchase has been called, whatever that
                // report's outcome.
                offer.billing.consume(info, offer.iabListener);
            }
            catch (Exception e) {
                // A consume failure is only logged.
                e.printStackTrace();
            }
        }
    }
}
