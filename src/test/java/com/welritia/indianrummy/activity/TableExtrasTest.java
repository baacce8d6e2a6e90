package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.model.TableItem;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.PreferenceManager;

import gameserver.OtherPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The table's extras, from a seat at a 500-chip classic table that Asha, another player, joined first. */
@RunWith(RobolectricTestRunner.class)
public class TableExtrasTest {
    private static final int[] NAMES = {R.id.nameBottom, R.id.nameLeft, R.id.nameTop, R.id.nameRight};
    private static final int[] GIFTS = {R.id.giftBottom, R.id.giftLeft, R.id.giftTop, R.id.giftRight};
    private ProgramDriver program;
    private OtherPlayer asha;
    private PlayScreen table;
    private int ashaSeat, ashaAt;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
        program.launch();
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        program.runUntil("the gifts and chat phrases", 5000, () -> AppUtils.getInstance().historyItems != null
                && !AppUtils.getInstance().networkHelper.getGiftCategories().isEmpty());
        asha = new OtherPlayer(program.server, "device-asha", "fb-asha", "Asha");
        String tbid = asha.request("FTAJ", OtherPlayer.obj("catid", "c2", "bv", 500, "_ip", 0)).getJSONObject("data").getString("tbid");
        ashaSeat = asha.request("GTI", OtherPlayer.obj("tbid", tbid, "_fj", 1)).getJSONObject("data").getInt("si");
        program.open(new Intent(lobby, PlayScreen.class).putExtra("en", "GTI")
                .putExtra("data", OtherPlayer.obj("tbid", tbid, "_fj", 1).toString()));
        table = (PlayScreen) program.current;
        program.runUntil("Asha at the table", 10000, () -> (ashaAt = seatOf("Asha")) > 0);
    }

    @After
    public void tearDown() {
        asha.close();
        program.stop();
        // The driver never destroys the table screen, whose statics would take the next test's login as a rejoin.
        PlayScreen.handler = PlayScreen.messageHandler = PlayScreen.uiHandler = PlayScreen.playScreenHandler = PlayScreen.screenHandler = null;
        PreferenceManager.isPlaying = false;
    }

    /** The display position whose seat shows this name, or -1. */
    private int seatOf(String name) {
        for (int p = 0; p < NAMES.length; p++) {
            TextView view = table.findViewById(NAMES[p]);
            if (view.isShown() && name.contentEquals(view.getText())) {
                return p;
            }
        }
        return -1;
    }

    /** Back at the table once the screen on top has closed, as the table resumes. */
    private void backAtTable() throws Exception {
        Activity top = program.current;
        program.runUntil("the screen on top to close", 5000, top::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(table);
        program.current = table;
    }

    private long serverChips() {
        return program.server.user(PreferenceManager.getUserId()).optLong("Chips");
    }

    private String shownChips() {
        return ((TextView) table.findViewById(R.id.chipsBottom)).getText().toString();
    }

    @Test
    public void chatALineOrAPhraseToTheTableAndSeeOthersLines() throws Exception {
        table.findViewById(R.id.btnChat).performClick();
        Chat_screen chat = program.runUntilScreen(Chat_screen.class, 5000);
        ListView phrases = chat.findViewById(R.id.listView1);
        phrases.performItemClick(null, 0, 0);
        backAtTable();
        JSONObject line = asha.await("CHP", 1).getJSONObject("data");
        assertEquals(AppUtils.getInstance().historyItems[0], line.getString("msg"));
        assertEquals(0, line.getInt("private"));

        asha.emit("CHP", OtherPlayer.obj("msg", "Good luck to you"));
        program.runUntil("Asha's line", 5000, () -> PlayScreen.chatMessages.size() == 2);
        table.findViewById(R.id.btnChat).performClick();
        ListView history = program.runUntilScreen(Chat_screen.class, 5000).findViewById(R.id.history);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("You", ((TableItem) history.getAdapter().getItem(0)).getTitle());
        assertEquals("Asha", ((TableItem) history.getAdapter().getItem(1)).getTitle());
        assertEquals("Good luck to you", ((TableItem) history.getAdapter().getItem(1)).getSubtitle());
    }

    @Test
    public void aLineToOnePlayerGoesToThemAlone() throws Exception {
        table.findViewById(NAMES[ashaAt]).performClick();
        Chat_screen chat = program.runUntilScreen(Chat_screen.class, 5000);
        ((EditText) chat.findViewById(R.id.text)).setText("just for you");
        chat.findViewById(R.id.chat_sendbtn).performClick();
        backAtTable();
        JSONObject line = asha.await("CHP", 1).getJSONObject("data");
        assertEquals("just for you", line.getString("msg"));
        assertEquals(1, line.getInt("private"));
        program.runUntil("the line in the table's chat", 5000, () -> PlayScreen.chatMessages.size() == 1);
    }

    @Test
    public void aBuddysLineOpensTheBuddyChatWithItsHistoryAndTheReplyReachesTheBuddy() throws Exception {
        asha.emit("PC", OtherPlayer.obj("tu", PreferenceManager.getUserId(), "m", "Hello at the table"));
        Chat_screen chat = program.runUntilScreen(Chat_screen.class, 5000);
        ListView history = chat.findViewById(R.id.history);
        assertTrue(chat.isBuddyChat);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Hello at the table", chat.history.getJSONObject(0).getString("m"));

        // A further line joins the open chat's history.
        asha.emit("PC", OtherPlayer.obj("tu", PreferenceManager.getUserId(), "m", "Are you there?"));
        program.runUntil("the second line in the history", 5000, () -> history.getAdapter().getCount() == 2);
        ((EditText) chat.findViewById(R.id.text)).setText("Hello back");
        chat.findViewById(R.id.chat_sendbtn).performClick();
        assertEquals("Hello back", asha.await("PC", 1).getJSONObject("data").getString("m"));
    }

    @Test
    public void theHelpControlOpensHowToPlayWhichPagesAndClosesBackToTheTable() throws Exception {
        table.findViewById(R.id.btnHelp).performClick();
        HowToPlay help = program.runUntilScreen(HowToPlay.class, 5000);
        TextView page = help.findViewById(R.id.how_to_play_page);
        assertEquals("1 / 5", page.getText().toString());
        help.findViewById(R.id.how_to_play_next).performClick();
        program.runUntil("the second page", 5000, () -> "2 / 5".contentEquals(page.getText()));
        help.findViewById(R.id.how_to_play_back).performClick();
        backAtTable();
    }

    @Test
    public void aGiftToASeatShowsThereAndBuyingForAllChecksThePriceForAll() throws Exception {
        long before = serverChips();
        table.findViewById(GIFTS[ashaAt]).performClick();
        Activity_GiftShop shop = program.runUntilScreen(Activity_GiftShop.class, 5000);
        assertEquals("Buy For Asha", ((TextView) shop.findViewById(R.id.activity_giftshop_buy1line2)).getText().toString());
        shop.findViewById(R.id.activity_giftshop_buy1).performClick();
        backAtTable();
        JSONObject gift = asha.await("SGT", 1).getJSONObject("data");
        ImageView shown = table.findViewById(GIFTS[ashaAt]);
        program.runUntil("the gift on Asha's seat", 5000, () -> shown.getDrawable() != null);
        assertNull(((ImageView) table.findViewById(GIFTS[0])).getDrawable());
        long price = AppUtils.getInstance().networkHelper.getGiftCategories().get(0).getGifts().get(0).getPrice();
        assertEquals(before - price, serverChips());
        assertEquals(ashaSeat, gift.getJSONArray("To").getInt(0));
        assertEquals(1, gift.getJSONArray("To").length());

        // The bouquet (2,000) for one leaves the 10 boot values a 500 table asks to keep; for all four it does not.
        table.findViewById(GIFTS[ashaAt]).performClick();
        shop = program.runUntilScreen(Activity_GiftShop.class, 5000);
        ListView categories = shop.findViewById(R.id.activity_giftshop_category);
        categories.getAdapter().getView(2, null, categories).findViewById(R.id.giftshop_category).performClick();
        program.runFor(300);
        GridView gifts = shop.findViewById(R.id.activity_giftshop_gridview);
        gifts.performItemClick(gifts.getAdapter().getView(1, null, gifts), 1, 1);
        assertEquals(" 8,000", ((TextView) shop.findViewById(R.id.activity_giftshop_buy2line1)).getText().toString());
        shop.findViewById(R.id.activity_giftshop_buy2).performClick();
        assertFalse(shop.isFinishing());
        Store store = program.runUntilScreen(Store.class, 5000);
        assertEquals(1, asha.count("SGT"));

        // Back from the store without buying, the shop's back button closes it.
        store.findViewById(R.id.store_close).performClick();
        program.runUntil("the store to close", 5000, store::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shop);
        program.current = shop;
        program.runFor(600);
        shop.findViewById(R.id.activity_giftshop_backbtn).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void theMagicBoxPaysItsBonusOnceAndCountsTheBoxesLeft() throws Exception {
        long before = serverChips();
        table.findViewById(R.id.ivMagicBox).performClick();
        Activity_Winner bonus = program.runUntilScreen(Activity_Winner.class, 5000);
        assertEquals("Congratulations!\nYou Got 500 Chips", ((TextView) bonus.findViewById(R.id.value)).getText().toString());
        assertEquals(before + 500, serverChips());
        program.current = table;
        program.runUntil("the bonus in the user's chips", 5000,
                () -> shownChips().equals(AppUtils.getInstance().formatAmount(before + 500)));
        program.runUntil("the boxes left", 5000, () -> "0".contentEquals(((TextView) table.findViewById(R.id.tvBoxCount)).getText()));

        table.findViewById(R.id.ivMagicBox).performClick();
        TextView notice = table.findViewById(R.id.tvMagicBoxNotice);
        program.runUntil("the empty box's notice", 5000, () -> notice.getVisibility() == View.VISIBLE);
        assertEquals("Your magic box is empty.", notice.getText().toString());
        program.runUntil("the notice to go", 5000, () -> notice.getVisibility() == View.GONE);
        assertEquals(before + 500, serverChips());
    }

    @Test
    public void buyATableThemeThenApplyItAgainForFree() throws Exception {
        long before = serverChips();
        table.findViewById(R.id.btnTheme).performClick();
        Activity_ThemeSelection themes = program.runUntilScreen(Activity_ThemeSelection.class, 5000);
        ListView list = themes.findViewById(R.id.activity_themeselect_list);
        list.getAdapter().getView(2, null, list).findViewById(R.id.giftshop_category).performClick();
        View buy = themes.findViewById(R.id.activity_themebuy_btn);
        program.runUntil("the preview", 5000, buy::isClickable);
        buy.performClick();
        backAtTable();
        program.runUntil("the theme on the table", 5000, () -> ((ImageView) table.findViewById(R.id.ivTableTheme)).getDrawable() != null);
        assertEquals("t3", AppUtils.getInstance().shareText);
        assertEquals(before - 2500, serverChips());

        // Taps on two rows leave only the last one chosen: the owned theme is applied and nothing is bought.
        table.findViewById(R.id.btnTheme).performClick();
        themes = program.runUntilScreen(Activity_ThemeSelection.class, 5000);
        ListView again = themes.findViewById(R.id.activity_themeselect_list);
        again.performItemClick(null, 2, 2);
        again.performItemClick(null, 1, 1);
        themes.findViewById(R.id.activity_themebuy_btn).performClick();
        backAtTable();
        program.runFor(1500);
        assertEquals("t3", AppUtils.getInstance().shareText);
        assertEquals(before - 2500, serverChips());
    }

    @Test
    public void inviteAllOnlinePlayersToTheTable() throws Exception {
        OtherPlayer ravi = new OtherPlayer(program.server, "device-ravi", null, null);
        OtherPlayer meena = new OtherPlayer(program.server, "device-meena", null, null);
        table.findViewById(R.id.btnInvite).performClick();
        Invite_playscreen invite = program.runUntilScreen(Invite_playscreen.class, 5000);
        assertEquals(2, invite.gridView.getAdapter().getCount());

        invite.inviteAllButton.performClick();
        backAtTable();
        for (OtherPlayer invited : new OtherPlayer[]{ravi, meena}) {
            JSONArray[] requests = new JSONArray[1];
            program.runUntil("the invitation", 5000, () -> (requests[0] = invited.request("NRD", new JSONObject())
                    .optJSONObject("data").optJSONArray("requests")).length() > 0);
            assertEquals(1, requests[0].length());
            assertEquals("joinTable", requests[0].getJSONObject(0).getString("t"));
        }
        program.runUntil("the note", 5000, () -> table.getString(R.string.playscreen_invited).contentEquals(((TextView) table.findViewById(R.id.tvMessage)).getText()));
        ravi.close();
        meena.close();
    }

    @Test
    public void aSeatOpensThatPlayersProfile() throws Exception {
        table.findViewById(new int[]{R.id.avatarBottom, R.id.avatarLeft, R.id.avatarTop, R.id.avatarRight}[ashaAt]).performClick();
        Profile profile = program.runUntilScreen(Profile.class, 5000);
        program.runUntil("Asha's profile", 5000, () -> "Asha".contentEquals(((TextView) profile.findViewById(R.id.username_tv)).getText()));
    }

    @Test
    public void theStoreAndFreeChipsOpenFromTheTable() throws Exception {
        table.findViewById(R.id.btnStore).performClick();
        program.runUntilScreen(Store.class, 5000);
        program.current = table;
        table.findViewById(R.id.btnFreeChips).performClick();
        program.runUntilScreen(GetFreeChips.class, 5000);
    }
}
