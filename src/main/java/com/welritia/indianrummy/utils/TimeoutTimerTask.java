/*
 * Counts the connection manager's timeoutCounter down by one per run. Once the counter falls below
 * zero, it stops and clears the heartbeat timer, flags a session fetch and no internet,
 * disconnects and marks the manager as connecting. EmitManager sets the counter back to 600 on
 * each emit other than OFC.
 */
package com.welritia.indianrummy.utils;

import java.util.TimerTask;

class TimeoutTimerTask extends TimerTask {

    final ConnectionManager connectionManager;

    TimeoutTimerTask(ConnectionManager connectionmanager) {
        connectionManager = connectionmanager;
    }

    @Override
    public void run() {
        connectionManager.timeoutCounter -= 1;
        if (connectionManager.timeoutCounter < 0L) {
            if (connectionManager.heartbeatTimer != null) {
                connectionManager.heartbeatTimer.cancel();
                connectionManager.heartbeatTimer = null;
            }
            connectionManager.isFetchingSession = true;
            connectionManager.noInternet = true;
            connectionManager.disconnect();
            connectionManager.setConnecting(true);
        }
    }
}
