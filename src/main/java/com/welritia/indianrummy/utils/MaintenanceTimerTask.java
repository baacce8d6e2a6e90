/*
 * Counts the connection manager's startAfter down by one per run. At zero or below, it cancels
 * itself so it never runs again and posts MaintenanceRedirect to the activity's UI thread.
 */
package com.welritia.indianrummy.utils;

import java.util.TimerTask;

class MaintenanceTimerTask extends TimerTask {

    final ConnectionManager connectionManager;

    MaintenanceTimerTask(ConnectionManager connectionmanager) {
        connectionManager = connectionmanager;
    }

    @Override
    public void run() {
        Logger.log("ConnectionManager", "Maintanance Timer => " + connectionManager.startAfter);
        if (connectionManager.startAfter <= 0L) {
            cancel();
            Logger.log("ConnectionManager", "Maintanance Timer Transfer to Maint. class => " + connectionManager.startAfter);
            connectionManager.activity.runOnUiThread(new MaintenanceRedirect(this));
        } else {
            connectionManager.startAfter -= 1;
            // isActive is reset every run and set again only within the last 180 counts, where
            // message 1071 is sent on each run. For example, 181 becomes 180 and sends, while 500
            // becomes 499 and stays inactive.
            connectionManager.isActive = false;
            if (connectionManager.startAfter <= 180L) {
                connectionManager.isActive = true;
                connectionManager.sendMessage(1071, null, false);
            }
        }
    }
}
