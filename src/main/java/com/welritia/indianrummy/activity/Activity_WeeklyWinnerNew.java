/*
 * Shows a popup with the top three weekly winners, read from the JSON string in the intent extra
 * "data", whose "users" array holds a name "un", an avatar path "pp" and an amount "wc" per entry.
 * onCreate first reads the screen size and font from AppUtils. It then finds and styles the views,
 * resizes them against a 1280 by 720 design and fills the slots, and it closes the popup if
 * parsing fails. Avatars load through the shared ImageLoader with a listener per slot, and a
 * slot's spinner is made visible only when that slot receives data. On each resume the activity
 * becomes the ConnectionManager's current activity and message handler.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_WeeklyWinnerNew extends BaseActivity implements View.OnClickListener {

	private SoundManager	soundPlayer;
	private Typeface		typeface;
	ImageView				closeButton, imageOne, imageTwo, imageThree;
	TextView				titleView, winnerTagOne, winnerOneName, winnerOneChips, winnerTagTwo, winnerTwoName, winnerTwoChips,
							winnerTagThree, winnerThreeName, winnerThreeChips;
	ProgressBar				progressOne, progressTwo, progressThree;
	LoaderDialog			helper;
	JSONObject				data;
	AppUtils				app								= AppUtils.getInstance();
	DisplayImageOptions						imageOptions;
	private Handler			handler;
	private int				screenHeight, screenWidth;

	/**
	 * The avatar options need no Context, so they are built at construction and shared by all
	 * three loads. Each load fades in over 1000 ms and shows photo_profile while loading, for an
	 * empty URI and on failure. Bitmaps are kept in the memory cache as RGB_565, which uses two
	 * bytes per pixel instead of four.
	 */
	public Activity_WeeklyWinnerNew() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.displayer(new FadeInBitmapDisplayer(1000));
		builder.showImageOnLoading(R.drawable.photo_profile);
		builder.showImageForEmptyUri(R.drawable.photo_profile);
		builder.showImageOnFail(R.drawable.photo_profile);
		builder.cacheInMemory(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		imageOptions = builder.build();
	}

	/**
	 * After onResume registers it, messages routed here by ConnectionManager are handled by a
	 * WeeklyWinnerMessageHandler that holds this activity.
	 */
	private void initHandler() {
		handler = new Handler(new WeeklyWinnerMessageHandler(this));
	}

	/**
	 * Edits the layout params in place without calling requestLayout; this takes effect because
	 * onCreate runs it before the first layout pass. Sizes use scaleHeight and margins use
	 * scaleWidth: with screenWidth 1920 the 300-unit avatar becomes 450 px, and with screenHeight
	 * 1080 the 100-unit top margin becomes 150 px. Each cast must match the parent type of that
	 * view in the layout file, or it throws ClassCastException.
	 */
	private void adjustLayoutParams() {
		((android.widget.LinearLayout.LayoutParams) findViewById(R.id.llWinners).getLayoutParams()).topMargin = scaleWidth(100);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.ivImageOne).getLayoutParams();
		params.width = scaleHeight(300);
		params.height = scaleHeight(300);

		params = (FrameLayout.LayoutParams) findViewById(R.id.tvWinnerTagOne).getLayoutParams();
		params.width = scaleHeight(100);
		params.height = scaleHeight(100);

		android.widget.LinearLayout.LayoutParams lParams = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.tvWinnerOneName).getLayoutParams();
		lParams.topMargin = scaleWidth(10);
		lParams.bottomMargin = scaleWidth(6);

		((android.widget.LinearLayout.LayoutParams) findViewById(R.id.llWinTwo).getLayoutParams()).leftMargin = scaleHeight(60);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivImageTwo).getLayoutParams();
		params.width = scaleHeight(300);
		params.height = scaleHeight(300);

		// The rank badge shrinks from 100 to 80 to 60 design units across the slots. Its top
		// margin is left as laid out for slot one and grows to 20 and then 40, so the smaller
		// badges sit lower.
		params = (FrameLayout.LayoutParams) findViewById(R.id.tvWinnerTagTwo).getLayoutParams();
		params.width = scaleHeight(80);
		params.height = scaleHeight(80);
		params.topMargin = scaleWidth(20);

		lParams = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.tvWinnerTwoName).getLayoutParams();
		lParams.topMargin = scaleWidth(10);
		lParams.bottomMargin = scaleWidth(6);

		((android.widget.LinearLayout.LayoutParams) findViewById(R.id.llWinThree).getLayoutParams()).leftMargin = scaleHeight(60);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivImageThree).getLayoutParams();
		params.width = scaleHeight(300);
		params.height = scaleHeight(300);

		params = (FrameLayout.LayoutParams) findViewById(R.id.tvWinnerTagThree).getLayoutParams();
		params.width = scaleHeight(60);
		params.height = scaleHeight(60);
		params.topMargin = scaleWidth(40);

		lParams = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.tvWinnerThreeName).getLayoutParams();
		lParams.topMargin = scaleWidth(10);
		lParams.bottomMargin = scaleWidth(6);

	}

	@Override
	public void onClick(View view) {
		// Only the close button registers this listener. The exit plays no enter animation and the
		// scale-out exit animation.
		if (view == closeButton) {
			soundPlayer.playButtonClick();
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weeklywinnerpopup);
		soundPlayer = SoundManager.getInstance(this);
		// The screen size must be read before bindViews and adjustLayoutParams, because both scale
		// helpers multiply by these fields and return 0 while they are unset.
		screenHeight = app.displayHeight;
		screenWidth = app.displayWidth;
		typeface = app.fontTypeface;

		helper = new LoaderDialog(this);
		initHandler();
		// bindViews must run before bindWinners, which writes to the fields it assigns. It also
		// hides all three spinners, so slots that get no data show none.
		bindViews();
		adjustLayoutParams();
		String dataString = getIntent().getStringExtra("data");
		try {
			data = new JSONObject(dataString);
			bindWinners(data.getJSONArray("users"));
		} catch (JSONException e) {
			// A malformed string or a missing key closes the popup. Slots
			// that were already filled stay as they are.
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the loader helper once and clears it. After this, playSound reaches its catch
		// block and only prints the stack trace.
		super.onDestroy();
		try {
			if (helper != null) {
				helper.release();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume points the shared ConnectionManager at this activity and its handler, so
		// server messages reach whichever screen is in front.
		app.connectionManager.activity = Activity_WeeklyWinnerNew.this;
		app.connectionManager.context = Activity_WeeklyWinnerNew.this;
		ConnectionManager.setHandler(handler);
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(48));
		titleView.setTypeface(typeface);

		imageOne = (ImageView) findViewById(R.id.ivImageOne);

		winnerTagOne = (TextView) findViewById(R.id.tvWinnerTagOne);
		winnerTagOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		winnerTagOne.setPadding(0, 0, 0, scaleHeight(24));
		winnerTagOne.setTypeface(typeface);

		winnerOneName = (TextView) findViewById(R.id.tvWinnerOneName);
		winnerOneName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		winnerOneName.setTypeface(typeface);

		// One drawable instance with fixed 30 px bounds, not scaled, is shared by all three chip
		// labels. setCompoundDrawables draws with the bounds already set, so setBounds must come
		// before it.
		Drawable chipsIcon = getResources().getDrawable(R.drawable.small_chips);
		chipsIcon.setBounds(0, 0, 30, 30);
		winnerOneChips = (TextView) findViewById(R.id.tvWinnerOneChips);
		winnerOneChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		winnerOneChips.setTypeface(typeface);
		winnerOneChips.setCompoundDrawables(chipsIcon, null, null, null);

		imageTwo = (ImageView) findViewById(R.id.ivImageTwo);

		winnerTagTwo = (TextView) findViewById(R.id.tvWinnerTagTwo);
		winnerTagTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		winnerTagTwo.setPadding(0, 0, 0, scaleHeight(20));
		winnerTagTwo.setTypeface(typeface);

		winnerTwoName = (TextView) findViewById(R.id.tvWinnerTwoName);
		winnerTwoName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		winnerTwoName.setTypeface(typeface);

		winnerTwoChips = (TextView) findViewById(R.id.tvWinnerTwoChips);
		winnerTwoChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		winnerTwoChips.setTypeface(typeface);
		winnerTwoChips.setCompoundDrawables(chipsIcon, null, null, null);

		imageThree = (ImageView) findViewById(R.id.ivImageThree);

		winnerTagThree = (TextView) findViewById(R.id.tvWinnerTagThree);
		winnerTagThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
		winnerTagThree.setPadding(0, 0, 0, scaleHeight(20));
		winnerTagThree.setTypeface(typeface);

		winnerThreeName = (TextView) findViewById(R.id.tvWinnerThreeName);
		winnerThreeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		winnerThreeName.setTypeface(typeface);

		winnerThreeChips = (TextView) findViewById(R.id.tvWinnerThreeChips);
		winnerThreeChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		winnerThreeChips.setTypeface(typeface);
		winnerThreeChips.setCompoundDrawables(chipsIcon, null, null, null);

		closeButton = (ImageView) findViewById(R.id.ivClose);
		closeButton.setOnClickListener(this);

		progressOne = (ProgressBar) findViewById(R.id.prgOne);
		progressOne.setVisibility(View.INVISIBLE);

		progressTwo = (ProgressBar) findViewById(R.id.prgTwo);
		progressTwo.setVisibility(View.INVISIBLE);

		progressThree = (ProgressBar) findViewById(R.id.prgThree);
		progressThree.setVisibility(View.INVISIBLE);

	}

	/**
	 * Multiplies by screenWidth over a 1280 design size with integer division, so fractions are
	 * dropped: screenWidth 1920 and 28 give 53760 / 1280 = 42 px.
	 */
	private int scaleHeight(int height) {
		return (int) ((screenWidth * height) / 1280);
	}

	/**
	 * Works the same way with screenHeight over 720: screenHeight 1080 and 10 give 15 px.
	 */
	private int scaleWidth(int width) {
		return (int) ((screenHeight * width) / 720);
	}

	/**
	 * Reads only entries 0, 1 and 2 and ignores any extra entries. With fewer entries the
	 * remaining slots keep their layout defaults.
	 */
	protected void bindWinners(JSONArray usersList) throws JSONException {
		// An empty array throws JSONException here, and onCreate answers it by closing the popup.
		JSONObject user = usersList.getJSONObject(0);
		winnerOneName.setText(user.getString("un"));
		String p_image = user.getString("pp");
		// The spinner is shown before the load starts; hiding it is left to the listener passed
		// with the load.
		progressOne.setVisibility(View.VISIBLE);
		// A path that contains "uploads" but not "amazonaws.com" is prefixed with app.zoneCode, so
		// "uploads/p.png" becomes app.zoneCode + "uploads/p.png". Any other value is loaded
		// unchanged, and the two branches pass different listener classes.
		if (p_image.contains("uploads") && !p_image.contains("amazonaws.com")) {
			ImageLoader.getInstance().displayImage(app.zoneCode + p_image, imageOne, imageOptions, new WeeklyWinnerFirstImageListener(this));
		} else
			ImageLoader.getInstance().displayImage(p_image, imageOne, imageOptions, new WeeklyWinnerFirstImageListener2(this));
		// The "wc" amount is read as a long and shortened by app.formatAmountShort. A missing or
		// non-numeric value throws JSONException.
		winnerOneChips.setText(app.formatAmountShort(user.getLong("wc")));

		// With one entry the method stops here, and slot two keeps its layout text and its hidden
		// spinner.
		if (usersList.length() < 2) return;
		user = usersList.getJSONObject(1);
		winnerTwoName.setText(user.getString("un"));
		p_image = user.getString("pp");
		progressTwo.setVisibility(View.VISIBLE);
		if (p_image.contains("uploads") && !p_image.contains("amazonaws.com")) {
			ImageLoader.getInstance().displayImage(app.zoneCode + p_image, imageTwo, imageOptions, new WeeklyWinnerSecondImageListener(this));
		} else
			ImageLoader.getInstance().displayImage(p_image, imageTwo, imageOptions, new WeeklyWinnerSecondImageListener2(this));
		winnerTwoChips.setText(app.formatAmountShort(user.getLong("wc")));

		if (usersList.length() < 3) return;
		user = usersList.getJSONObject(2);
		winnerThreeName.setText(user.getString("un"));
		p_image = user.getString("pp");
		progressThree.setVisibility(View.VISIBLE);
		if (p_image.contains("uploads") && !p_image.contains("amazonaws.com")) {
			// WinnerThreeUploadListener hides progressThree only when the load completes with a
			// bitmap.
			ImageLoader.getInstance().displayImage(app.zoneCode + p_image, imageThree, imageOptions, new WinnerThreeUploadListener(this));
		} else
			ImageLoader.getInstance().displayImage(p_image, imageThree, imageOptions, new ImageLoadListener(this));
		winnerThreeChips.setText(app.formatAmountShort(user.getLong("wc")));

	}

	// SHOW ON UI THREE
	void showOnUiThread(String msg) {
		try {
			// Posts a WeeklyLoaderShowRunnable carrying msg onto the UI thread, so callers on
			// other threads can use it.
			runOnUiThread(new WeeklyLoaderShowRunnable(this, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playSound(int resId) {
		try {
			helper.play(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
