package com.welritia.indianrummy.utils;

import java.util.TimerTask;

class MaintenanceTimerTask extends TimerTask {

    final ConnectionManager connectionManager;

    MaintenanceTimerTask(ConnectionManager connectionmanager) {
        connectionManager = connectionmanager;
    }

    @Override
    public void run() {
        Logger.log("ConnectionManager", "Maintanance Timer => " + connectionManager.remainingSeconds);
        if (connectionManager.remainingSeconds <= 0L) {
            cancel();
            Logger.log("ConnectionManager", "Maintanance Timer Transfer to Maint. class => " + connectionManager.remainingSeconds);
            connectionManager.activity.runOnUiThread(new MaintenanceRedirect(this));
        } else {
            connectionManager.remainingSeconds -= 1;
            connectionManager.isWarning = false;
            if (connectionManager.remainingSeconds <= 180L) {
                connectionManager.isWarning = true;
                connectionManager.sendMessage(1071, null, false);
            }
        }
    }
}
