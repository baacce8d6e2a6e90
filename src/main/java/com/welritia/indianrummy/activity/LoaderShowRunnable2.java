/*
 * Runnable that logs the given loader text and shows it through the ChipsHistory helper.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class LoaderShowRunnable2 implements Runnable {

    LoaderShowRunnable2(ChipsHistory chipshistory, String s) {
        history = chipshistory;
        message = s;
    }

    @Override
    public void run() {
        Logger.log("ChipsHistory", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "
                + message);
        // Appending to an empty string turns a null message into the text "null" rather than
        // passing null on.
        history.helper.show((new StringBuilder()).append("").append(message)
                .toString());
    }

    final String message;
    final ChipsHistory history;
}
