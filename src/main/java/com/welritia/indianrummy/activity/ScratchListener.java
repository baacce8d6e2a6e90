/*
 * Reveal listener for a scratch card. Progress above zero sends an SCRES request with the default
 * win index and the game's text as key. A full reveal sets the result flags, calls beginRound(1,
 * 0), shows the result when card data is present and makes cards 2 to 5 unclickable. All of this
 * state is kept on the ScratchGame.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.EmitManager;
import com.cooltechworks.views.ScratchTextView;

import org.json.JSONObject;

class ScratchListener implements ScratchTextView.IRevealListener {

    final ScratchGame game;

    ScratchListener(ScratchGame game) {
        this.game = game;
    }

    @Override
    public void onRevealPercentChangedListener(ScratchTextView scratchTextView, float v) {
        if (v > 0) {
            // scratchStarted, shared with the other cards' listeners, makes the SCRES emit happen
            // at most once a round. It fires on the first progress above zero.
            if (!game.scratchStarted) {
                game.scratchStarted = true;
                // Resetting winIndex here means a value left over from an earlier round is never
                // sent.
                game.winIndex = 0;
                // Any JSON or emit error is printed and swallowed. scratchStarted stays true, so
                // the request is not retried.
                try {
                    JSONObject request = new JSONObject();
                    request.put("index", game.winIndex); //send default win index
                    request.put("key", game.text);
                    EmitManager.emit(request, "SCRES");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRevealed(ScratchTextView scratchTextView) {
        // Both result flags are set before beginRound and showResult run.
        try {
            game.resultShown = true;
            game.resultReady = true;
            game.beginRound(1, 0);
            // Without card data the result is not shown here, but the cards are still disabled.
            if (game.hasCardData) {
                game.showResult();
            }
            // Any exception in this block is printed and swallowed, so a failure leaves the
            // remaining cards clickable.
            game.scratchView2.setClickable(false);
            game.scratchView3.setClickable(false);
            game.scratchView4.setClickable(false);
            game.scratchView5.setClickable(false);
            game.scratchView5.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
