/*
 * Closes the bet-mode info dialog on click only when it exists, is showing and the activity is not
 * finishing. The click sound plays only in that case.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class TablesDialogClickListener implements View.OnClickListener {

    final Activity_Tables_BetMode activity;

    TablesDialogClickListener(Activity_Tables_BetMode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.infoDialog != null && this.activity.infoDialog.isShowing() && !this.activity.isFinishing()) {
            this.activity.infoDialog.dismiss();
            this.activity.soundManager.playButtonClick();
        }
    }
}
