// Store events of the game-server stand-in: chip packs (CS), coin packs (CNS), the promo offer and the purchase report (HP).
package gameserver;

import static gameserver.GameServer.obj;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

final class StoreEvents {
    static final int ERR_PURCHASE = 2101;

    /** A pack for sale: plan id, Play product id, price, amount (+ free amount), VIP points; coin packs sell coins. */
    record Pack(String id, String inAppId, String price, long amount, long free, int vipPoints, boolean coin) {
        JSONObject json() {
            return obj("_id", id, "InAppId", inAppId, "Price", price, coin ? "Coins" : "Chips", amount, "FreeChips", free, "vip_points", vipPoints);
        }
    }

    static final List<Pack> CHIPS = List.of(new Pack("cp1", "chips_10k", "0.99", 10000, 0, 10, false),
            new Pack("cp2", "chips_60k", "4.99", 60000, 0, 50, false), new Pack("cp3", "chips_150k", "9.99", 150000, 0, 100, false));
    static final List<Pack> COINS = List.of(new Pack("cn1", "coins_100", "0.99", 100, 0, 10, true),
            new Pack("cn2", "coins_600", "4.99", 600, 0, 50, true));
    /** The promo offer of the SP reply ("promp"), shown to players short of chips. */
    static final Pack PROMO = new Pack("po1", "chips_offer", "1.99", 50000, 25000, 20, false);
    /** How long a special deal (SD) lasts. */
    static final long DEAL_SECONDS = 300;
    /** Path of the web offer page (config zoomText) and, with ".png", of its lobby banner (bodyText). */
    static final String OFFER = "/offer";

    private final Lobby lobby;
    private final Set<String> orders = new HashSet<>();
    /** The players short of chips who have had the special offer's popup since they came to lack them: in the lobby, and at a table. */
    private final Set<String> offered = new HashSet<>(), offeredAtTable = new HashSet<>();

    StoreEvents(Lobby lobby) {
        this.lobby = lobby;
    }

    void register(Map<String, GameServer.Event> events) {
        events.put("CS", (s, d) -> s.ok("CS", list(CHIPS)));
        events.put("CNS", (s, d) -> s.ok("CNS", list(COINS)));
        events.put("HP", this::purchase);
        // At lobby check-ins (OFC) of a player who has come to lack the chips for the cheapest table: the special offer's popup (SPOPUP SPOFR).
        // Sent once while the player is at a table, where the lobby opens the lose screen for it on the player's return, and once in the lobby, for the offer.
        GameServer.Event checkIn = events.get("OFC");
        events.put("OFC", (s, d) -> {
            checkIn.on(s, d);
            if (s.user.chips >= lobby.categories.get(0).bvs()[0] * Lobby.PLAY_MULT) {
                offered.remove(s.user.uid);
                offeredAtTable.remove(s.user.uid);
            } else if ((s.user.table != null ? offeredAtTable : offered).add(s.user.uid)) {
                s.ok("SPOPUP", obj("flag", "SPOFR"));
            }
        });
    }

    /** The promo as a special deal (SD) {_id, InAppId, Price, Chips, disc: the free chips in percent, time: its length in seconds}. */
    static JSONObject deal() {
        return obj("_id", PROMO.id, "InAppId", PROMO.inAppId, "Price", PROMO.price, "Chips", PROMO.amount, "disc", PROMO.free * 100 / PROMO.amount,
                "time", DEAL_SECONDS);
    }

    static JSONArray list(List<Pack> packs) {
        JSONArray a = new JSONArray();
        for (Pack p : packs) a.put(p.json());
        return a;
    }

    /** The web offer: the promo's page, whose buy link names its InAppId and PlanId, or its banner image. */
    static void offerPage(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (ex.getRequestURI().getPath().endsWith(".png")) {
            // The banner: one solid amber placeholder, the colour of offers, saying the offer in words as its page does.
            BufferedImage banner = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = banner.createGraphics();
            g.setColor(new Color(0xF9A825));
            g.fillRect(0, 0, banner.getWidth(), banner.getHeight());
            g.setColor(new Color(0x212121));
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
            String[] words = {(PROMO.amount + PROMO.free) + " chips", "for $" + PROMO.price};
            for (int i = 0; i < words.length; i++) g.drawString(words[i], (banner.getWidth() - g.getFontMetrics().stringWidth(words[i])) / 2, 20 + 18 * i);
            g.dispose();
            ImageIO.write(banner, "png", out);
        } else {
            out.writeBytes(("<html><body><h3>" + (PROMO.amount + PROMO.free) + " chips for $" + PROMO.price + "</h3><a href=\"" + OFFER
                    + "/buy?InAppId=" + PROMO.inAppId + "&PlanId=" + PROMO.id + "\">Buy now</a></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream body = ex.getResponseBody()) { out.writeTo(body); }
    }

    /**
     * HP {OrderId,PlanId,StoreType,PurData,Signature}: credits the plan's pack once per order, with the
     * VIP purchase bonus, when the purchase data names the pack's product.
     */
    void purchase(Session s, JSONObject d) throws Exception {
        lobby.purchases.add(d);
        boolean coin = d.optString("StoreType").equals("coin_store");
        List<Pack> plans = new ArrayList<>(coin ? COINS : CHIPS);
        if (!coin) plans.add(PROMO);
        Pack pack = null;
        for (Pack p : plans) if (p.id.equals(d.optString("PlanId"))) pack = p;
        String product = new JSONObject(d.optString("PurData", "{}")).optString("productId");
        if (pack == null || !pack.inAppId.equals(product) || d.optString("OrderId").isEmpty() || !orders.add(d.optString("OrderId"))) {
            s.fail("HP", "Your purchase could not be verified.", ERR_PURCHASE);
            return;
        }
        User u = s.user;
        int per = lobby.benefits(lobby.vipIndex(u.vipPoints)).optInt(coin ? "coins_purchase" : "chips_purchase");
        long basic = pack.amount + pack.free, extra = basic * per / 100;
        String unit = coin ? "Coins" : "Chips";
        s.ok("HP", obj("Basic_" + unit, basic, "Extra_VIP_" + unit, extra, "vip_per", per, "vip_points", pack.vipPoints,
                unit, basic + extra, "_lvl", lobby.vipLevel(u.vipPoints + pack.vipPoints).optString("name")));
        lobby.credit(u, basic + extra, "Purchase", coin);
        lobby.bonuses.gain(u, 0, pack.vipPoints);
    }
}
