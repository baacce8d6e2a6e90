/*
 * Ad callback for the lucky draw screen: whether the ad fails or is closed, it calls
 * finishActivity(false), so both outcomes end the screen the same way.
 */
package com.welritia.indianrummy.activity;

import app.ads.AdCallback;

class LuckyDrawAdListener extends AdCallback {

    final Activity_LuckyDraw drawScreen;

    LuckyDrawAdListener(Activity_LuckyDraw screen) {
        this.drawScreen = screen;
    }

    @Override
    public void onAdFailed() {
        drawScreen.finishActivity(false);
    }

    @Override
    public void onAdClosed() {
        drawScreen.finishActivity(false);
    }
}
