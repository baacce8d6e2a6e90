/*
 * Handles a tap on a blocked user's button by playing the adapter's press animation and click
 * sound. It then posts code 504 to the buddies screen's static handler, when that handler is set,
 * carrying JSON whose BuId holds the user's alias.
 */
package app.adapter;

import android.os.Message;
import android.view.View;

import com.welritia.indianrummy.activity.Activity_Buddies;
import com.welritia.indianrummy.utils.Logger;

import org.json.JSONObject;

class BlockClickListener implements View.OnClickListener {
	final BlockedUsersAdapter adapter;
    final int position;

    BlockClickListener(BlockedUsersAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
    	v.startAnimation(adapter.animation);
    	// The position indexes the adapter's filtered list as it stood when the row was bound.
    	String userID  = adapter.items.get(position).getAlias();
    	adapter.helper.playButtonClick();
    	Logger.log("Adapter_blockUser", "_____ID:"+userID);
    	
		try {
			
			final JSONObject data = new JSONObject();
			data.put("BuId", userID);
			
			if(Activity_Buddies.uiHandler != null){
				
				Message msg = new Message();
				msg.what = 504;
				msg.obj = data;
				Activity_Buddies.uiHandler.sendMessage(msg);
				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

}
