/*
 * Lists blocked users with a picture, a name and a button, and lets the list be narrowed by name.
 * allItems is the full list from the constructor, while items is the visible subset that getCount,
 * getItem and getView read. filter rebuilds items from allItems and reports through the buddies
 * screen's static handler whether the result is empty. Sizes are scaled from a 1280 by 720 design
 * using the screen size recorded when the first row is inflated. Images load through Universal
 * Image Loader with a listener that toggles the row's progress bar, and each button gets a
 * BlockClickListener.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import app.model.NameEntry;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.activity.Activity_Buddies;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUsersAdapter extends BaseAdapter {
	
	Activity_Buddies activity;
	int layoutRes;
	/**
	 * Also read by BlockClickListener to play the click sound.
	 */
	final SoundManager helper;
	ArrayList<NameEntry> allItems;
	AppUtils utils = AppUtils.getInstance();
	
	ArrayList<NameEntry> items = new ArrayList<>();

	public BlockedUsersAdapter(Activity_Buddies activity, int layoutRes, ArrayList<NameEntry> items) {
		
		helper = SoundManager.getInstance(activity);
		this.layoutRes = layoutRes;
		this.activity = activity;
		// allItems refers to the caller's list itself. items starts as a separate copy of its
		// contents, so filtering never removes entries from allItems.
		this.allItems = items;
		animation = AnimationUtils.loadAnimation(activity, R.anim.buttonpressed);
		this.items.addAll(allItems);
		
		Logger.log("Adapter_blockUser", "DATA   =>>>>>>>>>>> "+allItems.toString());

	}
	/**
	 * Loaded once in the constructor and started by BlockClickListener on each tapped button.
	 */
	Animation animation;

	/**
	 * These are set from display metrics on the first inflation; until then both scale helpers
	 * return 0.
	 */
	int screenHeight;
	int screenWidth;
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public NameEntry getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Typeface face = utils.fontTypeface;
		
		ViewHolder holder;
		
		if(convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(layoutRes, parent, false);

			// These must be read before any scaling call below, because the helpers depend on
			// these fields.
			screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
			screenWidth  = convertView.getResources().getDisplayMetrics().widthPixels;
			
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.block_image);
			holder.usernameView = (TextView)convertView.findViewById(R.id.block_username);
			holder.blockButton = (Button)convertView.findViewById(R.id.block_btn);
			
			holder.usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			holder.usernameView.setTypeface(face);
			
			holder.blockButton = (Button)convertView.findViewById(R.id.block_btn);
			holder.blockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			holder.blockButton.setTypeface(face);
			
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.prgImageLoader);
			
			adjustLayout(convertView);
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		
		// The options are rebuilt on every bind. The placeholder drawable covers loading, an empty
		// URI and failure, RGB_565 uses 2 bytes per pixel, and images are cached in memory.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		builder.displayer(new FadeInBitmapDisplayer(1000));
		builder.showImageOnLoading(R.drawable.photo_profile); // resource or drawable
		builder.showImageForEmptyUri(R.drawable.photo_profile); // resource or drawable
		builder.showImageOnFail(R.drawable.photo_profile); // resource or drawable
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.cacheInMemory(true);

		DisplayImageOptions defaultOptions = builder.build();



		// A code containing "uploads" but not "amazonaws.com" is prefixed with utils.zoneCode, so
		// "/uploads/a.png" becomes zoneCode + "/uploads/a.png". Any other code goes to the loader
		// unchanged.
		if(items.get(position).getCode().contains("uploads") && !items.get(position).getCode().contains("amazonaws.com"))
		{
			ImageLoader.getInstance().displayImage(utils.zoneCode+items.get(position).getCode(),holder.imageView,defaultOptions,new ImageLoadListener(BlockedUsersAdapter.this,holder));

		}

		else {
			ImageLoader.getInstance().displayImage(items.get(position).getCode(),holder.imageView,defaultOptions,new ImageLoadFallbackListener(BlockedUsersAdapter.this,holder));

		}

		holder.usernameView.setText(String.format("%s", items.get(position).getName()));
		
		holder.blockButton.setOnClickListener(new BlockClickListener(BlockedUsersAdapter.this,position));

		return convertView;
	}
	
	/**
	 * Applied once per newly inflated row. For example, the profile picture is 100 design units
	 * square, which is 150 pixels at width 1920.
	 */
	private void adjustLayout(View row){
		
		
		/* Adjust Sizes */
		FrameLayout.LayoutParams profileImgParam = ((FrameLayout.LayoutParams)row.findViewById(R.id.block_image).getLayoutParams());
		profileImgParam.height  =  scaleWidth(100);
		profileImgParam.width   =  scaleWidth(100);
		
		
		LinearLayout.LayoutParams frameParam = ((LinearLayout.LayoutParams)row.findViewById(R.id.frmImageContainer).getLayoutParams());
		frameParam.leftMargin  =   scaleWidth(10);
		frameParam.topMargin  =   scaleHeight(10);
		
		FrameLayout.LayoutParams progBarParam = ((FrameLayout.LayoutParams)row.findViewById(R.id.prgImageLoader).getLayoutParams());
		progBarParam.height  = scaleWidth(50);
		progBarParam.width   = scaleWidth(50);
		
		LinearLayout.LayoutParams lin1Param = ((LinearLayout.LayoutParams)row.findViewById(R.id.buddies_block_lin1).getLayoutParams());
		lin1Param.leftMargin  =   scaleHeight(10);
		
		LinearLayout.LayoutParams param1  = ((LinearLayout.LayoutParams)row.findViewById(R.id.block_btn).getLayoutParams());
		param1.width       =    scaleWidth(157);
		param1.height =         scaleHeight(75);
		
	}
	
	/**
	 * Both helpers multiply first and truncate: with screenHeight 1080, scaleHeight(75) gives
	 * 81000/720 = 112.
	 */
	private int scaleHeight(int value){
	       return ((screenHeight)*value)/720 ;
	}
	  private int scaleWidth(int value){
		  return ((screenWidth)*value)/1280;
	  }
	  // Filters the list by user name and reports whether it is empty
	  public void filter(String charText) throws JSONException {

		  charText = charText.toLowerCase().trim();
		  items.clear();
		  
	      Logger.log("Adapter_blockUser", "ChatText sIze 1 "+charText.length());


		  if (charText.length() == 0) {

			  Logger.log("Adapter_blockUser", "ChatText sIze 2 "+charText.length());

			  items.addAll(allItems);

		  } else {

			  Logger.log("Adapter_blockUser", "ChatText sIze 3 "+charText.length());

			  for (NameEntry wp : allItems) {

				  if (wp.getName().toLowerCase().contains(charText)) {

					  items.add(wp);

				  }

			  }

			  }

			  // messageFlag is true exactly when items ended up empty, and the object is posted
			  // with code 20070.
			  JSONObject data = new JSONObject();
		  Logger.log("Adapter_blockUser", "Seatch data From Block User=>>"+items.toString()
				  +" "+allItems.toString()+" "
				  +items.size()+" "+charText);
			  if(items.size() <= 0) {
				  data.put("messageFlag", true);
			  }else{
				  data.put("messageFlag", false);

			  }

		  // notifyDataSetChanged sits inside this check, so the list view learns of the new items
		  // only when the handler is set.
		  if(Activity_Buddies.uiHandler != null)
		  {
			  Message msg = new Message();
			  msg.what =20070;
			  msg.obj=data;
			  Activity_Buddies.uiHandler.sendMessage(msg);
			  notifyDataSetChanged();
		  }
	  }
		
	/**
	 * Visible outside the adapter because ImageLoadListener and ImageLoadFallbackListener hold a
	 * reference to it and toggle its progressBar.
	 */
	public class ViewHolder{
		
		ImageView imageView;
		TextView usernameView;
		Button blockButton;
		ProgressBar progressBar;

	}

}
