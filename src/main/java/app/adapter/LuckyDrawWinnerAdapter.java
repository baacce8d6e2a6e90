/*
 * Shows a ranked list from a JSONArray, one row per element with rank, profile picture, name and
 * chip total. getView inflates a row once, reads the screen size used by the two scale methods and
 * sizes the row's views. On every bind it then fills the row from the element at that position.
 * The rank shown comes from the position, so the array's order is the ranking.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import org.json.JSONArray;

public class LuckyDrawWinnerAdapter extends BaseAdapter implements
        View.OnTouchListener {

    Activity activity;
    LayoutInflater inflater = null;
    AppUtils utils = AppUtils.getInstance();
    /**
     * Held as given, not copied; getCount reads its length on each call, so elements added to the
     * same array appear once the list refreshes.
     */
    JSONArray data;
    /**
     * A shared field rather than a local: each getView call assigns it a new holder and, for a
     * recycled row, replaces that with the one in the row's tag.
     */
    WinnerHolder holder;

    int screenWidth,screenHeight;
    
    public LuckyDrawWinnerAdapter(JSONArray objects, Context context) {

        this.data = objects;
        this.activity = (Activity) context;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {

        // Returns null for every position; rows read their data straight from the array by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Typeface myTypeface = utils.fontTypeface;

        // On the recycled path this new holder is discarded at the tag lookup below.
        holder = new WinnerHolder();

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_luckydraw_winner,
                    null);
            screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
            screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;
            
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);

            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.rank.setTypeface(myTypeface);
            holder.rank.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleByWidth(36));
            
            holder.username = (TextView) convertView
                    .findViewById(R.id.username);
            holder.username.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleByWidth(36));
            holder.username.setTypeface(myTypeface);
            // This second size, 30 design pixels, is the one that takes effect for the user name.
            holder.username.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleByWidth(30));
            holder.username.setTypeface(myTypeface);
            
            holder.totalChips = (TextView) convertView
                    .findViewById(R.id.totle_chips);
            holder.totalChips.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleByWidth(30));
            holder.totalChips.setTypeface(myTypeface);


            convertView.setTag(holder);
            // Runs after the screen size fields are set, since every size it applies is scaled
            // from them.
            adjustLayout(convertView);
        } else {
            holder = (WinnerHolder) convertView.getTag();
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(1000))
                .showImageOnLoading(R.drawable.photo_profile)
                .showImageForEmptyUri(R.drawable.photo_profile)
                .showImageOnFail(R.drawable.photo_profile).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Any exception, such as a missing key or an element that is not an object, is caught.
        // Fields not yet reached keep what the recycled row showed before, since nothing is reset
        // here.
        try {
            // Uploaded pictures not hosted on amazonaws.com are relative to the base address
            if (data.getJSONObject(position).getString("pp").contains("uploads") && !data.getJSONObject(position).getString("pp").contains("amazonaws.com")) 
            	ImageLoader.getInstance().displayImage(utils.zoneCode+data.getJSONObject(position).getString("pp"), holder.pic, options);
            else
            	ImageLoader.getInstance().displayImage(data.getJSONObject(position).getString("pp"), holder.pic, options);
            
            // Position 0 shows "#1".
            holder.rank.setText("#" + (position + 1));
            holder.username.setText(data.getJSONObject(position)
                    .getString("un").toString());

            // The "Chips" value is read as a long and formatted by utils.formatLargeAmount.
            holder.totalChips.setText(utils.formatLargeAmount(data.getJSONObject(position)
                    .getLong("Chips")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }
    
    // Scales a size designed for a 720-pixel-high screen to the actual height
    private int scaleByHeight(int actualValue)
    {
    	// Integer math: on a 1080-pixel-high screen, scaleByHeight(10) is 10800/720 = 15.
    	return (screenHeight*actualValue)/720;
    }
    // Scales a size designed for a 1280-pixel-wide screen to the actual width
    private int scaleByWidth(int actualValue)
    {
    	return (screenWidth*actualValue)/1280;
    }
    private void adjustLayout(View v) {
    	
    	
		 // The outer container's params must be RelativeLayout params, or the cast throws. Side
		 // margins scale with width and the bottom margin with height.
		 RelativeLayout.LayoutParams outerLayoutParams = 
				(RelativeLayout.LayoutParams)v.findViewById(R.id.lucky_draw_ad_lin1).getLayoutParams();
		 outerLayoutParams.leftMargin = scaleByWidth(20);
		 outerLayoutParams.rightMargin = scaleByWidth(20);
		 outerLayoutParams.bottomMargin = scaleByHeight(10);
		
		
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.findViewById(R.id.rank).getLayoutParams();
		
		params.width = scaleByWidth(80);
		
				
		// Both sides of the picture use the width scale so it stays square: on a 1920-pixel-wide
		// screen each side is 120 pixels.
		params = (LinearLayout.LayoutParams)v.findViewById(R.id.pic).getLayoutParams();
		
		params.width = scaleByWidth(80);
		params.height = scaleByWidth(80);
		
	

		params = (LinearLayout.LayoutParams)v.findViewById(R.id.username).getLayoutParams();
		
		params.leftMargin = scaleByWidth(10);

	}
    
    /**
     * Child views are cached in the row's tag so that recycled rows skip the view lookups.
     */
    class WinnerHolder {

        ImageView pic;
        TextView rank, username, totalChips;

    }

}
