/*
 * When run, calls dealTo with the screen's dealTarget, read at that moment, an empty string and
 * true.
 */
package com.welritia.indianrummy.activity;

class PlayScreenTableRefreshRunnable implements Runnable {
   final PlayScreen screen;

   PlayScreenTableRefreshRunnable(PlayScreen screen) {
      this.screen = screen;
   }

   @Override
   public void run() {
      this.screen.dealTo(this.screen.dealTarget, "", true);
   }
}
