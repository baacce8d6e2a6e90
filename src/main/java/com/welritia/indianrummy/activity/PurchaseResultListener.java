/*
 * Handles a finished in-app purchase for Chips_free. A failure shows an error dialog. A purchase
 * whose SKU matches inAppId, ignoring case, is reported when it is a deal and then consumed. Other
 * SKUs are ignored.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

class PurchaseResultListener implements BillingHelper.PurchaseFinishedListener {
	
	final Chips_free chipsFree;
	
	PurchaseResultListener(Chips_free chipsFree){
		this.chipsFree = chipsFree;
	}

	@Override
	public void onPurchaseFinished( BillingResult result, Purchase info ) 
	{
		if( result.isFailure() )
		{
			chipsFree.showInfoDialog(chipsFree.getResources().getString(R.string.There_is_some_problem_purchasing_this_pack));
		}
		
		else if( info.getSku().equalsIgnoreCase( chipsFree.inAppId ) )
		{
			if(chipsFree.type.equals("deal")){
				
				// An empty order id falls back to the purchase token as the identifier sent with
				// the deal id.
				if(info.getOrderId().equals("")){
					chipsFree.sendPurchaseData(info.getPurchaseToken(), chipsFree.dealId, info);
				}else{
					chipsFree.sendPurchaseData(info.getOrderId(), chipsFree.dealId, info);
				}
			}
			try 
			{	
				if(chipsFree.iabHelper != null){
					chipsFree.iabHelper.consumeAsync( info, chipsFree.setupListener );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
