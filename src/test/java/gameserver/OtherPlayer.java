package gameserver;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A second player for the social tests: its own socket.io connection to the game server stand-in,
 * speaking the client's wire format ("req" in, "res" out, both sealed), logged in with its own
 * device id or Facebook id. It keeps every reply and push it gets.
 */
public class OtherPlayer {
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    public String uid, name, uniqueId;
    private final Socket socket;

    /** Connects and logs in as a guest on this device, or with this Facebook id when fid is not null. */
    public OtherPlayer(GameServer server, String device, String fid, String name) throws Exception {
        IO.Options options = new IO.Options();
        options.reconnection = false;
        options.transports = new String[]{WebSocket.NAME};
        socket = IO.socket("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port(), options);
        CountDownLatch connected = new CountDownLatch(1);
        socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
        socket.on("res", args -> {
            try {
                received.add(new JSONObject(GameServer.unseal((String) args[0])));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        socket.connect();
        if (!connected.await(20, TimeUnit.SECONDS)) throw new IllegalStateException("no connection");
        JSONObject login = fid == null ? GameServer.obj("ult", "guest", "DeviceId", device)
                : GameServer.obj("ult", "FB", "fid", fid, "un", name, "DeviceId", device);
        JSONObject data = request("SP", login).getJSONObject("data");
        uid = data.getString("_id");
        this.name = data.getString("un");
        uniqueId = data.getString("unique_id");
    }

    public void emit(String en, JSONObject data) {
        socket.emit("req", GameServer.seal(GameServer.obj("en", en, "data", data).toString()));
    }

    /** Emits and waits for the reply of the same name. */
    public JSONObject request(String en, JSONObject data) {
        int before = count(en);
        emit(en, data);
        return await(en, before + 1);
    }

    /** Waits until n messages of this name have come, and gives the n-th. */
    public JSONObject await(String en, int n) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            int seen = 0;
            for (JSONObject m : received) if (m.optString("en").equals(en) && ++seen == n) return m;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("no " + en + " #" + n + " for " + name + " in " + received);
    }

    public int count(String en) {
        int n = 0;
        for (JSONObject m : received) if (m.optString("en").equals(en)) n++;
        return n;
    }

    public static JSONObject obj(Object... kv) {
        return GameServer.obj(kv);
    }

    public void close() {
        socket.disconnect();
    }
}
