/*
 * Logs the stored text and passes it to the VIP center's audioPlayer.show when run. The string
 * concatenation turns a null text into "null" rather than passing null.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class VipCenterLoaderShowRunnable implements Runnable {
   final Vip_Center center;
   final String text;

   VipCenterLoaderShowRunnable(Vip_Center center, String text) {
      this.center = center;
      this.text = text;
   }

   @Override
   public void run() {
      Logger.log("Vip_Center", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + this.text);
      this.center.audioPlayer.show("" + this.text);
   }
}
