/*
 * A Runnable that logs the message and shows it in the private table's loader dialog.
 * Concatenating with "" makes a null message display as "null".
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class PrivateTableLoaderTask implements Runnable {

    final PrivateTable table;
    final String message;

    PrivateTableLoaderTask(PrivateTable table, String message) {
        this.table = table;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("PrivateTable", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
        table.loader.show("" + message);
    }
}
