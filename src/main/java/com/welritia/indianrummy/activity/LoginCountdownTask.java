/*
 * Timer task for the Login loader: each run increments attemptCount, and on every 100th run it
 * switches to the UI thread to either show a random loader text, when connected, or cancel the
 * timer, hide the loader image and call openMaintenance(1).
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import com.welritia.indianrummy.utils.PreferenceManager;

import java.util.Random;
import java.util.TimerTask;

class LoginCountdownTask extends TimerTask {
    final Login login;

    LoginCountdownTask(Login login) {
        this.login = login;
    }

    @Override
    public void run() {
        login.attemptCount++;
        // Resetting to 0 here keeps the cycle repeating, so runs 100, 200, 300 and so on each
        // trigger the UI update.
        if (login.attemptCount == 100) {
            login.attemptCount = 0;
            login.runOnUiThread(() -> {
                if (PreferenceManager.isConnected()) {
                    login.loaderText.setText(login.loaderTexts[new Random()
                            .nextInt(login.loaderTexts.length)]);
                } else {
                    if (login.loaderTimer != null) {
                        login.loaderTimer.cancel();
                        login.loaderTimer = null;
                    }
                    login.loaderImage.setVisibility(View.GONE);
                    login.openMaintenance(1);
                }
            });

        }
    }
}
