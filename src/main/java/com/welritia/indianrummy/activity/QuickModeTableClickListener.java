/*
 * Joins a quick-mode table when it is tapped and its required amount fits within
 * gameState.hitTime. The row position comes from the view tag, the boot value from quickTables at
 * that position, and the required amount is bootvalue times (fontSize + keepAliveTime).
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import com.welritia.indianrummy.utils.Logger;

import org.json.JSONException;

class QuickModeTableClickListener implements View.OnClickListener {
    final Activity_Tables_QuickMode.TableListAdapter adapterListener;

    QuickModeTableClickListener(Activity_Tables_QuickMode.TableListAdapter adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public void onClick(View arg0) {
        int position = (Integer) arg0.getTag();
        Logger.log("Activity_Tables_QuickMo", "Selected Table Position => " + position);
        long bootvalue = 0;
        try {
            bootvalue = adapterListener.quickModeActivity.gameState.networkHelper.quickTables.getJSONObject(position).optLong("bv");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // For example, bv 100 with fontSize 2 and keepAliveTime 3 needs 500, so the table is
        // joined only when hitTime is at least 500; a JSON error leaves bootvalue at 0, which
        // requires 0.
        final long sattingPoint = (bootvalue * (adapterListener.quickModeActivity.gameState.fontSize + adapterListener.quickModeActivity.gameState.keepAliveTime));

        if (sattingPoint <= adapterListener.quickModeActivity.gameState.hitTime) {
            adapterListener.quickModeActivity.soundManager.playClickSound();
            adapterListener.quickModeActivity.joinTable(position);
        }
    }
}
