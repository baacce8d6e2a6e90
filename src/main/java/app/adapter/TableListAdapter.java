/*
 * Lists table configurations with a name, minimum boot value, minimum coins and capacity, and
 * tints featured tables. getView builds a fresh row on every call rather than reusing convertView,
 * and reads the screen size from the context each time. The ViewHolder is still set as the row's
 * tag. Sizes are scaled from a 1280 by 720 design through the two public helpers.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.TableConfig;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.Logger;

import java.util.ArrayList;

public class TableListAdapter extends ArrayAdapter<TableConfig> {

	Context context;
	int layoutRes;
	AppUtils utils = AppUtils.getInstance();

	ArrayList<TableConfig> items = new ArrayList<>();

	public TableListAdapter(Context context, int layoutRes, ArrayList<TableConfig> items) {
		super(context, layoutRes, items);
		this.layoutRes = layoutRes;
		this.context = context;
		this.items = items;
	}
	/**
	 * Scales a value designed for a 720 pixel high screen.
	 * @param value
	 * @param height
	 * @return scaled value
	 */
	public int scaleHeight(int value,int height){
	       // For example, scaleHeight(20, 1080) gives 21600/720 = 30, which is used below as the
	       // row's top and bottom padding.
	       return ((height)*value)/720 ;
	}/**
	   * Scales a value designed for a 1280 pixel wide screen.
	   * @param value
	   * @param width
	   * @return scaled value
	   */
	  public  int scaleWidth(int value,int width){
		  // Division truncates, so scaleWidth(24, 1366) is 32784/1280 = 25.6, which becomes 25.
		  return ((width)*value)/1280;
	  }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Typeface face = utils.fontTypeface;
		// The context must be an Activity for this cast. A new row is made here even when
		// convertView is supplied.
		View row = ((Activity) context).getLayoutInflater().inflate(layoutRes, parent, false);

		final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) row.findViewById(R.id.adapter_table_name);
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24,screenWidth));
		holder.nameView.setPadding(scaleWidth(20,screenWidth), 0, 0, 0);
		holder.nameView.setTypeface(face);

		holder.bootValueView = (TextView) row.findViewById(R.id.adapter_table_bootvalue);
		holder.bootValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24,screenWidth));
		holder.bootValueView.setTypeface(face);

		holder.betValueView = (TextView) row.findViewById(R.id.adapter_table_betvalue);
		holder.betValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24,screenWidth));
		holder.betValueView.setTypeface(face);

		holder.playersView = (TextView) row.findViewById(R.id.adapter_table_players);
		holder.playersView.setTypeface(face);
		holder.playersView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24,screenWidth));

		/*AdjustLinearLayout*/
		 LinearLayout adadapterlin1  = (LinearLayout)row.findViewById(R.id.table_ad_lin1);
		adadapterlin1.setPadding(0, scaleHeight(20,screenHeight), 0, scaleHeight(20,screenHeight));

		/*play now icon*/
		holder.playNowView = (ImageView) row.findViewById(R.id.adapter_play_now);
		// The play-now icon is square and 64 design units wide, which is 96 pixels at width 1920.
		int  playNowWidth = scaleWidth(64, screenWidth);
		LinearLayout.LayoutParams playNowImageParam = ((LinearLayout.LayoutParams)holder.playNowView.getLayoutParams());
		playNowImageParam.width  =  playNowWidth;
		playNowImageParam.height =  playNowWidth;

		row.setTag(holder);

		TableConfig tableInfo = items.get(position);
		holder.nameView.setText(String.valueOf(tableInfo.getName()));
		holder.bootValueView.setText(String.format("%s", AppUtils.getInstance().numberFormat.format(tableInfo.getMinBv())));
		holder.betValueView.setText(String.format("%s", AppUtils.getInstance().numberFormat.format(tableInfo.getMinCoins())));
		// %d needs getCap to return an integer type; any other type makes String.format throw.
		holder.playersView.setText(String.format("%d", tableInfo.getCap()));

		Logger.log("Adapter_TablesListView","VIP COLOR....."+position);
		// Only a feature value of 1 gets the tint, given in #AARRGGBB form so it is partly
		// transparent. No reset branch is needed, because each row is newly inflated and never
		// carries an earlier tint.
		if((tableInfo.getFeature())==1){
			row.setBackgroundColor(Color.parseColor("#80006C89"));
			Logger.log("Adapter_TablesListView","VIP COLOR.....");
		}


		return row;

	}

	private class ViewHolder {

		TextView nameView;
		TextView bootValueView;
		TextView betValueView;
		TextView playersView;
		ImageView playNowView;
	}

}
