/*
 * Routes messages for the how-to-play screen. Code 70 shows the JSON payload's message field and
 * 71 calls setLoaderState with 0. Any other code is copied and forwarded to the play screen's
 * static handler when it exists. A JSON parse error is only printed, and the callback always
 * returns false.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class HowToPlayMessageHandler implements Handler.Callback {
   final HowToPlay play;

   HowToPlayMessageHandler(HowToPlay play) {
      this.play = play;
   }

   @Override
   public boolean handleMessage(Message message) {
      if (message.what == 70) {
         try {
            String text = (new JSONObject(message.obj.toString())).getString("message");
            this.play.showMessage(text);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else if (message.what == 71) {
         this.play.setLoaderState(0);
      } else if (PlayScreen.playScreenHandler != null) {
         Message forwarded = new Message();
         forwarded.copyFrom(message);
         PlayScreen.playScreenHandler.sendMessage(forwarded);
      }

      return false;
   }
}
