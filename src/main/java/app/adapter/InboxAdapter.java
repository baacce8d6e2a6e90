/*
 * Lists inbox requests in a ListView, binding each RequestData's JSON payload to a recycled row
 * that shows a sender line, a time, a profile picture and two buttons. The constructor copies the
 * item list and a per-position flag array. getView inflates and sizes a row once, reading the
 * screen size that scaleByWidth and scaleByHeight use, then resets and fills the row on each bind.
 * A true flag at a position shows a banner with that item's message. Pictures load through the
 * shared ImageLoader, and each bind attaches new click listeners that carry the adapter and the
 * row position.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.TimeFormatter;

import app.model.RequestData;

import java.util.ArrayList;

public class InboxAdapter extends BaseAdapter implements
        android.view.View.OnTouchListener {

    /**
     * A private copy of the caller's list made in the constructor, so later changes to the
     * caller's list do not reach getCount or getView.
     */
    ArrayList<RequestData> items;
    Handler handler;
    LayoutInflater inflater = null;
    Activity activity;
    AppUtils utils = AppUtils.getInstance();
    final SoundManager displayHelper;
    TimeFormatter dateFormatter;
    /**
     * Per-position banner flags cloned from the caller's array; getView indexes them by position,
     * so an array shorter than items throws inside the try and leaves that row blank apart from
     * the reply label.
     */
    boolean[] adReqFlags;
    /**
     * Screen size in pixels, read when the first row is inflated; until then both fields are 0, so
     * scaleByWidth and scaleByHeight return 0.
     */
    int screenHeight,screenWidth;
    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException; the
     * item parameter is not used.
     */
    public InboxAdapter(Context context, int item, ArrayList<RequestData> itemList, Handler handler, boolean[] adReqFlags
    		) {
        Activity activity = (Activity) context;
        displayHelper = SoundManager.getInstance(activity);
        this.items = new ArrayList<RequestData>();
        this.items.addAll(itemList);
        this.adReqFlags = new boolean[adReqFlags.length];
        this.adReqFlags = adReqFlags.clone();
        this.handler = handler;
        this.dateFormatter = new TimeFormatter(context);
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the RequestData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Options are rebuilt on every bind: a one-second fade-in, the default profile drawable
        // while loading, for an empty address and on failure, memory caching, and RGB_565 bitmaps
        // at two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .displayer(new FadeInBitmapDisplayer(1000))
                .showImageOnLoading(R.drawable.photo_profile)
                .showImageForEmptyUri(R.drawable.photo_profile)
                .showImageOnFail(R.drawable.photo_profile).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        final InboxHolder holder;

        // Only a fresh inflate sets fonts, text sizes and layout sizes, so recycled rows keep
        // those from their first inflate. On a 1920-pixel-wide screen, scaleByWidth(26) gives
        // 1920*26/1280 = 39 pixels for the user name.
        if (convertView == null) {
            holder = new InboxHolder();
            convertView = inflater.inflate(R.layout.adapter_inbox, null);
            
            // Must come before the first scaleByWidth call below, since scaling reads these
            // fields.
            screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
            screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;
            
            holder.username = (TextView) convertView
                    .findViewById(R.id.inbox_username);
            holder.username.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleByWidth(26));
            holder.username.setTypeface(utils.fontTypeface);

            holder.unreadMessage = (TextView) convertView
                    .findViewById(R.id.inbox_ad_unreadmsg111);
            holder.unreadMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleByWidth(24));
            holder.unreadMessage.setTypeface(utils.fontTypeface);
            
            holder.userPic = (ImageView) convertView
                    .findViewById(R.id.inbox_userpic);

            
            holder.goButton = (Button) convertView
                    .findViewById(R.id.go_btn);
            holder.goButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleByWidth(28));
            holder.goButton.setTypeface(utils.fontTypeface);

            holder.declineButton = (Button) convertView
                    .findViewById(R.id.decline_btn);
            holder.declineButton.setTypeface(utils.fontTypeface);
            holder.declineButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleByWidth(28));

            holder.adReqLayout = (LinearLayout) convertView
                    .findViewById(R.id.ad_req_lin);
            holder.adReqLayout.setVisibility(View.GONE);

            holder.adReqTitle = (TextView) convertView
                    .findViewById(R.id.ad_req_title);
            holder.adReqTitle.setText("");
            holder.adReqTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleByWidth(30));
            holder.adReqTitle.setTypeface(utils.fontTypeface);
            
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.prgUserImage);
    		holder.progressBar.setVisibility(View.GONE);
            holder.goButton.setText(R.string.reply);

            // Sizes the row's views through their layout params before the row is returned to the
            // list.
            adjustLayout(convertView);
            convertView.setTag(holder);

        } else {
            holder = (InboxHolder) convertView.getTag();
        }
        // Recycled rows keep old state, so text, picture and banner visibility are reset on every bind.
        holder.goButton.setText(R.string.reply);
        holder.adReqLayout.setVisibility(View.GONE);
        holder.adReqTitle.setText("");
        holder.username.setText("");
        holder.unreadMessage.setText("");
        // Cancelling first stops a load started for the row's previous position from finishing
        // into this recycled ImageView after it shows another user.
        ImageLoader.getInstance().cancelDisplayTask(holder.userPic);
        holder.userPic.setImageResource(R.drawable.photo_profile);
        try {

            if (adReqFlags[position]) {
            	holder.adReqLayout.setVisibility(View.VISIBLE);
            	// String concatenation turns a null message into the text "null".
            	holder.adReqTitle.setText(""+items.get(position).getMessage());
            } else {
            	holder.adReqLayout.setVisibility(View.GONE);
            	holder.adReqTitle.setText("");
            }

            // A missing key throws here, and the catch skips the rest, so this row's later fields
            // keep the blank values set above.
            holder.username.setText(items.get(position).getData().getString("fun")+" : "+items.get(position).getData().getString("m"));
            String imageUrl = items.get(position).getData().getString("pp");
            // Relative picture paths are prefixed with the base address
            if (!imageUrl.contains("http"))
            	imageUrl=utils.zoneCode+items.get(position).getData().getString("pp");
            
            // The listener receives the adapter and this row's holder.
            ImageLoader.getInstance().displayImage(imageUrl,
            		holder.userPic, options,
					new ProgressImageListener(this, holder));
            
            // The "cd" value is parsed by utils.parseIsoDate and then formatted by dateFormatter;
            // the result goes into the field named unreadMessage.
            holder.unreadMessage.setText(dateFormatter.getTime(utils.parseIsoDate(items.get(position).getData().getString("cd"))));
            
            // Both branches enable the decline button, but only the other branch makes it visible,
            // so when "_iv" is 1 the button keeps whatever visibility the row already had.
            if (items.get(position).getData().getInt("_iv")==1){
            	
            	holder.declineButton.setEnabled(true);
            }
            else
            {
            	holder.declineButton.setVisibility(View.VISIBLE);
            	holder.declineButton.setEnabled(true);
            	
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // New listeners are made on every bind so that a recycled row's buttons carry its current
        // position, not the one it was first built for.
        holder.goButton
                .setOnClickListener(new DeleteClickListener(this, position));
        holder.declineButton.setOnClickListener(new RemoveBuddyClickListener(
                this, position));

        return convertView;
    }
    
    
    private void adjustLayout(View v) {


    	// The picture is a square 100 design pixels wide and the progress bar half that. These
    	// casts need both views to sit directly in a FrameLayout in the row layout, or they throw
    	// ClassCastException.
    	int itemWidth = scaleByWidth(100);
    	ImageView pic = (ImageView)v.findViewById(R.id.inbox_userpic);
    	FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pic.getLayoutParams();
    	layoutParams.height = itemWidth;
    	layoutParams.width = itemWidth;
    	
    	ProgressBar imageLoad = (ProgressBar)v.findViewById(R.id.prgUserImage);
    	layoutParams = (android.widget.FrameLayout.LayoutParams) imageLoad.getLayoutParams();
    	layoutParams.width = itemWidth/2;
    	layoutParams.height = itemWidth/2;
    	
    	


    	// Both buttons keep a 132 by 56 shape: on a 1920-pixel-wide screen the width is
    	// 1920*132/1280 = 198 and the height 198*56/132 = 84. These locals shadow the fields only
    	// inside this method.
    	int screenWidth= scaleByWidth(132);
		int screenHeight = screenWidth * 56 / 132;
		
		
		Button btnOk = (Button)v.findViewById(R.id.go_btn);
		
		RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) btnOk.getLayoutParams();
		btnLayoutParams.height = screenHeight;
		btnLayoutParams.width = screenWidth;
		
		Button declineBtn = (Button)v.findViewById(R.id.decline_btn);
		btnLayoutParams =  (RelativeLayout.LayoutParams) declineBtn.getLayoutParams();
		btnLayoutParams.height = screenHeight;
		btnLayoutParams.width = screenWidth;
		
		TextView information = (TextView)v.findViewById(R.id.inbox_username);
        RelativeLayout.LayoutParams informationLayoutParam = (RelativeLayout.LayoutParams) information.getLayoutParams();
        // Keeps the user name 40 design pixels from the right edge; the cast requires a
        // RelativeLayout parent.
        informationLayoutParam.rightMargin = scaleByWidth(40);
        
        LinearLayout adReqLayout = (LinearLayout)v.findViewById(R.id.ad_req_lin);
        LinearLayout.LayoutParams adReqLParams = (LinearLayout.LayoutParams) adReqLayout.getLayoutParams();
        
        // The banner height scales with screen height: on a 1080-pixel-high screen it is
        // 1080*70/720 = 105 pixels.
        adReqLParams.height = scaleByHeight(70);
        
	}
    // Scales a size designed for a 1280-pixel-wide screen to the actual width
    private int scaleByWidth(int actualValue)
    {
    	// Integer division truncates, so on a 1000-pixel-wide screen scaleByWidth(26) gives
    	// 26000/1280 = 20, not 20.3.
    	return (screenWidth*actualValue)/1280;
    }
    // Scales a size designed for a 720-pixel-high screen to the actual height
    private int scaleByHeight(int actualValue)
    {
    	return (screenHeight*actualValue)/720;
    }
    /**
     * Caches the row's child views in the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    class InboxHolder {
        ImageView userPic;
        TextView username;
        TextView unreadMessage;
        TextView adReqTitle;
        Button goButton, declineButton;
        ProgressBar progressBar;
        LinearLayout adReqLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch unconsumed, so it passes on to the view's other
        // handling.
        return false;
    }

}
