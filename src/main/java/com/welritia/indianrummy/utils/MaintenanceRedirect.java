/*
 * Runs on the UI thread once the maintenance countdown ends. It opens the Maintenance screen with
 * extra value 0 and intent flags 0x4000000, finishes the current activity and drops the connection
 * manager's notice timer reference.
 */
package com.welritia.indianrummy.utils;

import android.content.Intent;

import com.welritia.indianrummy.activity.Maintenance;

class MaintenanceRedirect implements Runnable {

    final MaintenanceTimerTask task;

    MaintenanceRedirect(MaintenanceTimerTask maintenancetimertask) {
        task = maintenancetimertask;
    }

    @Override
    public void run() {
        Intent intent = new Intent(task.connectionManager.activity.getApplicationContext(), Maintenance.class);
        intent.setFlags(0x4000000);
        intent.putExtra("value", 0);
        task.connectionManager.activity.startActivity(intent);
        task.connectionManager.activity.finish();
        task.connectionManager.noticeTimer = null;
    }
}
