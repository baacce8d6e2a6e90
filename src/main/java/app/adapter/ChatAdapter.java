/*
 * Shows chat messages stored as TableItem rows. Title holds the sender, subtitle the text,
 * category a UTC timestamp and value the avatar path, while iconUrl is compared with the stored
 * user id to label one's own messages "Me". Row views are inflated and sized once, then reused
 * through a ChatHolder in the tag. Layout sizes derive from the screen width through a 770-unit
 * reference height, and text sizes from config.displayWidth against 1280. Relative avatar paths
 * get config.zoneCode prefixed, and a placeholder photo shows while loading, for an empty URI and
 * on failure.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.TableItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.TimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ChatAdapter extends BaseAdapter {

	Context context;
	AppUtils config = AppUtils.getInstance();
	ArrayList<TableItem> messages;
	Typeface typeface;
	DisplayImageOptions imageOptions;
	int screenHeight, screenWidth;
	TimeFormatter timeFormatter;

	public ChatAdapter(Context context, ArrayList<TableItem> messages) {

		// The same profile drawable covers loading, empty-URI and failure, so every row always
		// shows some avatar.
		imageOptions = new DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000)).showImageOnLoading(R.drawable.photo_profile).showImageForEmptyUri(R.drawable.photo_profile)
				.showImageOnFail(R.drawable.photo_profile).cacheInMemory(true).build();

		this.messages = messages;
		this.typeface = config.fontTypeface;
		this.context = context;
		timeFormatter = new TimeFormatter(context);
	}

	// Parses a UTC ISO-8601 timestamp; falls back to the current time when parsing fails
	public long parseTime(String utctime) {
		Date parsedDate = new Date();
		try {
			// The pattern needs milliseconds and a trailing Z; a value without the .SSS part
			// throws ParseException and falls back to now.
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			// The Z is matched only as a literal, so the zone must be set to GMT here or the time
			// would be read in the device zone.
			simpledateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
			parsedDate = simpledateformat.parse(utctime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parsedDate.getTime();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ChatHolder holder = null;

		// Only a newly inflated view is measured and styled; screenHeight and screenWidth are
		// adapter fields refreshed on each inflation.
		if (convertView == null) {

			convertView = ((Activity) context).getLayoutInflater()
					.inflate(R.layout.adapter_chatitem, parent, false);

			holder = new ChatHolder();

			screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
			screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;

			holder.avatar = (ImageView) convertView.findViewById(R.id.ivUserProfilePic);
			holder.userDetails = (LinearLayout) convertView.findViewById(R.id.llUserDetailContainer);
			holder.userName = (TextView) convertView.findViewById(R.id.tvChatUserName);
			holder.messageText = (TextView) convertView.findViewById(R.id.tvChatMessage);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvMesageTime);
			holder.mainView = (FrameLayout) convertView.findViewById(R.id.frmMainView);

			// This is a reference height of 770/1280 of the screen width that later sizes scale
			// from. At 1080 px it is 649, from 649.7 truncated.
			int height = (screenWidth * 770) / 1280;
			int innerHeight = (height * 680) / 770;

			// The padding divides by 785, not 770: at 1080 px, 649*10/785 gives 8 px.
			int sp = ((height * 10) / 785);
			holder.mainView.setPadding(sp, sp, sp, sp);

			// The avatar is a square at 76/770 with a left margin of 20/770: at 1080 px these are
			// 64 px and 16 px.
			int h = (height * 76) / 770;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(h, h, Gravity.CENTER_VERTICAL);
			params.leftMargin = (height * 20) / 770;
			holder.avatar.setLayoutParams(params);

			FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
			// The details start at 104/770, past the avatar's 20+76 = 96 units, which leaves an
			// 8-unit gap.
			param2.leftMargin = (height * 104) / 770;
			holder.userDetails.setLayoutParams(param2);

			// The message text is capped at 500/770 of the reference height, so it wraps within
			// 421 px on a 1080 px screen.
			int w = (height * 500) / 770;
			LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(w,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.messageText.setLayoutParams(param3);

			// Text sizes go through scale(), which uses config.displayWidth rather than the
			// measured screenWidth. At 1080, 27 becomes 22.78 px.
			float scale1 = scale(27);
			holder.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale1);
			scale1 = scale(24);
			holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale1);
			scale1 = scale(24);
			holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale1);
			holder.messageText.setTypeface(typeface);
			holder.timeText.setTypeface(typeface);
			holder.userName.setTypeface(typeface, Typeface.BOLD);
			convertView.setTag(holder);

		} else {
			holder = (ChatHolder) convertView.getTag();
		}

		// getIconUrl must not be null here, since contentEquals is called on it.
		if (messages.get(position).getIconUrl().contentEquals(PreferenceManager.getUserId()))
			holder.userName.setText("Me");
		else
			holder.userName.setText(messages.get(position).getTitle());
		holder.messageText.setText(messages.get(position).getSubtitle());
		// An unparseable category shows the current time, not an error.
		holder.timeText.setText(timeFormatter.formatTime(parseTime(messages.get(position).getCategory())));

		String image = messages.get(position).getValue();

		Logger.log("ChatMessageAdapter", "=============== " + messages.get(position).getIconUrl() + " " +
				PreferenceManager.getUserId() + " " + messages.get(position).getTitle());

		// A non-null value without "http" is treated as relative and prefixed. A null value is
		// passed through, so the empty-URI placeholder is shown.
		if (image != null && !image.contains("http"))
			ImageLoader.getInstance().displayImage(config.zoneCode + image, holder.avatar, imageOptions);
		else
			ImageLoader.getInstance().displayImage(image, holder.avatar, imageOptions);

		return convertView;
	}

	public class ChatHolder {
		ImageView avatar;
		TextView userName;
		TextView messageText;
		TextView timeText;

		LinearLayout userDetails;
		FrameLayout mainView;
	}

	/**
	 * Converts a size designed for a 1280-wide layout to config.displayWidth; scale(24) at 720
	 * gives 13.5. A zero width is first set to 1280 in the shared singleton, which makes the scale
	 * 1:1.
	 */
	private float scale(float input) {
		if (config.displayWidth == 0)
			config.displayWidth = 1280;

		return (config.displayWidth * input) / 1280f;
	}
}
