package com.welritia.indianrummy.activity;

/**
 * Sets all four values to the screen's offerText. The caller chooses the thread that runs it.
 */
class ResetValuesTask implements Runnable {
    final ScreenTask holder;

    ResetValuesTask(ScreenTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.screen.gameJson.setValue(holder.screen.offerText);
        holder.screen.heartbeatTime.setValue(holder.screen.offerText);
        holder.screen.inactiveTime.setValue(holder.screen.offerText);
        holder.screen.isJoined.setValue(holder.screen.offerText);
    }
}
