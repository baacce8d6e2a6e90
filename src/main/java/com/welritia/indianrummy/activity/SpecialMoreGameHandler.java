/*
 * Dispatches messages for the Special_moregame screen. Message 70 parses a JSON message text and
 * passes it to onGameListLoaded, and 71 resets the loader progress. Message 5012 forwards the JSON
 * banner to the dashboard handler as message 2412 and closes the screen.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import com.welritia.indianrummy.R;

import org.json.JSONException;
import org.json.JSONObject;

class SpecialMoreGameHandler implements Handler.Callback {
	final Special_moregame moreGame;

	SpecialMoreGameHandler(Special_moregame moregame) {
		moreGame = moregame;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 70) {
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				final String message = jsonObject.getString("message");
				moreGame.onGameListLoaded(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (msg.what == 71) {
			moreGame.setLoaderProgress(0);
		}

		if (msg.what == 5012) {
			try {
				moreGame.setLoaderProgress(0);
				JSONObject banner = new JSONObject(msg.obj.toString());
				// Without a dashboard handler the banner is dropped and the screen stays open.
				if(Dashboard_new.messageHandler != null){
					Message topBanner = new Message();
					topBanner.obj = banner.toString();
					topBanner.what = 2412;
					Dashboard_new.messageHandler.sendMessage(topBanner);
					moreGame.finish();
					moreGame.overridePendingTransition(0, R.anim.to_top);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
