/*
 * A Runnable that logs the message and shows it in the winner screen's helper dialog, so it can be
 * posted to the UI thread; a null message displays as "null".
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class WinnerLoaderTask implements Runnable {

    final Activity_Winner winnerActivity;
    final String message;

    WinnerLoaderTask(Activity_Winner winnerActivity, String message) {
        this.winnerActivity = winnerActivity;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("Activity_Winner", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
        winnerActivity.helper.show("" + message);
    }
}
