/*
 * Routes messages for the deal-winner screen by their what code. Code 1009 closes the screen when
 * data.uid in the JSON payload matches the stored user id, and 3480 cancels any countdown and
 * closes with an exit animation. Code 70 shows the payload's message field and 71 calls hideLoader
 * with 0. Every other code, including 1009 and 3480, is copied and forwarded to the play screen's
 * static handler when it exists, and the callback always returns false.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

class DealWinnerMessageHandler implements Handler.Callback {
   final Activity_Deal_Winner winner;

   DealWinnerMessageHandler(Activity_Deal_Winner winner) {
      this.winner = winner;
   }

   @Override
   public boolean handleMessage(Message message) {
      if (message.what == 1009) {
         try {
            JSONObject data = (new JSONObject(message.obj.toString())).getJSONObject("data");
            if (data.has("uid") && data.getString("uid").equals(PreferenceManager.getUserId())) {
               this.winner.finish();
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else if (message.what == 3480) {
         if (this.winner.countDownTimer != null) {
            this.winner.countDownTimer.cancel();
         }

         this.winner.finish();
         this.winner.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
      }

      if (message.what == 70) {
         try {
            String text = (new JSONObject(message.obj.toString())).getString("message");
            this.winner.showMessage(text);
            return false;
         } catch (JSONException e) {
            e.printStackTrace();
            return false;
         }
      } else if (message.what == 71) {
         this.winner.hideLoader(0);
         return false;
      } else {
         if (PlayScreen.playScreenHandler != null) {
            Message forwarded = new Message();
            // A copy is sent because Android refuses to enqueue a Message that is still being
            // dispatched.
            forwarded.copyFrom(message);
            PlayScreen.playScreenHandler.sendMessage(forwarded);
         }

         return false;
      }
   }
}
