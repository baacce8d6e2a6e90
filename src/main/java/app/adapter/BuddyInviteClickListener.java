/*
 * Handles a tap on a buddy row's invite control. It passes the same VISIBLE check and shared 1000
 * ms updateTime guard as the other buddy listeners, calls the dialogHelper hook and plays the
 * press animation. It then posts a JSONObject to Activity_Buddies.uiHandler with what 501. The
 * index is bound at construction and read again at tap time.
 */
package app.adapter;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.welritia.indianrummy.activity.Activity_Buddies;

import org.json.JSONObject;

class BuddyInviteClickListener implements View.OnClickListener {
    final BuddiesAdapter adapter;
    final int position;

    BuddyInviteClickListener(BuddiesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        if (view.getVisibility()==View.VISIBLE) {
            //mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - adapter.updateTime < 1000L) {
                return;// if within 1000 ms of updateTime return
            }
            // The timestamp is recorded before the message is built, so a second tap inside 1000
            // ms is dropped even if this one sends nothing.
            adapter.updateTime = SystemClock.elapsedRealtime();
            adapter.dialogHelper.onButtonPressed();
            view.startAnimation(adapter.pressAnimation);
            JSONObject jsonObject = new JSONObject();
            try{
                // The invite payload uses the key uid for the thumbnail, whereas request and block
                // use ToUserId; un carries the description.
                jsonObject.put("uid",adapter.buddies.get(position).getThumbnail());
                jsonObject.put("un",adapter.buddies.get(position).getDescription());
            }catch (Exception e){
                e.printStackTrace();
            }
            if (Activity_Buddies.uiHandler != null) {
                Message msg = new Message();
                msg.what = 501;
                msg.obj = jsonObject;
                Activity_Buddies.uiHandler.sendMessage(msg);
            }
        }
    }
}
