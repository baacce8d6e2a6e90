// Stand-in for the game's server: socket.io lobby ("req" in, "res" out, "hb") and the chooseServer HTTP config, on loopback only.
package gameserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welritia.indianrummy.utils.CipherUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    static final byte[] KEY = "XOR_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
    static final byte[] IV = new byte[16];

    /** One client event: reads the request data and the session, answers through the session. */
    interface Event {
        void on(Session s, JSONObject data) throws Exception;
    }

    final Map<String, Event> events = new ConcurrentHashMap<>();
    final Lobby lobby = new Lobby();
    final Map<String, List<String>> presetHands = new ConcurrentHashMap<>();
    private final Map<UUID, Session> sessions = new ConcurrentHashMap<>();
    private final String host = InetAddress.getLoopbackAddress().getHostAddress();
    private SocketIOServer io;
    private HttpServer http;
    private int port;

    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer();
        new LobbyEvents(server.lobby).register(server.events);
        new TableEvents(server.lobby).register(server.events);
        new TableExtrasEvents(server.lobby).register(server.events);
        new RoundEvents(server.lobby, server.presetHands).register(server.events);
        SocialEvents social = new SocialEvents(server.lobby);
        social.register(server.events);
        new StoreEvents(server.lobby).register(server.events);
        server.lobby.bonuses.register(server.events);
        server.open(port);
        server.http.createContext("/upload", social::upload);
        server.http.createContext("/uploads/", social::upload);
        for (String path : TableExtrasEvents.PICTURES) server.http.createContext(path, TableExtrasEvents::picture);
        server.http.createContext(StoreEvents.OFFER, StoreEvents::offerPage);
        return server;
    }

    public int port() {
        return port;
    }

    public String chooseServerUrl() {
        return "http://" + host + ":" + http.getAddress().getPort() + "/chooseServer";
    }

    /** The state the stand-in holds of one user ({_id, un, Chips, Coins, ...}), or null: what runs and tests compare the screens with. */
    public JSONObject user(String uid) {
        synchronized (lobby) {
            User u = lobby.users.get(uid);
            return u == null ? null : u.json(lobby);
        }
    }

    /** The purchase reports (HP) received, as sent. */
    public JSONArray purchases() {
        synchronized (lobby) { return arr(lobby.purchases); }
    }

    /** The feedback and reports (FM) received: {uid, text, email, name, reportTo}. */
    public JSONArray feedback() {
        synchronized (lobby) { return arr(lobby.feedback); }
    }

    /** Sets a value of the config chooseServer hands out, under the name of the AppUtils field that keeps it. */
    public void config(String key, Object value) {
        lobby.settings.put(key, value);
    }

    /** Plans maintenance startIn seconds from now for length seconds (see Lobby.planMaintenance). */
    public void planMaintenance(long startIn, long length, String message) {
        synchronized (lobby) { lobby.planMaintenance(startIn, length, message); }
    }

    /** Moves the stand-in's clock ahead; daily bonuses, the lucky draw and the weekly tournament go by it. */
    public void advance(Duration by) {
        synchronized (lobby) { lobby.ahead = lobby.ahead.plus(by); }
    }

    /** Gives a user experience and VIP points, as played games and purchases do (PRGU and UVL follow). */
    public void award(String uid, int xp, int vipPoints) {
        synchronized (lobby) { lobby.bonuses.gain(lobby.users.get(uid), xp, vipPoints); }
    }

    /** Starts promoting another game (name, package) in the lobby: banner, more-games list and the install-and-claim offer. */
    public void promote(String name, String pkg) {
        synchronized (lobby) { lobby.bonuses.promote(name, pkg); }
    }

    public void suspend(String uid) {
        synchronized (lobby) { lobby.users.get(uid).suspended = true; }
    }

    /** Test-only: the user's next hand, 13 card codes such as "c-5-0" ("j-1-0".."j-4-0" jokers), taken out of that deal's shuffled deck, so that a test can make a valid declare.
     *  The opponents that join a user alone are users "b1", "b2", ... in the order they sit down, and take preset hands the same way. */
    public void nextHand(String uid, String... cards) {
        presetHands.put(uid, List.of(cards));
    }

    /** Test-only: closes every client's connection, as the server does when it goes down. */
    public void dropConnections() {
        io.getAllClients().forEach(SocketIOClient::disconnect);
    }

    public int userCount() {
        return lobby.users.size();
    }

    public void stop() {
        http.stop(0);
        io.stop();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("port " + server.port() + " chooseServer " + server.chooseServerUrl());
    }

    private void open(int wanted) throws IOException {
        port = wanted != 0 ? wanted : freePort();
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.addConnectListener(client -> sessions.put(client.getSessionId(), new Session(client)));
        io.addDisconnectListener(client -> {
            Session s = sessions.remove(client.getSessionId());
            if (s != null) synchronized (lobby) { lobby.detach(s); }
        });
        io.addEventListener("req", String.class, (client, text, ack) -> receive(client, text));
        io.addEventListener("hb", String.class, (client, text, ack) -> session(client).ok("hb", new JSONObject()));
        io.start();
        http = HttpServer.create(new InetSocketAddress(host, 0), 0);
        String base = "http://" + host + ":";
        http.createContext("/chooseServer", ex -> respond(ex, seal(lobby.chooseServer(host, port, base + http.getAddress().getPort()).toString())));
        http.createContext("/gameConfig", ex -> respond(ex, lobby.gameConfig().toString()));
        http.start();
    }

    private Session session(SocketIOClient client) {
        return sessions.computeIfAbsent(client.getSessionId(), id -> new Session(client));
    }

    private void receive(SocketIOClient client, String text) {
        Session s = session(client);
        try {
            JSONObject req = new JSONObject(unseal(text));
            String en = req.getString("en");
            JSONObject data = req.optJSONObject("data") != null ? req.optJSONObject("data") : new JSONObject();
            Event event = events.get(en);
            if (event == null) {
                System.err.println("gameserver: no handler for " + en);
            } else if (s.user == null && !en.equals("SP")) {
                s.fail(en, "Please log in first", Lobby.ERR_NOT_LOGGED_IN);
            } else {
                synchronized (lobby) { event.on(s, data); }
            }
        } catch (Exception e) {
            System.err.println("gameserver: bad request: " + e);
        }
    }

    private static void respond(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Base64 of the CipherUtil-encrypted UTF-8 text, as the client's decryptMessage expects. */
    static String seal(String text) {
        try {
            return Base64.getEncoder().encodeToString(CipherUtil.encrypt(IV, KEY, text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String unseal(String text) throws Exception {
        return new String(CipherUtil.decrypt(IV, KEY, Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** A JSON object from key, value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONArray arr(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object item : items) a.put(item);
        return a;
    }
}
