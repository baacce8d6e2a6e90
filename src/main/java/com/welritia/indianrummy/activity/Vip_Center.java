/*
 * Builds and runs the VIP center screen, an Android activity with three tabs: the player's current
 * VIP status, a table of benefits per level, and an FAQ list. onCreate finds and sizes the views,
 * then loadVipData parses JSON strings held in the shared AppUtils settings for the current level,
 * points and per-level benefit values. It fills parallel lists that layoutBenefitRows and
 * buildBenefitRow turn into a grid of text cells, and buildLevelMarkers draws column borders and a
 * highlight at the current level. Nearly every size is scaled from a 1280×720 reference with
 * integer math, and the layout methods share contentWidth and contentHeight as scratch output of
 * setScaledSize. A static Handler is published for ConnectionManager on resume and withdrawn on
 * destroy.
 */
package com.welritia.indianrummy.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FaqAdapter;
import app.model.ItemInfo;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks, of which only the close button is registered, and for changes in the tab
 * RadioGroup, which switch the visible area through showTab.
 */
public class Vip_Center extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Shared singleton holding the display size, font and the JSON strings that loadVipData
	 * parses; every scale calculation reads displayWidth or displayHeight from it.
	 */
	AppUtils settings= AppUtils.getInstance();
	FrameLayout mainFrame,scrollFrame,topLineFrame,holderFrame,faqFrame;
	ScrollView vipScroll;
	LinearLayout contentLayout;
	/**
	 * Scratch output of setScaledSize. Each call overwrites both values, so a caller must read
	 * them right after the call that set them and before any other method that also calls
	 * setScaledSize.
	 */
	int contentWidth,contentHeight;
	TextView wayText,chipsText,coinText,levelText,pointsText,levelTitleText,titleText,vipPointText;
	TextView chipsGetText,chipsNoteText,coinsGetText,coinsNoteText,sendChipsGetText,sendChipsNoteText,dailyGetText,dailyNoteText,magicNoteText,magicGetText;
	SeekBar progressBar;
	RadioGroup tabGroup;
	RadioButton statusButton,benefitsButton,faqButton;
	private HorizontalScrollView horizontalScroll;
	private ImageView vipCenterTag;
	private RecyclerView faqRecycler;
	private RecyclerView.Adapter faqAdapter;
	private RecyclerView.LayoutManager layoutManager;
	/**
	 * Elapsed-realtime stamp of the last click onClick accepted; clicks within 1000 ms of it are
	 * dropped.
	 */
	private long lastClickTime = 0;
	String pageType;
	ImageView closeButton;
	private SoundManager sessionManager;
	/**
	 * Static, so one value is shared by every instance of this activity; onResume points it at the
	 * resuming instance's handler and onDestroy clears it only if it still holds that instance's
	 * handler.
	 */
	public static Handler uiHandler;
	/**
	 * The same Handler object as uiHandler, kept per instance so onDestroy can tell whether the
	 * static field still refers to this instance.
	 */
	private Handler ownHandler;
	/**
	 * Current VIP level from the "lvl" key. It is used directly as an index into progressBars and
	 * badgeImages, and to pick the highlighted benefit column and the marker position.
	 */
	int level;
	/**
	 * Parallel lists, one entry per element of the "data" array in loadVipData, appended in array
	 * order; index i of every list belongs to the same entry, which buildBenefitRow relies on when
	 * it reads index ii-1 for column ii.
	 */
	ArrayList<Integer> targets,chipsPurchase,coinsPurchase,sendChipsBonus,dailyRewards,magicBoxes;
	
	/**
	 * Ten per-level bars and ten badge images, found by the numbered ids seekBar1..seekBar10 and
	 * img1..img10, so array index i matches id number i+1.
	 */
	SeekBar progressBars[];
	ImageView badgeImages[];
	TextView label1,label2,label3,label4,label5,label6,label7,label8,label9,label10;
	ImageView levelBadge,nextBadge;
	ImageView arrowImage;
	LoaderDialog audioPlayer;
	Animation buttonAnim;
	/**
	 * Holds the one infinite badge animator that loadVipData starts, so onDestroy can cancel it.
	 */
	private ObjectAnimator badgeAnimator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be inflated before any findViewById in initViews.
		setContentView(R.layout.activity_vip__center);
		
		sessionManager = SoundManager.getInstance(Vip_Center.this);
		audioPlayer = new LoaderDialog(Vip_Center.this);
		
		buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.buttonpressed);
		
		targets = new ArrayList<Integer>();
		chipsPurchase = new ArrayList<Integer>();
		coinsPurchase = new ArrayList<Integer>();
		sendChipsBonus = new ArrayList<Integer>();
		dailyRewards = new ArrayList<Integer>();
		magicBoxes = new ArrayList<Integer>();
		
		progressBars = new SeekBar[10];
		badgeImages = new ImageView[10];
		
		// Read before initViews, which branches on it to pick the opening tab.
		pageType=(String) getIntent().getStringExtra("Type");
		// The order matters: initViews finds the views that the later steps write to; loadVipData
		// sets level and fills the six lists that layoutBenefitRows reads through buildBenefitRow
		// and that buildLevelMarkers reads through level; the handler is created last.
		initViews();
		loadVipData();
		layoutBenefitRows();
		buildLevelMarkers();
		initUiHandler();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initViews(){
		mainFrame=(FrameLayout) findViewById(R.id.main_frm);
		faqRecycler=(RecyclerView) findViewById(R.id.my_recycler_view);
		layoutManager=new LinearLayoutManager(Vip_Center.this);
		faqRecycler.setLayoutManager(layoutManager);

		faqFrame=(FrameLayout) findViewById(R.id.frm_faq);
		
		horizontalScroll=(HorizontalScrollView) findViewById(R.id.horizontascrollView);
		vipCenterTag = (ImageView) findViewById(R.id.Vip_center_tag);
		tabGroup = (RadioGroup) findViewById(R.id.rdg_btn);
		statusButton = (RadioButton) findViewById(R.id.rdb_Status);
		benefitsButton = (RadioButton) findViewById(R.id.rdb_Benefits);
		faqButton = (RadioButton) findViewById(R.id.rdb_FAQ);
		closeButton = (ImageView)findViewById(R.id.closebtn);
		
		//for Status		
		statusButton.setText(String.format("%s", getResources().getString(R.string.status)));
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is raw pixels scaled from a 1280-wide
		// reference; 30 becomes 45 px on a 1920-wide display.
		statusButton.setTextSize(0,scaleWidth(30));
				
		//for Benefits
		benefitsButton.setText(String.format("%s", getResources().getString(R.string.benefits)));
		benefitsButton.setTextSize(0,scaleWidth(30));
				
		//for faq
		faqButton.setText(String.format("%s", getResources().getString(R.string.faq)));
		faqButton.setTextSize(0,scaleWidth(30));
		
		wayText = (TextView)findViewById(R.id.txt_way);
		chipsText = (TextView)findViewById(R.id.txt_chips);
		coinText = (TextView)findViewById(R.id.txt_coin);
		levelText = (TextView)findViewById(R.id.txt_level);
		pointsText = (TextView)findViewById(R.id.txt_points);
		levelTitleText = (TextView)findViewById(R.id.text_level12);
		vipPointText = (TextView)findViewById(R.id.txt_vippoint);
		progressBar = (SeekBar) findViewById(R.id.seekBar);
		
		// Registers VipCenterThumbPreDrawListener on the main progress bar so it runs before each
		// draw of that bar.
		progressBar.getViewTreeObserver().addOnPreDrawListener(new VipCenterThumbPreDrawListener(this));
		
		// The main bar gets VipCenterTouchBlocker as its touch listener, and each per-level bar
		// below gets VipCenterTouchBlocker2.
		progressBar.setOnTouchListener(new VipCenterTouchBlocker(this));
		
		arrowImage = (ImageView)findViewById(R.id.arrow);
		
		chipsGetText = (TextView)findViewById(R.id.text_chips_get21);
		chipsNoteText = (TextView)findViewById(R.id.text_chipsnote21);
		coinsGetText = (TextView)findViewById(R.id.text_coins_get22);
		coinsNoteText = (TextView)findViewById(R.id.text_coinsnote22);
		sendChipsGetText = (TextView)findViewById(R.id.text_sendchips_get23);
		sendChipsNoteText = (TextView)findViewById(R.id.text_sendchipsnote23);
		dailyGetText = (TextView)findViewById(R.id.text_daily_get24);
		dailyNoteText = (TextView)findViewById(R.id.text_dailynote24);
		magicGetText = (TextView)findViewById(R.id.text_magic_get25);
		magicNoteText = (TextView)findViewById(R.id.text_magicnote25);
		
		scrollFrame = (FrameLayout)findViewById(R.id.frmScrolHolder);
		holderFrame = (FrameLayout)findViewById(R.id.frmHolder_main);
		vipScroll = (ScrollView)findViewById(R.id.vipScroll);
		contentLayout = (LinearLayout)findViewById(R.id.llScrollContent);
		
		// setScaledSize(2, 2) yields a height of 2*displayWidth/1280, for example 3 px at a width
		// of 1920, which becomes the scroll view's top padding.
		setScaledSize(2, 2);
		vipScroll.setPadding(0, contentHeight, 0, 0);
		
		topLineFrame = (FrameLayout)findViewById(R.id.frmTopLine);
		
		levelBadge = (ImageView)findViewById(R.id.img_vip_diamond12);
		nextBadge = (ImageView)findViewById(R.id.img_vip_diamond);
		
		for(int i=0; i<progressBars.length; i++){
			// Looks up each bar by resource name at run time, giving index i the id seekBar(i+1);
			// every bar starts empty and loadVipData later fills the bars at and below the current
			// level.
			progressBars[i] = (SeekBar)findViewById(getResources().getIdentifier("seekBar"+(i+1), "id", getPackageName()));
			progressBars[i].setProgress(0);
			try{
				// Removing the thumb inside try lets a failure on one bar be printed without
				// stopping the setup of the other bars.
				progressBars[i].setThumb(null);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			progressBars[i].setOnTouchListener(new VipCenterTouchBlocker2(this));
		}
		
		loadFaq();
		
		// badgeImages[j] maps to id img(j+1); loadVipData animates badgeImages[level].
		for(int j=0; j<badgeImages.length; j++){
			badgeImages[j] = (ImageView)findViewById(getResources().getIdentifier("img"+(j+1), "id", getPackageName()));
		}
		
		label1 = (TextView)findViewById(R.id.txt_1);
		label2 = (TextView)findViewById(R.id.txt_2);
		label3 = (TextView)findViewById(R.id.txt_3);
		label4 = (TextView)findViewById(R.id.txt_4);
		label5 = (TextView)findViewById(R.id.txt_5);
		label6 = (TextView)findViewById(R.id.txt_6);
		label7 = (TextView)findViewById(R.id.txt_7);
		label8 = (TextView)findViewById(R.id.txt_8);
		label9 = (TextView)findViewById(R.id.txt_9);
		label10 = (TextView)findViewById(R.id.txt_10);
		
		label1.setTextSize(0,scaleWidth(20));
		label2.setTextSize(0,scaleWidth(20));
		label3.setTextSize(0,scaleWidth(20));
		label4.setTextSize(0,scaleWidth(20));
		label5.setTextSize(0,scaleWidth(20));
		label6.setTextSize(0,scaleWidth(20));
		label7.setTextSize(0,scaleWidth(20));
		label8.setTextSize(0,scaleWidth(20));
		label9.setTextSize(0,scaleWidth(20));
		label10.setTextSize(0,scaleWidth(20));
		
		label1.setTypeface(settings.fontTypeface);
		label2.setTypeface(settings.fontTypeface);
		label3.setTypeface(settings.fontTypeface);
		label4.setTypeface(settings.fontTypeface);
		label5.setTypeface(settings.fontTypeface);
		label6.setTypeface(settings.fontTypeface);
		label7.setTypeface(settings.fontTypeface);
		label8.setTypeface(settings.fontTypeface);
		label9.setTypeface(settings.fontTypeface);
		label10.setTypeface(settings.fontTypeface);
		
		titleText = (TextView)findViewById(R.id.txt_title_b1);
		titleText.setTextSize(0,scaleWidth(20));

		chipsGetText.setTextSize(0,scaleWidth(30));
		coinsGetText.setTextSize(0,scaleWidth(30));
		sendChipsGetText.setTextSize(0,scaleWidth(30));
		dailyGetText.setTextSize(0,scaleWidth(30));
		magicGetText.setTextSize(0,scaleWidth(30));
		
		chipsNoteText.setTextSize(0,scaleWidth(25));
		coinsNoteText.setTextSize(0,scaleWidth(25));
		sendChipsNoteText.setTextSize(0,scaleWidth(25));
		dailyNoteText.setTextSize(0,scaleWidth(25));
		magicNoteText.setTextSize(0,scaleWidth(25));
		
		titleText.setTypeface(settings.fontTypeface, Typeface.BOLD);
		chipsNoteText.setTypeface(settings.fontTypeface);
		coinsNoteText.setTypeface(settings.fontTypeface);
		sendChipsNoteText.setTypeface(settings.fontTypeface);
		dailyNoteText.setTypeface(settings.fontTypeface);
		magicNoteText.setTypeface(settings.fontTypeface);
		chipsGetText.setTypeface(settings.fontTypeface);
		coinsGetText.setTypeface(settings.fontTypeface);
		sendChipsGetText.setTypeface(settings.fontTypeface);
		dailyGetText.setTypeface(settings.fontTypeface);
		magicGetText.setTypeface(settings.fontTypeface);
		
		wayText.setTextSize(0,scaleWidth(20));
		chipsText.setTextSize(0,scaleWidth(25));
		coinText.setTextSize(0,scaleWidth(25));
		levelText.setTextSize(0,scaleWidth(25));
		pointsText.setTextSize(0,scaleWidth(30));
		levelTitleText.setTextSize(0,scaleWidth(20));
		vipPointText.setTextSize(0,scaleWidth(20));
		
		// The left padding is 15 px at the 1280 reference, for example 15*1920/1280 = 22 px after
		// truncation on a 1920-wide display.
		chipsText.setPadding(15*settings.displayWidth/1280, 0, 0, 0);
		coinText.setPadding(15*settings.displayWidth/1280, 0, 0, 0);
		levelText.setPadding(15*settings.displayWidth/1280, 0, 0, 0);
		levelTitleText.setPadding(0, 10*settings.displayHeight/720, 0, 0);
		
		wayText.setTypeface(settings.fontTypeface);
		chipsText.setTypeface(settings.fontTypeface);
		coinText.setTypeface(settings.fontTypeface);
		levelText.setTypeface(settings.fontTypeface);
		pointsText.setTypeface(settings.fontTypeface, Typeface.BOLD);
		levelTitleText.setTypeface(settings.fontTypeface, Typeface.BOLD);
		vipPointText.setTypeface(settings.fontTypeface);
		benefitsButton.setTypeface(settings.fontTypeface);
		statusButton.setTypeface(settings.fontTypeface);
		faqButton.setTypeface(settings.fontTypeface);
		
		closeButton.setOnClickListener(this);
		// Sets the opening tab to match the "Type" extra, with the same visibility sets that
		// showTab uses for "status" and "benefits"; any other value leaves the tab and the
		// visibility as the layout file defines them.
		if (pageType.equals("status")) {

			tabGroup.check(R.id.rdb_Status);
			mainFrame.setVisibility(View.VISIBLE);
			tabGroup.setBackgroundResource(R.drawable.leftbtn);
			scrollFrame.setVisibility(View.GONE);
			topLineFrame.setVisibility(View.GONE);
			holderFrame.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			faqFrame.setVisibility(View.GONE);

		} else if (pageType.equals("benefits")) {
			
			tabGroup.check(R.id.rdb_Benefits);
			tabGroup.setBackgroundResource(R.drawable.middlbtn);
			mainFrame.setVisibility(View.GONE);
			scrollFrame.setVisibility(View.VISIBLE);
			topLineFrame.setVisibility(View.VISIBLE);
			holderFrame.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			faqFrame.setVisibility(View.GONE);
		}
		// Attached only after the initial check, so that check does not also run onCheckedChanged
		// and showTab.
		tabGroup.setOnCheckedChangeListener(this);
		// Sizes are applied by editing each view's existing LayoutParams in place, which runs here
		// in onCreate before the first layout pass so the new values are measured.
		applyLayoutSizes();
	}
	
	/**
	 * Each tab id shows exactly one content area and hides the others, and it swaps the RadioGroup
	 * background to the left, middle or right drawable to match the checked button; an unknown id
	 * changes nothing.
	 */
	private void showTab(int id){			
		
		if(id== R.id.rdb_Status)
		{
			tabGroup.setBackgroundResource(R.drawable.leftbtn);
			mainFrame.setVisibility(View.VISIBLE);
			scrollFrame.setVisibility(View.GONE);
			topLineFrame.setVisibility(View.GONE);
			holderFrame.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			faqFrame.setVisibility(View.GONE);
		}
		
		if(id== R.id.rdb_Benefits)
		{
			tabGroup.setBackgroundResource(R.drawable.middlbtn);
			mainFrame.setVisibility(View.GONE);
			scrollFrame.setVisibility(View.VISIBLE);
			topLineFrame.setVisibility(View.VISIBLE);
			holderFrame.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			faqFrame.setVisibility(View.GONE);
		}
		
		if(id== R.id.rdb_FAQ)
		{
			tabGroup.setBackgroundResource(R.drawable.rightbtn);
			mainFrame.setVisibility(View.GONE);
			scrollFrame.setVisibility(View.GONE);
			topLineFrame.setVisibility(View.GONE);
			holderFrame.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			faqFrame.setVisibility(View.VISIBLE);
		}
	}
	
	private void initUiHandler(){
		// One Handler, driven by VipCenterMessageHandler, is stored in both the static and the
		// instance field.
		uiHandler = ownHandler = new Handler(new VipCenterMessageHandler(this));
	}
	
	/**
	 * Parses three JSON strings from settings to fill the status tab, the per-level bars and the
	 * benefit lists. Any JSONException jumps to the catch and skips everything after the failing
	 * call, so the lists may stay partly filled and the badge animation may not start.
	 */
	private void loadVipData(){
		try
		{
			Logger.log("Vip_Center", "Data of VIP_center => "+settings.userName);
			
			// settings.userName must be a JSON object with the integer keys "lvl", "points" and
			// "cp" and the string key "name".
			JSONObject vipData = new JSONObject(settings.userName);
			level = vipData.getInt("lvl");
			String vipLevel = vipData.getString("name");
			String nextLevel = "";
			int nextPoints = 0;
			
			// Chooses the current badge drawable by level name; a name that matches no case leaves
			// the background the layout gave it.
			switch(vipLevel){
			case "Garnet":
				levelBadge.setBackgroundResource(R.drawable.v_icn_vip_garnet);
				break;
			case "Pearl":
				levelBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
				break;
			case "Emerald":
				levelBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
				break;
			case "Topaz":
				levelBadge.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
				break;
			case "Blue Sapphire":
				levelBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
				break;
			case "Coral":
				levelBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
				break;
			case "Ruby":
				levelBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
				break;
			case "Diamond":
				levelBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
				break;
			case "Cat's Eye":
				levelBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
				break;
			case "Yellow Sapphire":
				levelBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_saphhire);
				break;
			}
			
			// For example lvl 3 and name "Topaz" give "Lv.3 - Topaz".
			levelTitleText.setText(String.format("Lv.%d - %s", vipData.getInt("lvl"),vipLevel));
			int totalPoints = vipData.getInt("points");
			int roundpercent = vipData.getInt("cp");
			// The division is integer and truncates before widening to double: cp 45 and points
			// 120 give 4500/120 = 37, so the bar shows 37 of a 0..100 range.
			double getvaltperce = roundpercent * 100 / totalPoints;
			progressBar.setProgress((int) getvaltperce);
			vipPointText.setText(String.format("%d/%d VIP Points required for Next", roundpercent,totalPoints));
			// Selecting the text view lets a marquee ellipsize scroll it, as the layout may
			// define.
			vipPointText.setSelected(true);
			
			// settings.accountId must hold the five integer keys read below.
			JSONObject location = new JSONObject(settings.accountId);
			
			// Above level 0 each benefit value gets a leading plus, so 10 shows as "+10%"; at
			// level 0 it shows as "10%".
			if(level>0){
				chipsGetText.setText(String.format("+%d%%",location.getInt("chips_purchase"))); //For Chips
				coinsGetText.setText(String.format("+%d%%",location.getInt("coins_purchase")));
				sendChipsGetText.setText(String.format("+%d%%",location.getInt("send_chips")));
				dailyGetText.setText(String.format("+%d%%",location.getInt("daily_reward")));
				magicGetText.setText(String.format("+%d%%",location.getInt("magic_box")));
			}else{
				chipsGetText.setText(String.format("%d%%",location.getInt("chips_purchase"))); 
				coinsGetText.setText(String.format("%d%%",location.getInt("coins_purchase")));
				sendChipsGetText.setText(String.format("%d%%",location.getInt("send_chips")));
				dailyGetText.setText(String.format("%d%%",location.getInt("daily_reward"))); 
				magicGetText.setText(String.format("%d%%",location.getInt("magic_box")));
			}
			
			
			// settings.regionCode must be an object whose "data" array holds, per entry, "lvl",
			// "name", "points", "target" and a "benefits" object with the same five keys as above.
			JSONObject locationbenefits = new JSONObject(settings.regionCode);
			JSONArray benefits = locationbenefits.getJSONArray("data");
				JSONObject objectdata = null;
				JSONObject benefit;
				
				// Every pass appends one entry to each of the six lists, so their length equals
				// the number of array elements that parse.
				for(int innerCounter = 0;innerCounter < benefits.length();innerCounter++)
				{
					objectdata = benefits.getJSONObject(innerCounter);
					benefit = objectdata.getJSONObject("benefits");
					
					// The next level is the entry whose "lvl" is one above the current level; if
					// none matches, nextLevel stays empty and nextPoints stays 0.
					if(level+1 == objectdata.getInt("lvl")){
						nextLevel = objectdata.getString("name");
						nextPoints = objectdata.getInt("points");
					}
					
					// bars of all levels below the current one are shown full
					if(level <= progressBars.length){
						// Fills indexes level-1 down to 0, so at level 3 the bars at indexes 2, 1
						// and 0 are full; at level 0 the loop does not run.
						for(int k=level-1; k>=0; k--){
							progressBars[k].setProgress(100);
							try{
								progressBars[k].setThumb(null);
							}catch(Exception e){
								e.printStackTrace();	
							}
							progressBars[k].setThumbOffset(0);
						}
					}
					// The current level's bar gets VipCenterPreDrawListener and the same truncated
					// percentage as the main bar.
					progressBars[level].getViewTreeObserver().addOnPreDrawListener(new VipCenterPreDrawListener(this));
					progressBars[level].setProgress((int)getvaltperce);
					
					// Appended in array order, so the column for list index i in the benefit table
					// shows this entry's values.
					targets.add(objectdata.getInt("target"));
					chipsPurchase.add(benefit.getInt("chips_purchase"));
					coinsPurchase.add(benefit.getInt("coins_purchase"));
					sendChipsBonus.add(benefit.getInt("send_chips"));
					dailyRewards.add(benefit.getInt("daily_reward"));
					magicBoxes.add(benefit.getInt("magic_box"));
				}
				
				// Level 9 is handled as the top level: the next-level badge, name, arrow and
				// points line are hidden and the main bar is drawn full.
				if(level == 9){
					
					nextBadge.setVisibility(View.INVISIBLE);
					pointsText.setText("");
					pointsText.setVisibility(View.INVISIBLE);
					arrowImage.setVisibility(View.INVISIBLE);
					vipPointText.setVisibility(View.INVISIBLE);
					
					try{
						progressBar.setProgress(100);
						progressBar.setThumb(null);
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				
				// The current level's badge animates forever: levels 0, 1, 4, 6 and 7 spin in the
				// screen plane, levels 2, 3, 5, 8 and 9 turn about the vertical axis, and any
				// other level gets no animation.
				if(level == 0){
					startRotation(badgeImages[0]);
				}else if(level == 1){
					startRotation(badgeImages[1]);
				}else if(level == 2){
					startFlip(badgeImages[2]);
				}else if(level == 3){
					startFlip(badgeImages[3]);
				}else if(level == 4){
					startRotation(badgeImages[4]);
				}else if(level == 5){
					startFlip(badgeImages[5]);
				}else if(level == 6){
					startRotation(badgeImages[6]);
				}else if(level == 7){
					startRotation(badgeImages[7]);
				}else if(level == 8){
					startFlip(badgeImages[8]);
				}else if(level == 9){
					startFlip(badgeImages[9]);
				}
				
				// Chooses the next badge drawable from the name found in the loop; an empty or
				// unknown name leaves the background unchanged.
				switch(nextLevel){
				case "Garnet":
					nextBadge.setBackgroundResource(R.drawable.v_icn_vip_garnet);
					break;
				case "Pearl":
					nextBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
					break;
				case "Emerald":
					nextBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
					break;
				case "Topaz":
					nextBadge.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
					break;
				case "Blue Sapphire":
					nextBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
					break;
				case "Coral":
					nextBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
					break;
				case "Ruby":
					nextBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
					break;
				case "Diamond":
					nextBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
					break;
				case "Cat's Eye":
					nextBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
					break;
				case "Yellow Sapphire":
					nextBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_saphhire);
					break;
				}
				
				pointsText.setText(nextLevel);
				Logger.log("Vip_Center","MY LEVEL = "+level+" next is "+nextLevel+" - "+nextPoints);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Called from initViews after faqRecycler already has its layout manager, so the adapter set
	 * here can be laid out at once.
	 */
	private void loadFaq(){
		
		JSONArray faqArray;
		ArrayList<ItemInfo> myData_Faq=new ArrayList<>();

		try {
			JSONObject jso = new JSONObject(readAsset("faq_list.json"));
			faqArray = jso.getJSONArray("faq");
			
			Logger.log("Vip_Center", " FAQ --> "+faqArray.toString());
			
			// Exactly five entries are read; an array with fewer throws inside the try, the
			// partial list is discarded and no adapter is set. Entry i gets the icon faqIcon(i).
			for (int i=0;i<5;i++)
				myData_Faq.add(ItemInfo.create(faqIcon(i), faqArray.getJSONObject(i).getString("question"),faqArray.getJSONObject(i).getString("answer")));
			faqAdapter=new FaqAdapter(Vip_Center.this, myData_Faq);
			faqRecycler.setAdapter(faqAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Spins the image in its own plane; the animator replaces badgeAnimator so onDestroy cancels
	 * this one.
	 */
	private void startRotation(ImageView img){
		ObjectAnimator rotator = ObjectAnimator.ofFloat(img, "rotation", 0f, 360f);
		// 7000 ms per turn with linear interpolation gives constant speed; it repeats until
		// onDestroy cancels it.
		rotator.setDuration(7000);
		rotator.setRepeatCount(ObjectAnimator.INFINITE);
		rotator.setInterpolator(new LinearInterpolator());
		badgeAnimator = rotator;
		rotator.start();
	}
	
	private void startFlip(ImageView img){
		// Same timing as startRotation, but the rotationY property turns the image about its
		// vertical axis, from 360 down to 0 degrees.
		ObjectAnimator flip = ObjectAnimator.ofFloat(img, "rotationY",360f,0f);
		flip.setDuration(7000);
		flip.setRepeatCount(ObjectAnimator.INFINITE);
		flip.setInterpolator(new LinearInterpolator());
		badgeAnimator = flip;
		flip.start();
	}
	
	/**
	 * Reads an asset file as one UTF-8 string, returning null when opening or reading throws; a
	 * null result makes loadFaq fail inside its own catch.
	 */
	public String readAsset(String fileName) {
    	try (InputStream is = getAssets().open(fileName)) {

			// The buffer is sized from available() and filled with a single read; the
			// try-with-resources closes the stream on every path.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);

			String text = new String(buffer, "UTF-8");

			return text;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
	
	/**
	 * Multiplies before dividing so integer math keeps precision, then truncates: at a height of
	 * 1080, scaleHeight(20) = 21600/720 = 30.
	 */
	private int scaleHeight(int height2){
		return settings.displayHeight * height2 / 720;
	}
	
	/**
	 * Width counterpart of scaleHeight against a 1280 reference: at a width of 1920,
	 * scaleWidth(30) = 57600/1280 = 45.
	 */
	private int scaleWidth(int width2){
		return settings.displayWidth * width2 / 1280;
	}
	
	/**
	 * Sets margins and sizes of the fixed views from the 1280×720 reference. Most heights are
	 * derived from the scaled width times the artwork's own ratio, so images keep their shape
	 * whatever the screen's aspect.
	 */
	private void applyLayoutSizes(){
		FrameLayout.LayoutParams params_close = (FrameLayout.LayoutParams)findViewById(R.id.closebtn).getLayoutParams();
		params_close.topMargin = scaleHeight(20);
		params_close.rightMargin = scaleWidth(20);
		params_close.height = params_close.width = scaleWidth(81);
		
		FrameLayout.LayoutParams params_vipcenter = (FrameLayout.LayoutParams)findViewById(R.id.Vip_center_tag).getLayoutParams();
		// Width 300 scaled, height half of that: at 1920, 300*1920/1280 = 450 wide and 450*150/300
		// = 225 high.
		params_vipcenter.height = 300*settings.displayWidth/1280*150/300;
		params_vipcenter.width =  300*settings.displayWidth/1280;
		
		FrameLayout.LayoutParams params_rdgbtn = (FrameLayout.LayoutParams)findViewById(R.id.rdg_btn).getLayoutParams();
		params_rdgbtn.topMargin = scaleHeight(40);
		params_rdgbtn.rightMargin = scaleWidth(220);
		params_rdgbtn.height = scaleHeight(60);
		params_rdgbtn.width = scaleWidth(620);
		
		FrameLayout.LayoutParams params_main = (FrameLayout.LayoutParams)findViewById(R.id.main_frm).getLayoutParams();
		params_main.bottomMargin = scaleHeight(5);
		params_main.width = 1000*settings.displayWidth/1280;
		// The main frame is 1000 reference units wide with a 580:1000 height ratio, for example
		// 1500 by 870 at a width of 1920.
		params_main.height = 1000*settings.displayWidth/1280*580/1000;
		
		LinearLayout.LayoutParams params_details = (LinearLayout.LayoutParams)findViewById(R.id.line).getLayoutParams();
		params_details.topMargin = scaleHeight(10);
		params_details.width = 915*settings.displayWidth/1280;
		params_details.height = 915*settings.displayWidth/1280*8/915;
		
		LinearLayout.LayoutParams params_layout1 = (LinearLayout.LayoutParams)findViewById(R.id.lin1).getLayoutParams();
		params_layout1.leftMargin = scaleWidth(40);
		
		LinearLayout.LayoutParams params_txt1 = (LinearLayout.LayoutParams)findViewById(R.id.txt_way).getLayoutParams();
		params_txt1.topMargin = scaleHeight(20);
		
		LinearLayout.LayoutParams params_chips = (LinearLayout.LayoutParams)findViewById(R.id.lin1_chips).getLayoutParams();
		params_chips.topMargin = scaleWidth(13);
		
		LinearLayout.LayoutParams params_coin = (LinearLayout.LayoutParams)findViewById(R.id.lin1_coin).getLayoutParams();
		params_coin.topMargin = scaleWidth(13);
		
		LinearLayout.LayoutParams params_level = (LinearLayout.LayoutParams)findViewById(R.id.lin1_level).getLayoutParams();
		params_level.topMargin = scaleWidth(13);
		
		LinearLayout.LayoutParams params_img1 = (LinearLayout.LayoutParams)findViewById(R.id.img_chips).getLayoutParams();
		params_img1.width = params_img1.height = scaleWidth(55);
		
		LinearLayout.LayoutParams params_img2 = (LinearLayout.LayoutParams)findViewById(R.id.img_coin).getLayoutParams();
		params_img2.width = params_img2.height = scaleWidth(55);
		
		LinearLayout.LayoutParams params_img3 = (LinearLayout.LayoutParams)findViewById(R.id.img_level).getLayoutParams();
		params_img3.width = params_img3.height = scaleWidth(55);
		
		LinearLayout.LayoutParams params_layout2 = (LinearLayout.LayoutParams)findViewById(R.id.lin13).getLayoutParams();
		params_layout2.rightMargin = scaleWidth(40);
		
		LinearLayout.LayoutParams params_vip_diamond = (LinearLayout.LayoutParams)findViewById(R.id.img_vip_diamond).getLayoutParams();
		params_vip_diamond.bottomMargin = scaleHeight(10);
		params_vip_diamond.topMargin = scaleHeight(10);
		// Square next-level badge of 204 reference units, 306 px at a width of 1920.
		params_vip_diamond.width =  params_vip_diamond.height = settings.displayWidth*204/1280;
		
		LinearLayout.LayoutParams params_layout3 = (LinearLayout.LayoutParams)findViewById(R.id.lin12).getLayoutParams();
		params_layout3.leftMargin = scaleWidth(80);
		
		int btnWidth,btnHeight;
		// Only on a display reporting exactly 2048×1536 pixels does the main bar's height use a
		// 30:280 ratio instead of 26:280; at the 1280 reference that is 30 px instead of 26, with
		// 280 px of width either way.
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 280*settings.displayWidth/1280;	
	        btnHeight = 280*settings.displayWidth/1280*30/280;
		}
		else
		{
			btnWidth = 280*settings.displayWidth/1280;	
	        btnHeight = 280*settings.displayWidth/1280*26/280;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG).getLayoutParams();
		params_imgstarBKG.width =  btnWidth;
		params_imgstarBKG.height = btnHeight;
		
		RelativeLayout.LayoutParams params_seekbar = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
		params_seekbar.width =  btnWidth;
		params_seekbar.height = btnHeight;
		// Top and bottom padding scale by display height, 3 and 5 px at the 720 reference.
		progressBar.setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		LinearLayout.LayoutParams params_arrow = (LinearLayout.LayoutParams)findViewById(R.id.arrow).getLayoutParams();
		params_arrow.leftMargin = scaleWidth(20);
		params_arrow.rightMargin = scaleWidth(20);
		params_arrow.width = 50*settings.displayWidth/1280;
		params_arrow.height = 50*settings.displayWidth/1280*100/50;
		
		FrameLayout.LayoutParams params_vip_diamond12 = (FrameLayout.LayoutParams) findViewById(R.id.img_vip_diamond12).getLayoutParams();
		params_vip_diamond12.width = 200*settings.displayWidth/1280;
		params_vip_diamond12.height = 200*settings.displayWidth/1280*200/200;
		
		FrameLayout.LayoutParams params_text_level = (FrameLayout.LayoutParams) findViewById(R.id.text_level12).getLayoutParams();
		params_text_level.topMargin = scaleWidth(160);
		params_text_level.width = 270*settings.displayWidth/1280;
		params_text_level.height = 270*settings.displayWidth/1280*75/270;
		
		LinearLayout.LayoutParams params_chips_pic = (LinearLayout.LayoutParams)findViewById(R.id.img_chips21).getLayoutParams();
		params_chips_pic.width = 112*settings.displayWidth/1280;
		params_chips_pic.height = 112*settings.displayWidth/1280*80/112;
		
		LinearLayout.LayoutParams params_coins_pic = (LinearLayout.LayoutParams)findViewById(R.id.img_coins22).getLayoutParams();
		params_coins_pic.width = 112*settings.displayWidth/1280;
		params_coins_pic.height = 112*settings.displayWidth/1280*80/112;
		
		LinearLayout.LayoutParams params_schips_pic = (LinearLayout.LayoutParams)findViewById(R.id.img_sendchips23).getLayoutParams();
		params_schips_pic.width = 151*settings.displayWidth/1280;
		params_schips_pic.height = 151*settings.displayWidth/1280*108/151;
		
		LinearLayout.LayoutParams params_daily_pic = (LinearLayout.LayoutParams)findViewById(R.id.img_daily24).getLayoutParams();
		params_daily_pic.width = 93*settings.displayWidth/1280;
		params_daily_pic.height = 93*settings.displayWidth/1280*92/93;
		
		LinearLayout.LayoutParams params_magic_pic = (LinearLayout.LayoutParams)findViewById(R.id.img_magic25).getLayoutParams();
		params_magic_pic.width = 107*settings.displayWidth/1280;
		params_magic_pic.height = 107*settings.displayWidth/1280*97/107;
		
		LinearLayout.LayoutParams params_line = (LinearLayout.LayoutParams)findViewById(R.id.line2).getLayoutParams();
		params_line.topMargin = scaleHeight(10);
		
		LinearLayout.LayoutParams params_chipsget = (LinearLayout.LayoutParams)findViewById(R.id.text_chips_get21).getLayoutParams();
		params_chipsget.topMargin = scaleHeight(35);
		
		LinearLayout.LayoutParams params_coinsget = (LinearLayout.LayoutParams)findViewById(R.id.text_coins_get22).getLayoutParams();
		params_coinsget.topMargin = scaleHeight(35);
		
		LinearLayout.LayoutParams params_schipsget = (LinearLayout.LayoutParams)findViewById(R.id.text_sendchips_get23).getLayoutParams();
		params_schipsget.topMargin = scaleHeight(15);
		
		LinearLayout.LayoutParams params_dailyget = (LinearLayout.LayoutParams)findViewById(R.id.text_daily_get24).getLayoutParams();
		params_dailyget.topMargin = scaleHeight(25);
		
		LinearLayout.LayoutParams params_magicget = (LinearLayout.LayoutParams)findViewById(R.id.text_magic_get25).getLayoutParams();
		params_magicget.topMargin = scaleHeight(25);
		
		LinearLayout.LayoutParams params_chipsnote = (LinearLayout.LayoutParams)findViewById(R.id.text_chipsnote21).getLayoutParams();
		params_chipsnote.topMargin = scaleHeight(15);
		
		LinearLayout.LayoutParams params_coinsnote = (LinearLayout.LayoutParams)findViewById(R.id.text_coinsnote22).getLayoutParams();
		params_coinsnote.topMargin = scaleHeight(15);
		
		LinearLayout.LayoutParams params_schipsnote = (LinearLayout.LayoutParams)findViewById(R.id.text_sendchipsnote23).getLayoutParams();
		params_schipsnote.topMargin = scaleHeight(15);
		
		LinearLayout.LayoutParams params_dailynote = (LinearLayout.LayoutParams)findViewById(R.id.text_dailynote24).getLayoutParams();
		params_dailynote.topMargin = scaleHeight(15);
		
		LinearLayout.LayoutParams params_magicnote = (LinearLayout.LayoutParams)findViewById(R.id.text_magicnote25).getLayoutParams();
		params_magicnote.topMargin = scaleHeight(15);
		
		FrameLayout.LayoutParams params_text_title = (FrameLayout.LayoutParams)findViewById(R.id.txt_title_b1).getLayoutParams();
		params_text_title.leftMargin = (5*settings.displayWidth)/1280 ;
		params_text_title.topMargin = (265*settings.displayWidth)/1280 ;
		
		// Each level column frm1..frm10 is 128 reference units wide and 300 high, at left margins
		// 98, 227, 358, 490, 618, 748, 876, 1007, 1136 and 1268; frm(i) holds img(i), txt_(i) and
		// progressBars[i-1].
		FrameLayout.LayoutParams params_frame_lay = (FrameLayout.LayoutParams)findViewById(R.id.frm1).getLayoutParams();
		params_frame_lay.leftMargin = (98*settings.displayWidth)/1280 ;
		params_frame_lay.topMargin = (80*settings.displayWidth)/1280 ;
		params_frame_lay.width = (128*settings.displayWidth)/1280 ;
		params_frame_lay.height = (128*settings.displayWidth)/1280 * (300)/(128);
		
		FrameLayout.LayoutParams params_frm_img1 = (FrameLayout.LayoutParams)findViewById(R.id.img1).getLayoutParams();
		params_frm_img1.topMargin = (15*settings.displayWidth)/1280 ;
		params_frm_img1.width = (100*settings.displayWidth)/1280 ;
		// (100)/(100) is integer 1, so the badge height equals its width.
		params_frm_img1.height = (100*settings.displayWidth)/1280 * ((100)/(100));
		
		FrameLayout.LayoutParams params_text_1 = (FrameLayout.LayoutParams)findViewById(R.id.txt_1).getLayoutParams();
		params_text_1.topMargin = (220*settings.displayWidth)/1280 ;
		params_text_1.height = ((45*settings.displayWidth)/1280);
		
		FrameLayout.LayoutParams params_frm_rel = (FrameLayout.LayoutParams)findViewById(R.id.rel_layout1).getLayoutParams();
		params_frm_rel.bottomMargin = (10*settings.displayWidth)/1280 ;
		
		// For the per-level bars both branches give a 110-unit width and a 26:110 height, 110 by
		// 26 px at the 1280 reference.
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		else
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG_1 = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG1).getLayoutParams();
		params_imgstarBKG_1.width =  btnWidth;
		params_imgstarBKG_1.height = btnHeight;
		
		// progressBars[0] belongs to the first column; the same 110 by 26 sizing and 3/5 px
		// padding repeat for indexes 1 through 9 below.
		RelativeLayout.LayoutParams params_seekbar_1 = (RelativeLayout.LayoutParams)progressBars[0].getLayoutParams();
		params_seekbar_1.width =  btnWidth;
		params_seekbar_1.height = btnHeight;
		progressBars[0].setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		FrameLayout.LayoutParams params_frm_layout2 = (FrameLayout.LayoutParams)findViewById(R.id.frm2).getLayoutParams();
		params_frm_layout2.leftMargin = (227*settings.displayWidth)/1280 ;
		params_frm_layout2.topMargin = (80*settings.displayWidth)/1280 ;
		params_frm_layout2.width = (128*settings.displayWidth)/1280 ;
		params_frm_layout2.height = (128*settings.displayWidth)/1280 * (300)/(128);
		
		FrameLayout.LayoutParams params_frm_img2 = (FrameLayout.LayoutParams)findViewById(R.id.img2).getLayoutParams();
		params_frm_img2.topMargin =(15*settings.displayWidth)/1280 ;
		params_frm_img2.width = (100*settings.displayWidth)/1280 ;
		params_frm_img2.height = (100*settings.displayWidth)/1280 * ((100)/(100));
		
		FrameLayout.LayoutParams params_text_2 = (FrameLayout.LayoutParams)findViewById(R.id.txt_2).getLayoutParams();
		params_text_2.topMargin = (220*settings.displayWidth)/1280 ;
		params_text_2.height = ((45*settings.displayWidth)/1280);
		
		FrameLayout.LayoutParams params_frm_rel_layout2 = (FrameLayout.LayoutParams)findViewById(R.id.rel_layout2).getLayoutParams();
		params_frm_rel_layout2.bottomMargin =(10*settings.displayWidth)/1280 ;
		
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		else
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG_2 = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG2).getLayoutParams();
		params_imgstarBKG_2.width =  btnWidth;
		params_imgstarBKG_2.height = btnHeight;
		
		RelativeLayout.LayoutParams params_seekbar_2 = (RelativeLayout.LayoutParams)progressBars[1].getLayoutParams();
		params_seekbar_2.width =  btnWidth;
		params_seekbar_2.height = btnHeight;
		progressBars[1].setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		FrameLayout.LayoutParams params_frm_layout3 = (FrameLayout.LayoutParams)findViewById(R.id.frm3).getLayoutParams();
		params_frm_layout3.leftMargin = (358*settings.displayWidth)/1280 ;
		params_frm_layout3.topMargin = (80*settings.displayWidth)/1280 ;
		params_frm_layout3.width = (128*settings.displayWidth)/1280 ;
		params_frm_layout3.height = (128*settings.displayWidth)/1280 * (300)/(128);
		
		FrameLayout.LayoutParams params_frm_img3 = (FrameLayout.LayoutParams)findViewById(R.id.img3).getLayoutParams();
		params_frm_img3.topMargin = (15*settings.displayWidth)/1280 ;
		params_frm_img3.width = (100*settings.displayWidth)/1280 ;
		params_frm_img3.height = (100*settings.displayWidth)/1280 * ((100)/(100));

		FrameLayout.LayoutParams params_text_3 = (FrameLayout.LayoutParams)findViewById(R.id.txt_3).getLayoutParams();
		params_text_3.topMargin = (220*settings.displayWidth)/1280 ;
		params_text_3.height = ((45*settings.displayWidth)/1280);
		
		FrameLayout.LayoutParams params_frm_rel_layout3 = (FrameLayout.LayoutParams)findViewById(R.id.rel_layout3).getLayoutParams();
		params_frm_rel_layout3.bottomMargin = (10*settings.displayWidth)/1280 ;
		
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		else
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG_3 = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG3).getLayoutParams();
		params_imgstarBKG_3.width =  btnWidth;
		params_imgstarBKG_3.height = btnHeight;
		
		RelativeLayout.LayoutParams params_seekbar_3 = (RelativeLayout.LayoutParams)progressBars[2].getLayoutParams();
		params_seekbar_3.width =  btnWidth;
		params_seekbar_3.height = btnHeight;
		progressBars[2].setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		FrameLayout.LayoutParams params_frm_layout4 = (FrameLayout.LayoutParams)findViewById(R.id.frm4).getLayoutParams();
		params_frm_layout4.leftMargin = (490*settings.displayWidth)/1280 ;
		params_frm_layout4.topMargin = (80*settings.displayWidth)/1280;
		params_frm_layout4.width = (128*settings.displayWidth)/1280 ;
		params_frm_layout4.height = (128*settings.displayWidth)/1280 * (300)/(128);
		
		FrameLayout.LayoutParams params_frm_img4 = (FrameLayout.LayoutParams)findViewById(R.id.img4).getLayoutParams();
		params_frm_img4.topMargin = (15*settings.displayWidth)/1280 ; 
		params_frm_img4.width = (100*settings.displayWidth)/1280;
		params_frm_img4.height = (100*settings.displayWidth)/1280 * ((100)/(100));

		
		FrameLayout.LayoutParams params_text_4 = (FrameLayout.LayoutParams)findViewById(R.id.txt_4).getLayoutParams();
		params_text_4.topMargin = (220*settings.displayWidth)/1280;
		params_text_4.height = ((45*settings.displayWidth)/1280);
		
		FrameLayout.LayoutParams params_frm_rel_layout4 = (FrameLayout.LayoutParams)findViewById(R.id.rel_layout4).getLayoutParams();
		params_frm_rel_layout4.bottomMargin = (10*settings.displayWidth)/1280 ;
		
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		else
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG_4 = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG4).getLayoutParams();
		params_imgstarBKG_4.width =  btnWidth;
		params_imgstarBKG_4.height = btnHeight;
		
		RelativeLayout.LayoutParams params_seekbar_4 = (RelativeLayout.LayoutParams)progressBars[3].getLayoutParams();
		params_seekbar_4.width =  btnWidth;
		params_seekbar_4.height = btnHeight;
		progressBars[3].setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		FrameLayout.LayoutParams params_frm_layout5 = (FrameLayout.LayoutParams)findViewById(R.id.frm5).getLayoutParams();
		params_frm_layout5.leftMargin = (618*settings.displayWidth)/1280 ;
		params_frm_layout5.topMargin = (80*settings.displayWidth)/1280 ;
		params_frm_layout5.width = (128*settings.displayWidth)/1280 ;
		params_frm_layout5.height = (128*settings.displayWidth)/1280* (300)/(128);
		
		FrameLayout.LayoutParams params_frm_img5 = (FrameLayout.LayoutParams)findViewById(R.id.img5).getLayoutParams();
		params_frm_img5.topMargin = (15*settings.displayWidth)/1280 ;
		params_frm_img5.width = (85*settings.displayWidth)/1280;
		// Unlike the other badges this one is 85 units wide and 100 high, since 85*100/85 = 100 at
		// the 1280 reference.
		params_frm_img5.height = (85*settings.displayWidth)/1280 * 100/85;

		
		FrameLayout.LayoutParams params_text_5 = (FrameLayout.LayoutParams)findViewById(R.id.txt_5).getLayoutParams();
		params_text_5.topMargin = (210*settings.displayWidth)/1280 ;
		params_text_5.height = ((45*settings.displayWidth)/1280);
		
		FrameLayout.LayoutParams params_frm_rel_layout5 = (FrameLayout.LayoutParams)findViewById(R.id.rel_layout5).getLayoutParams();
		params_frm_rel_layout5.bottomMargin =  (10*settings.displayWidth)/1280 ;
		
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		else
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG_5 = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG5).getLayoutParams();
		params_imgstarBKG_5.width =  btnWidth;
		params_imgstarBKG_5.height = btnHeight;
		
		RelativeLayout.LayoutParams params_seekbar_5 = (RelativeLayout.LayoutParams)progressBars[4].getLayoutParams();
		params_seekbar_5.width =  btnWidth;
		params_seekbar_5.height = btnHeight;
		progressBars[4].setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		FrameLayout.LayoutParams params_frm_layout6 = (FrameLayout.LayoutParams)findViewById(R.id.frm6).getLayoutParams();
		params_frm_layout6.leftMargin = (748*settings.displayWidth)/1280 ;
		params_frm_layout6.topMargin = (80*settings.displayWidth)/1280 ;
		params_frm_layout6.width = (128*settings.displayWidth)/1280 ;
		params_frm_layout6.height = (128*settings.displayWidth)/1280 * (300)/(128);

		FrameLayout.LayoutParams params_frm_img6 = (FrameLayout.LayoutParams)findViewById(R.id.img6).getLayoutParams();
		params_frm_img6.topMargin = (15*settings.displayWidth)/1280 ;
		params_frm_img6.width = (100*settings.displayWidth)/1280 ;
		params_frm_img6.height = (100*settings.displayWidth)/1280 * ((100)/(100));

		
		FrameLayout.LayoutParams params_text_6 = (FrameLayout.LayoutParams)findViewById(R.id.txt_6).getLayoutParams();
		params_text_6.topMargin = (220*settings.displayWidth)/1280 ;
		params_text_6.height = ((45*settings.displayWidth)/1280);
		
		FrameLayout.LayoutParams params_frm_rel_layout6 = (FrameLayout.LayoutParams)findViewById(R.id.rel_layout6).getLayoutParams();
		params_frm_rel_layout6.bottomMargin = (10*settings.displayWidth)/1280 ;
		
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		else
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG_6 = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG6).getLayoutParams();
		params_imgstarBKG_6.width =  btnWidth;
		params_imgstarBKG_6.height = btnHeight;
		
		RelativeLayout.LayoutParams params_seekbar_6 = (RelativeLayout.LayoutParams)progressBars[5].getLayoutParams();
		params_seekbar_6.width =  btnWidth;
		params_seekbar_6.height = btnHeight;
		progressBars[5].setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		FrameLayout.LayoutParams params_frm_layout7 = (FrameLayout.LayoutParams)findViewById(R.id.frm7).getLayoutParams();
		params_frm_layout7.leftMargin = (876*settings.displayWidth)/1280 ;
		params_frm_layout7.topMargin = (80*settings.displayWidth)/1280 ;
		params_frm_layout7.width = (128*settings.displayWidth)/1280 ;
		params_frm_layout7.height = (128*settings.displayWidth)/1280 * (300)/(128);
		
		FrameLayout.LayoutParams params_frm_img7 = (FrameLayout.LayoutParams)findViewById(R.id.img7).getLayoutParams();
		params_frm_img7.topMargin = (15*settings.displayWidth)/1280 ;
		params_frm_img7.width = (100*settings.displayWidth)/1280 ;
		params_frm_img7.height = (100*settings.displayWidth)/1280 * ((100)/(100));

		
		FrameLayout.LayoutParams params_text_7 = (FrameLayout.LayoutParams)findViewById(R.id.txt_7).getLayoutParams();
		params_text_7.topMargin = (220*settings.displayWidth)/1280 ;
		params_text_7.height = ((45*settings.displayWidth)/1280);
		
		FrameLayout.LayoutParams params_frm_rel_layout7 = (FrameLayout.LayoutParams)findViewById(R.id.rel_layout7).getLayoutParams();
		params_frm_rel_layout7.bottomMargin = (10*settings.displayWidth)/1280 ;
		
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		else
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG_7 = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG7).getLayoutParams();
		params_imgstarBKG_7.width =  btnWidth;
		params_imgstarBKG_7.height = btnHeight;
		
		RelativeLayout.LayoutParams params_seekbar_7 = (RelativeLayout.LayoutParams)progressBars[6].getLayoutParams();
		params_seekbar_7.width =  btnWidth;
		params_seekbar_7.height = btnHeight;
		progressBars[6].setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		FrameLayout.LayoutParams params_frm_layout8 = (FrameLayout.LayoutParams)findViewById(R.id.frm8).getLayoutParams();
		params_frm_layout8.leftMargin = (1007*settings.displayWidth)/1280 ;
		params_frm_layout8.topMargin = (80*settings.displayWidth)/1280 ;
		params_frm_layout8.width = (128*settings.displayWidth)/1280 ;
		params_frm_layout8.height = (128*settings.displayWidth)/1280 * (300)/(128);
		
		FrameLayout.LayoutParams params_frm_img8 = (FrameLayout.LayoutParams)findViewById(R.id.img8).getLayoutParams();
		params_frm_img8.topMargin =  (15*settings.displayWidth)/1280 ;
		params_frm_img8.width = (100*settings.displayWidth)/1280;
		params_frm_img8.height = (100*settings.displayWidth)/1280 * ((100)/(100));
		
		FrameLayout.LayoutParams params_text_8 = (FrameLayout.LayoutParams)findViewById(R.id.txt_8).getLayoutParams();
		params_text_8.topMargin = (220*settings.displayWidth)/1280 ;
		params_text_8.height = ((45*settings.displayWidth)/1280);
		
		FrameLayout.LayoutParams params_frm_rel_layout8 = (FrameLayout.LayoutParams)findViewById(R.id.rel_layout8).getLayoutParams();
		params_frm_rel_layout8.bottomMargin = (10*settings.displayWidth)/1280 ;
		
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		else
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG_8 = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG8).getLayoutParams();
		params_imgstarBKG_8.width =  btnWidth;
		params_imgstarBKG_8.height = btnHeight;
		
		RelativeLayout.LayoutParams params_seekbar_8 = (RelativeLayout.LayoutParams)progressBars[7].getLayoutParams();
		params_seekbar_8.width =  btnWidth;
		params_seekbar_8.height = btnHeight;
		progressBars[7].setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		FrameLayout.LayoutParams params_frm_layout9 = (FrameLayout.LayoutParams)findViewById(R.id.frm9).getLayoutParams();
		params_frm_layout9.leftMargin = (1136*settings.displayWidth)/1280 ;
		params_frm_layout9.topMargin = (80*settings.displayWidth)/1280 ;
		params_frm_layout9.width = (128*settings.displayWidth)/1280 ;
		params_frm_layout9.height = (128*settings.displayWidth)/1280 * (300)/(128);
		
		FrameLayout.LayoutParams params_frm_img9 = (FrameLayout.LayoutParams)findViewById(R.id.img9).getLayoutParams();
		params_frm_img9.topMargin = (10*settings.displayWidth)/1280 ;
		params_frm_img9.width = (100*settings.displayWidth)/1280 ;
		params_frm_img9.height = (100*settings.displayWidth)/1280 * ((100)/(100));
		
		FrameLayout.LayoutParams params_text_9 = (FrameLayout.LayoutParams)findViewById(R.id.txt_9).getLayoutParams();
		params_text_9.topMargin = (210*settings.displayWidth)/1280 ;
		params_text_9.height = ((45*settings.displayWidth)/1280);
		
		FrameLayout.LayoutParams params_frm_rel_layout9 = (FrameLayout.LayoutParams)findViewById(R.id.rel_layout9).getLayoutParams();
		params_frm_rel_layout9.bottomMargin = (10*settings.displayWidth)/1280 ;
		
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		else
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG_9 = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG9).getLayoutParams();
		params_imgstarBKG_9.width =  btnWidth;
		params_imgstarBKG_9.height = btnHeight;
		
		RelativeLayout.LayoutParams params_seekbar_9 = (RelativeLayout.LayoutParams)progressBars[8].getLayoutParams();
		params_seekbar_9.width =  btnWidth;
		params_seekbar_9.height = btnHeight;
		progressBars[8].setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		FrameLayout.LayoutParams params_frm_layout10 = (FrameLayout.LayoutParams)findViewById(R.id.frm10).getLayoutParams();
		params_frm_layout10.leftMargin = (1268*settings.displayWidth)/1280 ;
		params_frm_layout10.topMargin = (80*settings.displayWidth)/1280 ;
		params_frm_layout10.width = (128*settings.displayWidth)/1280 ;
		params_frm_layout10.height = (128*settings.displayWidth)/1280 * (300)/(128);
		
		FrameLayout.LayoutParams params_frm_img10 = (FrameLayout.LayoutParams)findViewById(R.id.img10).getLayoutParams();
		params_frm_img10.topMargin = (10*settings.displayWidth)/1280 ;
		params_frm_img10.width = (100*settings.displayWidth)/1280 ;
		params_frm_img10.height = (100*settings.displayWidth)/1280 * ((100)/(100));
		
		FrameLayout.LayoutParams params_text_10 = (FrameLayout.LayoutParams)findViewById(R.id.txt_10).getLayoutParams();
		params_text_10.topMargin = (210*settings.displayWidth)/1280 ;
		params_text_10.height = ((45*settings.displayWidth)/1280);
		
		FrameLayout.LayoutParams params_frm_rel_layout10 = (FrameLayout.LayoutParams)findViewById(R.id.rel_layout10).getLayoutParams();
		params_frm_rel_layout10.bottomMargin = (10*settings.displayWidth)/1280 ;
		
		if (getResources().getDisplayMetrics().widthPixels==2048 && getResources().getDisplayMetrics().heightPixels==1536) 
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		else
		{
			btnWidth = 110*settings.displayWidth/1280;	
	        btnHeight = 110*settings.displayWidth/1280*26/110;
		}
		
		RelativeLayout.LayoutParams params_imgstarBKG_10 = (RelativeLayout.LayoutParams)findViewById(R.id.imgStarProgressBKG10).getLayoutParams();
		params_imgstarBKG_10.width =  btnWidth;
		params_imgstarBKG_10.height = btnHeight;
		
		RelativeLayout.LayoutParams params_seekbar_10 = (RelativeLayout.LayoutParams)progressBars[9].getLayoutParams();
		params_seekbar_10.width =  btnWidth;
		params_seekbar_10.height = btnHeight;
		progressBars[9].setPadding (0, 3*settings.displayHeight/720, 0,  5*settings.displayHeight/720);
		
		// A horizontal rule 1295 reference units wide and 3 high, slightly wider than the 1280
		// reference screen.
		FrameLayout.LayoutParams params_line_hori = (FrameLayout.LayoutParams)findViewById(R.id.line_hori).getLayoutParams();
		params_line_hori.topMargin = (380*settings.displayWidth)/1280 ;
		params_line_hori.width = (1295*settings.displayWidth)/1280 ;
		params_line_hori.height = (1295*settings.displayWidth)/1280 *3/1295;
		
		// Only the FAQ frame's top margin and width are set; its height stays as the layout
		// defines it.
		FrameLayout.LayoutParams params_frm_faq = (FrameLayout.LayoutParams)findViewById(R.id.frm_faq).getLayoutParams();
		params_frm_faq.topMargin = (180*settings.displayWidth)/1280 ;
		params_frm_faq.width = (1015*settings.displayWidth)/1280 ;
	}
	
	
	/**
	 * Stores a scaled width in contentWidth and a height that keeps the h:w ratio of that width in
	 * contentHeight. At a width of 1920, (1382, 380) gives 1382*1920/1280 = 2073 and 380*2073/1382
	 * = 570.
	 */
	public void setScaledSize(int w,int h) {
		contentWidth = w*settings.displayWidth/1280;
		contentHeight = h*contentWidth/w;
	}
	
	/**
	 * Sizes the scrolling benefit area and adds six stacked benefit rows, one each for targets,
	 * chips, coins, send chips, daily rewards and magic box.
	 */
	public void layoutBenefitRows(){
		setScaledSize(1382, 380);
		// The scroll holder is 1382 reference units wide, wider than the 1280 reference, with a
		// top margin that uses width scaling like the rest of the table.
		FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.MATCH_PARENT,Gravity.START | Gravity.BOTTOM);
		scrollParams.topMargin = scaleWidth(380);
		scrollParams.leftMargin = scaleWidth(9);
		scrollFrame.setLayoutParams(scrollParams);
		
		// oldHeight is captured before the loop because buildBenefitRow calls setScaledSize itself
		// and overwrites contentHeight.
		setScaledSize(4,4);
		int oldHeight = contentHeight;
		for (int ii = 0;ii < 6;ii++) {
			FrameLayout topLine = buildBenefitRow(ii);
			// buildBenefitRow has already added the row to contentLayout; these params set its
			// height to 110 reference units, 165 px at a width of 1920.
			LinearLayout.LayoutParams lineparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleWidth(110));
			if (ii > 0) {
				// Every row after the first is pulled up by 4 reference units, so each row's
				// border overlaps the one above it; at a width of 1920 that is 6 px.
				int offset = (oldHeight * -1);
				lineparam.topMargin = offset;
			}
			topLine.setLayoutParams(lineparam);
		}
	}
	
	/**
	 * Adds eleven thin vertical borders to topLineFrame, marking the edges of the ten level
	 * columns, and places the select_tap image in the column whose left border index equals the
	 * current level.
	 */
	public void buildLevelMarkers(){
		
		ImageView[] holoBorders = new ImageView[11];
			
		// The first border sits 95 reference units from the left; each later one is 130 further,
		// except that the steps from border 8 to 9 and from 9 to 10 are 131. At the 1280 reference
		// the borders fall at 95, 225, … 1135, then 1266 and 1397.
		setScaledSize(95, 95);
	    int leftPosition = contentWidth;
	    setScaledSize(130, 131);
	    int padding = contentWidth;
	    int width = scaleWidth(131);
	    int nextPadding = scaleWidth(130);
	    int height = scaleWidth(798);
	    FrameLayout.LayoutParams imgParams = null;
	    ImageView selectTap = (ImageView)findViewById(R.id.select_tap);
	    
	    Logger.log("Vip_Center", "<<<<<<<<<<< level for "+level);
	    
	    for (int ii=0;ii < holoBorders.length;ii++) {
	    	// The highlight is placed before leftPosition advances, so it starts at border level
	    	// and, being 130 units wide, reaches the next border; at level 0 and the 1280
	    	// reference it covers 95 to 225.
	    	if(level == ii){
	    		Logger.log("Vip_Center", "<<<<<<<<<<< level for 1 "+level);
	    		
	    		imgParams = new FrameLayout.LayoutParams(nextPadding, height, Gravity.START|Gravity.TOP);
	    		imgParams.topMargin = scaleWidth(135);
				imgParams.leftMargin = leftPosition;
				selectTap.setLayoutParams(imgParams);
	    	}
			holoBorders[ii] = new ImageView(Vip_Center.this);
			holoBorders[ii].setImageResource(R.drawable.border_vip2);
			imgParams = new FrameLayout.LayoutParams(scaleWidth(5), height, Gravity.START|Gravity.TOP);
			imgParams.topMargin = scaleWidth(135);
			imgParams.leftMargin = leftPosition;
			holoBorders[ii].setLayoutParams(imgParams);
			topLineFrame.addView(holoBorders[ii]);
			// Changing the step at index 8 affects only the advances that follow it, which are the
			// last two.
			if (ii == 8) padding = width;
			leftPosition += padding;
		}
		
	}
	
	/**
	 * Builds one row of eleven text cells in a new frame that is added to contentLayout at once:
	 * cell 0 is a rotated yellow header chosen by rowId, and cells 1 to 10 show list index ii-1 of
	 * the list chosen by rowId. rowId 0 reads targets; 1 to 5 read the five benefit lists in field
	 * order.
	 */
	public FrameLayout buildBenefitRow(int rowId) {
		
		FrameLayout frameLayout1 = new FrameLayout(Vip_Center.this);
		frameLayout1.setBackgroundResource(R.drawable.border_vip1);
		contentLayout.addView(frameLayout1);
		TextView[] txtArray = new TextView[11];
		// left starts at 4 reference units. Cell 0 is 75 wide and the next cell starts 82 further
		// on; each later cell is 128 wide and starts 130 after the previous one, so at the 1280
		// reference cell 1 starts at 86 and cell 10 at 86 + 9*130 = 1256.
		setScaledSize(4, 4);
		int left = contentWidth;
		
		for (int ii = 0;ii < txtArray.length;ii++) {
			txtArray[ii] = new TextView(Vip_Center.this);
			txtArray[ii].setGravity(Gravity.CENTER);
			txtArray[ii].setTypeface(settings.fontTypeface);
			txtArray[ii].setTextColor(Color.WHITE);
			
			// The column one past the level index is drawn yellow, so at level 2 that is cell 3,
			// which shows list index 2.
			if(ii == level+1)
				txtArray[ii].setTextColor(Color.parseColor("#ffff00"));
			
			// Value cells scroll as a single-line marquee, limited to six repeats, when their text
			// is wider than the cell; setSelected is needed for the marquee to run.
			if (ii > 0){
				txtArray[ii].setSingleLine();
				txtArray[ii].setEllipsize(TextUtils.TruncateAt.MARQUEE);
				txtArray[ii].setMarqueeRepeatLimit(6);
				txtArray[ii].setSelected(true);
				txtArray[ii].setTextSize(0,scaleWidth(20));
			}
			// Cell 0 sets its own scaled width of 75 before the shared LayoutParams below are
			// built from contentWidth.
			if (ii == 0) {
				setScaledSize(75, 85);
				txtArray[ii].setRotation(-90f);
				txtArray[ii].setTextColor(Color.parseColor("#ffff00"));
				txtArray[ii].setTypeface(settings.fontTypeface,Typeface.BOLD);
				txtArray[ii].setTextSize(0,scaleWidth(20));
				if(rowId == 0)
					txtArray[0].setText("VIP\nPoints");
				else if(rowId == 1)
					txtArray[0].setText("Buy\nChips");
				else if(rowId == 2)
					txtArray[0].setText("Buy\nCoins");
				else if(rowId == 3)
					txtArray[0].setText("Send\nChips");
				else if(rowId == 4)
					txtArray[0].setText("Daily\nRewards");
				else if(rowId == 5)
					txtArray[0].setText("Magic\nBox");
				
			} else {
				// Value cells are 128 reference units wide; a list shorter than ii entries throws
				// on get, which is caught and leaves the cell blank.
				setScaledSize(128, 85);
				try{
					int percent = 0;
					
					if(rowId == 0)
						percent = targets.get(ii-1);
					else if(rowId == 1)
						percent = chipsPurchase.get(ii-1);
					else if(rowId == 2)
						percent = coinsPurchase.get(ii-1);
					else if(rowId == 3)
						percent = sendChipsBonus.get(ii-1);
					else if(rowId == 4)
						percent = dailyRewards.get(ii-1);
					else if(rowId == 5)
						percent = magicBoxes.get(ii-1);
					
					// The targets row shows the raw number, such as "2500", and shows "-" for 0.
					if(rowId == 0){
						if(percent == 0)
							txtArray[ii].setText("-");
						else
							txtArray[ii].setText(String.format("%d", percent));
					}
					else{
						// Benefit rows add a plus only to positive values: 15 becomes "+15%",
						// while 0 becomes "0%".
						if(percent>0)
							txtArray[ii].setText(String.format("+%d%%", percent));
						else
							txtArray[ii].setText(String.format("%d%%", percent));
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
			// Built after the width-setting call for this cell, so contentWidth here is the cell
			// width, 75 or 128 units scaled.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START
							| Gravity.CENTER_VERTICAL);
			params.leftMargin = left;
			txtArray[ii].setLayoutParams(params);
			frameLayout1.addView(txtArray[ii]);
			// The advance is set after the params are built: 82 units after the header cell and
			// 130 after each value cell, leaving a 2-unit gap after a value cell.
			if(ii == 0){
				setScaledSize(82, 82);
			}
			else{
				setScaledSize(130, 130);
			}
			
			left += contentWidth;
		}
		return frameLayout1;
	}
	/**
	 * Maps FAQ positions 0 to 4 to their icons; any other index falls back to the first icon.
	 */
	private int faqIcon(int number) {
		switch (number) {
			case 0: return R.drawable.icn1_faq;
			case 1: return R.drawable.icn2_faq;
			case 2: return R.drawable.icn3_faq;
			case 3: return R.drawable.icn4_faq;
			case 4: return R.drawable.icn5_faq;
			default: return R.drawable.icn1_faq;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending messages and callbacks so none run on this finished activity.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			// Only clears the static field if a newer instance has not already replaced it in its
			// own onResume.
			if (uiHandler == ownHandler)
				uiHandler = null;
		}
		try{
			// An animator with an INFINITE repeat count keeps running until it is cancelled.
			if(badgeAnimator != null){
				badgeAnimator.cancel();
				badgeAnimator = null;
			}
			if(audioPlayer != null){
				audioPlayer.release();
				audioPlayer = null;
			}
			// Resource 0 removes the background drawable from these views.
			closeButton.setBackgroundResource(0);
			tabGroup.setBackgroundResource(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// ConnectionManager's activity and context fields are pointed at the instance in the
		// foreground.
		settings.connectionManager.activity = Vip_Center.this;
		settings.connectionManager.context =   this;
		// uiHandler is static; this instance takes it back before registering it.
		uiHandler = ownHandler;
		// Registered on every resume so ConnectionManager sends its messages to the handler of the
		// instance now in the foreground.
		ConnectionManager.setHandler(uiHandler);
	}
	
	@Override
	public void onBackPressed() { 
		finish();
		// Called right after finish so the exit animation applies to this activity's closing
		// transition.
		overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// Ignores any other RadioGroup that might share this listener.
		if(group == tabGroup)
			showTab(id);
	}

	@Override
	public void onClick(View v) {
		// Clicks less than 1000 ms after the last accepted one are dropped without moving the
		// stamp: clicks at 5000, 5600 and 6100 ms run the first and the third.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
			return;
		lastClickTime = SystemClock.elapsedRealtime();
		
		// Closing plays the click sound and the press animation, then finishes with the same exit
		// transition as the back button.
		if(v == closeButton){
			sessionManager.playButtonClick();
			closeButton.startAnimation(buttonAnim);
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);  
		}
	}
	
	/**
	 * Plays a sound resource through audioPlayer; after onDestroy, when audioPlayer is null, the
	 * resulting exception is caught and printed.
	 */
	public void playSound(int rID) {
		try {
			audioPlayer.play(rID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the text to VipCenterLoaderShowRunnable and posts it with runOnUiThread, so a caller
	 * off the main thread can use it; exceptions from posting are caught and printed.
	 */
	void showOnUiThread(String text) {
		String vipMsg = text;
		try {
			runOnUiThread(new VipCenterLoaderShowRunnable(Vip_Center.this, vipMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
