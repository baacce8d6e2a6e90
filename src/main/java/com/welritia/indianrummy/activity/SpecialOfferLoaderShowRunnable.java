/*
 * Logs the stored text and shows it in the special-offer loader when run. The string concatenation
 * turns a null text into "null" rather than passing null.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class SpecialOfferLoaderShowRunnable implements Runnable {
   final New_special_offer offer;
   final String text;

   SpecialOfferLoaderShowRunnable(New_special_offer offer, String text) {
      this.offer = offer;
      this.text = text;
   }

   @Override
   public void run() {
      Logger.log("New_special_offer", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + this.text);
      this.offer.loader.show("" + this.text);
   }
}
