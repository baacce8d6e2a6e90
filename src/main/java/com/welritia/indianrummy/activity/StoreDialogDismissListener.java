/*
 * Click listener that closes the store's purchase dialog. It does nothing when the dialog is null
 * or not showing.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class StoreDialogDismissListener implements View.OnClickListener {
    private final Store store;

    StoreDialogDismissListener(Store activity) {
        store = activity;
    }

    @Override
    public void onClick(View v) {
        if ((store.purchaseDialog != null) && (store.purchaseDialog.isShowing()))
            store.purchaseDialog.dismiss();
    }
}
