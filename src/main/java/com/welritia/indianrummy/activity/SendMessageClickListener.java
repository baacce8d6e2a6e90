/*
 * Sends a buddy chat message. The trimmed text is added at once to the local chat list as the
 * user's own entry with a UTC timestamp, the input is cleared, and the text is emitted to the
 * server as a PC event for fbUserId. Blank input only clears the field and shows a hint.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import app.model.TableItem;

import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

class SendMessageClickListener implements View.OnClickListener
{
    final Activity_Buddies buddies;

    SendMessageClickListener(Activity_Buddies buddies)
    {
        this.buddies = buddies;
    }


    public void onClick( View v)
    {
        buddies.soundPlayer.play();
        // selectedUid receives the trimmed input; text made only of spaces becomes empty and takes
        // the else branch.
        buddies.selectedUid = buddies.chatInput.getText().toString().trim();

        // The pattern writes Z as a literal letter, so the zone must be set to GMT for the text to
        // be a real UTC time.
        DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String str = dateFormat.format(Calendar.getInstance().getTime());

        if (buddies.selectedUid.length() > 0) {
            TableItem data = new TableItem();
            data.setIconUrl(PreferenceManager.getIconUrl());
            data.setTitle(PreferenceManager.getUserName());
            data.setSubtitle(buddies.selectedUid);
            data.setCategory(str);
            data.setValue(buddies.settings.chatValue);

            buddies.searchResults.add(data);

            if (buddies.dataHelper != null)
                buddies.dataHelper.notifyDataSetChanged();

            buddies.refreshChatList();
            buddies.chatInput.setText("");

            // The emit comes after the local update, so a failure to build or send it leaves the
            // message shown locally and is only printed.
            try {
                JSONObject obj = new JSONObject();
                obj.put("tu", buddies.fbUserId);
                obj.put("m", buddies.selectedUid);

                EmitManager.emit(obj, "PC");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            buddies.chatInput.setText("");
            buddies.chatInput.setHint("Enter text here..");
        }
    }
}
