/*
 * Counts the free chips reward timer down by one second per run. It decrements the shared static
 * Dashboard_new.rewardTimeSeconds on the timer thread, then shows the value as mm:ss on the UI
 * thread. Once the count is zero or below, it cancels and clears the dashboard's refreshTimer and
 * passes null as the timer text.
 */
package com.welritia.indianrummy.activity;

import java.util.TimerTask;

class DashboardCountdownTask extends TimerTask {
    private final Dashboard_new dashboard;

    DashboardCountdownTask(Dashboard_new activity) {
        dashboard = activity;
    }

    @Override
    public void run() {
        Dashboard_new.rewardTimeSeconds--;
        dashboard.runOnUiThread(() -> {
            int seconds = Dashboard_new.rewardTimeSeconds;
            int mins = seconds / 60;
            // For example, 125 seconds gives mins 2 and secs 5, which is shown as 02:05.
            int secs = seconds % 60;
            String time = String.format("%02d:%02d", new Object[]{Integer.valueOf(mins), Integer.valueOf(secs)});
            dashboard.setFreeChipsTimerText(time);
            // Stop the timer once the countdown has run out
            if (Dashboard_new.rewardTimeSeconds <= 0) {
                if (dashboard.refreshTimer != null) {
                    try {
                        dashboard.refreshTimer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dashboard.refreshTimer = null;
                }
                dashboard.setFreeChipsTimerText(null);
            }
        });
    }
}
