/*
 * Shows the Store's loader with the given text when run, logging it first. Concatenating with ""
 * turns a null message into the text "null".
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class StoreLoaderRunnable implements Runnable {
    final Store store;
    final String message;
    StoreLoaderRunnable(Store store, String s) {
        this.store = store;
        message = s;
    }

    @Override
    public void run() {
        Logger.log("Store", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
        store.loader.show("" + message);
    }
}
