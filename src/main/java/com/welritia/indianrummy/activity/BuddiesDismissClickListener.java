/*
 * Closes the buddies chat dialog on click: stops the sound player, clears fbUserId so that
 * BuddiesMessageHandler no longer matches incoming chat lines to the old partner, then dismisses
 * the dialog.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class BuddiesDismissClickListener implements View.OnClickListener {
    final Activity_Buddies buddiesActivity;

    BuddiesDismissClickListener(Activity_Buddies buddies) {
        buddiesActivity = buddies;
    }

    @Override
    public void onClick(View view) {
        buddiesActivity.soundPlayer.stop();
        buddiesActivity.fbUserId = "";
        buddiesActivity.chatDialog.dismiss();
    }
}
