/*
 * Handles a bet pick in the deal-mode table list. The selected table's boot value is compared with
 * settings.hitTime: when it fits, PlayScreen is started with the boot value as JSON "data",
 * tutorial off and "FTAJDM" in "en"; when it does not, the player is sent to a special-offer
 * screen or a buy-chips alert, depending on the promo offer.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;

import app.adapter.BetValueAdapter;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;

import org.json.JSONObject;

class DealmodeTableSelectCallback implements BetValueAdapter.OnBetSelectListener {
    final Activity_Tables_Dealmode dealmodeActivity;

    DealmodeTableSelectCallback(Activity_Tables_Dealmode dealmodeActivity) {
        this.dealmodeActivity = dealmodeActivity;
    }

    @Override
    public void onBetSelected(int selectedPosition) {
        Logger.log("Activity_Tables_Dealmod", "Boot valu req => " + dealmodeActivity.tables.get(selectedPosition).getBootValue());
        dealmodeActivity.dialogHelper.playClickSound();
        // Equality passes: a table with boot value 500 opens when hitTime is 500 and is refused
        // when hitTime is 499.
        if (dealmodeActivity.tables.get(selectedPosition).getBootValue() <= dealmodeActivity.settings.hitTime) {
            // The payload carries only "bv"; an exception while building it or starting the
            // activity is only printed, leaving the user on this screen.
            JSONObject sendData = new JSONObject();
            try {
                sendData.put("bv", dealmodeActivity.tables.get(selectedPosition).getBootValue());
                dealmodeActivity.runOnUi(dealmodeActivity.getResources().getString(R.string.PleaseWait));
                Intent intent = new Intent(dealmodeActivity, PlayScreen.class);
                intent.putExtra("data", sendData.toString());
                intent.putExtra("tutorial", false);
                intent.putExtra("en", "FTAJDM");
                dealmodeActivity.startActivity(intent);
                // The new screen slides in from the left while this one leaves with no animation.
                dealmodeActivity.overridePendingTransition(android.R.anim.slide_in_left, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // If promoOffer is null or lacks a "Chips" key, a plain buy-chips alert is shown
            // instead of the special-offer screen.
            JSONObject dataObject = dealmodeActivity.settings.networkHelper.promoOffer;
            if (dataObject == null || !dataObject.has("Chips")) {
                dealmodeActivity.showAlert(dealmodeActivity.getResources().getString(R.string.BuyChips), dealmodeActivity.getResources().getString(R.string.you_do_not_have_enough_chips_to_play_on_this_table), false);
            } else {
                Intent intent1 = new Intent(dealmodeActivity.getApplicationContext(), SpecialOfferDontChip.class);
                dealmodeActivity.startActivity(intent1);
                dealmodeActivity.overridePendingTransition(android.R.anim.slide_in_left, 0);
            }
        }
    }
}
