/*
 * Shows theme categories as radio buttons, with each Theme's owned flag serving as the selection
 * state. getView checks the button and adds a glow background when the item is owned. Each bind
 * attaches a RadioClickListener, which reads this adapter's helper, items and handler to move the
 * selection and report it.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.model.Theme;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<Theme> {

	Activity activity;
	int layoutRes;
	AppUtils utils = AppUtils.getInstance();

	Handler handler;

	ArrayList<Theme> items = new ArrayList<>();

	int screenWidth;
	/**
	 * These are captured when the first row is inflated; the scale helpers return 0 before that.
	 */
	int screenHeight;

	SoundManager helper;

	public CategoryAdapter(Activity activity, int layoutRes, ArrayList<Theme> items,Handler handler) {
		super(activity, layoutRes, items);
		helper = SoundManager.getInstance(activity);
		this.layoutRes = layoutRes;
		this.activity = activity;
		this.items = items;
		this.handler = handler;
	}

	private int scaleHeight(int value){
	       return ((screenHeight)*value)/720 ;
	}
	  private int scaleWidth(int value){
		  return ((screenWidth)*value)/1280;
	  }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Typeface face = utils.fontTypeface;

		ViewHolder holder;

		if(convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(layoutRes, parent, false);

			screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
			screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;

			holder = new ViewHolder();
			holder.radioButton = (RadioButton)convertView.findViewById(R.id.giftshop_category);
			holder.radioButton.setPadding(scaleWidth(10), scaleHeight(10), scaleWidth(10),scaleHeight(10));
			// Here text size scales with screen height, so at height 1080 it is 28*1080/720 = 42
			// pixels.
			holder.radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
			holder.radioButton.setTypeface(face);

			LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)convertView.findViewById(R.id.giftshop_category).getLayoutParams());
			params.height = scaleHeight(60);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		Theme themeInfo = items.get(position);
		holder.radioButton.setText(themeInfo.getName());
		holder.radioButton.setChecked(themeInfo.isOwned());
		holder.radioButton.setOnClickListener(new RadioClickListener(CategoryAdapter.this,position));

		if(items.get(position).isOwned()){
			holder.radioButton.setBackgroundResource(R.drawable.glow);
		}
		else{
			// Resource 0 removes the background, so a recycled row that was owned before does not
			// keep its glow.
			holder.radioButton.setBackgroundResource(0);

		}

		return convertView;

	}

	private class ViewHolder{
		RadioButton radioButton;
	}

}
