/*
 * Handles the close tap on the how-to-play screen. It stops the done button's animation and plays
 * the click sound. When the dashboard's static handler exists it gets a message with what code
 * 515, and then the activity finishes.
 */
package com.welritia.indianrummy.activity;

import android.os.Message;
import android.view.View;

class HowToPlayCloseClickListener implements View.OnClickListener {
   final HowToPlay activity;

   HowToPlayCloseClickListener(HowToPlay activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.doneButton.clearAnimation();
      this.activity.clickSound.play();
      if (Dashboard_new.messageHandler != null) {
         Message message = new Message();
         message.what = 515;
         Dashboard_new.messageHandler.sendMessage(message);
      }

      this.activity.finish();
   }
}
