/*
 * Closes the inbox on a tap: it closes inboxHelper, plays buttonAnimation on the tapped view,
 * finishes the activity and uses a scale-out exit transition.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import com.welritia.indianrummy.R;

class InboxCloseListener implements View.OnClickListener {
	final Activity_Inbox inbox;

	InboxCloseListener(Activity_Inbox inbox) {
		this.inbox = inbox;
	}

	@Override
	public void onClick(View v) {
		inbox.inboxHelper.close();
		v.startAnimation(inbox.buttonAnimation);
		inbox.finish();
		inbox.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
	}
}
