// One socket.io connection of the game-server stand-in and the user logged in on it.
package gameserver;

import com.corundumstudio.socketio.SocketIOClient;

import org.json.JSONObject;

final class Session {
    final SocketIOClient client;
    User user;
    /** The DeviceId of the last login on this connection. */
    String device = "";

    Session(SocketIOClient client) {
        this.client = client;
    }

    /** Sends {"en","flag","data","msg","errorCode"} encrypted on event "res". */
    void send(String en, boolean flag, Object data, String msg, int errorCode) {
        JSONObject reply = GameServer.obj("en", en, "flag", flag, "data", data, "msg", msg, "errorCode", errorCode);
        client.sendEvent("res", GameServer.seal(reply.toString()));
    }

    void ok(String en, Object data) {
        send(en, true, data, "", 0);
    }

    void fail(String en, String msg, int errorCode) {
        send(en, false, new JSONObject(), msg, errorCode);
    }
}
