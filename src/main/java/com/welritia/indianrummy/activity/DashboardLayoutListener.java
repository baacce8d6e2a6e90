/*
 * Runs the dashboard's start-up work once the main layout has been laid out. It emits a batch of
 * server events and restarts the refresh runnable. It then shows reward banners, rejoins a
 * previous table, schedules the daily notification and shows the web offer. Finally it fetches the
 * game config for the banner and starts ads.
 */
package com.welritia.indianrummy.activity;

import android.view.ViewTreeObserver;

import app.network.UrlFetchTask;

import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.Logger;

import org.json.JSONObject;

class DashboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Dashboard_new dashboard;

    DashboardLayoutListener(Dashboard_new dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this a one-shot listener; without it every later layout pass
        // would repeat the emits and the scheduling.
        this.dashboard.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        EmitManager.emit(new JSONObject(), "OFC");
        if (this.dashboard.handler != null) {
            // Removing pending callbacks before posting leaves exactly one queued refreshRunnable,
            // here due after 60000 ms, which is one minute.
            this.dashboard.handler.removeCallbacks(this.dashboard.refreshRunnable);
        }
        if (this.dashboard.handler != null) {
            this.dashboard.handler.postDelayed(this.dashboard.refreshRunnable, 60000);
        }
        // bannerUrl and contactInfo are each passed to showSpecialReward when non-empty, so both
        // can be shown one after the other.
        if (this.dashboard.appData.bannerUrl.length() > 0) {
            this.dashboard.showSpecialReward(this.dashboard.appData.bannerUrl);
        }
        if (this.dashboard.appData.contactInfo.length() > 0) {
            this.dashboard.showSpecialReward(this.dashboard.appData.contactInfo);
        }
        EmitManager.emit(new JSONObject(), "GACM");
        // AGI is emitted only when networkHelper.getItems() is empty.
        if (this.dashboard.appData.networkHelper.getItems().size() <= 0) {
            EmitManager.emit(new JSONObject(), "AGI");
        }
        EmitManager.emit(new JSONObject(), "GDTCL");
        this.dashboard.rejoinPreviousTable();
        this.dashboard.scheduleDailyNotification();
        this.dashboard.showWebOffer();
        if (!this.dashboard.appData.uniqueId.isEmpty()) {
            // The banner loads only after the callback sets gameConfig, and only when
            // uniqueId is non-empty.
            new UrlFetchTask(language -> {
                AppUtils.gameConfig = language;
                this.dashboard.loadBanner();
            }).execute(this.dashboard.appData.uniqueId);
        }
        // Ads start through adManager only when xpPoints is exactly 1; any other value, such as 0
        // or 2, only logs. initMobileAds below runs in both cases.
        if (this.dashboard.appData.xpPoints == 1) {
            Logger.log("Dashboard_new", " LOADING AD adFlag : " + this.dashboard.appData.xpPoints);
            this.dashboard.adManager.initAds(this.dashboard.getApplicationContext());
        } else {
            Logger.log("Dashboard_new", " NOT LOADING AD adFlag : " + this.dashboard.appData.xpPoints);
        }
        this.dashboard.initMobileAds();
    }
}
