/*
 * Forwards a tap on a prize row to the listener given to BetValueAdapter, along with the row
 * position captured at bind time.
 */
package app.adapter;

import android.view.View;

class TableClickListener implements View.OnClickListener {
    final BetValueAdapter adapter;
    final int position;

    TableClickListener(BetValueAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
    	adapter.listener.onBetSelected(position);

    }

}
