/*
 * Binds StoreItem avatars to list rows. Each row shows an image and either a free label or a chip
 * icon with a formatted price. A row view is inflated and sized once, then reused through the
 * AvatarHolder kept in its tag. Sizes scale from the screen width against a 1280-pixel reference.
 * Images load through the shared ImageLoader, with an AvatarLoadListener attached to one load to
 * drive the row's spinner. Typeface, number format, URL prefix and the error marker all come from
 * the AppUtils singleton.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import app.model.StoreItem;

import java.util.ArrayList;

public class AvatarAdapter extends ArrayAdapter<StoreItem> {

	final Activity activity;
	ArrayList<StoreItem> avatars;
	final AppUtils config = AppUtils.getInstance();
	DisplayImageOptions imageOptions;
	int layoutResId;
	/**
	 * Read once in the constructor; every pixel size set in getView is scaled from it against
	 * 1280.
	 */
	final int screenWidth;
	private boolean showPrice;

	public AvatarAdapter(Context context, int layoutResourceId,
						 ArrayList<StoreItem> data, boolean showPrice) {
		super(context, layoutResourceId, data);

		// Images fade in over 1000 ms and are cached in memory and on disk. RGB_565 decodes at 2
		// bytes per pixel and has no alpha channel.
		imageOptions = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(1000)).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		layoutResId = layoutResourceId;
		// The context must be an Activity, or this cast throws ClassCastException; getView uses
		// its layout inflater.
		this.activity = (Activity) context;
		avatars = data;
		this.showPrice = showPrice;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		AvatarHolder holder;

		Typeface typeface = config.fontTypeface;

		final StoreItem listItem = avatars.get(position);

		// Views are looked up, typed and sized only when a row is first inflated; a recycled row
		// takes its holder from the tag.
		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder = new AvatarHolder();
			holder.price = row.findViewById(R.id.avtar_price);
			holder.price.setTypeface(typeface);

			if (listItem.isPurchased()) {
				holder.price.setVisibility(View.INVISIBLE);

			} else {
				holder.price.setVisibility(View.VISIBLE);

			}

			holder.image = row.findViewById(R.id.avtar_image);
			holder.loader = row.findViewById(R.id.prgImageLoader);
			// The size is in pixels, truncated by integer division: at 1080 px wide, 1080*22/1280
			// = 18.56 becomes 18.
			holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 22) / 1280);

			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) row.findViewById(R.id.avtar_image).getLayoutParams();
			// The image is a square at 200/1280 of the width, so a 1080 px screen gives 168 px.
			p.width = (screenWidth * 200) / 1280;
			p.height = (screenWidth * 200) / 1280;

			p = (FrameLayout.LayoutParams) row.findViewById(R.id.prgImageLoader).getLayoutParams();
			// The spinner is 50/1280 of the width, so a 1080 px screen gives 42 px.
			p.height = (screenWidth * 50) / 1280;
			p.width = (screenWidth * 50) / 1280;

			holder.background = row.findViewById(R.id.avtar_image_bg);

			p = (FrameLayout.LayoutParams) row.findViewById(R.id.avtar_image_bg).getLayoutParams();
			p.height = (screenWidth * 200) / 1280;
			p.width = (screenWidth * 200) / 1280;

			row.setTag(holder);
		} else
			holder = (AvatarHolder) row.getTag();

		// A price of exactly "0" shows the free text with no icon. Any other price must be a
		// decimal int string, or Integer.parseInt throws NumberFormatException.
		if (listItem.getPrice().equals("0")) {
			holder.price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.price.setText(R.string.free_text_only);
		} else {
			holder.price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.small_chips, 0, 0, 0);
			holder.price.setText(config.numberFormat.format(Integer.parseInt(listItem.getPrice())));
		}

		// Links are prefixed with zoneCode, except those containing both "uploads" and
		// "amazonaws.com", or containing "graph.facebook.com", which are used unchanged.
		String url = config.zoneCode + listItem.getLink();
		if ((listItem.getLink().contains("uploads") && listItem.getLink().contains("amazonaws.com"))
				|| listItem.getLink().contains("graph.facebook.com"))
			url = listItem.getLink();
		ImageLoader.getInstance().displayImage(url, holder.image, imageOptions, new AvatarLoadListener(this, holder));

		// The background shows only when the link equals config.errorMessage exactly.
		if (listItem.getLink().contentEquals(config.errorMessage))
			holder.background.setVisibility(View.VISIBLE);
		else
			holder.background.setVisibility(View.INVISIBLE);

		// Only links containing "uploads" but not "amazonaws.com" get the zoneCode prefix here;
		// all other links, graph.facebook.com ones included, pass unchanged.
		if (listItem.getLink().contains("uploads") && !listItem.getLink().contains("amazonaws.com"))
			ImageLoader.getInstance().displayImage(config.zoneCode + listItem.getLink(), holder.image, imageOptions);
		else
			ImageLoader.getInstance().displayImage(listItem.getLink(), holder.image, imageOptions);

		return row;

	}

	class AvatarHolder {
		TextView price;
		ImageView image;
		ProgressBar loader;
		ImageView background;

		private AvatarHolder() {
		}
	}
}
