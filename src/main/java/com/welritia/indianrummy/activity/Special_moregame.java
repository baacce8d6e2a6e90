/*
 * Shows one promoted game from a JSON list and lets the player install or claim it. onCreate reads
 * the screen size, then finds and sizes the views according to the button label in
 * settings.gameJson. It shows a wait loader, then fills the screen from the list held in
 * settings.yourName, matching entries by name. With no list it dismisses the loader and posts
 * NoDataToastRunnable. Clicking the name text emits an event through EmitManager, and images load
 * asynchronously into the scroll and banner views. A static handler is set in onResume, registered
 * with ConnectionManager and cleared in onDestroy.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Special_moregame extends BaseActivity implements View.OnClickListener {

	// FRAME LAYOUT
	FrameLayout mainFrame, bkgFrame, totalChipsFrame, moreGameFrame,	bannerGameFrame;

	// TEXT VIEW
	TextView titleText, chipsTotalText,setNameText, noteText;

	// IMAGE VIEW
	ImageView closeButton, chipsTotalBackground, offerChipImage, moreScrollImage,bannerScrollImage;

	// SETTINGS CLASS
	AppUtils settings = AppUtils.getInstance();

	// FILDS
	int screenHeight, screenWidth;

	//ANIMATION
	Animation buttonAnimation;

	//LAST BUTTON CLICK TIME
	private long lastClickTime = 0;

	//CLASS OBJ
	private SoundManager helper;
	/**
	 * Created in onCreate, then released and nulled in onDestroy; setLoaderProgress catches the
	 * exception if the loader is used after that.
	 */
	LoaderDialog loader;

	//PROGRESS BAR
	ProgressBar moreScrollBar, bannerScrollBar;

	//JSON
	JSONObject gameJson;

	//BUTTONSTATE
	String buttonState;

	/**
	 * Shared by every instance. onResume points it at this instance's ownHandler, and onDestroy
	 * clears it only while it still does, so one screen closing does not detach another's handler.
	 */
	public static Handler handler;
	private Handler ownHandler;

	/**
	 * Screen size and animation are read first because findViews scales text with scaleWidth, and
	 * the views must exist before onGameListLoaded writes to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_moregame);
		helper = SoundManager.getInstance(Special_moregame.this);
		loader = new LoaderDialog(this);
		screenHeight = settings.displayHeight;
		screenWidth = settings.displayWidth;
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.buttonpressed);

		settings.isInviteOnly = false;

		findViews();

		showWaitMessage(getResources().getString(R.string.PleaseWait));

		// settings.yourName is passed as the list data and parsed as a JSON array there.
		if (settings.yourName != null) {
			onGameListLoaded(settings.yourName);
		}else{
			setLoaderProgress(0);
			runOnUiThread(new NoDataToastRunnable(Special_moregame.this));
		}
		// The handler is created last; onResume, which runs after onCreate, then publishes it and
		// registers it with ConnectionManager.
		initHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeCallbacksAndMessages(null) removes every pending callback and message on this
		// handler, so none reach the destroyed screen.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler)
				handler = null;
		}
		try {
			if(loader!=null){
				loader.release();
				loader=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setNameText.setText("");
		titleText.setText("");
		chipsTotalText.setText("");
		noteText.setText("");
		bannerScrollImage.setBackgroundResource(0);
		moreScrollImage.setBackgroundResource(0);
	}

	@Override
	protected void onResume() {
		settings.connectionManager.activity = this;
		settings.connectionManager.context = this;
		// Takes back the static field from whichever instance last set it, then gives the same
		// handler to ConnectionManager.
		handler = ownHandler;
		ConnectionManager.setHandler(handler);
		super.onResume();
	}

	/**
	 * Looks up every view and sets text sizes and fonts. It reads the button label from
	 * settings.gameJson to decide buttonState and whether the note is visible, lays the views out
	 * and attaches click handling. layoutViews needs buttonState, so the label is read before it
	 * runs.
	 */
	private void findViews() {

		mainFrame = (FrameLayout) findViewById(R.id.main_frame);
		bkgFrame = (FrameLayout) findViewById(R.id.specialgame_bk);
		titleText = (TextView) findViewById(R.id.title);
		setNameText = (TextView) findViewById(R.id.set_text);
		chipsTotalText = (TextView) findViewById(R.id.chips_total_text);
		closeButton = (ImageView) findViewById(R.id.close_btn);
		chipsTotalBackground = (ImageView) findViewById(R.id.bkg_chips_total);
		totalChipsFrame = (FrameLayout) findViewById(R.id.frm_bkg_total);
		offerChipImage = (ImageView) findViewById(R.id.offerchip);
		moreScrollImage = (ImageView) findViewById(R.id.more_scroll_image);
		moreGameFrame = (FrameLayout) findViewById(R.id.more_game_image_frame);
		moreScrollBar = (ProgressBar) findViewById(R.id.more_scroll_seekbar);

		bannerScrollImage = (ImageView) findViewById(R.id.banner_more_scroll_image);
		bannerGameFrame = (FrameLayout) findViewById(R.id.banner_more_game_image_frame);
		bannerScrollBar = (ProgressBar) findViewById(R.id.banner_more_scroll_seekbar);

		noteText = (TextView) findViewById(R.id.note_text);
		// Text sizes are pixel values scaled from a 1280-wide design; see scaleWidth.
		noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
		noteText.setTypeface(settings.fontTypeface, Typeface.BOLD);
		noteText.setVisibility(View.GONE);

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
		titleText.setTypeface(settings.fontTypeface, Typeface.BOLD);
		setNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(45));
		setNameText.setTypeface(settings.fontTypeface, Typeface.BOLD);
		chipsTotalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
		chipsTotalText.setTypeface(settings.fontTypeface, Typeface.BOLD);

		try
		{
			// Only the labels Install and Claim set buttonState. Any other label, or a missing key
			// that raises JSONException, leaves it null. A null buttonState skips the game-frame
			// sizing in layoutViews and makes clicks on the name text do nothing beyond the sound.
			String btnName = settings.gameJson.getString("btn");
			if(btnName.equals("Install")){
				noteText.setVisibility(View.VISIBLE);
				buttonState = "Install";
			}
			else if(btnName.equals("Claim")){
				buttonState = "Claim";
				noteText.setVisibility(View.GONE);
			}


		} catch (JSONException e){
			e.printStackTrace();
		}
		layoutViews();

		closeButton.setOnClickListener(this);
		setNameText.setOnClickListener(this);

	}

	/**
	 * Maps a length on a 1280-wide design to this screen with integer math, multiplying before
	 * dividing. For a 1920-wide screen, scaleWidth(675) = 675*1920/1280 = 1012, with the .5
	 * truncated.
	 */
	private int scaleWidth(int width){
		return width * screenWidth / 1280;
	}

	/**
	 * Works like scaleWidth against a 720-high design: on a 1080-high screen, scaleHeight(645) =
	 * 967.
	 */
	private int scaleHeight(int height){
		return height * screenHeight / 720;
	}

	/**
	 * Sizes and positions each view in pixels from the design sizes, with gravity and margins set
	 * on FrameLayout params. The game frame, image and bar get a smaller square for Install and a
	 * larger one for Claim. They keep their layout-file sizes when buttonState is neither.
	 */
	private void layoutViews() {

		int main_frame_width = scaleWidth(675);
		int main_frame_height = scaleHeight(645);

		FrameLayout.LayoutParams mainFrameParams = new FrameLayout.LayoutParams(
				main_frame_width, main_frame_height, Gravity.CENTER_HORIZONTAL);

		bkgFrame.setLayoutParams(mainFrameParams);

		FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP| Gravity.CENTER_HORIZONTAL);
		titleText.setLayoutParams(titleTextParams);
		titleTextParams.topMargin = scaleHeight(150);

		FrameLayout.LayoutParams totalChipsFrameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM| Gravity.END);
		totalChipsFrame.setLayoutParams(totalChipsFrameParams);
		totalChipsFrameParams.bottomMargin = scaleHeight(35);
		totalChipsFrameParams.rightMargin  = scaleWidth(340);

		int totalChipsBgWidth = scaleWidth(300);
		int totalChipsBgHeight = scaleHeight(130);
		FrameLayout.LayoutParams totalChipsBg = new FrameLayout.LayoutParams(totalChipsBgWidth,totalChipsBgHeight);
		chipsTotalBackground.setLayoutParams(totalChipsBg);

		FrameLayout.LayoutParams chipsTotalParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER | Gravity.TOP);
		chipsTotalParams.topMargin = scaleHeight(15);
		chipsTotalText.setLayoutParams(chipsTotalParams);

		FrameLayout.LayoutParams setNameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		setNameParams.bottomMargin = scaleHeight(20);
		setNameText.setLayoutParams(setNameParams);

		int offerChipWidth = scaleWidth(120);
		int offerChipHeight = scaleHeight(65);
		FrameLayout.LayoutParams offerChipParams = new FrameLayout.LayoutParams(offerChipWidth, offerChipHeight,Gravity.END | Gravity.BOTTOM);
		offerChipParams.bottomMargin = scaleHeight(170);
		offerChipParams.rightMargin  = scaleWidth(425);
		offerChipImage.setLayoutParams(offerChipParams);

		if("Install".equals(buttonState)){

			// Both sides derive from displayWidth, so the frame stays square: 74/1280 of the
			// width, which is 111 px on a 1920-wide screen, with a 20/1280 progress bar.
			int moreGameFrameWidth = settings.displayWidth*74/1280;
			int moreGameFrameHeight = settings.displayWidth*74/1280;

			FrameLayout.LayoutParams moreGameFrameParams = new FrameLayout.LayoutParams(moreGameFrameWidth, moreGameFrameHeight,Gravity.START | Gravity.BOTTOM);
			moreGameFrameParams.bottomMargin = scaleHeight(180);
			moreGameFrameParams.leftMargin = scaleWidth(420);
			moreGameFrame.setLayoutParams(moreGameFrameParams);

			FrameLayout.LayoutParams moreGameImage = new FrameLayout.LayoutParams(moreGameFrameWidth, moreGameFrameHeight,Gravity.CENTER);
			moreScrollImage.setLayoutParams(moreGameImage);

			int moreGameFrameParBarWidth = settings.displayWidth*20/1280;
			int moreGameFrameParBarHeight = settings.displayWidth*20/1280;

			FrameLayout.LayoutParams moreGameFrameBarParams = new FrameLayout.LayoutParams(moreGameFrameParBarWidth, moreGameFrameParBarHeight,Gravity.CENTER);
			moreScrollBar.setLayoutParams(moreGameFrameBarParams);

		}else if("Claim".equals(buttonState)){

			// Claim uses a larger square of 150/1280 of the width (225 px at 1920), set lower with
			// a 100-unit bottom margin and a 70/1280 bar.
			int moreGameFrameWidth = settings.displayWidth*150/1280;
			int moreGameFrameHeight = settings.displayWidth*150/1280;

			FrameLayout.LayoutParams moreGameFrameParams = new FrameLayout.LayoutParams(moreGameFrameWidth, moreGameFrameHeight,Gravity.START | Gravity.BOTTOM);
			moreGameFrameParams.bottomMargin = scaleHeight(100);
			moreGameFrameParams.leftMargin = scaleWidth(420);
			moreGameFrame.setLayoutParams(moreGameFrameParams);

			FrameLayout.LayoutParams moreGameImage = new FrameLayout.LayoutParams(moreGameFrameWidth, moreGameFrameHeight,Gravity.CENTER);
			moreScrollImage.setLayoutParams(moreGameImage);

			int moreGameFrameParBarWidth = settings.displayWidth*70/1280;
			int moreGameFrameParBarHeight = settings.displayWidth*70/1280;

			FrameLayout.LayoutParams moreGameFrameBarParams = new FrameLayout.LayoutParams(moreGameFrameParBarWidth, moreGameFrameParBarHeight,Gravity.CENTER);
			moreScrollBar.setLayoutParams(moreGameFrameBarParams);

		}
		// The banner frame and image share one size of 700/1280 of the width by 260/720 of the
		// height, for example 1050 x 390 on a 1920 x 1080 screen.
		int bannerGameFrameWidth = settings.displayWidth*700/1280;
		int bannerGameFrameHeight = settings.displayHeight*260/720;

		FrameLayout.LayoutParams bannerGameFrameParams = new FrameLayout.LayoutParams(bannerGameFrameWidth, bannerGameFrameHeight,Gravity.CENTER| Gravity.TOP);
		bannerGameFrameParams.topMargin = scaleHeight(205);
		bannerGameFrame.setLayoutParams(bannerGameFrameParams);

		int bannerGameImageWidth = settings.displayWidth*700/1280;
		int bannerGameImageHeight = settings.displayHeight*260/720;

		FrameLayout.LayoutParams bannerGameImageParams = new FrameLayout.LayoutParams(bannerGameImageWidth, bannerGameImageHeight,Gravity.CENTER);
		bannerScrollImage.setLayoutParams(bannerGameImageParams);

		int bannerGameImageParWid = settings.displayWidth*70/1280;
		int bannerGameImageParHei = settings.displayWidth*70/1280;

		FrameLayout.LayoutParams bannerGameImageParParams = new FrameLayout.LayoutParams(bannerGameImageParWid, bannerGameImageParHei,Gravity.CENTER);
		bannerScrollBar.setLayoutParams(bannerGameImageParParams);

		FrameLayout.LayoutParams noteTextParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		noteTextParams.bottomMargin = scaleHeight(100);
		noteTextParams.leftMargin = scaleWidth(340);
		noteText.setLayoutParams(noteTextParams);

	}

	/**
	 * Assigns the new Handler to both fields, which makes this instance the owner of the static
	 * handler.
	 */
	private void initHandler() {
		handler = ownHandler = new Handler(new SpecialMoreGameHandler(Special_moregame.this));
	}

	/**
	 * Dismisses the loader and passes tries through; any exception, including a null loader after
	 * onDestroy, is printed and ignored.
	 */
	public void setLoaderProgress(int tries) {
		try
		{
			loader.dismissLoader(tries);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Back closes the screen with the same slide-to-top exit as the close button.
	 */
	@Override
	public void onBackPressed() 
	{	
		finish();
		overridePendingTransition(0, R.anim.to_top);
	}
	
	@Override
	public void onClick(View v) {
		// Ignores clicks that come within 1000 ms of the last accepted click. Only accepted clicks
		// move lastClickTime, so rapid taps cannot keep extending the block.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		if(v == closeButton){

			helper.playButtonClick();
			closeButton.startAnimation(buttonAnimation);
			finish();
			overridePendingTransition(0, R.anim.to_top);

		}else if(v == setNameText){

			helper.playButtonClick();

			// gameJson stays null until onGameListLoaded finds a matching entry, so after an early
			// or failed load the button does nothing beyond the click sound.
			if (gameJson == null || buttonState == null) {
				return;
			}

			try
			{
				JSONObject  emitData = new JSONObject();
				// Both events carry the device id, the platform and the matched game's name;
				// status and reward depend on the button.
				emitData.put("did", PreferenceManager.getDeviceId());
				emitData.put("det", settings.platform);
				emitData.put("game", gameJson.getString("n"));
				if(buttonState.equals("Install")){

					emitData.put("status", "Clicked");

					EmitManager.emit(emitData, "CGS");

					// Opens a view intent for the store details page of the package named by "pn",
					// then finishes with the slide-to-top exit.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+ gameJson.getString("pn"))));
					overridePendingTransition(R.anim.slide_in_right, 0);
					finish();
					overridePendingTransition(0, R.anim.to_top);

				}else if(buttonState.equals("Claim")){

					emitData.put("status", "Claimed");
					// The reward sent is settings.heartbeatTime, the same value shown in the chips
					// total text.
					emitData.put("reward", settings.heartbeatTime);

					showWaitMessage(getResources().getString(R.string.PleaseWait));

					EmitManager.emit(emitData, "CGR");

				}

			}

			catch (JSONException e) {
				e.printStackTrace();
			}


		}
	}
	/**
	 * runOnUiThread runs the task at once when called on the UI thread and queues it when called
	 * from another thread.
	 */
	private void showWaitMessage(final String msg) {
		try {
			runOnUiThread(new SpecialMoreGameLoaderTask(Special_moregame.this,msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses data as a JSON array and picks the entry whose "n" equals the "game" value of
	 * settings.gameJson. On a match it fills the title, chip total and button text and starts both
	 * image loads; otherwise it finishes the screen.
	 */
	public void onGameListLoaded(String data)
	{

		Logger.log("Special_moregame","<<<<<<<<< GSSSSSSSSS FIRST " + settings.yourName);
		Logger.log("Special_moregame","<<<<<<<<< GSSSSSSSSS FIRST 1 " + settings.gameJson);
		setLoaderProgress(0);
		try
		{
			JSONArray listarray = new JSONArray(data);
			int displayIndex = -1;

			// The loop does not stop at a match, so with duplicate names the last match wins:
			// names [X, Y, X] with game X give displayIndex 2.
			for (int i = 0; i < listarray.length(); i++)
			{
				JSONObject childJSONObject = listarray.getJSONObject(i);
				if (settings.gameJson.getString("game").equals(childJSONObject.getString("n"))){
					displayIndex = i;
					Logger.log("Special_moregame","<<<<<<<< match ");
					Logger.log("Special_moregame","<<<<<<<<< match GGS " + settings.gameJson);
				}
				else {
					Logger.log("Special_moregame","<<<<<<<< match not ");
				}

			}

			if (displayIndex != -1)
			{

				// Makes a copy by reparsing the entry's text, so gameJson does not share the
				// array's object.
				gameJson = new JSONObject(listarray.getJSONObject(displayIndex).toString());

				Logger.log("Special_moregame","<<<<<<<< match - 1 " + gameJson.toString());

				titleText.setText(gameJson.getString("n"));
				chipsTotalText.setText(String.format("%s", settings.formatAmount(settings.heartbeatTime)));
				setNameText.setText(settings.gameJson.getString("btn"));

				// No placeholder is shown while loading, for an empty URI or on failure. Images
				// are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
				// pixel instead of 4.
				DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
				optionsBuilder.showImageOnLoading(null);
				optionsBuilder.showImageForEmptyUri((Drawable) null);
				optionsBuilder.showImageOnFail(null);
				optionsBuilder.cacheInMemory(true);
				optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
				optionsBuilder.cacheOnDisk(true);
				DisplayImageOptions options = optionsBuilder.build();
				ImageLoader.getInstance().displayImage(gameJson.getString("i"), moreScrollImage,options, new SpecialMoreGameImageListener(Special_moregame.this));
				ImageLoader.getInstance().displayImage(gameJson.getString("banner"), bannerScrollImage,options, new SpecialMoreGameHideListener(Special_moregame.this));

			}
			else
			{

				// With no matching entry, the loader is dismissed again and the screen closes with
				// the scale-out exit.
				setLoaderProgress(0);
				finish();
				overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure closes the screen only if no entry was matched yet; once gameJson is
			// set, a later failure leaves the partly filled screen open.
			if (gameJson == null) {
				finish();
				overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
			}
		}
	}
	

}
