// Stand-in for the Facebook SDK's com.facebook.GraphResponse: passed to GraphRequest callbacks with the
// JSON object of the answer.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
