/*
 * Routes scratch-card messages by their what code. Codes 70, 71 and 15 are tested independently to
 * show a message, call showLoader(1) or refresh the coin text. Codes 16, 11 and 12 form one chain:
 * 16 hands off to Coin_per, 11 starts a scratch round, and 12 stores the card result. The start
 * and result replies both fill shared fields on the activity and its session. The result is shown
 * only once the activity reports resultReady.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ScratchGameHandler implements Handler.Callback {

    final ScratchGame activity;

    ScratchGameHandler(ScratchGame scratchGame) {
        this.activity = scratchGame;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 70) {
            try {
                this.activity.showMessage(new JSONObject(msg.obj.toString()).getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msg.what == 71) {
            this.activity.showLoader(1);
        }
        if (msg.what == 15) {
            Log.e("ScratchGame", "handleMessage:updatecoin");
            this.activity.updateCoinsText();
        }
        if (msg.what == 16) {
            this.activity.showLoader(31);
            try {
                // The payload goes to the network helper and is also passed whole to Coin_per
                // under the OBJ extra. This screen then finishes with the exit animation.
                JSONObject sendObj = new JSONObject(msg.obj.toString());
                this.activity.session.networkHelper.update(sendObj);
                Intent intent = new Intent(this.activity.getApplicationContext(), Coin_per.class);
                intent.putExtra("OBJ", msg.obj.toString());
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
                this.activity.finish();
                this.activity.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (msg.what == 11) {
            this.activity.showLoader(200);
            try {
                Logger.log("ScratchGame", "WWW :::IN SCRATCH SCRATCH_CARD_START");
                Log.e("scratchgame", "data" + msg.obj.toString());
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // A false flag shows the buy-coins dialog instead of starting a round; optLong
                // sets waitTime to 0 when Coins is absent.
                if (jsonObject.getBoolean("flag")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    this.activity.text = data.getString("key");
                    this.activity.session.waitTime = data.optLong("Coins");
                    this.activity.updateCoinsText();
                    this.activity.session.tableCount = 0;
                    this.activity.startScratch();
                } else {
                    this.activity.showBuyCoinsDialog();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        } else if (msg.what == 12) {
            this.activity.showLoader(300);
            Log.e("ScratchGame", "handleMessage: scratchcardresult");
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                if (object.getBoolean("flag")) {
                    this.activity.hasCardData = true;
                    JSONObject result = object.getJSONObject("data");
                    this.activity.startCards = result.getJSONArray("slots");
                    // rewards is sized to the slot count, so a result with three slots gives a new
                    // three-element array of zeros before restoreRewards runs.
                    this.activity.rewards = new int[result.getJSONArray("slots").length()];
                    this.activity.bonusChips = result.getInt("reward");
                    this.activity.session.hitTime = result.getLong("uc");
                    this.activity.restoreRewards();
                    // While resultReady is false, the result stays in these fields and is not
                    // shown here; hasCardData records that it arrived.
                    if (this.activity.resultReady) {
                        this.activity.showResult();
                    }
                }
            } catch (JSONException e4) {
                e4.printStackTrace();
            }
        }
        return false;
    }
}
