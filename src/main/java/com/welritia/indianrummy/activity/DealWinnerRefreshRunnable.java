/*
 * When run, starts the winner screen's win-chips animation so that call can be posted to a
 * handler.
 */
package com.welritia.indianrummy.activity;

class DealWinnerRefreshRunnable implements Runnable {
   final Activity_Deal_Winner winner;

   DealWinnerRefreshRunnable(Activity_Deal_Winner winner) {
      this.winner = winner;
   }

   @Override
   public void run() {
      this.winner.playWinChipsAnimation();
   }
}
