/*
 * Updates the play screen around a card-throw animation. At start it plays the throw sound if
 * sound is on, blocks card touches, clears throwAnimationDone and hides the drag view and throw
 * area. At end it sets the flag and takes the thrown card from the dragged view's tag. It then
 * discards that card, moves its tile to the current player's pile, may broadcast a raised boot
 * value and sends event 1086.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.Logger;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class CardThrowAnimationListener2 implements Animation.AnimationListener {
	final PlayScreen screen;
	CardThrowAnimationListener2(PlayScreen screen){
		this.screen = screen;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		try {
			screen.throwAnimationDone = true;
			int index = 0 ;
			if (screen.thrownCardView != null) {
				screen.thrownCard = screen.thrownCardView.getTag().toString();
				Logger.log("PlayScreen", "CARD Thrown => " + screen.thrownCard);

				screen.updateHand(false);

				screen.thrownCard = screen.thrownCard.trim();
				// The tag is trimmed before the lookup; -1 means no card name matches, which skips
				// the discard.
				index = Arrays.asList(screen.cardNames).indexOf(screen.thrownCard);
				if (index != -1) {
					screen.discardCard(screen.cardNames[index]);
				}
				screen.moveCard(screen.currentTurn, screen.tileOf(screen.thrownCard));

				screen.selectedCards.clear();

			}

			screen.hasThrown = true;
			screen.showPile(screen.currentTurn, "", true);

			if (screen.tableState.raiseEnabled) {
				// RBBV goes out only when raising is enabled and the pending boot value is above
				// the current one, e.g. 200 over 100.
				if(screen.pendingBootValue > screen.currentBootValue){
					JSONObject broadcastBV = new JSONObject();
					try {
						broadcastBV.put("bbv", screen.pendingBootValue);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					EmitManager.emit(broadcastBV, "RBBV");
				}
			}

			if (index != -1) {
				screen.playCardSound(screen.cardNames[index], 0);
			}

			screen.sendEvent(1086);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (screen.isSoundOn()) {
			screen.soundPlayer.play();
		}
		screen.isCardTouchable = false;
		screen.throwAnimationDone = false;
		screen.updateHand(false);
		if (screen.dragCardView.getAnimation() != null) {
			screen.dragCardView.clearAnimation();
		}
		screen.dragCardView.setVisibility(View.INVISIBLE);
		screen.throwArea.setVisibility(View.GONE);
	}}
