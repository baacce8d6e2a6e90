/*
 * Click handler that closes Coin_per's purchaseDialog; it does nothing when the dialog is null or
 * not showing, so repeated clicks have no effect.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class CoinDialogDismissListener implements View.OnClickListener {
    final Coin_per coinPer;

    CoinDialogDismissListener(Coin_per coinPer) {
        this.coinPer = coinPer;
    }

    @Override
    public void onClick(View v) {
        if (coinPer.purchaseDialog != null && coinPer.purchaseDialog.isShowing()) {
            coinPer.purchaseDialog.dismiss();
        }
    }
}
