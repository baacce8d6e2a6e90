package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

/**
 * Shows the loader with a message when run on the UI thread. Prefixing "" turns a null message
 * into the text "null".
 */
class BetModeLoaderTask implements Runnable {
    final Activity_Tables_BetMode betMode;
    final String message;

    BetModeLoaderTask(Activity_Tables_BetMode betMode, String message) {
        this.betMode = betMode;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("Activity_Tables_BetMode", "<<<<<<<< LOADER SHOW: " + message);
        betMode.messageHelper.show("" + message);
    }
}
