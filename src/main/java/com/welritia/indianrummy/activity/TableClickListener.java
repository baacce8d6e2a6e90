/*
 * Handles a tap on a table entry of PrivateTableUserSelection's chip adapter: it reads the row
 * position from the view tag, plays the click sound and calls selectTable on the outer screen.
 */
package com.welritia.indianrummy.activity;

import android.os.SystemClock;
import android.view.View;

import com.welritia.indianrummy.utils.Logger;

class TableClickListener implements View.OnClickListener {
    final PrivateTableUserSelection.ChipAdapter adapter;

    TableClickListener(PrivateTableUserSelection.ChipAdapter chipAdapter) {
        this.adapter = chipAdapter;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of the last accepted one are dropped; the time is kept on the
        // outer screen, so the window covers every row.
        if (SystemClock.elapsedRealtime() - this.adapter.outer.lastUpdate < 1000L) {
            return;
        }
        this.adapter.outer.lastUpdate = SystemClock.elapsedRealtime();
        // The tag must hold an Integer; unboxing a null tag throws NullPointerException.
        int position = (Integer) v.getTag();
        Logger.log("PrivateTableUserSelecti", "Selected Table Position => " + position);
        this.adapter.outer.soundManager.playClickSound();
        adapter.outer.selectTable(position);
    }
}
