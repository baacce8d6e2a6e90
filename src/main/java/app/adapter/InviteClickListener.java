package app.adapter;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welritia.indianrummy.activity.Invite_playscreen;
import com.welritia.indianrummy.utils.Logger;

/**
 * Click listener for invite buttons.
 * Sends invite notification to UI thread.
 */
class InviteClickListener implements View.OnClickListener {

    /**
     * Outer adapter reference.
     */
    final InviteAdapter adapter;

    /**
     * Position index of the invite item.
     */
    final int position;

    /**
     * Constructor.
     *
     * @param adapter Outer class reference.
     * @param position Position in the list.
     */
    InviteClickListener(InviteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Handles button click:
     * - Sends message to invite screen handler.
     * - Marks item as invited.
     * - Updates UI to show invited state.
     * @param view Clicked view.
     */
    @Override
    public void onClick(View view) {
        // invitedIds is the caller's list, so an id the caller has added there blocks repeat
        // invites at once.
        if (this.adapter.invitedIds.contains(this.adapter.userIds[this.position])) {
            return;
        }

        this.adapter.soundManager.playButtonClick();

        Logger.log("Adapter_invite_playscre", "Click event");

        // With no handler nothing changes: the row is not flagged and stays clickable.
        if (Invite_playscreen.handler != null) {
            // Notify parent activity
            Message msg = new Message();
            msg.what = 1;
            msg.obj = this.adapter.userIds[this.position];

            // getView decides the Invited look from invitedIds only. That look survives recycling
            // only if the id also reaches that list.
            this.adapter.invitedFlags[this.position] = true;

            // Update UI
            view.setAlpha(0.5f);
            // The view must be the TextView invite button, or the cast below throws
            // ClassCastException.
            view.setClickable(false);
            ((TextView) view).setText("Invited");

            Invite_playscreen.handler.sendMessage(msg);
        }
    }
}
