/*
 * Starts a store item selection for one list row. After a three-second tap guard, it records the
 * time, resets purchaseStarted, stores the row's item id on the Store, and sends message 2009 with
 * arg1 set to the row position to Store.handler.
 */
package com.welritia.indianrummy.activity;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;

class StoreItemClickListener implements View.OnClickListener {
    final Store.StoreAdapter itemHolder;
    final int position;
    StoreItemClickListener(Store.StoreAdapter adapter, int position) {
        itemHolder = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // ignore repeated taps within three seconds
        if (SystemClock.elapsedRealtime() - itemHolder.store.lastClickTime < 3000) {
            return;
        }
        itemHolder.store.lastClickTime = SystemClock.elapsedRealtime();
        itemHolder.store.purchaseStarted = false;
        // position must be a valid index into itemIds; otherwise this throws before the message is
        // sent.
        itemHolder.store.selectedItemId = itemHolder.itemIds[position];

        Message msg = new Message();
        msg.arg1 = position;
        msg.what = 2009;
        Store.handler.sendMessage(msg);
    }
}
