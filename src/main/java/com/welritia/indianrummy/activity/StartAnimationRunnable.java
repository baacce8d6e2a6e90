/*
 * Runnable that starts store.heartbeatAnim on store.offerWallButton when it runs, so the start can
 * be posted to a handler or another thread.
 */
package com.welritia.indianrummy.activity;

class StartAnimationRunnable implements Runnable {
    final Store store;

    StartAnimationRunnable(Store purchaseActivity) {
        this.store = purchaseActivity;
    }

    @Override
    public void run() {
        this.store.offerWallButton.startAnimation(this.store.heartbeatAnim);
    }
}
