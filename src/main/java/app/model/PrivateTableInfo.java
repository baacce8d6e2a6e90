package app.model;

import org.json.JSONObject;

/**
 * The table a private-table request (GTI, reply 1006) put the player on: the reply's "data"
 * object, kept whole for the table screen. toString prints it for the log.
 */
public class PrivateTableInfo {
    private final JSONObject data;

    public PrivateTableInfo(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PrivateTableInfo " + data;
    }
}
