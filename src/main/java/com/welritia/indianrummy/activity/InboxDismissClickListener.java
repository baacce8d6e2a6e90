/*
 * Closes the inbox chat dialog after a click sound and clears the activity's pending message text.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class InboxDismissClickListener implements View.OnClickListener {
    final Activity_Inbox inboxActivity;

    InboxDismissClickListener(Activity_Inbox inboxActivity) {
        this.inboxActivity = inboxActivity;
    }

    @Override
    public void onClick(View v) {
        inboxActivity.inboxHelper.playButtonClick();
        // The pending text is reset before dismissing, so reopening the dialog starts empty.
        inboxActivity.pendingMessage = "";
        inboxActivity.chatDialog.dismiss();
    }
}
