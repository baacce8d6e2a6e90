package com.welritia.indianrummy.activity;

import android.view.View;

/**
 * OK on the purchase receipt dialog of the web offer page: closes the dialog.
 */
class OkClickListener implements View.OnClickListener {
    final WebActivity webActivity;

    OkClickListener(WebActivity webActivity) {
        this.webActivity = webActivity;
    }

    @Override
    public void onClick(View v) {
        if (webActivity.purchaseDialog != null && webActivity.purchaseDialog.isShowing()) {
            webActivity.purchaseDialog.dismiss();
        }
    }
}
