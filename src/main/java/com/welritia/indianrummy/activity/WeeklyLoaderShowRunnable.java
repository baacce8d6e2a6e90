/*
 * Posted to log and show the weekly winner screen's loading helper with a message. A null message
 * is shown as the text "null".
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class WeeklyLoaderShowRunnable implements Runnable {
    final Activity_WeeklyWinnerNew weeklyWinner;
    final String message;

    WeeklyLoaderShowRunnable(Activity_WeeklyWinnerNew weeklyWinner, String message) {
        this.weeklyWinner = weeklyWinner;
        this.message = message;
    }

    public void run() {
        Logger.log("Activity_WeeklyWinnerNe", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + this.message);
        this.weeklyWinner.helper.show("" + this.message);
    }
}
