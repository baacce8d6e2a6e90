/*
 * Handles taps on a private table row: the row position comes from the view's Integer tag. The
 * table is joined only if its value times gameData.fontSize is below gameData.hitTime. For
 * example, a value of 500 with a factor of 4 gives 2000, which joins when hitTime is 3000;
 * otherwise the tap does nothing, not even play a click sound.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import com.welritia.indianrummy.utils.Logger;

class TableSelectListener implements View.OnClickListener {

    final PrivateTable.TableListAdapter adapter;

    TableSelectListener(PrivateTable.TableListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer set on the row view; any other tag makes this cast throw.
        int position = (Integer) v.getTag();
        int tableValue;
        Logger.log("PrivateTable", "Selected Table Position => " + position);
        tableValue = adapter.privateTable.tableValues.get(position);

        if ((tableValue * adapter.privateTable.gameData.fontSize) < adapter.privateTable.gameData.hitTime) {
            adapter.privateTable.soundPlayer.playButtonClick();
            adapter.privateTable.joinTable(position);
        }
    }
}
