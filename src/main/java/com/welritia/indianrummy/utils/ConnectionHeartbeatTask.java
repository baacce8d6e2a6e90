package com.welritia.indianrummy.utils;

/**
 * Heartbeat, posted on ConnectionManager.heartbeatHandler 5 s after a connect and then every 5 s
 * while the socket is up. An "hb" is sent only when no other event went out since the last run;
 * the server's "hb" reply clears heartbeatMisses. Three heartbeats in a row without a reply drop
 * the socket, so its disconnect handling starts the reconnect.
 */
class ConnectionHeartbeatTask implements Runnable {

    static final long INTERVAL_MS = 5000;
    static final int MAX_MISSES = 3;

    final ConnectionManager connectionManager;

    ConnectionHeartbeatTask(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public void run() {
        if (!connectionManager.isConnected()) {
            return;
        }
        if (connectionManager.eventCounter > 0) {
            // Other traffic went out since the last run; it shows the link is in use.
            connectionManager.eventCounter = 0;
        } else {
            if (connectionManager.heartbeatMisses >= MAX_MISSES) {
                Logger.print("Heartbeat: no reply to " + MAX_MISSES + " heartbeats, dropping the socket");
                connectionManager.heartbeatMisses = 0;
                connectionManager.disconnect();
                return;
            }
            connectionManager.heartbeatMisses++;
            connectionManager.emitEvent("hb", "", true);
        }
        if (ConnectionManager.heartbeatHandler != null) {
            ConnectionManager.heartbeatHandler.postDelayed(this, INTERVAL_MS);
        }
    }
}
