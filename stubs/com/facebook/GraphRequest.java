// Stand-in for the Facebook SDK's com.facebook.GraphRequest: only the "me" request the app makes. It is
// answered locally from the stand-in sign-in service's user (com.facebook.login.LoginManager), with the
// requested fields among id, name and email, on the main thread as the real callback arrives.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = accessToken == null ? null : me(accessToken);
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject me(AccessToken token) {
        String fields = parameters.getString("fields", "id,name,email");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id": me.put("id", token.getUserId()); break;
                    case "name": me.put("name", LoginManager.USER_NAME); break;
                    case "email": me.put("email", LoginManager.USER_EMAIL); break;
                    default: break; // the stand-in user has no other fields
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
