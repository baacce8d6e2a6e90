package com.welritia.indianrummy.utils;

import java.util.TimerTask;

/**
 * Reconnect timer, run every 5 s after the socket drops (ConnectionManager.startReconnectTimer
 * sets countdown to 5). Each run while the socket is still down makes one more connect attempt;
 * when the attempts are used up, the loader is hidden and the connection dialog (Retry / Exit)
 * is shown. A successful connect cancels the timer.
 */
class ConnectionCheckTask extends TimerTask {

    final ConnectionManager connectionManager;

    ConnectionCheckTask(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public void run() {
        if (connectionManager.isConnected()) {
            cancel();
            return;
        }
        if (connectionManager.countdown > 0) {
            connectionManager.countdown--;
            Logger.print("Reconnect attempt, " + connectionManager.countdown + " left");
            // The failed socket is closed first so that its late events cannot act twice.
            if (connectionManager.socket != null) {
                connectionManager.socket.off();
                connectionManager.socket.close();
            }
            connectionManager.connect();
            return;
        }
        cancel();
        connectionManager.reconnectTimer = null;
        connectionManager.sendMessage(71, "", false);
        if (connectionManager.activity != null) {
            if (connectionManager.noInternetMessage != null) {
                new ConnectionHelper(connectionManager.activity, connectionManager.noInternetMessage);
            } else {
                new ConnectionHelper(connectionManager.activity);
            }
        }
    }
}
