/*
 * Logs the message and shows it on the activity's timerHelper when run; concatenating with an
 * empty string turns a null message into the text "null".
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class ChipsLoaderRunnable implements Runnable {

    final Chips_free activity;
    final String message;

    ChipsLoaderRunnable(Chips_free activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("Chips_free", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + this.message);
        this.activity.timerHelper.show("" + this.message);
    }
}
