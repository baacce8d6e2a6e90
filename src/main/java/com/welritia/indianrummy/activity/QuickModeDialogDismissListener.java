/*
 * Closes the quick-mode infoDialog on click, playing the click sound first, but only when the
 * dialog exists, is showing and the activity is not finishing.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class QuickModeDialogDismissListener implements View.OnClickListener {
    final Activity_Tables_QuickMode quickModeActivity;

    QuickModeDialogDismissListener(Activity_Tables_QuickMode quickModeActivity) {
        this.quickModeActivity = quickModeActivity;
    }

    @Override
    public void onClick(View v) {
        if (quickModeActivity.infoDialog != null) {
            // If the activity is finishing, the click does nothing, not even the sound.
            if (quickModeActivity.infoDialog.isShowing() && !quickModeActivity.isFinishing()) {
                quickModeActivity.soundManager.playClickSound();
                quickModeActivity.infoDialog.dismiss();
            }
        }
    }
}
