/*
 * On a tap, plays the click sound through the InboxAdapter's displayHelper and sends message 500
 * to that adapter's handler. arg1 carries the row position, which is fixed when the listener is
 * created.
 */
package app.adapter;

import android.os.Message;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final InboxAdapter adapter;
    final int position;

    DeleteClickListener(InboxAdapter aHandler, int pos) {
        this.adapter = aHandler;
        this.position = pos;

    }

    @Override
    public void onClick(View v) {
        this.adapter.displayHelper.playButtonClick();
        Message message = new Message();
        message.what = 500;
        message.arg1 = this.position;
        this.adapter.handler.sendMessage(message);
    }
}
