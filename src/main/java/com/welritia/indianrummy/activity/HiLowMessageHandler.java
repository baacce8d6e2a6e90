/*
 * Drives the Hi-Lo card mini-game screen by reacting to numbered messages and copying server JSON
 * into the activity's fields and views. Code 13 starts a round, unless its "data" is empty, in
 * which case the buy-coins dialog opens. Code 14 applies the outcome of a guess: on a win it adds
 * the reward, animates the chip count and floats a "+reward" label, and on a loss it resets the
 * running win and, two seconds later, brings back the play frame. Codes 15, 16, 70 and 71 refresh
 * the coin counts, hand off to the Coin_per screen, show a server message, or reset the bet.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class HiLowMessageHandler implements Handler.Callback {
    /**
     * Every branch reads and writes this activity's public fields directly, so it must be the
     * live, not finished, Activity_hilow screen.
     */
    final Activity_hilow hiLowActivity;

    HiLowMessageHandler(Activity_hilow activity) {
        hiLowActivity = activity;
    }

    /**
     * Each message code is tested by its own if, so a message runs only the block for its own
     * code; parse failures are printed and the remaining blocks still run.
     */
    @Override public boolean handleMessage(Message message) {
        JSONObject jsonObject;
        Logger.log("Activity_hilow", "HI-LOW GAME :::: " + message.what);
        // The payload is JSON text whose "message" string is shown as it is; a missing key only
        // prints the exception.
        if (message.what == 70) {
            try {
                String errorMessage = new JSONObject(message.obj.toString()).getString("message");
                hiLowActivity.showMessage(errorMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.what == 71) {
            hiLowActivity.placeBet(0);
        }
        JSONObject object;

        // The payload updates the shared user data first; the activity then finishes and its bet
        // manager is released only after the next screen has been started.
        if (message.what == 16) {
            hiLowActivity.placeBet(0);
            try {
                object = new JSONObject(message.obj.toString());
                hiLowActivity.sessionData.networkHelper.updateUserData(object);
                // Coin_per receives the raw payload string as the "OBJ" extra, not the parsed
                // object.
                if (message.obj.toString().length() > 0) {
                    Intent intent = new Intent(hiLowActivity.getApplicationContext(), Coin_per.class);
                    intent.putExtra("OBJ", message.obj.toString());
                    hiLowActivity.startActivity(intent);
                    hiLowActivity.overridePendingTransition(android.R.anim.slide_in_left, 0);
                    hiLowActivity.finish();
                    hiLowActivity.releaseBetManager();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Outcome of a guess; autoPlay is cleared first, so a parse failure below still leaves the
        // round stopped.
        if (message.what == 14) {
            hiLowActivity.progressBar.setVisibility(View.GONE);
            hiLowActivity.autoPlay = false;
            try {
                // Every field below is read from the nested "data" object, and a missing key
                // aborts the rest of the branch.
                jsonObject = new JSONObject(message.obj.toString()).getJSONObject("data");
                hiLowActivity.cardName = jsonObject.getString("nCard");
                if (hiLowActivity.cardName != null) {
                    hiLowActivity.closeCard.clearAnimation();
                    //-------------Fadeing the closed card----------------------------
                    hiLowActivity.closeCard.setAnimation(hiLowActivity.toMiddleAnim);
                    hiLowActivity.closeCard.startAnimation(hiLowActivity.toMiddleAnim);
                }
                // "win" is read twice, once as text for the branch choice and once as a boolean
                // into betPlaced.
                hiLowActivity.keepAnimating = jsonObject.getString("win");
                hiLowActivity.betPlaced = jsonObject.getBoolean("win");
                hiLowActivity.betLevel = jsonObject.getInt("winc");
                hiLowActivity.paymentType = jsonObject.getString("isFree");
                if (hiLowActivity.keepAnimating.equals("true")) {
                    hiLowActivity.infoText.setText(String.format("%s", hiLowActivity.getResources().getString(R.string.Keep_playing_and_Wi_up_to_Millions_of_Chips_exclamation_mark)));
                    String strReward = jsonObject.getString("reward");
                    String strChips = jsonObject.getString("Chips");
                    // winChips accumulates across consecutive wins; a non-numeric "reward" throws
                    // NumberFormatException, which the broad catch absorbs.
                    hiLowActivity.winChips = hiLowActivity.winChips + Integer.parseInt(strReward);
                    hiLowActivity.updateWinText();
                    hiLowActivity.chipText.setText(String.format("%s", strChips));
                    hiLowActivity.sessionData.userChips = jsonObject.getLong("uc");
                    // The counter step is derived from the chip total, for example Chips 101 gives
                    // rounds 50, stage 100 and streak 5.
                    hiLowActivity.rounds = jsonObject.getInt("Chips") / 2;
                    hiLowActivity.stage = hiLowActivity.rounds + hiLowActivity.rounds;
                    hiLowActivity.streak = hiLowActivity.stage / 20;
                    hiLowActivity.timer = new Timer();
                    // CounterTask starts after 70 ms and repeats every 50 ms on a Timer thread
                    // until it is cancelled elsewhere.
                    hiLowActivity.timer.scheduleAtFixedRate(new CounterTask(this), 70, 50);
                    hiLowActivity.chipText.setText(String.format("%d", jsonObject.getInt("Chips")));
                    hiLowActivity.hintText = (TextView) hiLowActivity.findViewById(R.id.da_hilow_animtext);
                    hiLowActivity.hintText.setVisibility(View.VISIBLE);
                    hiLowActivity.hintText.setText(String.format("+%s", strReward));
                    // measure(0, 0) asks for the frame's unconstrained size, so the height is
                    // known even if the frame has not been laid out yet.
                    hiLowActivity.firstFrame.measure(0, 0);
                    int height = hiLowActivity.firstFrame.getMeasuredHeight();
                    // The label slides up by a third of that height, for example 90 px when the
                    // frame measures 270 px.
                    hiLowActivity.slideAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                            -height / 3.0f);
                    hiLowActivity.slideAnimation.setDuration(2000);
                    hiLowActivity.hintText.setAnimation(hiLowActivity.slideAnimation);
                    hiLowActivity.slideAnimation.setFillAfter(false);
                    hiLowActivity.slideAnimation.setAnimationListener(new HideOnAnimationEndListener(this));
                } else {
                    // On a loss the running win goes back to zero before the result text is
                    // chosen.
                    hiLowActivity.winChips = 0;
                    hiLowActivity.updateWinText();
                    hiLowActivity.infoText.setText(String.format("%s", hiLowActivity.getResources().getString(R.string.play_hi_and_lo_game_and_win_up_to_millions_of_chips_exclamation_mark)));
                    int winAmount = jsonObject.getInt("winChips");
                    // A zero "winChips" shows the better-luck text; any other amount is shown with
                    // the session's number format.
                    if (winAmount == 0) {
                        hiLowActivity.winChipsText.setText(String.format("%s", hiLowActivity.getResources().getString(R.string.oops_exclamation_mark_better_luck_next_time_exclamation_mark)));
                    } else {
                        hiLowActivity.winChipsText.setText(String.format("You won %s chips!!", hiLowActivity.sessionData.numberFormat.format(winAmount)));
                    }
                    // The handler is bound to the current looper, so the play frame reappears on
                    // this thread two seconds later.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        hiLowActivity.firstFrame.setVisibility(View.VISIBLE);
                        // A positive unreadCount means free plays remain, so the label offers a
                        // free play and the coin icon is hidden.
                        if (hiLowActivity.sessionData.unreadCount <= 0) {
                            hiLowActivity.playForText.setText(String.format("%s", hiLowActivity.getResources().getString(R.string.play_for_one)));
                            hiLowActivity.coinImage.setVisibility(View.VISIBLE);
                        } else {
                            hiLowActivity.playForText.setText(String.format("%s", hiLowActivity.getResources().getString(R.string.play_for_free)));
                            hiLowActivity.coinImage.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only redraws the coin counts from sessionData.waitTime; no payload is read.
        if (message.what == 15) {

            hiLowActivity.freeCountText.setText(String.format(" %d", hiLowActivity.sessionData.waitTime));
            hiLowActivity.coinText.setText(String.format(" %d", hiLowActivity.sessionData.waitTime));
            hiLowActivity.hiloCoinIcon.setVisibility(View.VISIBLE);
        }
        // Round start; the bet is reset before the payload is parsed.
        if (message.what == 13) {
            hiLowActivity.placeBet(0);
            try {
                jsonObject = new JSONObject(message.obj.toString()).getJSONObject("data");
                // An empty "data" object means the round cannot start, so the game views are
                // hidden and the buy-coins dialog is offered.
                if (jsonObject.length() > 0) {
                    hiLowActivity.isPlaying = true;
                    hiLowActivity.autoPlay = true;
                    hiLowActivity.mainFrame.setVisibility(View.VISIBLE);
                    hiLowActivity.totalWinLayout.setVisibility(View.VISIBLE);
                    hiLowActivity.freeCountLayout.setVisibility(View.VISIBLE);
                    hiLowActivity.lowButton.setAlpha(1.0f);
                    hiLowActivity.highButton.setAlpha(1.0f);
                    hiLowActivity.lowButton.setClickable(true);
                    hiLowActivity.highButton.setClickable(true);
                    hiLowActivity.progressBar.setVisibility(View.GONE);
                    hiLowActivity.firstFrame.setVisibility(View.GONE);
                    String closedCard = jsonObject.getString("card");
                    hiLowActivity.gameKey = jsonObject.getString("key");
                    String stregDepo = jsonObject.getString("Chips");
                    hiLowActivity.betLevel = jsonObject.getInt("winc");
                    hiLowActivity.chipText.setText(String.format("%s", stregDepo));
                    hiLowActivity.setCardImage(closedCard);
                    hiLowActivity.paymentType = jsonObject.getString("isFree");
                    // The free-play count "dfhl" is taken only when isFree is "1", and the coin
                    // balance "Coins" only when isFree is "0".
                    if (jsonObject.has("dfhl"))
                        if (hiLowActivity.paymentType.equals("1")) {
                            hiLowActivity.sessionData.unreadCount = jsonObject.getInt("dfhl");
                        }
                    if (jsonObject.has("Coins")) {
                        if (hiLowActivity.paymentType.equals("0")) {
                            PreferenceManager.setFreePlay("0");
                            hiLowActivity.sessionData.waitTime = jsonObject.optInt("Coins");
                            hiLowActivity.hiloCoinIcon.setVisibility(View.VISIBLE);
                            hiLowActivity.infoText.setText("Use Gold Coins to play Hi\n & Lo game and Win up to Millions of Chips!");
                        }
                    }
                    // Free plays take precedence: the coin icon is shown only when no free plays
                    // remain.
                    if (hiLowActivity.sessionData.unreadCount > 0) {
                        hiLowActivity.freeCountText.setText(String.format("Free Play Count : %d", hiLowActivity.sessionData.unreadCount));
                        hiLowActivity.hiloCoinIcon.setVisibility(View.GONE);
                    } else {
                        hiLowActivity.freeCountText.setText(String.format(" %d", hiLowActivity.sessionData.waitTime));
                        hiLowActivity.coinText.setText(String.format(" %d", hiLowActivity.sessionData.waitTime));
                        hiLowActivity.hiloCoinIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    hiLowActivity.freeCountLayout.setVisibility(View.GONE);
                    hiLowActivity.mainFrame.setVisibility(View.GONE);
                    hiLowActivity.totalWinLayout.setVisibility(View.GONE);
                    hiLowActivity.showBuyCoinsDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returning false lets the owning Handler run its own handleMessage as well.
        return false;
    }
}
