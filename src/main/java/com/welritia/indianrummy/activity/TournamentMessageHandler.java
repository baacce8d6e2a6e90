/*
 * Handles weekly tournament messages by their what value. 70 shows a toast with the "message" text
 * parsed from msg.obj as JSON, and 71 plays sound 0. 1078 fills in the participants and 1079 shows
 * the winners, each after playing sound 0 and passing msg.obj as a string.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class TournamentMessageHandler implements Handler.Callback {
    private final Activity_WeeklyTournament tournament;

    TournamentMessageHandler(Activity_WeeklyTournament activity) {
        tournament = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if ((msg.what == 70)) {
        	try {
				tournament.showToast(new JSONObject(msg.obj.toString()).getString("message"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
        } else if (msg.what == 71) {
        	tournament.playSound(0);
        }
        if (msg.what == 1078) {
            tournament.playSound(0);
            tournament.populateParticipants(msg.obj.toString());
        }
       
        if (msg.what == 1079) {
            tournament.playSound(0);
            tournament.showWinners(msg.obj.toString());
        }
        // Returns false for every message, so the owning Handler's own handleMessage also runs.
        return false;
    }
}
