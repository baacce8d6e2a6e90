/*
 * Counts down for Dashboard_new. When it finishes, it clears videoRewardRequested and dismisses
 * the message dialog; ticks do nothing.
 */
package com.welritia.indianrummy.activity;

import android.os.CountDownTimer;

class DashboardCountDownTimer extends CountDownTimer {
    final Dashboard_new dashboardActivity;
    DashboardCountDownTimer(Dashboard_new dashboardActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        dashboardActivity.videoRewardRequested = false;
        dashboardActivity.dismissMessageDialog();
    }

}
