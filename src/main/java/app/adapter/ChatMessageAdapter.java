/*
 * Lists a fixed array of chat message strings, one text row each. The constructor clones the
 * array, so later writes to the caller's array do not reach the list. getView inflates the simple
 * row layout when nothing is recycled and records the screen size at that point. Then, on every
 * call, it sets the text, the font and a text size scaled from a 1280 wide design.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.activity.Chat_screen;
import com.welritia.indianrummy.utils.AppUtils;

public class ChatMessageAdapter extends BaseAdapter {
	
	Activity activity;
	int layoutRes;
	AppUtils utils = AppUtils.getInstance();
	LayoutInflater inflater;
	
	String[] items;
	
	private int screenHeight;
	private int screenWidth;
	
	public ChatMessageAdapter(Chat_screen activity, int layoutRes, String[] items) {
		
		this.items = new String[items.length];
		this.activity = activity;
		this.layoutRes = layoutRes;
		this.items = items.clone();
		inflater = (LayoutInflater) this.activity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	  /**
	   * Scales 10 from a 720 high design, which is 15 pixels at height 1080.
	   */
	  private int verticalPadding(){
		  return ((screenHeight)*10)/720;
	  }
	@Override
	public int getCount() {
		return items.length;
	}

	/**
	 * Returns the position, not the string; the text has to be read from items.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		View view;

	        if (convertView == null) {
	        	holder = new ViewHolder();
	        	view = inflater.inflate(R.layout.adapter_simplerow, parent, false);
	            
	            screenHeight = view.getResources().getDisplayMetrics().heightPixels;
	    		screenWidth = view.getResources().getDisplayMetrics().widthPixels;
	            
	            holder.textView = (TextView)view.findViewById(R.id.rowTextView);
	            holder.textView.setPadding(scaleWidth(10), verticalPadding(), scaleWidth(10),verticalPadding() );
	            view.setTag(holder);
	            
	        } else {holder = (ViewHolder)convertView.getTag();  view = convertView;}
	        
	        holder.textView.setText(String.format("%s", items[position]));

			holder.textView.setTypeface(utils.fontTypeface);
			// On recycled rows screenWidth is already set, since a view can only be recycled after
			// one was inflated. At width 1920 the size is 30*1920/1280 = 45 pixels.
			holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
          
		return view;
	}

	  private int scaleWidth(int value){
		  return ((screenWidth)*value)/1280;
	  }
	
	public class ViewHolder {
	        public TextView textView;
	}

}
