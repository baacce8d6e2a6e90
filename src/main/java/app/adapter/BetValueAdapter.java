/*
 * Renders each prize entry as a row showing its boot value, prize and player count, sized for the
 * current screen by scaling numbers laid out for a 1280 by 720 design. getView inflates and sizes
 * a row only when no view is recycled and keeps the row's views in a ViewHolder stored as its tag.
 * Every call rebinds the text and attaches a TableClickListener for that position, which passes
 * the position to the OnBetSelectListener given to the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.PrizeInfo;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import java.util.ArrayList;

public class BetValueAdapter extends ArrayAdapter<PrizeInfo> {

	Context context;
	int layoutRes;
	AppUtils utils = AppUtils.getInstance();

	ArrayList<PrizeInfo> items = new ArrayList<>();

    OnBetSelectListener listener;

	public BetValueAdapter(Context context, int layoutRes, ArrayList<PrizeInfo> items,OnBetSelectListener listener) {
		super(context, layoutRes, items);
		this.layoutRes = layoutRes;
		this.context = context;
		this.items = items;
		this.listener = listener;
	}
	/**
	 * Scales a value designed for a 720 pixel high screen.
	 * @param value
	 * @param height
	 * @return scaled value
	 */
	public int scaleHeight(int value,int height){
	       // Multiplying before dividing keeps small values from collapsing to 0, and the result
	       // is truncated: scaleHeight(10, 1080) gives 10800/720 = 15.
	       return ((height)*value)/720 ;
	}/**
	   * Scales a value designed for a 1280 pixel wide screen.
	   * @param value
	   * @param width
	   * @return scaled value
	   */
	  public  int scaleWidth(int value,int width){
		  // For example, scaleWidth(36, 1920) gives 69120/1280 = 54.
		  return ((width)*value)/1280;
	  }

	/**
	 * Sizing runs only on a newly inflated row, so recycled rows keep their sizes and only get new
	 * text and a new listener. The context must be an Activity, because its layout inflater is
	 * used.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Typeface face = utils.fontTypeface;

		final int screenHeight = utils.displayHeight;
		final int screenWidth = utils.displayWidth;

		ViewHolder holder;

		if(convertView == null)
		{
			convertView = ((Activity) context).getLayoutInflater().inflate(layoutRes, parent, false);

			holder = new ViewHolder();
			holder.container = (LinearLayout)convertView.findViewById(R.id.table_ad_lin1);
			holder.container.setPadding(0, scaleHeight(10, screenHeight), 0, scaleHeight(10, screenHeight));

			View chipIcon = convertView.findViewById(R.id.ivChipsIcon);
			// Both chip icons are square and share this side. Margins keep the design's
			// proportions: at width 1920 the side is 54 and the first icon's right margin is
			// 54*10/36 = 15.
			int chipIconWidth_Height =  scaleWidth(36, screenWidth);
			LinearLayout.LayoutParams chipIconParam = ((LinearLayout.LayoutParams)chipIcon.getLayoutParams());
			chipIconParam.width  = chipIconWidth_Height;
			chipIconParam.height = chipIconWidth_Height;
			chipIconParam.rightMargin = (chipIconWidth_Height*10)/36;

			chipIcon = convertView.findViewById(R.id.ivChipsIconBetVal);
			LinearLayout.LayoutParams chipIconParamBet = ((LinearLayout.LayoutParams)chipIcon.getLayoutParams());
			chipIconParamBet.width  = chipIconWidth_Height;
			chipIconParamBet.height = chipIconWidth_Height;
			chipIconParamBet.leftMargin   = (chipIconWidth_Height*4)/36;
			chipIconParamBet.rightMargin  = (chipIconWidth_Height*4)/36;

			holder.bootValueView = (TextView) convertView.findViewById(R.id.adapter_table_bootvalue);  //Boot value
			holder.bootValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));
			holder.bootValueView.setTypeface(face,Typeface.BOLD);

			holder.playersView = (TextView) convertView.findViewById(R.id.adapter_table_players);
			holder.playersView.setTypeface(face,Typeface.BOLD);
			holder.playersView.setPadding(scaleWidth(80, screenWidth), 0, 0, 0);
			holder.playersView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));

			holder.betValueView = (TextView) convertView.findViewById(R.id.adapter_table_betvalue);   //Prize Amount
			holder.betValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenWidth));
			holder.betValueView.setTypeface(face,Typeface.BOLD);

			// The bet container keeps the 160 by 55 design ratio. At width 1920 it is 240 wide and
			// 240*55/160 = 82 high after truncation.
			int betAmountWidth  =  scaleWidth(160, screenWidth);
			int betAmountHeight =  (betAmountWidth*55)/160;
			View betValueContainer = convertView.findViewById(R.id.llBetValueContainer);
			LinearLayout.LayoutParams betAmountParam = ((LinearLayout.LayoutParams)betValueContainer.getLayoutParams());
			betAmountParam.width  =  betAmountWidth;
			betAmountParam.height =  betAmountHeight;

/*play now textview*/
			holder.playNowView = (TextView) convertView.findViewById(R.id.adapter_play_now);  //playNow
			holder.playNowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));
			holder.playNowView.setTypeface(face,Typeface.BOLD);

			// The play-now label uses a 120 by 55 box with a 6 percent left margin, which at width
			// 1920 is 180 by 82 with a margin of 10.
			int  playNowWidth   = scaleWidth(120, screenWidth);
			int  playNowHeight  = (playNowWidth*55)/120;
			LinearLayout.LayoutParams playNowImageParam = ((LinearLayout.LayoutParams)holder.playNowView.getLayoutParams());
			playNowImageParam.width  =  playNowWidth;
			playNowImageParam.height =  playNowHeight;
			playNowImageParam.leftMargin = (playNowWidth*6)/100;

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		PrizeInfo tableInfo = items.get(position);
		holder.bootValueView.setText(""+utils.formatAmount(tableInfo.getBootValue()));
		holder.betValueView.setText(""+utils.formatAmount(tableInfo.getPrize()));
		holder.playersView.setText(""+tableInfo.getPlayerCount());

		// A new listener is made on each bind so the captured position follows the item that a
		// recycled row now shows. The tap target is the whole container.
		holder.container.setOnClickListener(new TableClickListener(BetValueAdapter.this,position));

		return convertView;

	}

	private class ViewHolder{
		TextView bootValueView,betValueView,playersView,playNowView;
		LinearLayout container;
	}
	
	/**
	 * Implemented by the owner of the list to learn which prize row was chosen.
	 */
	public interface OnBetSelectListener{
			public void onBetSelected(int position);
	}

}
