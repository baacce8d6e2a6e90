/*
 * Receives the result of a Facebook game request sent from the leaderboard. On success it reports
 * the request to the server as an "SCFB" event naming the single recipient friendId and the
 * request id, then reloads the friend leaderboard; cancel and error are ignored.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.EmitManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONObject;

class LeaderboardFacebookShareCallback implements FacebookCallback<GameRequestDialog.Result> {
    final Leaderboard leaderboard;
    final String friendId;
    final String requestType;


    LeaderboardFacebookShareCallback(Leaderboard leaderboard, String friendId, String requestType) {
        this.leaderboard = leaderboard;
        this.friendId = friendId;
        this.requestType = requestType;
    }

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        // Nothing is emitted or refreshed when result.getRequestId() is null. Otherwise its value is sent as
        // "reqId".
        if (result.getRequestId() != null) {
            try {
                JSONObject data = new JSONObject();
                JSONArray list = new JSONArray();
                list.put(friendId);
                data.put("to", list);
                data.put("reqId", result.getRequestId());
                // Any requestType other than exactly "askfor" is reported as "send", including a
                // different casing such as "AskFor", since equals is case-sensitive.
                if (requestType.equals("askfor")) {
                    data.put("t", "ask");
                } else {
                    data.put("t", "send");
                }
                EmitManager.emit(data, "SCFB");
                // The reload runs only after emit returns without throwing; an exception while
                // building or emitting the data skips it.
                leaderboard.loadLeaderboard("friend");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {

    }
}
