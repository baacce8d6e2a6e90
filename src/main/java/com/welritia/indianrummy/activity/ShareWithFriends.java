/*
 * Builds an invite screen whose text sizes and layout are scaled from the AppUtils display values,
 * and whose four buttons send an invite line ending in settings.roomName to Facebook, WhatsApp,
 * Twitter or the system send sheet. onCreate fills the size fields before initViews, because
 * initViews and layoutViews size everything through scaleHeight and scaleWidth. initHandler then
 * publishes a handler in the static messageHandler so that other code can drive the loader through
 * message codes. onDestroy undoes that publication only while it still points here, and it also
 * releases the dialog and the loader.
 */
package com.welritia.indianrummy.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

import org.json.JSONObject;

public class ShareWithFriends extends BaseActivity implements View.OnClickListener{

	FrameLayout mainFrame, shareBackground ;
	ImageView closeButton,  facebookButton,twitterButton, whatsappButton, shareButton;
	TextView titleText, msgText, msgText1, msgText2, whatsappText, facebookText, twitterText, shareText;

	Animation buttonAnimation;
	/**
	 * Set in onCreate with the height and width crossed, and read only through the two scale
	 * helpers.
	 */
	int screenWidth, screenHeight;
	private ConsDialog dialog;
	AppUtils settings = AppUtils.getInstance();
	LoaderDialog loader;
	boolean isBusy = false;
	/**
	 * Static so that code outside this activity can post to it. onDestroy clears it only while it
	 * still equals ownHandler, so a newer screen that has replaced it keeps its own handler.
	 */
	public static Handler messageHandler;
	private Handler ownHandler;
    private SoundManager soundManager;
    /**
     * Holds the elapsedRealtime of the last accepted click. A start value of 0 lets the first
     * click through, because time since boot is well past one second.
     */
    private long mLastClickTime = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_with_friends);
        soundManager = SoundManager.getInstance(this);
		// screenWidth takes displayHeight and screenHeight takes displayWidth, so scaleHeight
		// scales by the display width and scaleWidth scales by the display height.
		screenWidth = settings.displayHeight;
		screenHeight = settings.displayWidth;
		
		loader = new LoaderDialog(ShareWithFriends.this);
		initViews();
		initHandler();
	}

	/**
	 * Scales a size given against 1280 reference units; for example, screenHeight 1920 turns
	 * scaleHeight(40) into 1920*40/1280 = 60 pixels. Multiplying before dividing keeps precision,
	 * and integer division truncates the result.
	 */
	private int scaleHeight(int pixels) {
		return (screenHeight * pixels) / 1280;
	}

	/**
	 * Scales against 720 reference units; for example, screenWidth 1080 turns scaleWidth(100) into
	 * 1080*100/720 = 150 pixels.
	 */
	private int scaleWidth(int pixels) {
		return (screenWidth * pixels) / 720;
	}

	/**
	 * Shows the loader by setting state 1. Any exception from the loader is printed and swallowed.
	 */
	final void showLoader() {
		try {
			loader.setState(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the change through runOnUiThread, so the handler or any other thread can call this
	 * method.
	 */
	final void showLoaderWithMessage(final String message) {
		try {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loader.showMessage(message);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes any open dialog first, so only one ConsDialog is tracked in the dialog field. The OK
	 * button has no listener and only closes the dialog.
	 */
	private void showAlert(String message) {
		dismissDialog();
		
		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(getResources().getString(R.string.Message));
		builder.setMessage(message);
		builder.setFirstButton(getResources().getString(R.string.ok_only), null);
		dialog = builder.create(this);
		dialog.show();
	}
	
	/**
	 * Cancels the dialog only if it is showing, but drops the reference either way so that the
	 * next showAlert starts fresh.
	 */
	private void dismissDialog() {
		try {
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.cancel();
				
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves the src names of <img> tags for Html.fromHtml. It looks for a drawable in this app
	 * first, then in the android framework package, and returns null when neither has the name.
	 */
	private class ChipImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			int id;
			
			// getIdentifier returns 0 when no resource has this name, which is what the two checks
			// below test for.
			id = getResources().getIdentifier(source, "drawable", getPackageName());
			
			if (id == 0) {
				id = getResources().getIdentifier(source, "drawable", "android");
			}
			
			if (id == 0) {
				return null;
			}
			else {
				Drawable d = getResources().getDrawable(id);
				// Draws the image as a square of displayWidth*35/1280 pixels; a displayWidth of
				// 1920 gives 52 pixels.
				d.setBounds(0, 0, (settings.displayWidth * 35 / 1280), (settings.displayWidth * 35 / 1280));
				return d;
			}
		}
	}
	
	private void initViews() {

		mainFrame = (FrameLayout) findViewById(R.id.main_frame);
		shareBackground = (FrameLayout) findViewById(R.id.share_bk);

		titleText = (TextView) findViewById(R.id.title);
		msgText = (TextView) findViewById(R.id.msg_txt);
		msgText1 = (TextView) findViewById(R.id.msg_txt1);
		msgText2 = (TextView) findViewById(R.id.msg_txt2);
		whatsappText = (TextView) findViewById(R.id.whatsapp_txt);
		facebookText = (TextView) findViewById(R.id.facebook_txt);
		twitterText = (TextView) findViewById(R.id.twitter_txt);
		shareText = (TextView) findViewById(R.id.share_txt);

		closeButton = (ImageView) findViewById(R.id.close_btn);
		facebookButton = (ImageView) findViewById(R.id.facebook);
		whatsappButton = (ImageView) findViewById(R.id.whatsapp);
		twitterButton = (ImageView) findViewById(R.id.twitter);
		shareButton = (ImageView) findViewById(R.id.share);
		
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);

		// Text sizes are given in raw pixels from scaleHeight, so they follow the display size
		// rather than the screen density.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight( 40));
		titleText.setTypeface(settings.fontTypeface);

		msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight( 30));
		msgText.setTypeface(settings.fontTypeface);

		msgText1.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight( 30));
		msgText1.setTypeface(settings.fontTypeface);

		msgText2.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight( 30));
		msgText2.setTypeface(settings.fontTypeface);

		whatsappText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight( 30));
		whatsappText.setTypeface(settings.fontTypeface);

		facebookText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight( 30));
		facebookText.setTypeface(settings.fontTypeface);

		twitterText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight( 30));
		twitterText.setTypeface(settings.fontTypeface);

		shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight( 30));
		shareText.setTypeface(settings.fontTypeface);
		
		titleText.setText(getResources().getString(R.string.Share_With_Friends));

		closeButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		whatsappButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// The message is HTML: the img tag is filled in by ChipImageGetter, and the number is
		// settings.eventTime passed through numberFormat. The two lines after it use frameTime and
		// gameTime in the same way.
		String headerMsg = "Get <center><img src='small_chips'/></center> <font color=#FECC0C>" + settings.numberFormat.format(settings.eventTime) + "</font> Once your Friends Start Playing..!";
		msgText.setText(Html.fromHtml(headerMsg, new ChipImageGetter(), null));
		
		headerMsg = "You friends will get: <center><img src='small_chips'/></center> <font color=#ffffff>" + settings.numberFormat.format(settings.frameTime) + "</font>";
		msgText1.setText(Html.fromHtml(headerMsg, new ChipImageGetter(), null));

		headerMsg = "Invite Limit: <font color=#ffffff>" + settings.numberFormat.format(settings.gameTime) + " Friends </font>";
		// This message has no img tag, so no image getter is passed.
		msgText2.setText(Html.fromHtml(headerMsg));
		// Must come after the findViewById calls above, because it edits the layout params of
		// those views.
		layoutViews() ;
	}
	
	/**
	 * Apart from mainFrame and closeButton, the views get their existing LayoutParams edited in
	 * place rather than replaced. The new values apply because this runs in onCreate, before the
	 * first layout pass.
	 */
	private void layoutViews() {
		FrameLayout.LayoutParams params;
		LinearLayout.LayoutParams param;

		// With screenHeight 1920 and screenWidth 1080, the centred frame comes to 1428 by 945
		// pixels.
		int width = scaleHeight(952);
		int height = scaleWidth(630);
		params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		mainFrame.setLayoutParams(params);

		width = scaleHeight(85);
		height = scaleHeight(85);
		params = new FrameLayout.LayoutParams(width, height, Gravity.END | Gravity.TOP);
		params.topMargin = scaleWidth(100);
		params.rightMargin = scaleHeight(150);
		closeButton.setLayoutParams(params);

		params = (FrameLayout.LayoutParams) findViewById(R.id.title).getLayoutParams();
		params.topMargin = scaleWidth(25);

		params = (FrameLayout.LayoutParams) findViewById(R.id.lin_top).getLayoutParams();
		params.topMargin = scaleWidth(115);
		params.bottomMargin = scaleWidth(5);

		param = (LinearLayout.LayoutParams) findViewById(R.id.msg_txt).getLayoutParams();
		param.bottomMargin = scaleWidth(5);

		width = scaleHeight(800);
		// Keeps the divider at an 800:39 ratio; a width of 1200 gives a height of 39*1200/800 = 58
		// after truncation.
		height = (39 * width) / 800;

		param = (LinearLayout.LayoutParams) findViewById(R.id.line).getLayoutParams();
		param.height = height;
		param.width = width;

		width = scaleHeight(600);
		// Keeps the button row at 600:150; a width of 900 gives a height of 225.
		height = (150 * width) / 600;

		params = (FrameLayout.LayoutParams) findViewById(R.id.lin_bottom).getLayoutParams();
		params.bottomMargin = scaleWidth(60);
		params.height = height;
		params.width = width;

		param = (LinearLayout.LayoutParams) findViewById(R.id.lin_whatsapp).getLayoutParams();
		param.leftMargin = scaleHeight(30);

		param = (LinearLayout.LayoutParams) findViewById(R.id.lin_twitter).getLayoutParams();
		param.leftMargin = scaleHeight(30);

		param = (LinearLayout.LayoutParams) findViewById(R.id.lin_share).getLayoutParams();
		param.leftMargin = scaleHeight(30);

		width = scaleHeight(150);
		// The icons are square, because 150*width/150 equals width.
		height = (150 * width) / 150;

		param = (LinearLayout.LayoutParams) findViewById(R.id.facebook).getLayoutParams();
		param.height = height;
		param.width = width;

		param = (LinearLayout.LayoutParams) findViewById(R.id.whatsapp).getLayoutParams();
		param.height = height;
		param.width = width;

		param = (LinearLayout.LayoutParams) findViewById(R.id.twitter).getLayoutParams();
		param.height = height;
		param.width = width;

		param = (LinearLayout.LayoutParams) findViewById(R.id.share).getLayoutParams();
		param.height = height;
		param.width = width;
	}
	
	private void initHandler() {

		// One Handler goes into both the static messageHandler and the private ownHandler, so that
		// onDestroy can tell whether the static still belongs to this activity. The handler is
		// created on the thread running onCreate, so its callback runs on the main thread.
		messageHandler = ownHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				try {
					switch (msg.what) {

						// Code 70 reads msg.obj through toString as JSON and shows its "message"
						// string. A null object, bad JSON or a missing key is caught below and
						// ignored.
						case 70: {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							showLoaderWithMessage(jsonObject.getString("message"));
						}
						break;

						// Code 71 first sets loader state 1 through showLoader and then sets state
						// 0.
						case 71: {
							showLoader();
							loader.setState(0);
						}
						break;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false lets the Handler also call its own handleMessage, which does
				// nothing for a plain Handler.
				return false;

			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Uses no enter animation and the scale-down exit; the close button leaves with the same
		// pair.
		overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);
	}

	@Override
	@SuppressLint("IntentReset") public void onClick(View v) {
		// ignore clicks that come less than a second after the previous one
		if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // The stamp is taken before the button is identified, so any accepted click starts the
        // one-second window for all buttons.
        mLastClickTime = SystemClock.elapsedRealtime();
		if (v == closeButton) {

            soundManager.playButtonClick();
			closeButton.startAnimation(buttonAnimation);
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);
		} else if (v == facebookButton) {

            soundManager.playButtonClick();
			facebookButton.startAnimation(buttonAnimation);
			String shareBody = "Join me on world's first classic IndianRummy Multiplayer "+settings.roomName;
				Logger.log("ShareWithFriends", "<<<<<<<<<<< facebook "+shareBody);
			// When the Facebook app is installed, a chooser limited to it by setPackage is opened.
			// If starting the chooser throws, the sharer page with roomName appended is opened as
			// a VIEW intent instead.
			if(isPackageInstalled("com.facebook.katana")){
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.setPackage("com.facebook.katana");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

			    try {
					startActivity(Intent.createChooser(shareIntent, "Share using"));
				} catch (Exception e) {
					e.printStackTrace();
					shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					// fall back to the Facebook web sharer
					String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + settings.roomName;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
					startActivity(intent);
				}

			} else {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// Without the app, only the sharer page is opened in a VIEW intent.
				String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + settings.roomName;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
				startActivity(intent);
			}

		} else if (v == whatsappButton) {

            soundManager.playButtonClick();
			whatsappButton.startAnimation(buttonAnimation);
			String shareBody = "Join me on world's first classic IndianRummy Multiplayer "+settings.roomName;
			// WhatsApp gets a direct send intent, and this screen finishes once the intent starts.
			// A missing app and a failed launch show the same alert.
			if(isPackageInstalled("com.whatsapp")){
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.setPackage("com.whatsapp");
				sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				try {
					 startActivity(sendIntent);
					 finish();
				}
				catch (android.content.ActivityNotFoundException ex) {

					showAlert("Whatsapp have not been installed");
				}
			}else{
				showAlert("Whatsapp have not been installed");
			}

		} else if (v == twitterButton) {

            soundManager.playButtonClick();
			twitterButton.startAnimation(buttonAnimation);
			String shareBody = "Join me on world's first classic IndainRummy Multiplayer "+settings.roomName;
            // An android.resource URI to this app's appicon drawable, attached below as
            // EXTRA_STREAM.
            Uri imageUri = Uri.parse("android.resource://com.welritia.indianrummy/drawable/appicon");

            // With the Twitter app installed, the send intent goes to it. On
            // ActivityNotFoundException it falls back to a VIEW intent on the tweet web URL with
            // shareBody appended. Without the app, that VIEW intent is tried directly, and any
            // failure is only printed.
            if (isPackageInstalled("com.twitter.android")) {

                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                tweetIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                tweetIntent.setType("text/plain");
                tweetIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
                // setType replaces the earlier type, so the intent is sent as image/jpeg.
                tweetIntent.setType("image/jpeg");
                tweetIntent.setPackage("com.twitter.android");

                try {
                    startActivity(tweetIntent);
                } catch (android.content.ActivityNotFoundException ex) {

                    Intent tweetIntent1 = new Intent();
                    tweetIntent1.putExtra(Intent.EXTRA_TEXT, shareBody);
                    tweetIntent1.setType("text/plain");
                    tweetIntent1.putExtra(Intent.EXTRA_STREAM,imageUri);
                    tweetIntent1.setType("image/*");
                    tweetIntent1.setAction(Intent.ACTION_VIEW);
                    tweetIntent1.setData(Uri.parse("https://twitter.com/intent/tweet?text="+ shareBody));
                    startActivity(tweetIntent1);
                }
            } else {
                try {
                    Intent tweetIntent = new Intent();
                    tweetIntent.setAction(Intent.ACTION_VIEW);
                    tweetIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    tweetIntent.setType("text/plain");
                    tweetIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
                    tweetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    tweetIntent.setType("image/*");
                    tweetIntent
                            .setData(Uri
                                    .parse("https://twitter.com/intent/tweet?text="+ shareBody));
                    startActivity(tweetIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}else if (v == shareButton) {

            soundManager.playButtonClick();
			shareButton.startAnimation(buttonAnimation);
			String shareBody = "Join me on world's first classic IndianRummy Multiplayer "+settings.roomName;
			// No package is set, so the system offers every app that receives plain-text sends. If
			// there is none, the alert is shown.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

			try {
				startActivity(sharingIntent);
				// Applies the slide-up animation to the transition into the chosen app.
				overridePendingTransition(R.anim.slide_up_in, 0);
			} catch (ActivityNotFoundException e) {
				showAlert("No app found on your phone which can perform this action");
			}
		}
		
	}

	/**
	 * Returns true only when the package exists and its ApplicationInfo is marked enabled. An
	 * unknown name throws NameNotFoundException, which is printed and results in false.
	 */
	public boolean isPackageInstalled(String packagename) {
		PackageManager pm = getApplicationContext().getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
			ApplicationInfo info = pm.getApplicationInfo(packagename, 0);
			return info.enabled;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On API 27 and later, every resume requests landscape with the sensor choosing which way
		// round.
		if (Build.VERSION.SDK_INT >= 27) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes pending messages so none run against a destroyed screen, clears the static
		// handler if it is still ours, then releases the loader.
		dismissDialog();
		
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (messageHandler == ownHandler)
				messageHandler = null;
		}
		
		try {
			if (loader != null) {
				loader.release();
				loader = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
