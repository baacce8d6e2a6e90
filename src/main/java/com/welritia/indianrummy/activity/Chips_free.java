/*
 * Shows a popup whose content depends on the "type" intent extra: a list of more games, a lose or
 * out-of-chips panel with watch, free and buy cards, or a timed special deal bought through in-app
 * billing. onCreate reads the type, then initViews fills and sizes the views and layoutViews
 * places them. After that onCreate builds the message handler and, when the deal carries a time,
 * starts its countdown. The handler is shared through the static mainHandler and registered with
 * ConnectionManager in onResume, so server replies, loader commands and countdown ticks all arrive
 * in one callback. sendPurchaseData reports a purchase to the server with HP, and a 1066 reply
 * with a true flag shows the success dialog.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MoreGamesAdapter;
import dialog.popup.ConsDialog;
import app.model.MoreGameItem;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.Purchase;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chips_free extends BaseActivity implements View.OnClickListener{
	/**
	 * Shared AppUtils singleton. Display size, fonts, number formatting, cached store data and
	 * cross-screen flags are all read from it.
	 */
	AppUtils settings=AppUtils.getInstance();
	private SoundManager progressHelper;
	
	TextView titleText,chipsUserText,outOfChipsText,totalOfferChipText,offerChipText,timeText,discountText,totalChipsText,timeNoteText;
	Button watchButton,freeButton,buyButton,dealBuyButton;
	ImageView watchNowText,videoIcon,freeText,freeIcon,buyText,separatorView,coinView,buyIcon,closeButtonIcon,offerChipIcon,clockIcon,dealMagicBox,dealBackground;
	
	Animation pressAnimation;
	/**
	 * Static so other code can post to whichever instance is current. onResume points it back at
	 * ownHandler, and onDestroy clears it only while it still equals ownHandler, so a newer
	 * instance's handler is kept.
	 */
	public static Handler mainHandler;
	/**
	 * This instance's own handler, kept apart from the static so onDestroy can tell whether
	 * mainHandler still belongs to it.
	 */
	private Handler ownHandler;
	/**
	 * Filled from the "type" extra. The values "more", "lose", "outofchips" and "deal" each choose
	 * a layout in initViews; any other value, or no extra, leaves the views as the layout file
	 * sets them.
	 */
	String type="";
	/**
	 * elapsedRealtime of the last accepted click. onClick ignores any click within 1000 ms of it.
	 */
	private long lastClickTime = 0;
	
	// In App purchase
		BillingHelper iabHelper;
		
		/**
		 * Product id read from the deal's InAppId and passed to launchPurchaseFlow. It stays empty
		 * when no deal JSON was parsed.
		 */
		String inAppId="";
		String dealId="";
		JSONObject pendingDealData=null;
		
		/**
		 * totalChips is the deal's Chips plus extraChips. It is also shown in the success dialog,
		 * so it must be set in initViews before any purchase completes.
		 */
		long totalChips,extraChips;
		int disc;
		/** The deal's length in seconds (SD's time) and its countdown on this screen. */
		long dealSeconds;
		CountDownTimer dealTimer;
		
		/**
		 * LoaderDialog whose state showLoader sets. It is created in onCreate before anything can
		 * call showLoader, and it is dismissed and nulled in onDestroy; after that, showLoader's
		 * catch swallows the failure.
		 */
		LoaderDialog timerHelper;
		

		/**
		 * Billing callbacks, each built with a reference to this activity; purchaseListener is the
		 * one handed to launchPurchaseFlow.
		 */
		BillingHelper.ConsumeFinishedListener setupListener = new PurchaseListener(this);
		
		BillingHelper.InventoryListener queryListener =new InventoryQueryListener(this);
		
		BillingHelper.PurchaseFinishedListener purchaseListener = new PurchaseResultListener(this);
		
		FrameLayout mainFrame,moreScreenLayout,moreGamesLayout,firstView,secondView,thirdView,dealsFrame;
		LinearLayout userChipLayout,moreScreenList,timerLayout,topLayout;
		RecyclerView moreGamesRecycler;
		RecyclerView.LayoutManager gamesLayoutManager;
		MoreGamesAdapter moreGamesAdapter;

		/**
		 * showInfoDialog and showPurchaseSuccess dismiss the old dialog before building a new one,
		 * so at most one of each is open.
		 */
		private ConsDialog infoDialog;

		private ConsDialog successDialog;


		
		/**
		 * Posts to the UI thread, so callers on any thread, the handler included, can use it.
		 * Failures are printed, not thrown.
		 */
		private void showMessageOnUi(String str) {
			try {
				runOnUiThread(new ChipsLoaderRunnable(this, str));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Null-safe, and it nulls the field, so a second call does nothing. Only a dialog that is
		 * still showing is dismissed.
		 */
		private void dismissInfoDialog() {
			try {
				if(infoDialog != null)
				{
					if(infoDialog.isShowing())
						infoDialog.dismiss();
					infoDialog = null;
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Same pattern as dismissInfoDialog, for the purchase success dialog.
		 */
		private void dismissSuccessDialog() {
			try {
				if(successDialog != null)
				{
					if(successDialog.isShowing())
						successDialog.dismiss();
					successDialog = null;
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Set in onCreate, baseWidth from the display height and baseHeight from the display
		 * width. Both scale helpers return 0 if called before that.
		 */
		int baseWidth,baseHeight;
		/**
		 * Maps a value from a 1280-wide design to pixels using baseHeight. With baseHeight 1920,
		 * scaleWidth(30) = 30*1920/1280 = 45. Multiplying before dividing keeps integer truncation
		 * to the last step: with 1081, 30*1081 = 32430, and 32430/1280 truncates to 25.
		 */
		private int scaleWidth(int x) {
			return x * baseHeight / 1280;
		}
		/**
		 * Maps a value from a 720-high design using baseWidth. With baseWidth 1080,
		 * scaleHeight(580) = 1080*580/720 = 870.
		 */
		private int scaleHeight(int y) {
			return baseWidth * y / 720;
		}
		/**
		 * Must run after setContentView and after baseWidth and baseHeight are set, since every
		 * size goes through the scale helpers. For the "deal" type it also sets dealSeconds, which
		 * onCreate checks afterwards to start the countdown.
		 */
		private void initViews() {
		
			mainFrame = (FrameLayout) findViewById(R.id.main_frame);
			
			titleText = (TextView) findViewById(R.id.title);
			
			userChipLayout = (LinearLayout) findViewById(R.id.user_chip_lin);
			coinView =(ImageView) findViewById(R.id.coinView);
			chipsUserText = (TextView) findViewById(R.id.chips_user);
			totalOfferChipText = (TextView) findViewById(R.id.total_offerchip_text);
			// The user's chip row is hidden for every type.
			userChipLayout.setVisibility(View.GONE);
			
			moreScreenLayout = (FrameLayout) findViewById(R.id.layout_morescreen);
			moreScreenList = (LinearLayout) findViewById(R.id.more_screen_list);
			moreGamesLayout = (FrameLayout) findViewById(R.id.layout_moregames);
			
			moreGamesRecycler = (RecyclerView) findViewById(R.id.more_game_recycler);
			moreGamesRecycler.setHasFixedSize(true);

			gamesLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
			moreGamesRecycler.setLayoutManager(gamesLayoutManager);


			firstView= (FrameLayout) findViewById(R.id.first_v);
			secondView = (FrameLayout) findViewById(R.id.second_v);
			thirdView = (FrameLayout) findViewById(R.id.third_v);
			watchNowText = (ImageView) findViewById(R.id.watchnow_text);
			videoIcon =(ImageView) findViewById(R.id.video_icon);
			freeText =(ImageView) findViewById(R.id.free_text);
			freeIcon =(ImageView) findViewById(R.id.free_icon);
			buyText =(ImageView) findViewById(R.id.buy_text);
			buyIcon =(ImageView) findViewById(R.id.buy_icon);
			separatorView=(ImageView) findViewById(R.id.View_seprate1);
			watchButton = (Button) findViewById(R.id.watch_btn);
			freeButton = (Button) findViewById(R.id.free_btn);
			buyButton = (Button) findViewById(R.id.buy_btn);
			outOfChipsText = (TextView) findViewById(R.id.outofchips_text);
		
			closeButtonIcon =(ImageView) findViewById(R.id.close_btn_freechips);
			pressAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
			titleText.setTypeface(settings.fontTypeface,Typeface.BOLD);
			
			outOfChipsText.setTypeface(settings.fontTypeface);
			watchButton.setText(String.format("%s", getResources().getString(R.string.watch)));
			freeButton.setText(String.format("%s", getResources().getString(R.string.get_now)));
			buyButton.setText(String.format("%s", getResources().getString(R.string.BuyNow)));

			watchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			watchButton.setTypeface(settings.fontTypeface);
			freeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			freeButton.setTypeface(settings.fontTypeface);
			buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			buyButton.setTypeface(settings.fontTypeface);
			
			outOfChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			chipsUserText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			chipsUserText.setTypeface(settings.fontTypeface);	
		
			// Shows settings.hitTime, formatted with formatAmount, in the chip text.
			String userChipsText = settings.formatAmount(settings.hitTime);
			chipsUserText.setText(String.format("%s",userChipsText));

			dealsFrame = (FrameLayout) findViewById(R.id.deals_frm);
			offerChipIcon =(ImageView) findViewById(R.id.offerchip);
			offerChipText=(TextView) findViewById(R.id.offerchip_text);
			timerLayout = (LinearLayout) findViewById(R.id.timer_lin);
			timeText=(TextView) findViewById(R.id.time_text);
			discountText= (TextView) findViewById(R.id.discost_text);
			totalChipsText= (TextView) findViewById(R.id.total_chips_text);
			timeNoteText= (TextView) findViewById(R.id.time_note);
			clockIcon =(ImageView) findViewById(R.id.clock_icn);
			dealBuyButton = (Button) findViewById(R.id.buy_btn_deal);
			
			clockIcon =(ImageView) findViewById(R.id.clock_icn);
		
			dealMagicBox =(ImageView) findViewById(R.id.deal_megicbox);
			dealBackground =(ImageView) findViewById(R.id.deal_bkg_chips_total);
			dealBackground.setOnClickListener(this);
			

			topLayout = (LinearLayout) findViewById(R.id.top_lin);
			discountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			discountText.setTypeface(settings.fontTypeface);
			
			totalChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
			totalChipsText.setTypeface(settings.fontTypeface);
		
			totalOfferChipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			totalOfferChipText.setTypeface(settings.fontTypeface);
		
			dealBuyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			dealBuyButton.setTypeface(settings.fontTypeface);
		
			offerChipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			offerChipText.setTypeface(settings.fontTypeface);
		
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
			timeText.setTypeface(settings.fontTypeface);
			
			timeNoteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
			timeNoteText.setTypeface(settings.fontTypeface);
			
		
			   // Each case sets the title and its size and picks which of the more-screen cards,
			   // the more-games list, the out-of-chips text and the deals frame are visible.
			   switch (type) {
		        case "more": 
		        	titleText.setText(getResources().getString(R.string.Try_some_more_Games));
		        	titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(33));
		        	moreScreenLayout.setVisibility(View.GONE);
		        	moreGamesLayout.setVisibility(View.VISIBLE);
		        	outOfChipsText.setVisibility(View.GONE);
		        	dealsFrame.setVisibility(View.GONE);
		            break;
		        case "lose": 
		        	titleText.setText(getResources().getString(R.string.You_Lose_Chips));
		        	titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
		        	moreScreenLayout.setVisibility(View.VISIBLE);
		        	moreGamesLayout.setVisibility(View.GONE);
		        	outOfChipsText.setText(getResources().getString(R.string.Out_of_Chips_text1));
		        	outOfChipsText.setVisibility(View.VISIBLE);
		        	dealsFrame.setVisibility(View.GONE);
		            break;
		        case "outofchips": 
		        	titleText.setText(getResources().getString(R.string.Out_of_Chips));
		        	titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
		        	moreScreenLayout.setVisibility(View.VISIBLE);
		        	moreGamesLayout.setVisibility(View.GONE);
		        	outOfChipsText.setText(getResources().getString(R.string.Out_of_Chips_text));
		        	outOfChipsText.setVisibility(View.VISIBLE);
		        	dealsFrame.setVisibility(View.GONE);
		            break;
		        case "deal": 
		        	// The cast on the next line relies on this drawable being an animation list;
		        	// the animation only runs once start is called.
		        	dealBackground.setBackgroundResource(R.drawable.specialoffer_border);
		        	AnimationDrawable deal_backgroundAnimation = (AnimationDrawable)dealBackground.getBackground();
		        	deal_backgroundAnimation.start();
		        	titleText.setText(getResources().getString(R.string.special_deals));
		        	titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
		        	moreScreenLayout.setVisibility(View.GONE);
		        	moreGamesLayout.setVisibility(View.GONE);
		        	outOfChipsText.setVisibility(View.GONE);

		        	Logger.log("Chips_free", "<<< deal data "+settings.deviceId);
		        	
		        	try {
			        	// The deal is a JSON string held in settings.deviceId. A missing Price,
			        	// Chips, disc, InAppId or _id throws JSONException, which skips the rest
			        	// of the block, initIab included, so the deal buttons then launch nothing.
			        	JSONObject obj= new JSONObject(settings.deviceId);
			        		
			        	totalChipsText.setText(String.format("$ %s Only", obj.getString("Price")));
			        		
			        	String offerChip = settings.formatAmount(obj.getLong("Chips"))+" Chips";
			        		 
			        	offerChipText.setText(offerChip);
			        		 
			        	disc=obj.getInt("disc");
			        	discountText.setText(String.format("%d %% EXTRA", disc));
			        		 
			        	// disc 20 with Chips 50000 gives dis 0.2, extraChips (long)(0.2*50000) =
			        	// 10000 and totalChips 60000. The cast truncates any fraction.
			        	float dis = disc / 100f;
			        		 
			        	Logger.log("Chips_free", "+++++++++++++++++++++++++++++++++++++++++++++ "+dis+" "+obj.getLong("Chips"));
			        	extraChips=(long) (dis * obj.getLong("Chips"));
			        	Logger.log("Chips_free", "+++++++++++++++++++++++++++++++++++++++++++++ "+extraChips);
			        	totalChips=obj.getLong("Chips")+extraChips;
			        		 
			        	// Below 1,000,000 the full grouped number is shown. From 1,000,000 up,
			        	// formatAmountShort is used instead.
			        	if(totalChips < 1000000)
							totalOfferChipText.setText(String.format("%s Chips", settings.numberFormat.format(totalChips).toString()));
						else
							totalOfferChipText.setText(String.format("%s Chips", settings.formatAmountShort(totalChips)));
						inAppId=obj.getString("InAppId");
						dealId=obj.getString("_id");
						// optLong gives 0 when "time" is missing, and then onCreate starts no
						// countdown.
						dealSeconds=obj.optLong("time");
			        	
			        	try {
			        		// Only one BillingHelper is made per screen.
			        		if(iabHelper==null)
			        			initIab();
			        	} catch (Exception e) {
			        		e.printStackTrace();
			        	}
			        	
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        	break;
		       
		        default: break;
		    }
			   
			   layoutViews();
			   
			   closeButtonIcon.setOnClickListener(this);
			   watchButton.setOnClickListener(this);
			   freeButton.setOnClickListener(this);
			   buyButton.setOnClickListener(this);
			   dealBuyButton.setOnClickListener(this);
		    
	   // The level-up screen opens only when isKnocked is set and PlayScreen has no handler. The
	   // flag is cleared after startActivity returns, so a failed start leaves it set.
	   if(settings.isKnocked && PlayScreen.handler==null){
			   try {
				   startActivity(new Intent(this,Activity_New_Levelup.class));
				   overridePendingTransition(R.anim.slide_in_right, 0);
				   settings.isKnocked=false;
			   } catch (Exception e) {
				   e.printStackTrace();
			   }  
		   }
		   	
		}

		/**
		 * Each FrameLayout.LayoutParams is attached first and its margins are set afterwards. This
		 * works because the view keeps that same params object, and the method runs in onCreate
		 * before the first layout pass.
		 */
		private void layoutViews() {
			
			int topMargin;
			int bottomMargin;
			int leftMargin;
			int rightMargin;
			FrameLayout.LayoutParams params;
			LinearLayout.LayoutParams layoutParams;
			
			// The popup's main frame is 980x580 design units, centred.
			params =new FrameLayout.LayoutParams(scaleWidth(980),scaleHeight(580),Gravity.CENTER);
			mainFrame.setLayoutParams(params);
			
				// The close button is a square of scaleWidth(81) on both sides. It is centred at
				// the top, then pushed right by 470 and down by 125 design units.
				params =new FrameLayout.LayoutParams(scaleWidth(81), scaleWidth(81),Gravity.TOP|Gravity.CENTER);
				closeButtonIcon.setLayoutParams(params);
				
				topMargin=scaleHeight(125);
				leftMargin=scaleWidth(470);
				
				params.topMargin=topMargin;
				params.leftMargin=leftMargin;
				
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.TOP|Gravity.CENTER);
				titleText.setLayoutParams(params);
				
	            topMargin=scaleHeight(100);
				
				params.topMargin=topMargin;
				
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.TOP|Gravity.CENTER);
				outOfChipsText.setLayoutParams(params);
				
	            topMargin=scaleHeight(180);
				
				params.topMargin=topMargin;
				
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.TOP|Gravity.CENTER);
				userChipLayout.setLayoutParams(params);
				
	            topMargin=scaleHeight(180);
				
				params.topMargin=topMargin;
				
				//top right chips
				layoutParams=new LinearLayout.LayoutParams(scaleWidth(120), scaleHeight(60));
				coinView.setLayoutParams(layoutParams);
				
				//more screen
				
				params =new FrameLayout.LayoutParams(scaleWidth(980),scaleHeight(300),Gravity.CENTER|Gravity.TOP);
				moreScreenLayout.setLayoutParams(params);
				
				topMargin=scaleHeight(250);
				
				params.topMargin=topMargin;
				
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
				moreScreenList.setLayoutParams(params);
				
				// The three cards (watch, free, buy) share one size of 240x315 design units.
				layoutParams =new LinearLayout.LayoutParams(scaleWidth(240),scaleHeight(315));
				firstView.setLayoutParams(layoutParams);
				
				layoutParams =new LinearLayout.LayoutParams(scaleWidth(240),scaleHeight(315));
				secondView.setLayoutParams(layoutParams);
				
				layoutParams =new LinearLayout.LayoutParams(scaleWidth(240),scaleHeight(315));
				thirdView.setLayoutParams(layoutParams);
				
				//watch video
				
				params = new FrameLayout.LayoutParams(scaleWidth(185), scaleHeight(63),Gravity.TOP|Gravity.CENTER);
				topMargin=scaleHeight(15);
				
				params.topMargin=topMargin;
				
				watchNowText.setLayoutParams(params);
				
				params = new FrameLayout.LayoutParams(scaleWidth(128), scaleHeight(116),Gravity.TOP|Gravity.CENTER);
				topMargin=scaleHeight(90);
				
				params.topMargin=topMargin;
				
				videoIcon.setLayoutParams(params);
				
				params = new FrameLayout.LayoutParams(scaleWidth(188), scaleHeight(72),Gravity.CENTER|Gravity.BOTTOM);
				bottomMargin=scaleHeight(10);
				topMargin=scaleHeight(10);
				
				params.bottomMargin=bottomMargin;
				params.topMargin=topMargin;
				
				watchButton.setLayoutParams(params);
				
			
				//free chips
				
				params = new FrameLayout.LayoutParams(scaleWidth(185), scaleHeight(63),Gravity.TOP|Gravity.CENTER);
				topMargin=scaleHeight(15);
				
				params.topMargin=topMargin;
				
				freeText.setLayoutParams(params);
				
				params = new FrameLayout.LayoutParams(scaleWidth(128), scaleHeight(116),Gravity.TOP|Gravity.CENTER);
				topMargin=scaleHeight(90);
				
				params.topMargin=topMargin;
				
				freeIcon.setLayoutParams(params);
				
				params = new FrameLayout.LayoutParams(scaleWidth(188), scaleHeight(72),Gravity.CENTER|Gravity.BOTTOM);
				bottomMargin=scaleHeight(10);
				topMargin=scaleHeight(10);
				
				params.bottomMargin=bottomMargin;
				params.topMargin=topMargin;
				
				freeButton.setLayoutParams(params);
				
				//buy chips
				
				params = new FrameLayout.LayoutParams(scaleWidth(185), scaleHeight(63),Gravity.TOP|Gravity.CENTER);
				topMargin=scaleHeight(15);
				
				params.topMargin=topMargin;
				
				buyText.setLayoutParams(params);
				
				params = new FrameLayout.LayoutParams(scaleWidth(128), scaleHeight(116),Gravity.TOP|Gravity.CENTER);
				topMargin=scaleHeight(90);
				
				params.topMargin=topMargin;
				
				buyIcon.setLayoutParams(params);
				
				params = new FrameLayout.LayoutParams(scaleWidth(188), scaleHeight(72),Gravity.CENTER|Gravity.BOTTOM);
				bottomMargin=scaleHeight(10);
				topMargin=scaleHeight(10);
				
				params.bottomMargin=bottomMargin;
				params.topMargin=topMargin;
							
				buyButton.setLayoutParams(params);
				//more games
				
				params =new FrameLayout.LayoutParams(scaleWidth(935),scaleHeight(300),Gravity.CENTER|Gravity.TOP);
				moreGamesLayout.setLayoutParams(params);
				
				topMargin=scaleHeight(250);
				
				params.topMargin=topMargin;
				
				new FrameLayout.LayoutParams(scaleWidth(935), ViewGroup.LayoutParams.WRAP_CONTENT);
				
			//deal Frame
				
				params =new FrameLayout.LayoutParams(scaleWidth(920),scaleHeight(390),Gravity.CENTER|Gravity.TOP);
				dealsFrame.setLayoutParams(params);
				topMargin=scaleHeight(200);
				params.topMargin=topMargin;
				
				//top lin			
				
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.TOP|Gravity.END);
				rightMargin=scaleWidth(80);
				
				params.rightMargin=rightMargin;
				
				topLayout.setLayoutParams(params);	
					
				layoutParams=new LinearLayout.LayoutParams(scaleWidth(160), scaleHeight(80));
				offerChipIcon.setLayoutParams(layoutParams);
				
				topMargin=scaleHeight(5);
				
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
				
				params.topMargin=topMargin;
				offerChipText.setLayoutParams(params);

				// line over the offer text keeps its own params, only resized here
				params =(FrameLayout.LayoutParams)findViewById(R.id.vLineOnText).getLayoutParams();
				params.width=scaleWidth(180);
				params.height=scaleWidth(4);
				topMargin=scaleHeight(5);
				
				params.topMargin=topMargin;
			   
				params =new FrameLayout.LayoutParams(scaleWidth(270),scaleHeight(112));
				topMargin=scaleHeight(5);

				params.topMargin=topMargin;
				
				dealBackground.setLayoutParams(params);
						
				//clock icn
				
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM|Gravity.END);
				rightMargin=scaleWidth(100);
				bottomMargin=scaleHeight(5);

				params.rightMargin=rightMargin;
				params.bottomMargin=bottomMargin;
				
				timerLayout.setLayoutParams(params);	
		
				layoutParams=new LinearLayout.LayoutParams(scaleWidth(47), scaleHeight(46));
				clockIcon.setLayoutParams(layoutParams);	
				
				params = new FrameLayout.LayoutParams(scaleWidth(200),scaleHeight(80),Gravity.BOTTOM|Gravity.END);
				rightMargin=scaleWidth(250);
				bottomMargin=scaleHeight(10);

				params.rightMargin=rightMargin;
				params.bottomMargin=bottomMargin;
				
				dealBuyButton.setLayoutParams(params);
				
				// The box sits at the top-left of the deals frame with a 30 by 10 unit offset.
				params =new FrameLayout.LayoutParams(scaleWidth(400),scaleHeight(380),Gravity.TOP|Gravity.START);
				leftMargin=scaleWidth(30);
				topMargin=scaleHeight(10);

				params.leftMargin=leftMargin;
				params.topMargin=topMargin;
				dealMagicBox.setLayoutParams(params);
				
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER|Gravity.TOP);
				topMargin=scaleHeight(10);
				
				params.topMargin=topMargin;
				
				discountText.setLayoutParams(params);
				
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER|Gravity.BOTTOM);
				bottomMargin=scaleHeight(13);
				
				params.bottomMargin=bottomMargin;
				
				totalChipsText.setLayoutParams(params);
				
				layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				topMargin=scaleHeight(5);
				
				layoutParams.topMargin=topMargin;
				
				totalOfferChipText.setLayoutParams(layoutParams);			

		}

		
		/**
		 * Without a billing helper it returns without calling super. Otherwise, only results the
		 * helper does not claim are passed to super.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (iabHelper == null) return;
			
			// Pass on the activity result to the helper for handling
			if (!iabHelper.handleActivityResult(requestCode, resultCode, data))
				super.onActivityResult(requestCode, resultCode, data);
			else
				Log.d("Chips_free", "onActivityResult handled by IABUtil.");
		}	
		
		
		/**
		 * Assigns one new handler to both ownHandler and the static mainHandler. It is built in
		 * onCreate on the main thread, so its callbacks run there and may touch views.
		 */
		private void createHandler() {
			mainHandler = ownHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					// 70 carries JSON whose "message" is shown through showMessageOnUi; 71 calls
					// showLoader(0).
					if (msg.what == 70) {
						try {
							showMessageOnUi(new JSONObject(msg.obj.toString())
									.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}else if (msg.what == 71)
						showLoader(0);
					else{
						// Any other code, including those handled further down, is copied on to
						// PlayScreen.handler when it exists. copyFrom is needed because msg is
						// still being dispatched and cannot be sent again itself.
						if(PlayScreen.handler!=null) {
							Message message=new Message();
							message.copyFrom(msg);
							PlayScreen.handler.sendMessage(message);
						}
					}
					// The checks from here on run apart from the chain above. A 1065 message
					// carries store data: it hides the loader, caches the data with setStoreData,
					// opens Store and closes this screen.
					if (msg.what == 1065) {
						hideLoader();

						try {
								JSONObject data = new JSONObject(msg.obj.toString());
								settings.networkHelper.setStoreData(data);
								Intent store = new Intent(Chips_free.this,Store.class);
								store.putExtra("DATA", data.toString());
								store.putExtra("isTableScreen", false);
								startActivity(store);
								finish();
								overridePendingTransition(R.anim.slide_in_right, 0);
								
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (msg.what == 10) {
						// The 10 message's obj is appended as the package id to a Play Store
						// details link and opened with ACTION_VIEW.
						String link = msg.obj.toString();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + link));

						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, 0);
					}

					// The deal's purchase report (HP) reply: success shows once the server has credited it.
					if (msg.what == 1066) {
						try {
							// A false flag shows nothing, and a parse failure is only printed, so
							// the screen stays open.
							if (new JSONObject(msg.obj.toString()).getBoolean("flag")) showPurchaseSuccess();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Tick from countDownDeal; obj is the "mm:ss" text.
					if(msg.what==1010101010){
						Logger.log("Chips_free", "TIMEEEEEEEEEEEEEEEEEEEEE ::: "+msg.obj.toString());
						timeText.setText(msg.obj.toString());
					}
					
					// The countdown has ended, so the screen closes with the exit animation.
					if(msg.what==1010101011){
						finish();
						overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);
					}
					// Returning false lets the Handler's own handleMessage run as well; a plain
					// Handler does nothing there.
					return false;
				}
			});
		
		}
		
		/**
		 * Sends this screen's own handler the deal's time left as "mm:ss" each second (1010101010)
		 * and 1010101011 at its end. onDestroy stops it.
		 */
		private void countDownDeal(final Handler own) {
			// dealSeconds * 1000 is computed as a long, so long deals do not overflow int.
			dealTimer = new CountDownTimer(dealSeconds * 1000, 1000) {
				@Override
				public void onTick(long left) {
					// Rounds the milliseconds left up to whole seconds: 59,400 gives 60, shown as
					// "01:00", and 400 gives "00:01". Minutes are not capped, so 3725 s shows
					// "62:05". Locale.US keeps the digits ASCII on every device locale.
					long s = (left + 999) / 1000;
					own.obtainMessage(1010101010, String.format(Locale.US, "%02d:%02d", s / 60, s % 60)).sendToTarget();
				}

				@Override
				public void onFinish() {
					own.sendEmptyMessage(1010101011);
				}
			}.start();
		}

		/**
		 * Creates the helper, turns on its debug logging and starts setup with
		 * ChipsBillingListener. The deal buy click does nothing while iabHelper is null.
		 */
		void initIab(){
			iabHelper=new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
			iabHelper.enableDebugLogging(true);
			iabHelper.startSetup(new ChipsBillingListener(this));
		}

		 /**
		  * Hiding is showLoader with state 0, wrapped so that any failure is only printed.
		  */
		 final void hideLoader(){
			 try {
					showLoader(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
		 }
		 
		/**
		 * Replaces any open success dialog. The message uses totalChips from the deal, and OK
		 * closes the screen with the exit animation.
		 */
		final void showPurchaseSuccess() {
			dismissSuccessDialog();
			ConsDialog.Builder b = new ConsDialog.Builder();
			b.setTitle(getResources().getString(R.string.purchase_successfully));
			b.setMessage(String.format("%s chips added in your account.", settings.formatAmount(totalChips)));
			b.setFirstButton(getResources().getString(R.string.OK), new app.core.common.listener.ActionListener() {
				@Override
				public void onAction() {
					finish();
					overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);
				}
			});
			successDialog = b.create(this);
			successDialog.show();
		}

		@Override
		public void finish() {
			super.finish();
		}
		@Override
		public void onBackPressed() {
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);
		}

		@Override
		public void onClick(View v) {
			// mis-clicking prevention, using threshold of 1000 ms
		    if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
		        return;
		    }
			lastClickTime = SystemClock.elapsedRealtime();

			if(v==closeButtonIcon){
				progressHelper.playClickSound();
				closeButtonIcon.startAnimation(pressAnimation);
				finish();
				overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);
			}
			else if(v==watchButton){
				// Sends 565656 to the dashboard's handler when there is one. The screen closes
				// either way.
				watchButton.startAnimation(pressAnimation);
				progressHelper.playClickSound();
				Message msg=new Message();
				msg.what = 565656;
				Handler dashboardHandler = Dashboard_new.messageHandler;
				if(dashboardHandler!=null)
					dashboardHandler.sendMessage(msg);
				finish();
				overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);

			}
			else if(v==freeButton){
				progressHelper.playClickSound();
				freeButton.startAnimation(pressAnimation);
				// Opens GetFreeChips with freeChips true and isAuto false, then closes this
				// screen.
				Intent freeChips=new Intent(this,GetFreeChips.class);					
				freeChips.putExtra("freeChips", true);
				freeChips.putExtra("isAuto", false);
				startActivity(freeChips);
				finish();
				overridePendingTransition(R.anim.slide_in_right, 0);
			}
			else if(v==buyButton){
				progressHelper.playClickSound();
				buyButton.startAnimation(pressAnimation);

				// When store data is already cached, Store opens at once. Otherwise the screen
				// shows a wait message, emits CS and stays open; a later 1065 message opens Store
				// with the data it carries.
				if (settings.networkHelper.getStoreData().length()>0){
					Intent store = new Intent(Chips_free.this,Store.class);
					store.putExtra("DATA", settings.networkHelper.getStoreData().toString());
					store.putExtra("isTableScreen", false);
					startActivity(store);
					finish();
					overridePendingTransition(R.anim.slide_in_right, 0);
				} else {
					try {
						showMessageOnUi(getResources().getString(R.string.PleaseWait));
					} catch (Exception e) {
						e.printStackTrace();
					}

					EmitManager.emit(new JSONObject(), "CS");
				}
			}
			else if(v==dealBuyButton||v==dealBackground){
				progressHelper.playClickSound();
				// Starts the purchase of inAppId with request code 10001, whose result comes back
				// through onActivityResult. If launching throws, it calls flagEndAsync and retries
				// once; an exception from the retry is not caught. Nothing happens while iabHelper
				// is null.
				v.startAnimation(pressAnimation);

				if(iabHelper!=null){
					try {
						iabHelper.launchPurchaseFlow(this, inAppId, 10001, purchaseListener);	
					} catch (Exception e) {
						e.printStackTrace();
						iabHelper.flagEndAsync();
						iabHelper.launchPurchaseFlow(this, inAppId, 10001, purchaseListener);	 
					}
				}
			}
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Order matters here. The sound manager, scale bases and loader come before initViews;
			// initViews sets dealSeconds before the handler and countdown start.
			super.onCreate(savedInstanceState);

			try {
				setContentView(R.layout.activity_chips_free);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 progressHelper= SoundManager.getInstance(this);
			 
			// The display height goes into baseWidth and the width into baseHeight; see scaleWidth
			// and scaleHeight for how each is used.
			this.baseWidth = settings.displayHeight;
			this.baseHeight = settings.displayWidth;
			 timerHelper=new LoaderDialog(this);
			 
			if (getIntent().hasExtra("type"))
				type=getIntent().getStringExtra("type");

			initViews();
			
			// isAdShown decides whether the watch card and its separator are shown.
			if(settings.isAdShown) {
				firstView.setVisibility(View.VISIBLE);
				separatorView.setVisibility(View.VISIBLE);
			} else {
				firstView.setVisibility(View.GONE);
				separatorView.setVisibility(View.GONE);
			}
			
			// A null AppUtils.gameConfig ends the screen with a toast. Otherwise
			// loadMoreGames fills the list or closes the screen.
			if(type.equals("more")) {
				settings.showMoreGames=false;
				showMessageOnUi(getResources().getString(R.string.PleaseWait));
				String moreGamesData = AppUtils.gameConfig;
				if(moreGamesData!=null)
					loadMoreGames(moreGamesData);
				else {
					hideLoader();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "No data found..", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			}
			
			// Created after initViews, so dealSeconds is known. countDownDeal receives
			// mainHandler, which equals ownHandler at this point.
			createHandler();
			if(dealSeconds>0)
				countDownDeal(mainHandler);

		}

		@Override
		protected void onDestroy() {
			// Teardown dismisses the loader, disposes billing and closes the dialogs. The timer is
			// cancelled before pending messages are purged, so no tick is posted after the purge.
			super.onDestroy();
			try {
				if(timerHelper!=null) {
					timerHelper.dismiss();
					timerHelper=null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.gc();
			try {
				if(iabHelper!=null)
					iabHelper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismissSuccessDialog();
			dismissInfoDialog();
			if(dealTimer!=null)
				dealTimer.cancel();
			if(ownHandler!=null) {
				ownHandler.removeCallbacksAndMessages(null);
				// Clears the static only while it is still this screen's, so a newer screen's
				// handler is left alone.
				if(mainHandler==ownHandler)
					mainHandler = null;
			}
		}

		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onResume() {
			// Registers this activity and its handler with the connection manager so replies reach
			// this instance. mainHandler is reset here in case another screen replaced it while
			// this one was paused.
			ConnectionManager connectionManager = settings.connectionManager;
			connectionManager.activity = this;
			connectionManager.context = this;
			mainHandler = ownHandler;
			ConnectionManager.setHandler(mainHandler);
			super.onResume();
		}

		@Override
		protected void onStart() {
			super.onStart();
		}

		@Override
		protected void onStop() {
			super.onStop();
		}

		/**
		 * Replaces any open info dialog. The OK button has no listener.
		 */
		void showInfoDialog(String message) {
			dismissInfoDialog();
			ConsDialog.Builder b = new ConsDialog.Builder();
			b.setTitle(getResources().getString(R.string.Info));
			b.setMessage(message);
			b.setFirstButton(getResources().getString(R.string.ok_only), null);
			infoDialog = b.create(this);
			infoDialog.show();
		}

		/**
		 * Reads game.moreGames from the config and hides the loader first. An empty array, a
		 * missing key or bad JSON closes the screen. Items for which fromJson returns null are
		 * skipped, so the list can be shorter than the array.
		 */
		public void loadMoreGames(String data) {
			hideLoader();
			try {
				JSONArray gamesArray = new JSONObject(data).getJSONObject("game").getJSONArray("moreGames");
				if(gamesArray.length()<=0) {
					finish();
					overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);
					return;
				}
				ArrayList<MoreGameItem> games = new ArrayList<>();
				for(int i=0;i<gamesArray.length();i++) {
					MoreGameItem item = MoreGameItem.fromJson(gamesArray.getJSONObject(i));
					if(item!=null)
						games.add(item);
				}
				moreGamesAdapter = new MoreGamesAdapter(this, games);
				moreGamesRecycler.setAdapter(moreGamesAdapter);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);
			}
		}

		/**
		 * Builds the HP report from the order, plan and the purchase's data and signature;
		 * purchase must be non-null. A JSONException while filling is only printed, and whatever
		 * was filled is still sent. purchaseAttempts is reset to 0 before the emit.
		 */
		public void sendPurchaseData(String orderId, String planId, Purchase purchase) {
			JSONObject data = new JSONObject();
			try {
				data.put("OrderId", orderId);
				data.put("PlanId", planId);
				data.put("StoreType", "chip_store");
				data.put("sd", "1");
				data.put("PurData", purchase.getPurchaseData());
				data.put("Signature", purchase.getSignature());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			settings.purchaseAttempts=0;
			EmitManager.emit(data, "HP");
			showMessageOnUi(getResources().getString(R.string.PleaseWait));
		}

		/**
		 * Passes state to the LoaderDialog. A failure, such as timerHelper being null after
		 * onDestroy, is printed, not thrown.
		 */
		public void showLoader(int state) {
			try {
				timerHelper.setState(state);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
