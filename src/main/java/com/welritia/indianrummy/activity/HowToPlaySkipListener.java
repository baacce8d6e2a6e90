/*
 * Click handler for the how-to-play skip button: it plays the click sound, logs a Tutorial_SKIP
 * event only when the screen is in tutorial mode, and then closes the screen.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class HowToPlaySkipListener implements View.OnClickListener {

    final HowToPlayClassic screen;

    HowToPlaySkipListener(HowToPlayClassic classic) {
        this.screen = classic;
    }

    @Override
    public void onClick(View view) {
        screen.helper.playButtonClick();
        if (screen.isTutorial) {
            screen.settings.logEvent("Tutorial_SKIP");
        }
        screen.finish();
    }
}
