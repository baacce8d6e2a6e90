/*
 * Shows pool statistics rows with an id, boot value, jackpot and active player count. The font and
 * screen size are read once in the constructor, so every row uses the dimensions present when the
 * adapter was built. getView inflates and styles a row only when none is recycled and stores its
 * text views in a ViewHolder tag. On every call it rebinds the text using the shared number
 * format.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.PoolInfo;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import java.util.ArrayList;

public class StatsAdapter extends ArrayAdapter<PoolInfo> {
	
	Context context;
	int layoutRes;
	AppUtils utils = AppUtils.getInstance();

	
	ArrayList<PoolInfo> items = new ArrayList<>();
	
	Typeface typeface;
	
	int screenHeight;
	int screenWidth;

	public StatsAdapter(Context context, int layoutRes, ArrayList<PoolInfo> items) {
		super(context, layoutRes, items);
		this.layoutRes = layoutRes;
		this.context = context;
		this.items = items;
		
		typeface = utils.fontTypeface;
		// Reading the metrics here lets scaleWidth give correct values on any call, even before
		// the first row exists.
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	  /**
	   * Multiplies before dividing, so scaleWidth(24) is 36 pixels at width 1920.
	   */
	  private int scaleWidth(int value){
		  return ((screenWidth)*value)/1280;
	  }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder = null;
		if(row == null)
		{
			// The context must be an Activity, because its inflater is used. Text size, padding
			// and font are applied only to newly inflated rows.
			row = ((Activity) context).getLayoutInflater().inflate(layoutRes, parent, false);

			holder = new ViewHolder();
			holder.nameView = (TextView) row.findViewById(R.id.adapter_table_name);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			holder.nameView.setPadding(scaleWidth(20), 0, 0, 0);
			holder.nameView.setTypeface(typeface);
			
			holder.bootValueView = (TextView) row.findViewById(R.id.adapter_table_bootvalue);
			holder.bootValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			holder.bootValueView.setTypeface(typeface);
			
			holder.betValueView = (TextView) row.findViewById(R.id.adapter_table_betvalue);
			holder.betValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			holder.betValueView.setTypeface(typeface);
			
			holder.playersView = (TextView) row.findViewById(R.id.adapter_table_players);
			holder.playersView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			holder.playersView.setTypeface(typeface);
		
			row.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)row.getTag();
		}
		
		PoolInfo poolInfo = items.get(position);
		// The id is shown through String.valueOf, while boot value and jackpot go through
		// AppUtils' shared number format.
		holder.nameView.setText(String.valueOf(poolInfo.getId()));
		holder.bootValueView.setText(""+AppUtils.getInstance().numberFormat.format(poolInfo.getBootValue()));
		holder.betValueView.setText(""+AppUtils.getInstance().numberFormat.format(poolInfo.getJackpot()));
		holder.playersView.setText(""+poolInfo.getActivePlayers());
		
		return row;

	}
	
	private class ViewHolder{
		
		TextView nameView;
		TextView bootValueView;
		TextView betValueView;
		TextView playersView;	
		
	}

}
