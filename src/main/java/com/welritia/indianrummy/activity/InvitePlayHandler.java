/*
 * Dispatches invite-screen messages by their what code. Code 1051 loads the friend list, and code
 * 1 marks one friend selected and emits an invite for every selected friend. Codes 70, 71 and 3480
 * show a toast, call showLoader(0) or close the screen. Any other code, including 1051 and 1 after
 * their own handling, is copied to PlayScreen's static handler when it is set.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.Logger;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InvitePlayHandler implements Handler.Callback {

    final Invite_playscreen activity;

    InvitePlayHandler(Invite_playscreen activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1051) {
            // showLoader(0) runs before parsing, so it happens even when the payload is not valid
            // JSON.
            this.activity.showLoader(0);
            try {
                JSONObject payload = new JSONObject(msg.obj.toString());
                this.activity.noFriendsText.setVisibility(View.VISIBLE);
                this.activity.noFriendsText.setText(this.activity.getResources().getString(R.string.None_of_frnd_online));
                this.activity.loadFriends(payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1) {
            try {
                // indexOf gives -1 for an id not in friendIds; indexing with it throws, and the
                // catch swallows it before the id reaches clickIds.
                int id = Arrays.asList(this.activity.friendIds).indexOf(msg.obj.toString());
                this.activity.checked[id] = true;
                this.activity.isSelected[id] = true;
                this.activity.clickIds.add(msg.obj.toString());
                // When clickIds is as large as userIds, invite-all is dimmed to half opacity and
                // disabled; otherwise it is fully shown and clickable.
                if (this.activity.clickIds.size() == this.activity.userIds.length) {
                    this.activity.inviteAllButton.setAlpha(0.5f);
                    this.activity.inviteAllButton.setClickable(false);
                } else {
                    this.activity.inviteAllButton.setAlpha(1.0f);
                    this.activity.inviteAllButton.setClickable(true);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Logger.log("Invite_playscreen", "CLICKEDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD => " + this.activity.clickIds.toString());
            try {
                JSONArray jReceiveruserIds = new JSONArray();
                int count = 0;
                // Every friend whose isSelected flag is set goes into ReceiverIds, and count lets
                // an empty selection be caught below.
                for (int i = 0; i < this.activity.friendIds.length; i++) {
                    if (this.activity.isSelected[i]) {
                        jReceiveruserIds.put(this.activity.friendIds[i]);
                        count++;
                    }
                }
                JSONObject data = new JSONObject();
                try {
                    data.put("ReceiverIds", jReceiveruserIds);
                    data.put("bv", this.activity.settings.offsetValue);
                    data.put("tn", this.activity.settings.phoneNumber);
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                // If isSelected and checked are the same array, a new array replaces isSelected so
                // checked keeps its flags; otherwise isSelected is reset in place.
                if (this.activity.isSelected == this.activity.checked) {
                    this.activity.isSelected = new boolean[this.activity.isSelected.length];
                } else {
                    Arrays.fill(this.activity.isSelected, Boolean.FALSE.booleanValue());
                }
                // The MJTR event is emitted only when at least one friend was selected; with none,
                // a toast asks the user to pick one.
                if (count > 0) {
                    EmitManager.emit(data, "MJTR");
                } else {
                    Toast.makeText(this.activity, this.activity.getResources().getString(R.string.PleaseSelectAnyFriend), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        if (msg.what == 70) {
            try {
                JSONObject data = new JSONObject(msg.obj.toString());
                this.activity.showToast(data.getString("message"));
            } catch (JSONException e5) {
                e5.printStackTrace();
            }
        } else if (msg.what == 71) {
            this.activity.showLoader(0);
        } else if (msg.what == 3480) {
            this.activity.finish();
            this.activity.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (PlayScreen.handler != null) {
            // Pass every other message on to the play screen
            Message copy = new Message();
            // A copy is sent because the original Message is still being dispatched and its Looper
            // recycles it afterwards, so it cannot be queued again.
            copy.copyFrom(msg);
            PlayScreen.handler.sendMessage(copy);
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
