/*
 * Listens for reveals on a ScratchGame scratch view. The first positive reveal percentage marks
 * the game started, records 4 as winIndex and emits that index with the game text. A full reveal
 * marks the result shown and ready, calls beginRound(5, 4) and locks all four scratch views. It
 * then shows the result if card data has arrived.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.EmitManager;
import com.cooltechworks.views.ScratchTextView;

import org.json.JSONObject;

class ScratchListener3	implements ScratchTextView.IRevealListener  {
		
		final ScratchGame game;
		
		ScratchListener3(ScratchGame game){
			this.game = game;
		}

		@Override
		public void onRevealPercentChangedListener( ScratchTextView tv, float percent ) 
		{
			if(percent > 0 && !game.scratchStarted)
			{
				game.scratchStarted = true;
				
				game.winIndex = 4;
				
				try
				{
					JSONObject  emitData = new JSONObject();

					emitData.put("index", 4);
					emitData.put("key", game.text);
					
					EmitManager.emit(emitData, "SCRES");

				} catch (Exception e){
					e.printStackTrace();
				}
			}	
		}

		@Override
		public void onRevealed( ScratchTextView tv ) {

			try {
				game.resultShown = true;
				game.resultReady = true;
				game.beginRound(5, 4);
				
				game.scratchView2.setClickable(false);
				game.scratchView3.setClickable(false);
				game.scratchView1.setClickable(false);
				game.scratchView4.setClickable(false);
				if(game.hasCardData){
					game.showResult();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
	}
