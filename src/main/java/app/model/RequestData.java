/*
 * Holder for a response code, message and JSON payload. data starts as an empty JSONObject, so
 * getData returns an object, not null, until setData replaces it.
 */
package app.model;

import org.json.JSONObject;

public class RequestData {
    int code;
    String message;
    JSONObject data = new JSONObject();

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
