/*
 * Reacts to a scratch card being uncovered. On the first callback with a non-zero reveal
 * percentage, it sets winIndex to 3 and emits an SCRES event carrying that index and game.text.
 * When the card is fully revealed, it marks the result shown and ready, calls beginRound(4, 3) and
 * stops scratch views 1, 2, 3 and 5 from taking clicks.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.EmitManager;
import com.cooltechworks.views.ScratchTextView;

import org.json.JSONObject;

class ScratchGameListener2 implements ScratchTextView.IRevealListener {
    final ScratchGame game;

    ScratchGameListener2(ScratchGame game) {
        this.game = game;
    }

    @Override
    public void onRevealPercentChangedListener(ScratchTextView scratchTextView, float visibility) {
        if (visibility > 0) {
            // The percentage callback fires repeatedly while scratching, and scratchStarted makes
            // the event go out once per game.
            if (!game.scratchStarted) {
                game.scratchStarted = true;
                game.winIndex = 3;
                try {
                    JSONObject dataa = new JSONObject();
                    dataa.put("index", game.winIndex);
                    dataa.put("key", game.text);
                    EmitManager.emit(dataa, "SCRES");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRevealed(ScratchTextView scratchTextView) {
        try {
            game.resultShown = true;
            game.resultReady = true;
            game.beginRound(4, 3);
            game.scratchView2.setClickable(false);
            game.scratchView3.setClickable(false);
            game.scratchView1.setClickable(false);

            game.scratchView5.setClickable(false);
            // The result is shown only if card data has already arrived.
            if (game.hasCardData) game.showResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
