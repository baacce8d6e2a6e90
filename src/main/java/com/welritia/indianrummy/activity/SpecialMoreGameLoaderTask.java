/*
 * Runnable that logs the given message and shows it through the more-games activity's loader; the
 * empty-string prefix turns a null message into the text "null".
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class SpecialMoreGameLoaderTask implements Runnable {
    final Special_moregame activity;
    final String message;

    SpecialMoreGameLoaderTask(Special_moregame activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("Special_moregame", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + this.message);
        this.activity.loader.show("" + this.message);
    }
}
