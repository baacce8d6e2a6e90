// Table extras of the game-server stand-in: table chat, gifts to seats, the invite list, table themes, the magic box, the bet-mode raise and rejoining a running table after a reconnect.
package gameserver;

import static gameserver.GameServer.arr;
import static gameserver.GameServer.obj;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TableExtrasEvents {
    static final long MAGIC_BOX_BONUS = 500;
    static final int ERR_NOT_SEATED = 2401, ERR_NO_ITEM = 2402;
    /** Themes {_id, name, keyword, price}; every player owns the first. */
    static final String[][] THEMES = {{"t1", "Classic Green", "green", "0"}, {"t2", "Royal Blue", "blue", "1000"}, {"t3", "Ruby Red", "red", "2500"}};
    static final String[] RESOLUTIONS = {"1920x1080", "1280x720", "800x480"};
    /** Where gift, theme and avatar pictures are served (picture); a theme's table image is the plain one-pixel PNG. */
    static final String[] PICTURES = {"/uploads/gifts/", "/uploads/themes/", "/uploads/avatars/"};
    /** A theme's colour, by THEMES index; and the colours of avatars (by number) and gifts (by name: the seven of Lobby.gifts differ). */
    static final int[] THEME_COLOURS = {0x2E7D32, 0x1565C0, 0xC62828};
    static final int[] COLOURS = {0x6A1B9A, 0x00838F, 0xEF6C00, 0x1565C0, 0xAD1457, 0x2E7D32, 0x4E342E, 0x283593, 0x00695C, 0xC62828, 0x558B2F};
    static final byte[] PIXEL = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private final Lobby lobby;

    TableExtrasEvents(Lobby lobby) {
        this.lobby = lobby;
    }

    void register(Map<String, GameServer.Event> events) {
        events.put("CHP", this::chat);
        events.put("SGT", this::gift);
        events.put("GFIT", this::inviteList);
        events.put("ATH", (s, d) -> s.ok("ATH", themes(s.user)));
        events.put("CTT", this::theme);
        events.put("GMBB", this::magicBox);
        events.put("RBBV", this::raise);
        events.put("RJT", (s, d) -> rejoin(events.get("GTI"), s, d));
    }

    /**
     * GET of a picture: a placeholder of one solid shape with its word, white on its own colour: an avatar a circle
     * with its number, a gift a square with its name, a theme's preview its table colour with the theme's name.
     */
    static void picture(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        byte[] png = PIXEL;
        if (path.startsWith(PICTURES[2])) {
            String number = name.replaceAll("\\D", "");
            png = placeholder(96, 96, COLOURS[Math.floorMod(number.isEmpty() ? 0 : Integer.parseInt(number), COLOURS.length)], true, number);
        } else if (path.startsWith(PICTURES[0])) {
            png = placeholder(96, 96, COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)], false, name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1));
        } else if (name.endsWith("_preview")) {
            for (int i = 0; i < THEMES.length; i++) {
                if (name.equals(THEMES[i][2] + "_preview")) png = placeholder(160, 96, THEME_COLOURS[i], false, THEMES[i][1]);
            }
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    /** A w x h PNG: a circle or a rectangle in this colour, the word in white across its middle. */
    static byte[] placeholder(int w, int h, int colour, boolean circle, String word) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(colour));
        if (circle) g.fillOval(0, 0, w, h);
        else g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        int size = h / 2;
        FontMetrics m;
        do {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            m = g.getFontMetrics();
        } while (m.stringWidth(word) > w * 0.85 && --size > 8);
        g.drawString(word, (w - m.stringWidth(word)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void broadcast(Table t, String en, Object data) {
        for (User p : t.seats) if (p != null && p.session != null) p.session.ok(en, data);
    }

    /** CHP {msg[,uid]}: a seated player's line {si,uid,un,msg,private} to every seat, or with uid to that player and the sender only. */
    void chat(Session s, JSONObject d) {
        User u = s.user, to = lobby.users.get(d.optString("uid"));
        String msg = d.optString("msg").trim();
        if (u.table == null || msg.isEmpty() || d.has("uid") && (to == null || to.table != u.table)) {
            s.fail("CHP", "Only players seated at this table can chat here.", ERR_NOT_SEATED);
            return;
        }
        JSONObject line = obj("si", u.seat, "uid", u.uid, "un", u.name, "msg", msg, "private", to == null ? 0 : 1);
        if (to == null) broadcast(u.table, "CHP", line);
        else for (User p : new User[]{to, u}) if (p.session != null) p.session.ok("CHP", line);
    }

    /** SGT {GiftId, To:[si] or ["all"]}: the gift's price for each seated receiver, then {GiftId,GiftImage,fsi,To} to the table. */
    void gift(Session s, JSONObject d) {
        User u = s.user;
        Table t = u.table;
        JSONObject gift = null;
        JSONArray cats = lobby.gifts(), to = d.optJSONArray("To") != null ? d.optJSONArray("To") : new JSONArray();
        for (int i = 0; i < cats.length(); i++) {
            JSONArray gifts = cats.optJSONObject(i).optJSONArray("Gifts");
            for (int j = 0; j < gifts.length(); j++) if (gifts.optJSONObject(j).optString("GiftId").equals(d.optString("GiftId"))) gift = gifts.optJSONObject(j);
        }
        List<String> targets = new ArrayList<>();
        for (int i = 0; i < to.length(); i++) targets.add(to.optString(i));
        List<Integer> seats = new ArrayList<>();
        for (int si = 0; t != null && si < Table.SEATS; si++)
            if (t.seats[si] != null && (targets.contains("all") || targets.contains(String.valueOf(si)))) seats.add(si);
        long price = gift == null ? 0 : gift.optLong("GiftPrice") * seats.size();
        if (gift == null || seats.isEmpty()) {
            s.fail("SGT", "This gift cannot be sent.", ERR_NO_ITEM);
        } else if (u.chips < price) {
            s.fail("SGT", "You do not have enough chips for this gift.", Lobby.ERR_CHIPS);
        } else {
            lobby.credit(u, -price, "Gift", false);
            broadcast(t, "SGT", obj("GiftId", gift.optString("GiftId"), "GiftImage", gift.optString("GiftImage"), "fsi", u.seat, "To", arr(seats)));
        }
    }

    /** GFIT {type[,bv]}: "global": online players away from the user's table (with bv, who have that many chips); else the user's offline buddies; each {_id,un,pp}. */
    void inviteList(Session s, JSONObject d) {
        User u = s.user;
        List<JSONObject> list = new ArrayList<>();
        if (d.optString("type").equals("global")) {
            for (User o : lobby.users.values())
                if (o != u && o.online() && (o.table == null || o.table != u.table) && o.chips >= d.optLong("bv")) list.add(o.brief());
        } else {
            for (String id : u.buddies) if (lobby.users.containsKey(id) && !lobby.users.get(id).online()) list.add(lobby.users.get(id).brief());
        }
        s.ok("GFIT", arr(list));
    }

    /** The themes as ATH lists them, a theme the user owns at price 0, with a table image per screen size. */
    JSONArray themes(User u) throws JSONException {
        JSONArray a = new JSONArray();
        for (String[] th : THEMES) {
            JSONObject o = obj("_id", th[0], "ThemeName", th[1], "ThemeKeyword", th[2], "ThemePrice", u.themes.contains(th[0]) ? 0 : Long.parseLong(th[3]),
                    "PreviewImage", "uploads/themes/" + th[2] + "_preview.png");
            for (String r : RESOLUTIONS) o.put("Tb" + r, "uploads/themes/" + th[2] + "_" + r + ".png");
            a.put(o);
        }
        return a;
    }

    /** CTT {ThemeId}: buys the theme when the user does not own it yet and answers the theme (now owned). */
    void theme(Session s, JSONObject d) throws Exception {
        User u = s.user;
        JSONObject theme = null;
        for (int i = 0; i < THEMES.length; i++) if (THEMES[i][0].equals(d.optString("ThemeId"))) theme = themes(u).getJSONObject(i);
        if (theme == null) {
            s.fail("CTT", "No such theme.", ERR_NO_ITEM);
        } else if (u.chips < theme.getLong("ThemePrice")) {
            s.fail("CTT", "You do not have enough chips for this theme.", Lobby.ERR_CHIPS);
        } else {
            if (theme.getLong("ThemePrice") > 0) lobby.credit(u, -theme.getLong("ThemePrice"), "Theme", false);
            u.themes.add(theme.getString("_id"));
            s.ok("CTT", theme.put("ThemePrice", 0));
        }
    }

    /** GMBB {uid}: opens one of the user's magic boxes: the bonus (raised by the VIP magic_box percent) is added, which the client counts itself; MBB {mb} then lists the boxes left. */
    void magicBox(Session s, JSONObject d) {
        User u = s.user;
        if (!u.uid.equals(d.optString("uid"))) {
            s.fail("GMBB", "Whose magic box is this?", ERR_NO_ITEM);
        } else if (u.magicBoxes == 0) {
            s.fail("GMBB", "Your magic box is empty.", ERR_NO_ITEM);
        } else {
            long bonus = MAGIC_BOX_BONUS * (100 + lobby.benefits(lobby.vipIndex(u.vipPoints)).optInt("magic_box")) / 100;
            u.magicBoxes--;
            s.ok("GMBB", obj("uid", u.uid, "bonus", bonus, "Chips", lobby.record(u, bonus, "MagicBox", false)));
            JSONArray boxes = new JSONArray();
            for (int i = 0; i < u.magicBoxes; i++) boxes.put(obj("bonus", bonus));
            s.ok("MBB", obj("mb", boxes));
        }
    }

    /** RBBV {bbv}: a seated player raises a bet-mode table's boot value, up to twice it and within every seated player's chips; CBV {bv,si} tells the table. */
    void raise(Session s, JSONObject d) {
        User u = s.user;
        Table t = u.table;
        long bbv = d.optLong("bbv");
        boolean covered = t != null;
        for (User p : t != null ? t.seats : new User[0]) covered &= p == null || p.chips >= bbv;
        if (t == null || !t.gt.equals(Lobby.BET) || bbv <= t.bv || bbv > 2 * t.bv) {
            s.fail("RBBV", "The boot value cannot be raised to this.", Lobby.ERR_BOOT);
        } else if (!covered) {
            s.fail("RBBV", "A player at the table does not have enough chips for this boot value.", Lobby.ERR_CHIPS);
        } else {
            t.bv = bbv;
            s.ok("RBBV", obj("bbv", bbv));
            broadcast(t, "CBV", obj("bv", bbv, "si", u.seat));
        }
    }

    /** RJT {_id}: after a reconnect, the table the user still sits at, answered as its table info (GTI); without one GTI fails. */
    void rejoin(GameServer.Event tableInfo, Session s, JSONObject d) throws Exception {
        User u = s.user;
        if (u.table == null || !u.uid.equals(d.optString("_id"))) s.fail("GTI", "Your previous table is no longer running.", Lobby.ERR_NO_TABLE);
        else tableInfo.on(s, obj("tbid", u.table.id, "_fj", 1));
    }
}
