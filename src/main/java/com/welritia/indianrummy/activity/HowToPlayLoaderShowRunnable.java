/*
 * Logs the stored text and shows it in the how-to-play loader view when run. The string
 * concatenation turns a null text into "null" rather than passing null.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class HowToPlayLoaderShowRunnable implements Runnable {
   final HowToPlay play;
   final String text;

   HowToPlayLoaderShowRunnable(HowToPlay play, String text) {
      this.play = play;
      this.text = text;
   }

   @Override
   public void run() {
      Logger.log("HowToPlay", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + this.text);
      this.play.loaderView.show("" + this.text);
   }
}
