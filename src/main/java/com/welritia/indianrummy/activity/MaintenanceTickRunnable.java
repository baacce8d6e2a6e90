/*
 * UI-thread step of the maintenance countdown. It shows the remaining duration formatted by
 * connectionManager.formatTime. Once duration reaches zero or less, it stops the timer and returns
 * to Login.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;

class MaintenanceTickRunnable implements Runnable {
    final MaintenanceCountdownTask countdownTask;

    MaintenanceTickRunnable(MaintenanceCountdownTask maintenanceCountdownTask) {
        this.countdownTask = maintenanceCountdownTask;
    }

    @Override
    public void run() {
        if (this.countdownTask.maintenance.settings.connectionManager.duration <= 0) {
            // The timer is cancelled and set to null so that no more ticks are scheduled; the null
            // check covers ticks that were already queued after it was cleared.
            if (this.countdownTask.maintenance.timer != null) {
                this.countdownTask.maintenance.timer.cancel();
                this.countdownTask.maintenance.timer = null;
            }
            Intent intent = new Intent(this.countdownTask.maintenance, Login.class);
            intent.setFlags(67108864);
            this.countdownTask.maintenance.startActivity(intent);
            this.countdownTask.maintenance.finish();
        }
        // The text is still set after finish(), so the last value, for example 0 or -1, is shown.
        // duration is cast to int before formatting.
        this.countdownTask.maintenance.timeText.setText(String.format("%s", this.countdownTask.maintenance.settings.connectionManager.formatTime((int) this.countdownTask.maintenance.settings.connectionManager.duration)));
    }
}
