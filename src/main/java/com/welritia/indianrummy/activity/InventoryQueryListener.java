/*
 * Handles the result of a billing inventory query for Chips_free. A failure shows an info dialog
 * with the result text. A success consumes any owned purchase of the screen's inAppId, with
 * setupListener as the completion callback.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingInventory;
import com.welritia.indianrummy.inapp.BillingResult;
import com.welritia.indianrummy.inapp.Purchase;

class InventoryQueryListener implements BillingHelper.InventoryListener{
	
	final Chips_free chipsFree;
	
	InventoryQueryListener(Chips_free chipsFree){
		this.chipsFree = chipsFree;
	}

	@Override
	public void onQueryInventoryFinished( BillingResult result, BillingInventory inventory ) 
	{
		
		if( result.isFailure() )
		{
			chipsFree.showInfoDialog(chipsFree.getResources().getString(R.string.Failed_to_query_inventory)+": " + result);
		}
		
		else
		{	
			Purchase purchase = null;
			if (inventory != null) {
			    purchase = inventory.getPurchase(chipsFree.inAppId);
			}   
		    // Only an owned purchase of this SKU is consumed; a null inventory or a missing
		    // purchase does nothing.
		    if (purchase != null && inventory.hasPurchase(chipsFree.inAppId)){
		    	try {
					chipsFree.iabHelper.consumeAsync(inventory.getPurchase(chipsFree.inAppId), chipsFree.setupListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		}
	}
}
