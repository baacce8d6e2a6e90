/*
 * Lets the user pick a theme from the shared theme list, preview it and apply or buy it. The owned
 * flag on each Theme serves as the selection marker: onCreate sets it on the theme whose id equals
 * shareText, and onItemClick moves it to the tapped row. Previews load through ImageLoader, and
 * the list adapter and ThemeSelectRunnable scroll run after the handler exists. The buy button
 * sends message 507 with the theme id to PlayScreen.handler when hitTime covers the price;
 * otherwise it opens Store or emits "CS" to fetch store data.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.CategoryAdapter;
import app.model.Theme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class Activity_ThemeSelection extends BaseActivity implements
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	AppUtils gameState = AppUtils.getInstance();
	Button backButton;
	Button buyButton;
	TextView priceText;
	ImageView themeImage;
	ListView themeList;
	/**
	 * Same list object as networkHelper.themes, so the sort and owned flags below change the
	 * shared list.
	 */
	ArrayList<Theme> themes = gameState.networkHelper.themes;
	CategoryAdapter themeAdapter;
	Handler handler;
	
	Animation buttonAnimation;
	
	/**
	 * Set in onCreate to the matching theme's index; stays 0 when none matches.
	 */
	int selectedIndex = 0;
	int screenHeight;
	int screenWidth;
	
	LoaderDialog toaster;
	private SoundManager soundManager;
	/**
	 * The buy button starts disabled; onItemClick disables it again on each new pick.
	 */
	private void initViews() {
		Typeface mFont = gameState.fontTypeface;
		
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
		
		TextView tvTitle = (TextView) findViewById(R.id.theme_title);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(40));
		tvTitle.setTypeface(mFont);
		
		TextView tvPrice = (TextView) findViewById(R.id.theme_price1);
		tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(30));
		tvPrice.setTypeface(mFont);
		
		backButton = (Button) findViewById(R.id.activity_themeselect_backbtn);
		buyButton = (Button) findViewById(R.id.activity_themebuy_btn);
		buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(30));
		buyButton.setTypeface(mFont);
		
		priceText = (TextView) findViewById(R.id.theme_price);
		priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(30));
		priceText.setTypeface(mFont);
		
		themeList = (ListView) findViewById(R.id.activity_themeselect_list);
		
		themeImage = (ImageView) findViewById(R.id.theme_image);
		themeImage.setPadding(0, this.scaleHeight(10), 0, this.scaleHeight(10));
		
		disableBuyButton();
	}
	private void initHandler() {
		handler = new Handler(new ThemeSelectionHandler(this));
	}
	/**
	 * CategoryAdapter takes the handler, so initHandler must run before this.
	 */
	private void setupAdapter() {
		themeAdapter = new CategoryAdapter(this, R.layout.adapter_giftcategory,
				themes, handler);
		themeList.setAdapter(themeAdapter);
		scrollToSelected();
	}
	private void setListeners() {
		backButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		themeList.setOnItemClickListener(this);
	}
	
	/**
	 * Shows the marked theme's price and preview, then fills the list and scrolls to the
	 * selection.
	 */
	private void loadThemes() {
		showSelectedTheme();
		setupAdapter();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_themeselection);
		
		soundManager = SoundManager.getInstance(this);
		
		toaster = new LoaderDialog(this);
		
		screenHeight = gameState.displayHeight;
		screenWidth = gameState.displayWidth;
		
		// initViews must precede applyLayoutParams and setListeners, which use the views it finds;
		// initHandler precedes loadThemes, whose adapter takes the handler.
		initViews();
		applyLayoutParams();
		setListeners();
		initHandler();
		
		// Sorts the shared list in place by Theme's natural order before indices are read.
		Collections.sort(themes);
		
		// All flags are cleared and the theme whose id equals shareText is set; duplicates all get
		// set, and the last one gives selectedIndex. With shareText null the first theme is set;
		// with no match none is, so price, preview and buy do nothing.
		if (themes.size() > 0) {
			for (int i = 0; i < themes.size(); i++) {
				themes.get(i).setOwned(false);
				if (gameState.shareText != null) {
					if (themes.get(i).getId().contentEquals(gameState.shareText)) {
						themes.get(i).setOwned(true);
						selectedIndex = i;
					}
				}
				else
					themes.get(0).setOwned(true);
			}
		}
		
		loadThemes();
	}
	
	// Scales a size designed for a 1280 px wide screen.
	private int scaleWidth(int size)
    {
    	return (size * this.screenWidth) / 1280;
    }
	
	// Scales a size designed for a 720 px high screen.
	private int scaleHeight(int size)
	{
		// E.g. 520 at 1080 high gives 780.
		return (size * this.screenHeight) / 720;
	}
	/**
	 * At 1280x720 the buy button is 253x81 with a 120 px left margin; at 1920 wide it is 379x121
	 * with 179.
	 */
	private void applyLayoutParams() {
		TextView tv = (TextView) findViewById(R.id.theme_title);
		
		int top = this.scaleHeight(20);		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
		params.topMargin = top;
		
		
		int width = scaleWidth(900);
		FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) findViewById(R.id.theme_frm1).getLayoutParams();
		frameParams.width = width;
		frameParams.topMargin = this.scaleHeight(40);
		
		frameParams = (FrameLayout.LayoutParams) findViewById(R.id.theme_lin1).getLayoutParams();
		frameParams.topMargin = this.scaleHeight(5);
		frameParams.bottomMargin = this.scaleHeight(5);
		frameParams.leftMargin = this.scaleWidth(5);
		frameParams.rightMargin = this.scaleWidth(5);
		
		params = (LinearLayout.LayoutParams) findViewById(R.id.theme_frm2).getLayoutParams();
		params.height = this.scaleHeight(520);
		params.topMargin = this.scaleHeight(2);
		params.bottomMargin = this.scaleHeight(10);
		
		params.leftMargin = this.scaleWidth(14);
		params.rightMargin = this.scaleWidth(14);
		
		params = (LinearLayout.LayoutParams) themeList.getLayoutParams();
		params.width = this.scaleHeight(300);
		
		params = (LinearLayout.LayoutParams) findViewById(R.id.theme_rel1).getLayoutParams();
		params.height = this.scaleHeight(440);
		
		RelativeLayout.LayoutParams rparam = (RelativeLayout.LayoutParams) findViewById(R.id.theme_image).getLayoutParams();
		rparam.height = this.scaleHeight(440);
		rparam.bottomMargin = this.scaleHeight(10);
		rparam.topMargin = this.scaleHeight(10);
		
		params = (LinearLayout.LayoutParams) findViewById(R.id.theme_lin_2).getLayoutParams();
		params.leftMargin = this.scaleWidth(10);
		
		tv = (TextView) findViewById(R.id.theme_price1);
		params = (LinearLayout.LayoutParams) tv.getLayoutParams();
		params.rightMargin = this.scaleWidth(10);
		
		params = (LinearLayout.LayoutParams) findViewById(R.id.theme_chipsicon).getLayoutParams();
		params.width = this.scaleWidth(31);
		params.height = this.scaleWidth(31);
		
		
		tv = (TextView) findViewById(R.id.theme_price);
		params = (LinearLayout.LayoutParams) tv.getLayoutParams();
		params.leftMargin = this.scaleWidth(10);
		
		width = this.scaleWidth(253);
		int height = (81 * width) / 253;
		
		Button btn = (Button) findViewById(R.id.activity_themebuy_btn);
		FrameLayout.LayoutParams fparams = (FrameLayout.LayoutParams) btn.getLayoutParams();
		fparams.width = width;
		fparams.height = height;
		fparams.leftMargin = (120 * width) / 253;
	}
	@Override
	public void onClick(View v) {
		if (v == backButton) 
		{
			soundManager.playButtonClick();
			v.startAnimation(buttonAnimation);
			
			finish();
			overridePendingTransition(Animation.ABSOLUTE, R.anim.dialogue_scale_anim_exit);
		} 
		// Acts on the owned theme. If hitTime covers the price and PlayScreen.handler exists, it
		// sends message 507 with the id and closes; with no handler it stays open. Otherwise it
		// opens Store with cached store data, or emits "CS" when that cache is empty, and closes
		// either way.
		if (v == buyButton) 
		{
			soundManager.playButtonClick();
			v.startAnimation(buttonAnimation);
			
			for(int i = 0 ; i< themes.size() ; i++)
			{
				if(themes.get(i).isOwned())
				{
					if(gameState.hitTime >= themes.get(i).getPrice())
					{
						String id = themes.get(i).getId();
						Intent data = new Intent();
						
						data.putExtra("ThemeId", id);
						
						if (PlayScreen.handler != null)
						{
							Message message = new Message();
							message.what = 507;
							message.obj = id;
							PlayScreen.handler.sendMessage(message);

							finish();
							overridePendingTransition(Animation.ABSOLUTE, R.anim.dialogue_scale_anim_exit);
						}
					}
					else
					{
						if(gameState.networkHelper.getStoreData().length() > 0)
						{
							Intent fullStore = new Intent(this, Store.class);
							fullStore.putExtra("DATA", gameState.networkHelper.getStoreData().toString());
							fullStore.putExtra("isTableScreen", true);
							startActivity(fullStore);
							overridePendingTransition(android.R.anim.slide_in_left, 0);
						}
						else
						{
							showProgress(getResources().getString(R.string.PleaseWait));
							JSONObject jsonObject = new JSONObject();
							EmitManager.emit(jsonObject, "CS");
						}
						
						finish();
						overridePendingTransition(Animation.ABSOLUTE, R.anim.dialogue_scale_anim_exit);
					}
				}
			}
		}
	}
	/**
	 * Posted to the list's queue, so ThemeSelectRunnable runs after setupAdapter has attached the
	 * adapter and current work ends.
	 */
	private void scrollToSelected() {
		themeList.post(new ThemeSelectRunnable(this));
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int i, long l) {
		soundManager.playButtonClick();
		
		for (Theme theme : themes) {
			theme.setOwned(false);
		}
		themes.get(i).setOwned(true);
		disableBuyButton();
		showSelectedTheme();
	}	
	
	@Override
	public void onCheckedChanged(RadioGroup arg0, int selection) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try
		{
			if(toaster != null)
			{
				toaster.dismiss();
				toaster = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
	}

	/**
	 * Points the shared connection manager and its handler at this screen before super.onResume.
	 */
	@Override
	protected void onResume() {
		gameState.connectionManager.activity = this;
		gameState.connectionManager.context = this;
		ConnectionManager.setHandler(handler);
		super.onResume();
	}
	final void disableBuyButton() {
		buyButton.setAlpha(0.4f);
		buyButton.setClickable(false);
	}
	final void enableBuyButton() {
		buyButton.setAlpha(1.0f);
		buyButton.setClickable(true);
	}
	
	/**
	 * The image is cleared first so the old preview is not left during loading. The URL is
	 * zoneCode joined with the preview path, cached in memory and on disk, and decoded as RGB_565
	 * at 2 bytes per pixel.
	 */
	protected void showSelectedTheme() {
		for(int i = 0 ; i< themes.size() ; i++)
		{
			if(themes.get(i).isOwned())
			{
				priceText.setText(String.format("%s", gameState.numberFormat.format(themes.get(i).getPrice())));				
				themeImage.setImageBitmap(null);

				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.cacheOnDisk(true);
				builder.cacheInMemory(true);
				builder.bitmapConfig(Bitmap.Config.RGB_565);
				
				DisplayImageOptions options = builder.build();
				ImageLoader.getInstance().displayImage(gameState.zoneCode+themes.get(i).getPreviewImage(), themeImage, options, new ThemeImageLoadListener(this));
			}
		}
	}
	/**
	 * Posts ThemeLoaderRunnable to the UI thread, so callers on other threads can use it.
	 */
	void showProgress(String message)
	{
		try
		{
			runOnUiThread(new ThemeLoaderRunnable(this, message));
		}catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Any exception, including a null toaster after onDestroy, is logged and dropped.
	 */
	public void showToast(int messageID)
	{
		try
		{
			toaster.show(messageID);
		}catch (Exception e) {

			e.printStackTrace();
		}
	}
}
