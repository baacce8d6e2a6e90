/*
 * Handles the billing inventory query for the dashboard. On failure it shows an alert with the
 * result; otherwise it starts consuming any owned purchase of the SKU in dashboard.pendingData
 * through consumeListener.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.BillingInventory;
import com.welritia.indianrummy.inapp.BillingResult;

class DashboardInventoryListener implements BillingHelper.InventoryListener {
    final Dashboard_new dashboard;

    DashboardInventoryListener(Dashboard_new dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult billingResult, BillingInventory billingInventory) {
        if (billingResult.isFailure()) {
            this.dashboard.showMessageDialog("Alert", this.dashboard.getResources().getString(R.string.Failed_to_query_inventory) + ": " + billingResult, "Ok");
            // Returning here keeps a failed query from reaching the inventory lookup.
            return;
        }
        try {
            if (billingInventory.hasPurchase(this.dashboard.pendingData)) {
                this.dashboard.billingHelper.consumeAsync(billingInventory.getPurchase(this.dashboard.pendingData), this.dashboard.consumeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
