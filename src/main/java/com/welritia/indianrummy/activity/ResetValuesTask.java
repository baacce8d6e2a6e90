package com.welritia.indianrummy.activity;

/**
 * Sets the four seat turn bars to the screen's timerProgress. The caller chooses the thread that runs it.
 */
class ResetValuesTask implements Runnable {
    final PlayTimerTask holder;

    ResetValuesTask(PlayTimerTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.screen.gameJson.setProgress(holder.screen.timerProgress);
        holder.screen.heartbeatTime.setProgress(holder.screen.timerProgress);
        holder.screen.inactiveTime.setProgress(holder.screen.timerProgress);
        holder.screen.isJoined.setProgress(holder.screen.timerProgress);
    }
}
