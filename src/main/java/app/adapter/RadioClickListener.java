/*
 * Makes the tapped category the only selected one by clearing owned on every Theme and setting it
 * on the clicked position. It sends code 101 with the position as arg1 to the adapter's handler
 * when present, then redraws the list.
 */
package app.adapter;

import android.os.Message;
import android.view.View;

class RadioClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    final int position;

    RadioClickListener(CategoryAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      adapter.helper.playButtonClick();
      int i = 0;
      for(i = 0; i < adapter.items.size(); i++){
    	  adapter.items.get(i).setOwned(false);
      }
      adapter.items.get(position).setOwned(true);

      if(adapter.handler != null){
			Message msg = new Message();
			msg.what = 101;
			msg.arg1 = position;
			adapter.handler.sendMessage(msg);
	  }

		adapter.notifyDataSetChanged();
    }

}
