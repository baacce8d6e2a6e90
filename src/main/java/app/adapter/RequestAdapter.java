/*
 * Turns a JSONArray of request entries into list rows with a picture, a message, a value line, a
 * time and go and decline buttons. getView inflates and sizes a row once, caching its views in a
 * RequestViewHolder, then picks a branch by each element's "t" value, one of six handled types, to
 * fill text, picture and button state. The boolean array marks which positions show a header
 * title. Button taps do not act here: they post a Message carrying the position to the supplied
 * Handler, whose owner decides what happens.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.TimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;

public class RequestAdapter extends BaseAdapter 
{
	
	/**
	 * Indexed by list position; its length must cover every position, or selected[position] throws
	 * and the catch in getView leaves the row partly filled.
	 */
	boolean[] selected;
	JSONArray items;
	SoundManager activityHelper;
	Handler handler;
	LayoutInflater inflater = null;
	AppUtils utils =   AppUtils.getInstance();
	/**
	 * One field for all rows, so the 1.5 second window on go taps spans the whole list rather than
	 * one button.
	 */
	private long lastClickTime = 0;
	 Activity activity;
	 TimeFormatter timeFormatter;
	 int screenHeight;
	 int screenWidth;
    /**
     * Built once in the constructor and reused for every picture request.
     */
    DisplayImageOptions imageOptions;

	public RequestAdapter(Activity activity,  JSONArray items,boolean[] selected, Handler handler) 
	{
		activityHelper = SoundManager.getInstance(activity);
		this.selected = new boolean[selected.length];
		// clone copies the flags, so later changes to the caller's array don't alter which headers
		// this adapter shows; no method here updates them.
		this.selected = selected.clone();
		this.items = items;
		this.handler = handler;
		this.timeFormatter = new TimeFormatter(activity);
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each picture request shows the photo_profile drawable while loading, for an empty URI
		// and on failure, fades the loaded image in over 1000 ms, caches it in memory and decodes
		// to RGB_565, which uses two bytes per pixel and drops alpha.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.displayer(new FadeInBitmapDisplayer(1000));
		b.showImageOnLoading(R.drawable.photo_profile);
		b.considerExifParams(true);
		b.showImageForEmptyUri(R.drawable.photo_profile);
		b.showImageOnFail(R.drawable.photo_profile);
		b.cacheInMemory(true);
		b.bitmapConfig(Bitmap.Config.RGB_565);
		imageOptions = b.build();

	}

	@Override
	public int getCount() 
	{
		return items.length();
	}

	@Override
	public Object getItem(int position) 
	{
		// getItem and getItemId both return the position itself, so the owner reaches the data by
		// indexing items with that position.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		RequestViewHolder holder;

		if (convertView == null) 
		{
			holder = new RequestViewHolder();

			convertView = inflater.inflate(R.layout.adapter_request, null);

			// Screen size is read only when a row is inflated, just before the scaling calls below
			// use it.
			screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
			screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;

			holder.picture =(ImageView)convertView.findViewById(R.id.picture);
			holder.text = (TextView)convertView.findViewById(R.id.text);
			holder.bootValue = (TextView)convertView.findViewById(R.id.Bootvalue);
			holder.adTitle =  (TextView)convertView.findViewById(R.id.ad_req_title);
			holder.adLayout =  (LinearLayout) convertView.findViewById(R.id.ad_req_lin);

			holder.goButton = (Button) convertView.findViewById(R.id.go_btn);
			holder.declineButton =(Button)convertView.findViewById(R.id.decline_btn);
			holder.time = (TextView)convertView.findViewById(R.id.Time);
			holder.notificationLayout =(LinearLayout)convertView.findViewById(R.id.notification_ad_lin11);

			// Padding scales horizontally by width and vertically by height, so on a 1920 x 1080
			// screen scaleWidth(6) and scaleHeight(6) are both 9.
			holder.picture.setPadding(scaleWidth(4), scaleHeight(4), scaleWidth(4), scaleHeight(4));
			holder.notificationLayout.setPadding(scaleWidth(6), scaleHeight(6), scaleWidth(6), scaleHeight(6));

			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			holder.adTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			holder.bootValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(22));
			holder.goButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(22));
			holder.declineButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(22));
			holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(22));

			holder.text.setTypeface(utils.fontTypeface);
			holder.adTitle.setTypeface(utils.fontTypeface);
			holder.declineButton.setTypeface(utils.fontTypeface);
			holder.bootValue.setTypeface(utils.fontTypeface);
			holder.goButton.setTypeface(utils.fontTypeface);
			holder.time.setTypeface(utils.fontTypeface);


			// New rows start with the header hidden and the message fixed at two lines; the branch
			// below decides the header per position.
			holder.adLayout.setVisibility(View.GONE);
			holder.adTitle.setVisibility(View.GONE);
			holder.text.setLines(2);
			// applyDimension converts 15 dp to pixels by display density, e.g. 30 px at density
			// 2.0, so this side padding follows density while the rest follows screen width.
			int padding10dp = (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,activity.getResources().getDisplayMetrics());
			convertView.setPadding(padding10dp,
					0,
					padding10dp,
					0);
			holder.declineButton.setVisibility(View.VISIBLE);
			convertView.setTag(holder);

			// Layout sizes are set only here, on inflation; a recycled row keeps them.
			adjustLayout(convertView);
		}
		else
		{
			// A recycled row keeps the text left by the position that used it last; only what the
			// branch below sets is refreshed, after the buttons and boot value are shown again.
			holder = (RequestViewHolder)convertView.getTag();
		}

		try 
		{
			// Each bind first shows these three views again because the send, ask, buddyReq, ifs
			// and invitefriend branches hide some of them, and a recycled row would otherwise
			// carry that state into a joinTable row.
			holder.goButton.setVisibility(View.VISIBLE);
			holder.bootValue.setVisibility(View.VISIBLE);
			holder.declineButton.setVisibility(View.VISIBLE);
			// An element whose "t" matches none of the six types skips every branch and keeps the
			// recycled row's text, picture and header.
			if(items.getJSONObject(position).getString("t").equals("joinTable"))
			{
				if(selected[position] == true)
				{
					holder.adLayout.setVisibility(View.VISIBLE);
					holder.adTitle.setVisibility(View.VISIBLE);
					holder.adTitle.setText("Join Table");
				}
				else
				{
					holder.adLayout.setVisibility(View.GONE);
					holder.adTitle.setVisibility(View.GONE);
					holder.adTitle.setText("");
				}

				String picture = items.getJSONObject(position).getString("sp");
						// A value containing http is used as a full URL; anything else is treated
						// as a path and prefixed with utils.zoneCode.
						if(picture.contains("http"))
				ImageLoader.getInstance().displayImage(picture,(holder.picture), imageOptions);
						else  ImageLoader.getInstance().displayImage(utils.zoneCode+picture,(holder.picture), imageOptions);

				// The "gt" value picks the wording for DealMode, BetMode and PoolMode; without a
				// matching "gt" the "_ip" flag chooses private when it is 1 and public otherwise.
				// A missing "_ip" makes getInt throw, and the catch leaves the old text.
				if(items.getJSONObject(position).has("gt") && items.getJSONObject(position).getString("gt")!=null && items.getJSONObject(position).getString("gt").contentEquals("DealMode"))
					holder.text.setText(String.format("%s requested you to join Deals Mode\ntable.", items.getJSONObject(position).getString("sn")));
				else if(items.getJSONObject(position).has("gt") && items.getJSONObject(position).getString("gt")!=null && items.getJSONObject(position).getString("gt").contentEquals("BetMode"))
					holder.text.setText(String.format("%s requested you to join Bet Mode\ntable.", items.getJSONObject(position).getString("sn")));
				else	if(items.getJSONObject(position).has("gt") && items.getJSONObject(position).getString("gt")!=null && items.getJSONObject(position).getString("gt").contentEquals("PoolMode"))
					holder.text.setText(String.format("%s requested you to join Pool Mode\ntable.", items.getJSONObject(position).getString("sn")));

				else	if(items.getJSONObject(position).getInt("_ip") == 1)
					holder.text.setText(String.format("%s requested you to join private\ntable.", items.getJSONObject(position).getString("sn")));
				else  holder.text.setText(String.format("%s requested you to join public\ntable.", items.getJSONObject(position).getString("sn")));

				int value = items.getJSONObject(position).getInt("bv");
				holder.bootValue.setText(String.format("%s : %s",activity.getResources().getString(R.string.BootValue),utils.numberFormat.format(value)));
				holder.time.setText(timeFormatter.formatTime(parseDate(items.getJSONObject(position).getString("jcd"))));
				holder.goButton.setText(activity.getResources().getString(R.string.Join));
			}


			else if(items.getJSONObject(position).getString("t").equals("send"))
			{
				if(selected[position] == true)
				{
					holder.adLayout.setVisibility(View.VISIBLE);
					holder.adTitle.setVisibility(View.VISIBLE);
					holder.adTitle.setText("Send");
				}
				else
				{
					holder.adLayout.setVisibility(View.GONE);
					holder.adTitle.setVisibility(View.GONE);
					holder.adTitle.setText("");
				}
				String picture  = items.getJSONObject(position).getString("spp");
						if(picture.contains("http"))
				ImageLoader.getInstance().displayImage(picture,(holder.picture), imageOptions);
						else ImageLoader.getInstance().displayImage(utils.zoneCode+picture,(holder.picture), imageOptions);
				holder.text.setText(String.format("%s %s",  items.getJSONObject(position).getString("sn"),activity.getResources().getString(R.string.sentyouchips)));
				// INVISIBLE keeps the value line's space in the layout, while GONE on the decline
				// button below frees its space.
				holder.bootValue.setVisibility(View.INVISIBLE);
				holder.declineButton.setVisibility(View.GONE);
				holder.time.setText(timeFormatter.formatTime(parseDate(items.getJSONObject(position).getString("cd"))));
				holder.goButton.setText(activity.getResources().getString(R.string.Accept));
				holder.goButton.setText(activity.getResources().getString(R.string.Accept));
			}
			else if(items.getJSONObject(position).getString("t").equals("ask"))
			{
				if(selected[position] == true)
				{
					holder.adLayout.setVisibility(View.VISIBLE);
					holder.adTitle.setVisibility(View.VISIBLE);
					holder.adTitle.setText("Ask");
				}
				else
				{
					holder.adLayout.setVisibility(View.GONE);
					holder.adTitle.setVisibility(View.GONE);
					holder.adTitle.setText("");
				}
				String picture = items.getJSONObject(position).getString("spp");
						if(picture.contains("http"))
				ImageLoader.getInstance().displayImage(picture,(holder.picture), imageOptions);
						else ImageLoader.getInstance().displayImage(utils.zoneCode+picture,(holder.picture), imageOptions);
				holder.text.setText(String.format("%s %s", items.getJSONObject(position).getString("sn"),activity.getResources().getString(R.string.requesttosendChips)));
				holder.bootValue.setVisibility(View.INVISIBLE);
				holder.time.setText(timeFormatter.formatTime(parseDate(items.getJSONObject(position).getString("cd"))));
				// Ask rows keep the decline button visible from the reset above and label go with
				// the Send string.
				holder.goButton.setText(activity.getResources().getString(R.string.Send));
			}

			else if( items.getJSONObject(position).getString("t").equals("buddyReq")){
				if( selected[position] == true ){
					holder.adLayout.setVisibility(View.VISIBLE);
					holder.adTitle.setVisibility(View.VISIBLE);
					holder.adTitle.setText(activity.getResources().getString(R.string.friend_request));
				}else{
					holder.adLayout.setVisibility(View.GONE);
					holder.adTitle.setVisibility(View.GONE);
					holder.adTitle.setText("");
				}
				String picture = items.getJSONObject(position).getString("pp");
				if(picture.contains("http"))
					ImageLoader.getInstance().displayImage(picture,(holder.picture), imageOptions);
				else ImageLoader.getInstance().displayImage(utils.zoneCode+picture,(holder.picture), imageOptions);
				holder.text.setText(String.format("%s %s",items.getJSONObject(position).getString("un"),activity.getResources().getString(R.string.buddyrequest)));
				holder.bootValue.setVisibility(View.INVISIBLE);
				holder.time.setText( timeFormatter.formatTime(parseDate(items.getJSONObject(position).getString("cd"))));
				holder.goButton.setText(activity.getResources().getString(R.string.Accept));
				holder.declineButton.setVisibility(View.VISIBLE);
			}
			else if( items.getJSONObject(position).getString("t").equals("ifs")){
				if( selected[position] == true ){
					holder.adLayout.setVisibility(View.VISIBLE);
					holder.adTitle.setVisibility(View.VISIBLE);
					holder.adTitle.setText("Friend Reward");
				}else{
					holder.adLayout.setVisibility(View.GONE);
					holder.adTitle.setVisibility(View.GONE);
					holder.adTitle.setText("");
				}
				String picture = items.getJSONObject(position).getString("pp");
				// Unlike the other branches, only values containing facebook are used as-is here;
				// anything else, including other http URLs, gets the zoneCode prefix.
				if(picture.contains("facebook"))
					ImageLoader.getInstance().displayImage(picture,(holder.picture), imageOptions);
				else ImageLoader.getInstance().displayImage(utils.zoneCode+picture,(holder.picture), imageOptions);
				holder.text.setText(String.format("%s Joined the game.You won %d chips", items.getJSONObject(position).getString("un"),utils.eventTime));
				holder.bootValue.setVisibility(View.INVISIBLE);
				holder.time.setText( timeFormatter.formatTime(parseDate(items.getJSONObject(position).getString("cd"))));
				holder.goButton.setText("Ok Great!");
				holder.declineButton.setVisibility(View.GONE);

			}

			else if( items.getJSONObject(position).getString("t").equals("invitefriend")){
				if( selected[position] == true ){
					holder.adLayout.setVisibility(View.VISIBLE);
					holder.adTitle.setVisibility(View.VISIBLE);
					holder.adTitle.setText("Invite Friend Reward");
				}else{
					holder.adLayout.setVisibility(View.GONE);
					holder.adTitle.setVisibility(View.GONE);
					holder.adTitle.setText("");
				}
				String picture = items.getJSONObject(position).getString("pp");
				if(picture.contains("facebook"))
					ImageLoader.getInstance().displayImage(picture,(holder.picture), imageOptions);
				else ImageLoader.getInstance().displayImage(utils.zoneCode+picture,(holder.picture), imageOptions);
				holder.text.setText(String.format("Congratulations!! your friend %s redeemed your referral code!", items.getJSONObject(position).getString("un")));
				int value = items.getJSONObject(position).getInt("rChips");
				holder.bootValue.setText(String.format("%s : %s",activity.getResources().getString(R.string.Reward),utils.numberFormat.format(value)));
				holder.time.setText( timeFormatter.formatTime(parseDate(items.getJSONObject(position).getString("cd"))));
				// This type hides the go button and leaves decline, so only message 510 can come
				// from such a row.
				holder.goButton.setVisibility(View.INVISIBLE);
				holder.declineButton.setVisibility(View.VISIBLE);


			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}



		// The listener is replaced on every bind, so the captured position matches the row's
		// current data even after recycling.
		holder.goButton.setOnClickListener(v -> {
			// ignore repeated taps within 1.5 seconds
			if (SystemClock.elapsedRealtime() - lastClickTime < 1500) 
			{
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();
			activityHelper.playButtonClick();
			Message msg = new Message();
			// Go taps post what 1056 with the position in arg1 for the handler's owner to act on.
			msg.what = 1056;
			msg.arg1 = position;
			handler.sendMessage(msg);
		});

		holder.declineButton.setOnClickListener(v -> {
			activityHelper.playButtonClick();
			Message msg = new Message();
			// Decline taps post what 510 with the same position in arg1 and are not throttled by
			// lastClickTime.
			msg.what = 510;
			msg.arg1 = position;
			handler.sendMessage(msg);
		});		

		return convertView;

	}

	// scales a size designed for a 1280 px wide screen
	private int scaleWidth(int intValue) {
		return intValue*screenWidth/1280;
	}

	// scales a size designed for a 720 px high screen
	private int scaleHeight(int intValue) {
		// On a 1080 px high screen scaleHeight(4) is 4320/720 = 6.
		return intValue*screenHeight/720;
	}

	private void adjustLayout(View v){

		//set picture
		LinearLayout.LayoutParams imageLayoutParam = (LinearLayout.LayoutParams)v.findViewById(R.id.picture).getLayoutParams();
		// The picture is square with both sides scaled by width: 70 becomes 105 on a 1920 px wide
		// screen.
		imageLayoutParam.height = scaleWidth(70);
		imageLayoutParam.width = scaleWidth(70);


		// set right margin for request text
		LinearLayout.LayoutParams textLayoutParam = (LinearLayout.LayoutParams)v.findViewById(R.id.text).getLayoutParams();
		textLayoutParam.rightMargin = scaleWidth(10);

		//set size of decline button
		int btnWidth = scaleWidth(132);
		// Height keeps the 132:56 button shape; on a 1920 px wide screen the width is 198, the
		// height 198*56/132 = 84 and this right margin 198*6/132 = 9.
		int btnHeight = (btnWidth*56)/132;
		LinearLayout.LayoutParams declineBtnparam = (LinearLayout.LayoutParams)v.findViewById(R.id.decline_btn).getLayoutParams(); 
		declineBtnparam.height = btnHeight;
		declineBtnparam.width=btnWidth;
		declineBtnparam.rightMargin = (btnWidth*6)/132;


		//set width and height of go button
		btnWidth = scaleWidth(132);
		btnHeight = (btnWidth*56)/132;
		LinearLayout.LayoutParams Join_LayoutParams = (LinearLayout.LayoutParams) v.findViewById(R.id.go_btn).getLayoutParams();
		// The go button gets the same 198 x 84 size at that width but a larger right margin,
		// 198*10/132 = 15.
		Join_LayoutParams.rightMargin = (btnWidth*10)/132;
		Join_LayoutParams.width = btnWidth;
		Join_LayoutParams.height = btnHeight;


		// The time view's parent is a RelativeLayout, so its params need that cast, unlike the
		// LinearLayout children above.
		RelativeLayout.LayoutParams timeLayoutParam = (RelativeLayout.LayoutParams)v.findViewById(R.id.Time).getLayoutParams();
		timeLayoutParam.rightMargin = scaleWidth(10);
	}


	/**
	 * Reads the "jcd" and "cd" values as UTC, with the literal Z and a GMT zone, and returns epoch
	 * milliseconds; when parsing fails it prints the exception and returns the current time.
	 */
	public long parseDate(String inputdate){
		Date d = new Date();

		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		try {
			d = sdf.parse(inputdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return d.getTime();
	}


	/**
	 * Holds the views found once at inflation and stored as the row's tag, so rebinding skips
	 * findViewById.
	 */
	class RequestViewHolder 
	{
		ImageView picture;
		LinearLayout adLayout;
		LinearLayout notificationLayout;
		TextView text, adTitle,bootValue, time;
		Button goButton,declineButton;

	}



}
