/*
 * Handles a tap on one category. It plays the click sound, clears every category's selected flag
 * and sets it on the tapped one. When the adapter has a handler, it sends message 100 with the
 * position in arg1. Then it redraws the list.
 */
package app.adapter;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.welritia.indianrummy.utils.SoundManager;

class CategoryClickListener implements View.OnClickListener {
    final CategoryAdapter2 adapter;
    final int position;

    CategoryClickListener(CategoryAdapter2 aHandler, int pos) {
        this.adapter = aHandler;
        this.position = pos;

    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance((Activity) this.adapter.context).playButtonClick();
        // Clearing every flag first leaves exactly one selected entry, even if several were
        // flagged before.
        for (int i = 0; i < this.adapter.categories.size(); i++) {
            this.adapter.categories.get(i).setSelected(false);
        }
        this.adapter.categories.get(this.position).setSelected(true);
        if (this.adapter.handler != null) {
            Message message = new Message();
            message.what = 100;
            message.arg1 = this.position;
            this.adapter.handler.sendMessage(message);
        }
        this.adapter.notifyDataSetChanged();
    }
}
