/*
 * Drives the app's purchase offers against the test server. Each test reaches the lobby, opens one
 * offer screen, either through a lobby action or through an explicit intent, and follows its buy
 * path. No purchase is paid in these runs, so each buy ends on an error dialog. alertAfterBuying
 * checks that the dialog is showing and that the server recorded no purchase. The web offer test
 * fetches the offer page itself and hands its link to the page's WebViewClient, as a tap on the
 * page would.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The offers around the stores: the special offer, the promo popup, the out-of-chips popup and the web offer. */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {
    /**
     * Created anew before each test and stopped after it. Its server field is the test server
     * whose config and purchases the tests set and read.
     */
    private ProgramDriver program;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
    }

    @After
    public void tearDown() {
        program.stop();
    }

    /**
     * Launches the app and waits up to 20000 for the lobby. It then lets the program run 1000
     * more, so the lobby's start-up work can finish before a test taps it or reads AppUtils store
     * data. Each test calls it once, first, because it is what launches the program.
     */
    private Dashboard_new lobby() throws Exception {
        program.launch();
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        program.runFor(1000);
        return lobby;
    }

    /**
     * Waits up to 5000 for the newest dialog to be showing, then runs 500 more before reading it.
     * It asserts that the server's purchase list is empty, so an unpaid buy must end in the dialog
     * with no purchase reaching the server.
     */
    private Dialog alertAfterBuying() throws Exception {
        program.runUntil("the purchase's end", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        program.runFor(500);
        assertEquals(0, program.server.purchases().length());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The alert dialogs here hold their title in tvTitle and their message in tvMessage.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void playNowShortOfChipsOffersThePromoAndAnUnpaidBuyFails() throws Exception {
        // With the server's fontSize config at 100000, Play Now is expected to open
        // SpecialOfferDontChip rather than a table, which the next steps wait for.
        program.server.config("fontSize", 100000);
        Dashboard_new lobby = lobby();
        lobby.findViewById(R.id.play_now).performClick();
        SpecialOfferDontChip offer = program.runUntilScreen(SpecialOfferDontChip.class, 10000);
        assertEquals("75,000", ((TextView) offer.findViewById(R.id.total_offerchip_text)).getText().toString());
        assertEquals("$ 1.99", ((TextView) offer.findViewById(R.id.purchase_price)).getText().toString());

        // The buy starts from a click on the total chips text, on this screen and on the promo
        // popup alike.
        offer.findViewById(R.id.total_chips_text).performClick();
        Dialog alert = alertAfterBuying();
        // This screen titles its failure alert with the Alert string. The promo popup below uses
        // the Message string with the same message.
        assertEquals(offer.getString(R.string.Alert), text(alert, R.id.tvTitle));
        assertEquals(offer.getString(R.string.There_is_some_problem_purchasing_this_pack), text(alert, R.id.tvMessage));
    }

    @Test
    public void promoPopupShowsTheLobbysPromoAndAnUnpaidBuyFails() throws Exception {
        Dashboard_new lobby = lobby();
        Intent intent = new Intent(lobby, New_special_offer.class);
        // The lobby's promo offer is passed as a JSON string under the extra key promp.
        intent.putExtra("promp", AppUtils.getInstance().storeData.promoOffer.toString());
        New_special_offer offer = (New_special_offer) program.open(intent);
        assertEquals("75,000", ((TextView) offer.findViewById(R.id.total_offerchip_text)).getText().toString());
        program.runFor(500);

        offer.findViewById(R.id.total_chips_text).performClick();
        Dialog alert = alertAfterBuying();
        assertEquals(offer.getString(R.string.Message), text(alert, R.id.tvTitle));
        assertEquals(offer.getString(R.string.There_is_some_problem_purchasing_this_pack), text(alert, R.id.tvMessage));
    }

    @Test
    public void outOfChipsPopupBuysChipsInTheStore() throws Exception {
        Dashboard_new lobby = lobby();
        Intent intent = new Intent(lobby, Chips_free.class);
        // The type extra picks the popup's variant; outofchips is the one whose buy button leads
        // to the store.
        intent.putExtra("type", "outofchips");
        Chips_free popup = (Chips_free) program.open(intent);
        popup.findViewById(R.id.buy_btn).performClick();
        Store store = program.runUntilScreen(Store.class, 10000);
        GridView grid = store.findViewById(R.id.store_grid);
        // Three children in the store grid mean the packs are in. Only then is the popup checked,
        // which the buy click must already have finished.
        program.runUntil("the packs", 5000, () -> grid.getChildCount() == 3);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void webOfferPagesBuyLinkBuysItsOfferInTheStore() throws Exception {
        Dashboard_new lobby = lobby();
        WebOffer page = (WebOffer) program.open(new Intent(lobby, WebOffer.class));
        WebView web = page.findViewById(R.id.web_offer_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // Worked: for user id U, the page loaded is zoomText followed by "?det=android&uid=U".
        assertEquals(AppUtils.getInstance().zoomText + "?det=android&uid=" + PreferenceManager.getUserId(), url);

        // The page is the server's; its buy link is what a tap in it hands to the page's client.
        String html;
        // Reads the page from the server over HTTP, separately from the WebView.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The first href in the page is taken as the buy link. The test fails here if the page has
        // none.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // Resolving against the page's own URL turns a relative href into an absolute one on the
        // same host and path.
        Uri buy = Uri.parse(new URL(new URL(url), link.group(1)).toString());
        // The request is a main-frame GET with a user gesture and no redirect. The client's
        // override of it is what must open the store.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return buy; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });

        Store store = program.runUntilScreen(Store.class, 10000);
        // The store must take its pack id from the link's InAppId query parameter.
        assertEquals(buy.getQueryParameter("InAppId"), store.inAppId);
        Dialog alert = alertAfterBuying();
        assertEquals(store.getString(R.string.There_is_some_problem_purchasing_this_pack), text(alert, R.id.tvMessage));
    }
}
