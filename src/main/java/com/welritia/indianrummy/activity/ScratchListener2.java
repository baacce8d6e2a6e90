/*
 * Watches the second scratch card of ScratchGame. The first positive reveal percent marks the game
 * as started, sets winIndex to 2 and emits an SCRES message with index 2 and the game's text. A
 * full reveal then marks the result shown and ready, begins a round with 3 and 2, makes scratch
 * views 1, 2, 4 and 5 unclickable, and shows the result once card data is present.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.EmitManager;
import com.cooltechworks.views.ScratchTextView;

import org.json.JSONObject;

class ScratchListener2 implements ScratchTextView.IRevealListener {

    final ScratchGame scratchGame;

    ScratchListener2(ScratchGame scratchGame) {
        this.scratchGame = scratchGame;
    }

    @Override
    public void onRevealPercentChangedListener(ScratchTextView scratchTextView, float percent) {
        if (percent > 0.0f) {
            // scratchStarted lives on ScratchGame, so once it is set, no later percent change here
            // emits again.
            if (!scratchGame.scratchStarted) {
                scratchGame.scratchStarted = true;
                scratchGame.winIndex = 2;
                try {
                    JSONObject scratchObject = new JSONObject();
                    scratchObject.put("index", 2);
                    scratchObject.put("key", scratchGame.text);
                    EmitManager.emit(scratchObject, "SCRES");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRevealed(ScratchTextView scratchTextView) {
        try {
            scratchGame.resultShown = true;
            scratchGame.resultReady = true;
            scratchGame.beginRound(3, 2);
            scratchGame.scratchView2.setClickable(false);
            scratchGame.scratchView1.setClickable(false);
            scratchGame.scratchView4.setClickable(false);
            scratchGame.scratchView5.setClickable(false);
            if (scratchGame.hasCardData) {
                scratchGame.showResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
