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
            if (connectionManager.timeoutTimer != null) {
                connectionManager.timeoutTimer.cancel();
                connectionManager.timeoutTimer = null;
            }
            connectionManager.timedOut = true;
            connectionManager.expired = true;
            connectionManager.clearState();
            ConnectionManager.notifyTimeout(connectionManager, true);
        }
    }
}
