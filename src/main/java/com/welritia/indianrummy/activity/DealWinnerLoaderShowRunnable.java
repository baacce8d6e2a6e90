/*
 * Logs the stored text and shows it in the winner screen's loader view when run. The string
 * concatenation turns a null text into "null" rather than passing null.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class DealWinnerLoaderShowRunnable implements Runnable {
   final Activity_Deal_Winner winner;
   final String text;

   DealWinnerLoaderShowRunnable(Activity_Deal_Winner winner, String text) {
      this.winner = winner;
      this.text = text;
   }

   @Override
   public void run() {
      Logger.log("Activity_Deal_Winner", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + this.text);
      this.winner.loaderView.show("" + this.text);
   }
}
