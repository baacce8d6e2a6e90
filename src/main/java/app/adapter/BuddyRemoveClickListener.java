/*
 * Handles a tap on a buddy row's remove control. After the VISIBLE check and the 1000 ms guard on
 * the adapter's updateTime, it calls the dialogHelper hook and plays the press animation. It sends
 * the buddy's thumbnail as uid and url as fid to Activity_Buddies.uiHandler with what 1. The
 * position is captured at construction.
 */
package app.adapter;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.welritia.indianrummy.activity.Activity_Buddies;

import org.json.JSONObject;

class BuddyRemoveClickListener implements View.OnClickListener {
    final BuddiesAdapter adapter;
    final int position;

    BuddyRemoveClickListener(BuddiesAdapter adapter, int position) {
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
            adapter.updateTime = SystemClock.elapsedRealtime();
            adapter.dialogHelper.onButtonPressed();
            view.startAnimation(adapter.pressAnimation);
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("uid",adapter.buddies.get(position).getThumbnail());
                // Only this listener sends getUrl, under the key fid; the others send
                // getDescription as un.
                jsonObject.put("fid",adapter.buddies.get(position).getUrl());
            }catch (Exception e){
                e.printStackTrace();
            }
            if (Activity_Buddies.uiHandler != null) {
                Message msg = new Message();
                // The buddy listeners post distinct what codes: 500 request, 501 invite, 505 block
                // and 1 remove.
                msg.what = 1;
                msg.obj = jsonObject;
                Activity_Buddies.uiHandler.sendMessage(msg);
            }
        }
    }
}
