/*
 * Timer task for the maintenance countdown. Each tick lowers the shared connectionManager.duration
 * by one and logs it on the timer thread. It then posts MaintenanceTickRunnable to the UI thread
 * to update the screen.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.Logger;

import java.util.TimerTask;

class MaintenanceCountdownTask extends TimerTask {
    final Maintenance maintenance;

    MaintenanceCountdownTask(Maintenance maintenance) {
        this.maintenance = maintenance;
    }

    @Override
    public void run() {
        ConnectionManager connectionManager = this.maintenance.settings.connectionManager;
        // MaintenanceTickRunnable reads this value and redirects to Login once it reaches 0 or
        // below.
        connectionManager.duration--;
        Logger.log("Maintenance", "Mainte nanace timer start From maintanance screen => " + this.maintenance.settings.connectionManager.duration);
        this.maintenance.runOnUiThread(new MaintenanceTickRunnable(this));
    }
}
