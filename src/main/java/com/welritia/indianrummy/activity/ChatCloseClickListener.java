package com.welritia.indianrummy.activity;

import android.view.View;

/**
 * Close button of the leaderboard chat dialog: plays the click and hides the dialog. The dialog
 * keeps its views, so showChatDialog can show it again.
 */
class ChatCloseClickListener implements View.OnClickListener {
    final Leaderboard leaderboard;

    ChatCloseClickListener(Leaderboard leaderboard) {
        this.leaderboard = leaderboard;
    }

    @Override
    public void onClick(View v) {
        leaderboard.dialogHelper.playButtonClick();
        leaderboard.chatDialog.dismiss();
    }
}
