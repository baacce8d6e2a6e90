/*
 * Runs a hi-lo card mini-game screen: the player starts a round, then guesses whether the next
 * card is higher or lower, and each guess is sent to the server as an action. Outgoing requests go
 * through EmitManager with event names "SHL", "HLACT" and "CNS". Replies arrive through the static
 * handler, which wraps a HiLowMessageHandler bound to this activity and is registered with
 * ConnectionManager in onCreate and onResume. Card flips run as a chain of three animations whose
 * end callbacks swap card faces and re-enable the guess buttons. Layout sizes are scaled from a
 * 1280 by 720 reference design to the display size held in AppUtils.
 */
package com.welritia.indianrummy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_hilow extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

	ImageView closeCard,openCard,helpButton,helpCloseButton,coinImage,hiloCoinIcon,lowButton,highButton,coinIconCopy;
	Animation toMiddleAnim, scaleAnimation, buttonPressAnim;
	private Animation fromMiddleAnim, cardTransAnim;
	ProgressBar progressBar;
	TextView winChipsText, freeCountText,infoText,playForText,titleText,totalWinText, chipText, hintText;
	TextView coinText, totalChipsText;
	/**
	 * Shared AppUtils singleton holding the display size, font, number formats and the waitTime
	 * and unreadCount counters that this screen reads and changes.
	 */
	AppUtils sessionData = AppUtils.getInstance();
	ImageView homeButton,closeIcon;
	FrameLayout mainFrame, firstFrame;
    LinearLayout freeCountLayout, totalWinLayout;
	Timer timer;

	/**
	 * Static, so code outside this instance can post to it. onDestroy nulls it and onResume
	 * rebuilds it if null, and each rebuilt handler must be passed to ConnectionManager.setHandler
	 * again.
	 */
	public static Handler handler;
	Button startButton,closeButton;
	/**
	 * Loader created in onCreate. releaseBetManager releases and nulls it, after which placeBet
	 * only catches and prints the resulting exception.
	 */
	LoaderDialog betManager;
	Typeface typeface;
	private SoundManager clickSound;
	
	/**
	 * Card name that the animation callbacks turn into a drawable; it is lowercased and stripped
	 * of hyphens each time it is used.
	 */
	String cardName;
	/**
	 * winChips is the total win shown in totalWinText; the start button resets it to 0.
	 */
	int streak = 0,rounds = 0,stage = 0,winChips=0;
	
	/**
	 * Together with betLevel and paymentType, these decide whether a high or low guess charges the
	 * player; see onClick.
	 */
	boolean betPlaced = false, autoPlay = false;
	Dialog helpDialog;
	TranslateAnimation slideAnimation;
	int betLevel;
	/**
	 * keepAnimating is compared with the string "true" when the middle-out flip ends, to decide
	 * whether the card slides on with cardTransAnim.
	 */
	String keepAnimating,gameKey,paymentType;
	/**
	 * screenHeight is filled from sessionData.displayWidth in onCreate, so scaleByScreenWidth and
	 * resizeTitle work from the display width.
	 */
	int displayHeight, screenHeight;
	/**
	 * Popup currently on screen, if any; dismissLoading cancels and clears it.
	 */
	private ConsDialog loadingDialog;
	boolean isPlaying = false;
	/**
	 * Whether the next toMiddleAnim end paints the card face. Other animation ends toggle it, and
	 * it is reset to true whenever a round is requested.
	 */
	private boolean faceUp = true;

	// ==================== Network Communication ====================

	// 1. Send
	private void sendAction(String action){
		// The payload pairs the current game key with the action code; onClick sends "H" for a
		// high guess and "L" for a low one.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("key", gameKey);
			jsonObject.put("act", action);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the exception is only printed and the object is still emitted with
		// whatever fields were set.
		EmitManager.emit(jsonObject, "HLACT");
	}

	private void decrementCoins(){
		// Takes one unit off sessionData.waitTime and redraws both the free-count label and the
		// top coin label from the new value; onClick calls it for paymentType "0" guesses.
		sessionData.waitTime = sessionData.waitTime - 1;
		freeCountText.setText(String.format(" %s", sessionData.numberFormat.format(sessionData.waitTime)));
		coinText.setText(String.format(" %d", sessionData.waitTime));
	}

	private void decrementFreePlay(){
		// Takes one off sessionData.unreadCount and shows it with its "Free Play Count" prefix;
		// onClick calls it for paymentType "1" guesses.
		sessionData.unreadCount = sessionData.unreadCount - 1;
		freeCountText.setText(String.format("Free Play Count : %d", sessionData.unreadCount));
	}


	// ==================== UI Setup & Resize ====================

	private void resizeViews() {
		// Sizes here are design values on a 1280 by 720 reference, passed through scaleByWidth or
		// scaleByHeight. Where both sides matter, the width is scaled and the height follows from
		// the design aspect ratio, so images keep their shape.
		int screenHeightPx = sessionData.displayHeight;
		int screenWidthPx = sessionData.displayWidth;

		// Title Text
		TextView trnTitle = (TextView) findViewById(R.id.hilopo_title);
		trnTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(40, screenWidthPx));

		// Help Button
		LinearLayout.LayoutParams helpParams = (LinearLayout.LayoutParams) findViewById(R.id.da_hilo_help).getLayoutParams();
		helpParams.rightMargin = scaleByWidth(20, screenWidthPx);
		// Square view: both sides take the same scaled width.
		helpParams.height = helpParams.width = scaleByWidth(81, screenWidthPx);

		FrameLayout.LayoutParams freeCountParams = (FrameLayout.LayoutParams) findViewById(R.id.layout_Free_Count).getLayoutParams();
		freeCountParams.topMargin = scaleByHeight(180, screenHeightPx);

		// Free Count Coin
		LinearLayout.LayoutParams coinParams = (LinearLayout.LayoutParams) findViewById(R.id.da_hilowcoinicon).getLayoutParams();
		coinParams.leftMargin = scaleByWidth(6, screenWidthPx);
		coinParams.height = coinParams.width = scaleByWidth(40, screenWidthPx);

		//Free Count
		TextView freeCountView = (TextView)findViewById( R.id.da_hilowfreecount );
		freeCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(28, screenWidthPx));


		// Left Buttons and Home Icon
		FrameLayout.LayoutParams lbParams = (FrameLayout.LayoutParams) findViewById(R.id.layout_left_Button).getLayoutParams();

		lbParams.topMargin = scaleByHeight(10, screenHeightPx);
		lbParams.rightMargin = scaleByWidth(20, screenWidthPx);

		LinearLayout.LayoutParams cParams = (LinearLayout.LayoutParams) findViewById(R.id.hilo_home).getLayoutParams();
		cParams.leftMargin = scaleByWidth(10, screenWidthPx);
		cParams.height = cParams.width = scaleByWidth(81, screenWidthPx);

		// Chips text
		TextView chipsTextView = (TextView) findViewById(R.id.highlow_coin);
		chipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(24, screenWidthPx));

		LinearLayout.LayoutParams chipsParams = (LinearLayout.LayoutParams) findViewById(R.id.highlow_coin).getLayoutParams();

		int width = 252;
		int originalHeight = 86;

		int scaledChipsWidth = scaleByWidth(width, screenWidthPx);
		// Example on a 1920-wide display: the width becomes 1920 * 252 / 1280 = 378, the height
		// 378 * 86 / 252 = 129, and the left margin below 378 * 10 / 252 = 15.
		int scaledChipsHeight = (scaledChipsWidth * originalHeight) / width;

		chipsParams.leftMargin = ((scaledChipsWidth * 10) / width);
		chipsParams.width = scaledChipsWidth;
		chipsParams.height = scaledChipsHeight;
		

		// Main Frame
		FrameLayout.LayoutParams mfParams = (FrameLayout.LayoutParams) findViewById(R.id.da_hilowmainFrame)
				.getLayoutParams();
		width = 600;
		int height = 500;

		int scaledMainFrameWidth = scaleByWidth(width, screenWidthPx);
		// The height follows the 600 by 500 design ratio, so the frame stays 6:5 whatever the
		// display width.
		int scaledMainFrameHeight = (scaledMainFrameWidth * height) / width;

		mfParams.width = scaledMainFrameWidth;
		mfParams.height = scaledMainFrameHeight;

		FrameLayout.LayoutParams ocParams = (FrameLayout.LayoutParams) findViewById(R.id.da_highlow_opencard).getLayoutParams();
		width = 150;
		height = 190;

		int scaledOcWidth = scaleByWidth(width, screenWidthPx);
		int scaledOcHeight = (scaledOcWidth * height) / width;

		ocParams.width = scaledOcWidth;
		ocParams.height = scaledOcHeight;


		LinearLayout.LayoutParams cardParams2 = (LinearLayout.LayoutParams) findViewById(R.id.card_bg_highlow).getLayoutParams();
		width = 150;
		height = 190;

		int scaledCard2Width = scaleByWidth(width, screenWidthPx);
		int scaledCard2Height = (scaledCard2Width * height) / width;

		cardParams2.width = scaledCard2Width;
		cardParams2.height = scaledCard2Height;

		LinearLayout.LayoutParams hParams = (LinearLayout.LayoutParams) findViewById(R.id.da_high_btn).getLayoutParams();
		width = 120;
		height = 65;

		int scaledHighWidth = scaleByWidth(width, screenWidthPx);
		int scaledHighHeight = (scaledHighWidth * height) / width;

		hParams.width = scaledHighWidth;
		hParams.height = scaledHighHeight;


		LinearLayout.LayoutParams cParams1 = (LinearLayout.LayoutParams) findViewById(R.id.da_hilowchiptxt).getLayoutParams();

		TextView chipTextView1 = (TextView) findViewById(R.id.da_hilowchiptxt);
		chipTextView1.setPadding(scaleByWidth(20, screenWidthPx), 0, 0, 0);
		chipTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(20, screenWidthPx));

		width = 137;
		height = 47;

		int scaledChipTextWidth = scaleByWidth(width, screenWidthPx);
		int scaledChipTextHeight = (scaledChipTextWidth * height) / width;

		cParams1.width = scaledChipTextWidth;
		cParams1.height = scaledChipTextHeight;


		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) findViewById(R.id.da_low_btn).getLayoutParams();
		width = 116;
		height = 64;

		int scaledLowWidth = scaleByWidth(width, screenWidthPx);
		int scaledLowHeight = (scaledLowWidth * height) / width;

		lParams.width = scaledLowWidth;
		lParams.height = scaledLowHeight;
		lParams.topMargin = scaleByHeight(6, screenHeightPx);

		LinearLayout.LayoutParams cardParams1 = (LinearLayout.LayoutParams) findViewById(R.id.card_bg_highlow1).getLayoutParams();
		width = 126;
		height = 176;

		int scaledCard1Width = scaleByWidth(width, screenWidthPx);
		int scaledCard1Height = (scaledCard1Width * height) / width;

		cardParams1.width = scaledCard1Width;
		cardParams1.height = scaledCard1Height;

		FrameLayout.LayoutParams ccParams = (FrameLayout.LayoutParams) findViewById(R.id.da_highlow_closecard).getLayoutParams();
		width = 145;
		height = 185;

		int scaledCcWidth = scaleByWidth(width, screenWidthPx);
		int scaledCcHeight = (scaledCcWidth * height) / width;

		ccParams.width = scaledCcWidth;
		ccParams.height = scaledCcHeight;
		// Offsets of about 2 design pixels, scaled by the card's own size. On a 1920-wide display
		// the card is 217 by 276, and both margins come out as 2 after integer division.
		ccParams.topMargin = (2 * ccParams.height) / height;
		ccParams.leftMargin = (2 * ccParams.width) / width;

		FrameLayout.LayoutParams bcParams = (FrameLayout.LayoutParams) findViewById(R.id.da_backcard).getLayoutParams();
		width = 145;
		height = 185;

		int scaleBcWidth = scaleByWidth(width, screenWidthPx);
		int scaledBcHeight = (scaleBcWidth * height) / width;

		bcParams.width = scaleBcWidth;
		bcParams.height = scaledBcHeight;
		// Uses the same numbers as the close card above, so both views get identical size and
		// offsets.
		bcParams.topMargin = (2 * bcParams.height) / height;
		bcParams.leftMargin = (2 * bcParams.width) / width;


		TextView animText = (TextView) findViewById(R.id.da_hilow_animtext);
		animText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(24, screenWidthPx));

		FrameLayout.LayoutParams wParams = (FrameLayout.LayoutParams) findViewById(R.id.da_hilow_winchips).getLayoutParams();

		wParams.topMargin = scaleByHeight(160, screenHeightPx);

		TextView winChipsTextView = (TextView) findViewById(R.id.da_hilow_winchips);
		winChipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(30, screenWidthPx));

		FrameLayout.LayoutParams pParams = (FrameLayout.LayoutParams) findViewById(R.id.da_hilow_distext).getLayoutParams();
		// This margin is scaled from the display height, while the text size below is scaled from
		// the width.
		pParams.leftMargin = scaleByHeight(6, screenHeightPx);

		TextView disTextView = (TextView) findViewById(R.id.da_hilow_distext);
		disTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(28, screenWidthPx));


		RelativeLayout.LayoutParams pfParams = (RelativeLayout.LayoutParams) findViewById(R.id.layout_pay_for).getLayoutParams();

		pfParams.topMargin = scaleByWidth(30, screenWidthPx);

		TextView payForTextView = (TextView) findViewById(R.id.da_hilowtextplayfor);
		payForTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(36, screenWidthPx));


		LinearLayout.LayoutParams ciParams = (LinearLayout.LayoutParams) findViewById(R.id.da_hilowcoinimage).getLayoutParams();
		width = 40;

		// Square coin icon: one scaled value serves as both width and height.
		int scaledCoinWidth = scaleByWidth(width, screenWidthPx);
		ciParams.leftMargin = scaleByWidth(6, screenWidthPx);
		ciParams.width = scaledCoinWidth;
		ciParams.height = scaledCoinWidth;

		RelativeLayout.LayoutParams rParams1 = (RelativeLayout.LayoutParams) findViewById(R.id.layout_da_hilowstart_btn).getLayoutParams();

		rParams1.topMargin = scaleByHeight(100, screenHeightPx);
		rParams1.leftMargin = scaleByWidth(14, screenWidthPx);

		LinearLayout.LayoutParams cParams2 = (LinearLayout.LayoutParams) findViewById(R.id.da_hilowstart_btn).getLayoutParams();

		cParams2.topMargin = scaleByHeight(10, screenHeightPx);
		width = 180;
		height = 70;

		int scaledCParamWidth = scaleByWidth(width, screenWidthPx);
		// The start and close buttons share the same 180 by 70 design size, so they scale
		// identically.
		int scaledCParamHeight = (scaledCParamWidth * height) / width;

		cParams2.width = scaledCParamWidth;
		cParams2.height = scaledCParamHeight;

		LinearLayout.LayoutParams closeBtnParams = (LinearLayout.LayoutParams) findViewById(R.id.da_hilowclose_btn1).getLayoutParams();
		closeBtnParams.topMargin = scaleByHeight(10, screenHeightPx);
		width = 180;
		height = 70;

		int scaledCloseBtnWidth = scaleByWidth(width, screenWidthPx);
		int scaledCloseBtnHeight = (scaledCloseBtnWidth * height) / width;

		closeBtnParams.width = scaledCloseBtnWidth;
		closeBtnParams.height = scaledCloseBtnHeight;

	}

	// Cancels and clears the current popup dialog
    private void dismissLoading() {
        // Nulling the field after cancelling means a second call does nothing. Any exception from
        // the dialog is printed rather than thrown, so exit paths can call this repeatedly.
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void initViews() {
		// Relies on screenHeight already being set, because scaleByScreenWidth reads it for the
		// text sizes below; onCreate assigns it before calling this.
		typeface = sessionData.fontTypeface;
		buttonPressAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);

        freeCountLayout = (LinearLayout)findViewById( R.id.layout_Free_Count );
        // Starts hidden, like the main frame, first frame, help button and total-win row below.
        freeCountLayout.setVisibility( View.GONE );

		progressBar = (ProgressBar)findViewById( R.id.progress );

		homeButton = (ImageView)findViewById(R.id.hilo_home);
		homeButton.setOnClickListener(this);

		titleText = (TextView)findViewById( R.id.hilopo_title );
		titleText.setTypeface( typeface);
		
		coinText = (TextView)findViewById(R.id.highlow_coin);
		coinText.setOnClickListener(this);
		coinText.setTypeface(typeface);

		coinText.setPadding( (scaleByScreenWidth(10)), 0, 0, 0);

		mainFrame = (FrameLayout)findViewById( R.id.da_hilowmainFrame );
		// Hidden here, which matters to onClick: high, low, start and close clicks are ignored
		// until mainFrame is visible again.
		mainFrame.setVisibility(View.GONE);
		
		firstFrame=(FrameLayout)findViewById( R.id.da_hilowFirstFrame );
		firstFrame.setVisibility( View.GONE );
		
		closeIcon = (ImageView)findViewById(R.id.acthilo_close);
		closeIcon.setOnClickListener(this);

		chipText = (TextView)findViewById( R.id.da_hilowchiptxt );
		chipText.setTypeface(typeface);

		openCard=(ImageView)findViewById(R.id.da_highlow_opencard);
		closeCard=(ImageView)findViewById(R.id.da_highlow_closecard);
		hiloCoinIcon=(ImageView)findViewById(R.id.da_hilowcoinicon);

		infoText = (TextView)findViewById( R.id.da_hilow_distext );
		infoText.setText( String.format( "%s" ,getResources().getString( R.string.play_hi_lo_game_and_win_up_to_millions_of_chips_exclamation_mark ) ) );
		infoText.setTypeface( typeface );

		freeCountText = (TextView)findViewById( R.id.da_hilowfreecount );
		freeCountText.setTypeface( typeface );

		winChipsText = (TextView)findViewById( R.id.da_hilow_winchips );
		winChipsText.setTypeface( typeface );
		
		playForText = (TextView)findViewById( R.id.da_hilowtextplayfor );
		playForText.setTypeface( typeface );

		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);

		coinImage =(ImageView)findViewById(R.id.da_hilowcoinimage);
		
		highButton=(ImageView)findViewById(R.id.da_high_btn);
		highButton.setOnClickListener(this);

		lowButton=(ImageView)findViewById(R.id.da_low_btn);
		lowButton.setOnClickListener(this);
	
		startButton = (Button)findViewById( R.id.da_hilowstart_btn );
		startButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleByScreenWidth( 28 ) );
		startButton.setTypeface(typeface);
		startButton.setOnClickListener(this);
		
		closeButton=(Button)findViewById( R.id.da_hilowclose_btn1 );
		closeButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleByScreenWidth( 28 ) );
		closeButton.setTypeface(typeface);
		closeButton.setOnClickListener(this);

		helpButton = (ImageView)findViewById(R.id.da_hilo_help);
		helpButton.setOnClickListener(this);
		helpButton.setVisibility( View.GONE );


		totalWinLayout = (LinearLayout)findViewById( R.id.layout_TotalWin_Count );

		totalChipsText = (TextView) findViewById(R.id.tv_totalchips);
		totalChipsText.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleByScreenWidth( 28 ) );
		totalChipsText.setTypeface(typeface);

		// Looks up the same view id as hiloCoinIcon, so both fields refer to one ImageView.
		coinIconCopy = (ImageView) findViewById(R.id.da_hilowcoinicon);
		totalWinText = (TextView) findViewById(R.id.tv_totalchips_win);
		totalWinText.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleByScreenWidth( 28 ) );
		totalWinText.setTypeface(typeface);

		totalWinLayout.setVisibility( View.GONE );
	}

	private void resizeTitle() {
		TextView trnTitle = (TextView) findViewById(R.id.hilopo_title);
		// Reapplies the title size after resizeViews. Because screenHeight holds the display
		// width, this gives the same result as the title sizing there, for example 40 px on a
		// 1280-wide display.
		trnTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(40, screenHeight));
	}

	// 2. Receive
	private void initHandler() {
		// Handler(Callback) binds to the looper of the calling thread. That is the main thread in
		// onCreate and onResume, so the callback runs on the UI thread and may touch views.
		handler = new Handler(new HiLowMessageHandler(this));
	}


	public int scaleByHeight(int y, int actualScreenHeight)
	{
		// Maps a y value from the 720-high reference to pixels: on a 1080-high display, 10 becomes
		// 1080 * 10 / 720 = 15. Multiplying before dividing keeps precision, and the integer
		// result is truncated.
		return (actualScreenHeight * y) / 720;
	}
	
	public int scaleByWidth(int x, int actualScreenWidth)
	{
		// Maps x from the 1280-wide reference; 40 on a 1920-wide display gives 1920 * 40 / 1280 =
		// 60.
		return (actualScreenWidth * x) / 1280;
	}

	public int scaleByScreenWidth(int x)
	{
		// Uses the same 1280 reference as scaleByWidth but reads the screenHeight field, which
		// onCreate fills with the display width; it returns 0 if called before that.
		return (screenHeight * x) / 1280;
	}
	public void updateWinText(){
		// The start button calls this after zeroing winChips, so the label shows the reset total.
		totalWinText.setText(String.format(" %d", winChips));
	}

	// to show message
    void showMessage(String message) {
        try {
            // runOnUiThread lets this be called from any thread: it runs the task at once on the
            // UI thread or posts it there otherwise. Exceptions are printed, not thrown.
            runOnUiThread( new LoaderShowTask( this, message ) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void placeBet(int betCoins){
        try {
            // Forwards the amount to the loader. If releaseBetManager has already nulled it, the
            // exception is caught and printed, so late calls after exit do nothing.
            betManager.update(betCoins);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	final void setCardImage(String cardName)
	{
		// Example: "H-10" becomes "h10". The result must match a drawable resource name exactly:
		// getIdentifier returns 0 for an unknown name, and getDrawable then throws
		// Resources.NotFoundException, which this method does not catch.
		cardName=cardName.toLowerCase().replace("-", "");
		int resourceId = getResources().getIdentifier(cardName, "drawable", getPackageName()); 
		Drawable myIcon = getResources().getDrawable( resourceId );
		openCard.setImageDrawable(myIcon);

	}

	// Dismisses the popup and releases the loader
	final void releaseBetManager() {
	    // The popup is dismissed first so it does not outlive the activity. Both steps null their
	    // fields, so repeated calls from the exit paths and onDestroy do nothing extra.
	    dismissLoading();
        try {
            if (betManager != null){
                betManager.release();
                betManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	// Asks the player to buy coins
	final void showBuyCoinsDialog(){
        // Any earlier popup is dismissed first, because loadingDialog is overwritten below and the
        // old dialog could no longer be cancelled through it.
        dismissLoading();
		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle( getResources().getString( R.string.buy_coins ) );
		builder.setMessage( getResources().getString( R.string.You_do_not_have_Enough_Coins_Do_you_want_to_purchase_question_mark ) );
		builder.setFirstButton( getResources().getString( R.string.Yes ) , () -> {
            // With coin data present, this opens the purchase screen, passing the data as the
            // string extra "OBJ", and leaves the game. Otherwise it emits an empty "CNS" event,
            // and this activity is not finished.
            if(sessionData.networkHelper.getCoinData().length() > 0) {
                Intent intent = new Intent(getApplicationContext(), Coin_per.class);
                intent.putExtra("OBJ", sessionData.networkHelper.getCoinData().toString());
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, 0);
                finish();
                releaseBetManager();
            } else {
                EmitManager.emit(new JSONObject(), "CNS");
            }
        } );
		// Declining leaves the game with the same exit animation as the close icon.
		builder.setSecondButton( getResources().getString( R.string.no ),  () -> {
            finish();
            releaseBetManager();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } );
		loadingDialog = builder.create(this);
		loadingDialog.show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	// ==================== Animation Callbacks ====================

	@Override
	public void onAnimationEnd(Animation animation) {
		// Three animations drive a flip. When toMiddleAnim ends, the card face is painted if
		// faceUp is set, and fromMiddleAnim starts. When fromMiddleAnim ends and keepAnimating is
		// "true", cardTransAnim moves the card. When that ends, the back image returns, the open
		// card takes the face and the guess buttons are enabled again.
		if (animation == toMiddleAnim) {
			
			if (faceUp) {
				cardName=cardName.toLowerCase().replace("-", "");
				int resourceId = getResources().getIdentifier(cardName, "drawable", getPackageName()); 
				Drawable myIcon = getResources().getDrawable( resourceId );
				closeCard.setImageDrawable(myIcon);
			}
			closeCard.clearAnimation();
			closeCard.setAnimation(fromMiddleAnim);		
			closeCard.startAnimation(fromMiddleAnim);
		
		}
		else faceUp = !faceUp;
		
		if (animation == fromMiddleAnim && keepAnimating.equals("true")) {
			closeCard.startAnimation(cardTransAnim);
		}
			
	    if (animation == cardTransAnim) {
			// The moving card goes back to its back image so the next flip starts face down, while
			// openCard keeps the revealed face.
			closeCard.setImageResource(R.drawable.card);
			cardName=cardName.toLowerCase().replace("-", "");
			int resourceId = getResources().getIdentifier(cardName, "drawable", getPackageName()); 
			Drawable myIcon = getResources().getDrawable( resourceId );
			openCard.setImageDrawable(myIcon);

			// Undoes the dimming applied when a guess was sent, so the player can guess again.
			lowButton.setAlpha(1f);
			highButton.setAlpha(1f);
			lowButton.setClickable(true);
			highButton.setClickable(true);	
	    }		
	}

	// ==================== Click Handling ====================

	@Override
	public void onClick(View view) {

        if(view == homeButton){
            clickSound.playButtonClick();
            view.startAnimation(buttonPressAnim);

            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing dashboard in the
            // task. This branch itself neither finishes this activity nor releases the loader.
            Intent i = new Intent(this, Dashboard_new.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
		if(view == coinText) {
            clickSound.playButtonClick();
            view.startAnimation(buttonPressAnim);
            // The flag is cleared whether or not coin data is available.
            AppUtils.autoSortEnabled = false;
            if (sessionData.networkHelper.getCoinData().length() > 0) {
                Intent intent = new Intent(this, Coin_per.class);
                intent.putExtra("OBJ", sessionData.networkHelper.getCoinData().toString());
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            } else {
				// Without coin data, a wait loader is shown and an empty "CNS" event is emitted,
				// while this screen stays open.
				showMessage(getResources().getString(R.string.PleaseWait));
                EmitManager.emit(new JSONObject(), "CNS");
            }
        }

        if (view == helpCloseButton) {
            clickSound.playButtonClick();
            view.startAnimation( buttonPressAnim );
            // helpCloseButton is only assigned once help has been opened, so before that this
            // branch cannot match a clicked view.
            helpDialog.cancel();
        }
        if (view == helpButton) {
            clickSound.playButtonClick();
            view.startAnimation( buttonPressAnim );
            // The dialog's content was set in onCreate, but its close listener and fonts are bound
            // on each opening, after the dialog is shown.
            sessionData.showFullScreenDialog( this, helpDialog );

            helpCloseButton = ( ImageView ) helpDialog.findViewById( R.id.hilow_help_close );
            helpCloseButton.setOnClickListener( this );

            TextView newTextView1 = (TextView) helpDialog.findViewById(R.id.hilo_hlp_text1);
            TextView newTextView2 = (TextView) helpDialog.findViewById(R.id.hilo_hlp_text2);
            TextView newTextView3 = (TextView) helpDialog.findViewById(R.id.hilo_hlp_text3);
            TextView newTextView4 = (TextView) helpDialog.findViewById(R.id.hilo_hlp_text4);
            TextView newTextView5 = (TextView) helpDialog.findViewById(R.id.hilo_hlp_text5);
            TextView newTextView6 = (TextView) helpDialog.findViewById(R.id.hilo_hlp_text6);
            TextView newTextView7 = (TextView) helpDialog.findViewById(R.id.hilo_hlp_text7);
            TextView newTextView8 = (TextView) helpDialog.findViewById(R.id.hilo_hlp_text8);
            TextView newTextView9 = (TextView) helpDialog.findViewById(R.id.hilo_hlp_text9);
            TextView newTextView10 = (TextView) helpDialog.findViewById(R.id.hilo_hlp_text10);
            TextView hi_low_hlp_title = (TextView) helpDialog.findViewById(R.id.hilo_hlp_title);

            newTextView1.setTypeface(typeface);
            newTextView2.setTypeface(typeface);
            newTextView3.setTypeface(typeface);
            newTextView4.setTypeface(typeface);
            newTextView5.setTypeface(typeface);
            newTextView6.setTypeface(typeface);
            newTextView7.setTypeface(typeface);
            newTextView8.setTypeface(typeface);
            newTextView9.setTypeface(typeface);
            newTextView10.setTypeface(typeface);
            hi_low_hlp_title.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleByScreenWidth( 40 ) );
            hi_low_hlp_title.setTypeface(typeface);

        }
		if (view == closeIcon) {
            clickSound.playButtonClick();
            view.startAnimation( buttonPressAnim );
            // finish runs first, then the loader is released at once rather than waiting for
            // onDestroy, whose later release call does nothing extra.
            finish();
            releaseBetManager();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        }
		
		// Everything inside this check, including the start and close buttons, only reacts while
		// mainFrame is visible.
		if (mainFrame.getVisibility()==View.VISIBLE) {
		if (view == highButton) {

            clickSound.playButtonClick();
            view.startAnimation( buttonPressAnim );
            // Charging rule: in auto play a guess costs something only when betLevel is 0,
            // otherwise only when no bet has been placed yet. paymentType "0" charges waitTime
            // through decrementCoins, "1" charges unreadCount through decrementFreePlay, and any
            // other value charges nothing. Example: autoPlay false, betPlaced false and
            // paymentType "1" take one free play.
            if (autoPlay){
                if (paymentType.equals("0")){
                    if (betLevel == 0){
                        decrementCoins();
                    }
                }
                if (paymentType.equals("1")){
                    if (betLevel == 0){
                        decrementFreePlay();
                    }
                }
            }else {

                if (paymentType.equals("0")){
                    if (!betPlaced){
                        decrementCoins();
                    }
                }
                if (paymentType.equals("1")){
                    if (!betPlaced){
                        decrementFreePlay();
                    }
                }
            }

			// The progress bar is shown and both guess buttons are dimmed and made unclickable
			// until cardTransAnim ends and restores them, which blocks a second guess while one is
			// pending.
			progressBar.setVisibility(View.VISIBLE);
			sendAction("H");
			lowButton.setAlpha(0.4f);
			lowButton.setClickable(false);
			highButton.setAlpha(0.4f);
			highButton.setClickable(false);

		}
		if (view == lowButton) {
            clickSound.playButtonClick();
            view.startAnimation( buttonPressAnim );
            if (autoPlay){
                if (paymentType.equals("0")){
                    if (betLevel == 0){
                        decrementCoins();
                    }
                }
                if (paymentType.equals("1")){
                    if (betLevel == 0){
                        decrementFreePlay();
                    }
                }
            }else {

                if (paymentType.equals("0")){
                    if (!betPlaced){
                        decrementCoins();
                    }
                }
                if (paymentType.equals("1")){
                    if (!betPlaced){
                        decrementFreePlay();
                    }
                }
            }
		
			progressBar.setVisibility(View.VISIBLE);
			// Mirrors the high branch, with action "L".
			sendAction("L");

			highButton.setAlpha(0.4f);
			highButton.setClickable(false);
			lowButton.setAlpha(0.4f);
			lowButton.setClickable(false);

			
		}
		
		if (view == closeButton) {
            view.startAnimation( buttonPressAnim );
			// Hides the game views and clears isPlaying before leaving, then exits the same way as
			// the close icon.
			mainFrame.setVisibility(View.GONE);
            totalWinLayout.setVisibility( View.GONE );
            freeCountLayout.setVisibility( View.GONE );
			isPlaying = false;
			
			finish();
			releaseBetManager();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}
		

		if (view == startButton) {
			// Starting a round resets the win total and its label, re-enables both guesses and
			// hides the first frame. It also sets faceUp so the next flip paints the face, emits
			// "SHL" with an empty object and puts the back image on the moving card.
			winChips = 0;
			updateWinText();
            view.startAnimation( buttonPressAnim );
			chipText.setText(" ");

			lowButton.setAlpha(1f);
			highButton.setAlpha(1f);
			lowButton.setClickable(true);
			highButton.setClickable(true);			
			
			firstFrame.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			faceUp = true;
			EmitManager.emit(new JSONObject(), "SHL");
			closeCard.setImageResource(R.drawable.card);
		}
		}
	}
	// ==================== Activity Lifecycle ====================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// If the layout cannot be inflated, the activity closes at once, since none of the
			// view lookups below would work. betManager is still null here, so releaseBetManager
			// only clears any popup.
			setContentView( R.layout.activity_hilo );
		} catch (Exception e) {
			e.printStackTrace();
			finish();
            releaseBetManager();
			return;
		}
		
		clickSound = SoundManager.getInstance(this);	

		displayHeight = sessionData.displayHeight;
		// screenHeight takes the display width, which scaleByScreenWidth and resizeTitle divide by
		// the 1280 reference. It must be set before initViews, or those text sizes come out as 0.
		screenHeight = sessionData.displayWidth;

		// Created before any click or handler message can reach placeBet.
		betManager = new LoaderDialog(this);
		
		
		initViews();
		initHandler();
		// onResume repeats this registration, since the static handler may have been rebuilt
		// there.
		ConnectionManager.setHandler(handler);
		if (mainFrame.getVisibility()==View.VISIBLE){
			mainFrame.setVisibility(View.GONE);
            totalWinLayout.setVisibility( View.GONE );
		} else {
			// initViews has just hidden mainFrame, so this path runs. It shows a wait loader,
			// resets the buttons and faceUp, and emits an empty "SHL", as the start button does.
			chipText.setText(" ");
			showMessage(getResources().getString(R.string.PleaseWait));
			lowButton.setAlpha(1f);
			highButton.setAlpha(1f);
			lowButton.setClickable(true);
			highButton.setClickable(true);
			faceUp = true;
			closeCard.setImageResource(R.drawable.card);
			EmitManager.emit(new JSONObject(), "SHL");

		}
		
		// Each flip animation gets this activity as listener so onAnimationEnd can chain them. The
		// handler is bound to the main looper, so messages posted to it are handled only after
		// onCreate returns and these are loaded.
		fromMiddleAnim = AnimationUtils.loadAnimation(this, R.anim.from_middle);
		fromMiddleAnim.setAnimationListener(this);
		
	    toMiddleAnim = AnimationUtils.loadAnimation(this, R.anim.to_middle);
	    toMiddleAnim.setAnimationListener(this);

		cardTransAnim = AnimationUtils.loadAnimation(this, R.anim.hilowcard_trans);
		cardTransAnim.setAnimationListener(this);

		// Built once here and reused by the help button. setCancelable(false) means the back key
		// does not close it, which leaves its close image as the way out.
		helpDialog = new Dialog( this, R.style.Theme_Transparent );
		helpDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		if ( helpDialog.getWindow() != null )
			helpDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		helpDialog.setContentView( R.layout.activity_hilohelp_new );
		helpDialog.setCancelable( false );

		// Runs after setContentView and initViews, because it adjusts the layout params of the
		// inflated views in place.
		resizeViews();
		resizeTitle();

		totalWinText.setText(String.format(" %d", winChips));

	}

	@Override
	protected void onDestroy() {
		// Releases the popup and loader, then drops the static reference to the handler, whose
		// callback holds this activity.
		releaseBetManager();
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

	// ==================== Resume & State ====================
	// 3. Resume the game
	@Override
	protected void onResume() {
		super.onResume();
		// The static handler is null after onDestroy, so it is rebuilt here before being
		// registered again.
		if (handler == null)
			initHandler();
		// Points the shared connection manager at this activity for both its activity and context
		// fields.
		sessionData.connectionManager.activity=this;
		sessionData.connectionManager.context=this;
		ConnectionManager.setHandler(handler);
		// Balances below one million are shown with chipFormat and larger ones with
		// formatAmountShort; for example, 250,000 uses the first and 2,500,000 the second.
		if (sessionData.waitTime < 1000000L){
			coinText.setText(String.format( "%s", sessionData.chipFormat.format(sessionData.waitTime) ));
		}else {
			coinText.setText(String.format( "%s", sessionData.formatAmountShort(sessionData.waitTime) ));
		}
	}

}
