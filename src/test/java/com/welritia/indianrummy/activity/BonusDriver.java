package com.welritia.indianrummy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** AccountDriver with the lobby at hand, as the bonus and mini-game tests use it: the user's server state and the lobby's header. */
class BonusDriver extends AccountDriver {
    Dashboard_new lobby;

    BonusDriver() throws Exception {
    }

    /** Goes back to the lobby once the screens over it have finished, closing the refer-code offer a Facebook user gets at each start. */
    Dashboard_new backToLobby() {
        Activity below = back();
        if (below instanceof ReferRedeemActivity) {
            below.finish();
            below = back();
        }
        return lobby = (Dashboard_new) below;
    }

    Dashboard_new toLobby() throws Exception {
        launch();
        lobby = runUntilScreen(Dashboard_new.class, 60000);
        runFor(1100);
        return lobby;
    }

    JSONObject user() {
        return server.user(PreferenceManager.userId());
    }

    long chips() throws Exception {
        return user().getLong("Chips");
    }

    void lobbyShows(long chips) throws Exception {
        TextView shown = lobby.findViewById(R.id.user_chips);
        runUntil(chips + " chips in the lobby", 5000, () -> {
            try {
                return chips() == chips && shown.getText().toString().equals(AppUtils.getInstance().formatChips(chips));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Links Facebook from the lobby's connect button; the lobby opens anew after the login. */
    void connectFacebook() throws Exception {
        Dashboard_new guest = lobby;
        lobby.findViewById(R.id.fb_login_button).performClick();
        Dialog connect = ShadowDialog.getLatestDialog();
        connect.findViewById(R.id.button1).performClick();
        runUntil("the lobby after the Facebook login", 10000, () -> current instanceof Dashboard_new && current != guest);
        lobby = (Dashboard_new) current;
        runUntil("the Facebook account", 5000, () -> user().optString("ult").equals("FB"));
        runFor(1500);
        if (current instanceof ReferRedeemActivity) {
            current.finish();
            backToLobby();
        }
        runFor(1100);
    }

    /** Opens the lucky draw from the lobby and waits for the player's cards (GMLC). */
    Activity_LuckyDraw openLuckyDraw() throws Exception {
        lobby.findViewById(R.id.lucky_card).performClick();
        Activity_LuckyDraw draw = runUntilScreen(Activity_LuckyDraw.class, 5000);
        String getFree = draw.getString(R.string.GetFreeCard), playNow = draw.getString(R.string.PlayNowBtn);
        TextView button = draw.findViewById(R.id.luckydraw_playnow);
        runUntil("the player's cards", 5000, () -> getFree.equals(button.getText().toString()) || playNow.equals(button.getText().toString()));
        runFor(600);
        return draw;
    }

    /** Takes the day's free card, the club of the given rank, and waits for it among the player's cards; the draw stays open. */
    Activity_LuckyDraw takeFreeCard(int rank) throws Exception {
        Activity_LuckyDraw draw = openLuckyDraw();
        draw.findViewById(Integer.parseInt("1" + rank)).performClick();
        runFor(600);
        draw.findViewById(R.id.luckydraw_playnow).performClick();
        LinearLayout mine = draw.findViewById(R.id.mycard_list);
        runUntil("the card among the player's", 5000, () -> mine.getChildCount() == 1);
        runFor(600);
        return draw;
    }

    void close(Activity_LuckyDraw draw) throws Exception {
        draw.findViewById(R.id.close_btn).performClick();
        runUntil("the lucky draw closed", 5000, draw::isFinishing);
        backToLobby();
        runFor(1100);
    }

    /** Lets the day pass (the lucky draw runs) and starts the program again, as the player does the next day; closes the refer-code offer over the win. */
    Lucky_winner_ownuser nextDaysWin() throws Exception {
        server.advance(Duration.ofDays(1));
        launch();
        runUntil("the win", 60000, () -> hasOpened(Lucky_winner_ownuser.class));
        if (current instanceof ReferRedeemActivity) {
            current.finish();
            back();
        }
        return (Lucky_winner_ownuser) current;
    }
}
