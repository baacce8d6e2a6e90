/*
 * Handles a tap on a buddy row's request control. A VISIBLE view that is outside the 1000 ms
 * window in the adapter's updateTime calls the dialogHelper hook, plays the press animation and
 * posts the buddy's thumbnail and description to Activity_Buddies.uiHandler. The payload keys
 * match the block listener's; only what, 500, tells the two apart. The index is bound at
 * construction.
 */
package app.adapter;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.welritia.indianrummy.activity.Activity_Buddies;

import org.json.JSONObject;

class BuddyRequestClickListener implements View.OnClickListener {
    final BuddiesAdapter adapter;
    final int position;

    BuddyRequestClickListener(BuddiesAdapter adapter, int position) {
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
            // Shared with every listener reading adapter.updateTime, so the window spans rows and
            // button kinds.
            adapter.updateTime = SystemClock.elapsedRealtime();
            adapter.dialogHelper.onButtonPressed();
            view.startAnimation(adapter.pressAnimation);
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("ToUserId",adapter.buddies.get(position).getThumbnail());
                jsonObject.put("un",adapter.buddies.get(position).getDescription());
            }catch (Exception e){
                e.printStackTrace();
            }
            // With no handler registered, the tap is still animated and timestamped but no message
            // goes out.
            if (Activity_Buddies.uiHandler != null) {
                Message msg = new Message();
                msg.what = 500;
                msg.obj = jsonObject;
                Activity_Buddies.uiHandler.sendMessage(msg);
            }
        }
    }
}
