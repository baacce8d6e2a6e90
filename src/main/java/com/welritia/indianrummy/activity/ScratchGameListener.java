/*
 * Reacts to the scratch card on ScratchGame. The first time the revealed share rises above zero,
 * it marks the scratch as started and emits an "SCRES" event with index 1 and the game's text key.
 * When the card is fully revealed, it sets the result flags, calls beginRound(2, 1), disables the
 * other scratch views and shows the result if card data is already present.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.EmitManager;
import com.cooltechworks.views.ScratchTextView;

import org.json.JSONObject;

class ScratchGameListener implements ScratchTextView.IRevealListener {

    ScratchGameListener(ScratchGame scratchgame) {
        game = scratchgame;
    }

    @Override
    public void onRevealed(ScratchTextView scratchtextview) {
        try {
            game.resultShown = true;
            game.resultReady = true;
            game.beginRound(2, 1);
            game.scratchView1.setClickable(false);
            game.scratchView3.setClickable(false);
            game.scratchView4.setClickable(false);
            game.scratchView5.setClickable(false);
            // The result is shown from here only when hasCardData is already set.
            if (game.hasCardData)
                game.showResult();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onRevealPercentChangedListener(ScratchTextView scratchtextview, float f) {
        // The percent callback fires on every change; scratchStarted makes the event go out only
        // once per game.
        if (f > 0.0F && !game.scratchStarted) {
            game.scratchStarted = true;
            game.winIndex = 1;
            try {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("index", 1);
                jsonobject.put("key", game.text);
                EmitManager.emit(jsonobject, "SCRES");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    final ScratchGame game;
}
