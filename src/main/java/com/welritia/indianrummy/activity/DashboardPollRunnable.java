/*
 * Periodic dashboard refresh. Each run emits OFC, and emits DBOU only when the stored user id is
 * non-empty. It then posts dashboard.refreshRunnable on dashboard.handler again after 6000 ms.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import org.json.JSONObject;

class DashboardPollRunnable implements Runnable {
    final Dashboard_new dashboard;

    DashboardPollRunnable(Dashboard_new dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void run() {
        EmitManager.emit(new JSONObject(), "OFC");
        if (PreferenceManager.getUserId().length() > 0) {
            EmitManager.emit(new JSONObject(), "DBOU");
        }
        this.dashboard.handler.postDelayed(this.dashboard.refreshRunnable, 6000);
    }
}
