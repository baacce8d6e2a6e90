/*
 * On a tap, plays the click sound and reads "_id" from the data of the InboxAdapter item at the
 * captured position. It then sends that id to the adapter's handler as a JSON string in message
 * 508.
 */
package app.adapter;

import android.os.Message;
import android.view.View;

import org.json.JSONObject;

class RemoveBuddyClickListener implements View.OnClickListener {
    final InboxAdapter adapter;
    final int position;

    RemoveBuddyClickListener(InboxAdapter aHandler, int pos) {
        this.adapter = aHandler;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        // Any exception, such as a missing "_id" key, is printed and no message is sent; the sound
        // has already played by then.
        try {
            this.adapter.displayHelper.playButtonClick();
            JSONObject object = new JSONObject();
            object.put("_id", this.adapter.items.get(this.position).getData().getString("_id"));

            Message message = new Message();
            message.what = 508;
            message.obj = object.toString();
            this.adapter.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
