package com.welritia.indianrummy.utils;

import android.content.Intent;

import com.welritia.indianrummy.activity.Dashboard_new;
import com.welritia.indianrummy.activity.Login;

/**
 * Runs on the UI thread when the server reports NCC: the account is now in use on another
 * device. The socket must not reconnect, and the exit is left to the lobby: isPending makes
 * Dashboard_new log out on resume and open Login with its "logged in on another device" dialog.
 * From any other screen the lobby is brought back to the front for that.
 */
class ExitGameRunnable implements Runnable {

    final ConnectionManager connectionManager;

    ExitGameRunnable(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public void run() {
        ConnectionManager.skipReconnect = true;
        connectionManager.isPending = true;
        if (connectionManager.activity == null || connectionManager.activity instanceof Login) {
            return;
        }
        Intent intent = new Intent(connectionManager.activity.getApplicationContext(), Dashboard_new.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        connectionManager.activity.startActivity(intent);
    }
}
