/*
 * Shows a gift picker over the table screen: a category list, a grid of the selected category's
 * gifts, and two buy buttons that price the shown gift for one seat or for every seated player.
 * Categories come from appData.networkHelper, and a selected flag per category plus a claimed flag
 * per gift mark what refreshGiftGrid and showGift display. A buy click either emits SGT or calls
 * openStore, which starts Store from cached data or emits CS and waits for message 1065.
 * messageHandler, registered with ConnectionManager on each resume, handles some codes itself and
 * forwards the rest to PlayScreen.handler.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.adapter.CategoryAdapter2;
import app.adapter.GiftAdapter;
import app.model.Gift;
import app.model.GiftCategory;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This Class is used to show different Gifts
 */
public class Activity_GiftShop extends BaseActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private SoundManager clickHelper;
	Button backButton;
	TextView titleView,

	remainingTimeView, buy1TopText, buy2TopText, buy1BottomText, buy2BottomText;
	LinearLayout buy1Layout, buy2Layout;
	ImageView selectedItemImage;
	GridView giftGrid;
	ListView categoryList;
	RadioGroup typeGroup;
	RelativeLayout progressContainer;
	GiftAdapter giftGridAdapter;
	CategoryAdapter2 categoryAdapter;
	Handler messageHandler;
	/**
	 * Filled swapped in onCreate: screenWidth holds appData.displayHeight and screenHeight holds
	 * displayWidth. scaleWidth is fed screenWidth against a 720 base, and scaleHeight is fed
	 * screenHeight against a 1280 base.
	 */
	int screenWidth, screenHeight;
	Animation buttonAnimation;
	LoaderDialog loader;
	/**
	 * Every category from networkHelper. visibleCategories is a fresh list holding the same
	 * GiftCategory objects, so a selected or claimed flag set through one list is seen through the
	 * other.
	 */
	ArrayList<GiftCategory> allCategories = new ArrayList<GiftCategory>();
	ArrayList<GiftCategory> visibleCategories = new ArrayList<GiftCategory>();
	/**
	 * Seat of the player the gift is for, read from the "si" extra. It is -1 when the extra is
	 * absent, which skips the name lookup and makes both buy buttons send nothing.
	 */
	int seatIndex = -1;
	/** The price of the shown gift for every seated player, and whether the store was asked for (CS), which this screen then awaits. */
	long allPrice;
	boolean storeRequested;
	AppUtils appData = AppUtils.getInstance();
	SeekBar progressBar;

	/**
	 * Order matters here: views are found before they are scaled and given listeners.
	 * createHandler runs before loadCategories because refreshCategories hands messageHandler to
	 * the category adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftshop);
		clickHelper = SoundManager.getInstance(this);
		loader = new LoaderDialog(this);
		Logger.log("Activity_GiftShop", "GIFT On Create");
		screenWidth = appData.displayHeight;
		screenHeight = appData.displayWidth;
		seatIndex = getIntent().getIntExtra("si", -1);
		initViews();
		scaleLayouts();
		bindListeners();
		// get User Info
		if (seatIndex != -1) {
			try {
				Logger.log("Activity_GiftShop", "seatIndex : " + seatIndex);
				// Reads players[seatIndex].ui.un and ._id from the table JSON. A missing key or a
				// null table throws into the catch, and buy1BottomText then keeps its layout text.
				String name = appData.networkHelper.getTableInfo().getPlayers().getJSONObject(seatIndex)
						.getJSONObject("ui").getString("un");
				String Id = appData.networkHelper.getTableInfo().getPlayers().getJSONObject(seatIndex)
						.getJSONObject("ui").getString("_id");
				Logger.log("Activity_GiftShop",
						"User Info => " + appData.networkHelper.getTableInfo().getPlayers().toString());
				// This is a contains test, not an equality test, so the own-seat label is used
				// whenever the seat's id includes the stored user id.
				if (Id.contains(PreferenceManager.getUserId())) {

					buy1BottomText.setText(String.format("%s", getResources().getString(R.string.buy_for_you)));
				} else {
					buy1BottomText.setText(String.format("Buy For %s", name));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		createHandler();
		typeGroup.setVisibility(View.GONE);
		loadCategories();
		// loadCategories has already selected index 0; this loop repeats that on allCategories,
		// whose objects are the ones visibleCategories holds. With no categories the loop does
		// nothing.
		for (int i = 0; i < allCategories.size(); i++) {
			if (i == 0) {
				allCategories.get(0).setSelected(true);
			} else {
				allCategories.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Create Handler object to communicate via background threads
	 */
	private void createHandler() {
		// The callback runs on the thread that created the Handler, which is the UI thread because
		// this is called from onCreate. That lets each branch touch views directly.
		messageHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Category selected in the left list
				if (msg.what == 100) {
					if (visibleCategories != null) {
						// arg1 is taken as an index into visibleCategories. Only that category is
						// left selected, and refreshGiftGrid then shows its first gift. An
						// out-of-range arg1 throws IndexOutOfBoundsException.
						int index = msg.arg1;
						for (int i = 0; i < visibleCategories.size(); i++) {
							visibleCategories.get(i).setSelected(false);
						}
						visibleCategories.get(index).setSelected(true);
						refreshGiftGrid();
					}
				}
				// Finish Activity,Going back to Play Screen
				else if (msg.what == 1009) {
					if (PlayScreen.handler != null) {
						// A fresh Message is filled by copyFrom because the message being handled
						// is still owned by its Looper and cannot be sent again as is.
						Message msg1 = new Message();
						msg1.copyFrom(msg);
						PlayScreen.handler.sendMessage(msg1);
					}
					Logger.log("Activity_GiftShop", "Finish Gift");
					// Message 1009 is forwarded first, and then this screen closes with the exit
					// scale animation instead of the default transition.
					finish();
					overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
				}
				// Opening Store Activity
				else if (msg.what == 1065) {
					// This is the reply to the CS request from openStore. The loader progress is
					// reset, storeRequested is cleared, the JSON in msg.obj is cached as store
					// data, and Store is started with it. If parsing fails, no Store opens, and
					// storeRequested is already false.
					setLoaderProgress(0);
					storeRequested = false;
					try {
						JSONObject info = new JSONObject(msg.obj.toString());
						appData.networkHelper.setStoreData(info);

						Intent store = new Intent(Activity_GiftShop.this, Store.class);
						store.putExtra("DATA", info.toString());
						store.putExtra("isTableScreen", true);
						startActivity(store);
						overridePendingTransition(android.R.anim.slide_in_left, 0);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else if (msg.what == 70) {
					try {
						// msg.obj must be JSON text with a "message" key; that text becomes the
						// loader message.
						JSONObject info = new JSONObject(msg.obj.toString());

						String message = info.getString("message");
						showLoader(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 71) {
					setLoaderProgress(0);
				} else {
					// Any other code goes on to the table screen's handler when one exists, and is
					// dropped otherwise.
					if (PlayScreen.handler != null) {
						Message msg1 = new Message();
						msg1.copyFrom(msg);
						PlayScreen.handler.sendMessage(msg1);
					}
				}

				// Returning false also lets the Handler's own handleMessage run; for a plain
				// Handler that does nothing more.
				return false;
			}
		});
	}

	/**
	 * This Method is used to adjust views' height with respect to screen
	 * resolution
	 */
	private void scaleLayouts() {

		// With displayWidth 1920, scaleHeight(40, screenHeight) is 1920 * 40 / 1280 = 60 px.
		// Integer division drops any fraction.
		TextView title = (TextView) findViewById(R.id.activity_giftshop_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(40, screenHeight));

		// These params are edited in place without requestLayout. This method runs from onCreate,
		// before the first layout pass, and that pass reads them.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.layout_gift)
				.getLayoutParams();
		params.width = scaleHeight(900, screenHeight);
		// With displayHeight 1080, scaleWidth(100, screenWidth) gives 1080 * 100 / 720 = 150.
		params.topMargin = scaleWidth(100, screenWidth);

		// bgH keeps the 620:68 ratio of bgW; with bgW 930 it is 68 * 930 / 620 = 102.
		int bgW = scaleHeight(620, screenHeight), bgH = (68 * bgW) / 620;
		// params1 is typed as MarginLayoutParams so it can later hold the LinearLayout params
		// below. Each cast requires the view's parent to be that layout type, or it throws
		// ClassCastException.
		ViewGroup.MarginLayoutParams params1 = (FrameLayout.LayoutParams) findViewById(R.id.activity_giftshop_type)
				.getLayoutParams();
		params1.width = bgW;
		params1.height = bgH;

		RadioButton btn1 = (RadioButton) findViewById(R.id.activity_giftshop_btn1);
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(26, screenHeight));
		RadioButton btn2 = (RadioButton) findViewById(R.id.activity_giftshop_btn2);
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30, screenHeight));

		FrameLayout.LayoutParams layout_list_params = (FrameLayout.LayoutParams) findViewById(R.id.layout_List)
				.getLayoutParams();
		layout_list_params.topMargin = scaleWidth(60, screenWidth);
		layout_list_params.width = scaleHeight(1000, screenHeight);
		FrameLayout.LayoutParams list_child_params = (FrameLayout.LayoutParams) findViewById(R.id.list_childlayout)
				.getLayoutParams();
		list_child_params.rightMargin = list_child_params.leftMargin = scaleHeight(10, screenHeight);
		list_child_params.topMargin = list_child_params.bottomMargin = scaleWidth(10, screenWidth);

		// bgW is reused here as a height taken from scaleWidth(560); it sets the height of
		// list_childlayout1.
		bgW = scaleWidth(560, screenWidth);
		LinearLayout gift_Child = (LinearLayout) findViewById(R.id.list_childlayout);
		gift_Child.setPadding(scaleHeight(14, screenHeight), scaleWidth(2, screenWidth), scaleHeight(14, screenHeight),
				scaleWidth(10, screenWidth));

		params1 = (LinearLayout.LayoutParams) findViewById(R.id.list_childlayout1).getLayoutParams();
		params1.height = bgW;
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.activity_giftshop_category).getLayoutParams();
		params1.width = scaleHeight(210, screenHeight);

		params1 = (LinearLayout.LayoutParams) findViewById(R.id.activity_giftshop_gridview).getLayoutParams();
		params1.leftMargin = scaleHeight(20, screenHeight);

		params1 = (LinearLayout.LayoutParams) findViewById(R.id.layout_remaing_item).getLayoutParams();
		params1.width = scaleHeight(250, screenHeight);

		params1 = (LinearLayout.LayoutParams) remainingTimeView.getLayoutParams();
		params1.bottomMargin = params1.topMargin = scaleWidth(30, screenWidth);

		remainingTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20, screenHeight));

		remainingTimeView.setPadding(scaleHeight(10, screenHeight), scaleWidth(6, screenWidth),
				scaleHeight(10, screenHeight), scaleWidth(6, screenWidth));

		FrameLayout.LayoutParams selectedItemParams = (FrameLayout.LayoutParams) findViewById(R.id.activity_giftshop_selecteditem)
				.getLayoutParams();
		selectedItemParams.height = scaleHeight(160, screenHeight);
		selectedItemParams.width = scaleHeight(160, screenHeight);

		// Gift Screen- FrameLayout Scaled

		LinearLayout.LayoutParams selectedItemImageParam = (LinearLayout.LayoutParams) findViewById(R.id.frmSelectedGift)
				.getLayoutParams();
		bgW = scaleHeight(180, screenHeight);
		selectedItemImageParam.bottomMargin = scaleWidth(10, screenWidth);
		selectedItemImageParam.width = bgW;
		selectedItemImageParam.height = bgW;

		bgW = scaleHeight(253, screenHeight);
		// bgH1 keeps the 253:81 ratio. With displayWidth 1920, bgW is 379 and bgH1 is 81 * 379 /
		// 253 = 121.
		int bgH1 = (81 * bgW) / 253;
		LinearLayout.LayoutParams buyBtnParams = (LinearLayout.LayoutParams) buy1Layout.getLayoutParams();
		// This margin is derived from bgW, not from the screen height: with the numbers above it
		// is 20 * 379 / 81 = 93. Buy 2 uses scaleWidth(20) instead.
		buyBtnParams.bottomMargin = (20 * bgW) / 81;

		buyBtnParams.width = bgW;

		buyBtnParams.height = bgH1;
		buy1Layout.setPadding(scaleHeight(20, screenHeight), scaleWidth(10, screenWidth),
				scaleHeight(20, screenHeight), scaleWidth(4, screenWidth));

		buyBtnParams = (LinearLayout.LayoutParams) findViewById(R.id.ship_Image).getLayoutParams();
		buyBtnParams.height = scaleHeight(31, screenHeight);
		buyBtnParams.width = scaleHeight(31, screenHeight);

		buy1TopText.setPadding(0, 0, 0, scaleWidth(4, screenWidth));
		buy1TopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(22, screenHeight));

		buyBtnParams = (LinearLayout.LayoutParams) buy1BottomText.getLayoutParams();
		buyBtnParams.width = scaleHeight(210, screenHeight);
		buy1BottomText.setPadding(0, 0, 0, scaleWidth(4, screenWidth));
		buy1BottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(22, screenHeight));

		// Buy 2 button

		bgW = scaleHeight(253, screenHeight);
		bgH1 = (81 * bgW) / 253;
		LinearLayout.LayoutParams buy2BtnParams = (LinearLayout.LayoutParams) buy2Layout.getLayoutParams();
		buy2BtnParams.bottomMargin = scaleWidth(20, screenWidth);

		buy2BtnParams.width = bgW;

		buy2BtnParams.height = bgH1;
		buy2Layout.setPadding(scaleHeight(20, screenHeight), scaleWidth(10, screenWidth),
				scaleHeight(20, screenHeight), scaleWidth(10, screenWidth));

		selectedItemImageParam = (LinearLayout.LayoutParams) findViewById(R.id.small_Chips1).getLayoutParams();
		selectedItemImageParam.height = scaleHeight(31, screenHeight);
		selectedItemImageParam.width = scaleHeight(31, screenHeight);

		buy2TopText.setPadding(0, 0, 0, scaleWidth(4, screenWidth));
		buy2TopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(22, screenHeight));

		buyBtnParams = (LinearLayout.LayoutParams) buy2BottomText.getLayoutParams();
		buyBtnParams.width = scaleHeight(210, screenHeight);
		buy2BottomText.setPadding(0, 0, 0, scaleWidth(4, screenWidth));
		buy2BottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(22, screenHeight));

	}

	/**
	 * This Method is used to show Gift Details For Selected Gift Category
	 * 
	 * @param catIdx ,index of gift category
	 * @param index ,index of particular gift object in same category
	 */
	private void showGift(int catIdx, int index) {
		// catIdx and index must be in range for visibleCategories and for that category's gifts.
		// Callers pass the selected category together with either 0 or the clicked grid position.
		Gift gift = visibleCategories.get(catIdx).getGifts().get(index);
		// Showing Expire Day
		if (gift.getExpireDay() > 1) {
			remainingTimeView.setText(String.format("Expires in %d Days", gift.getExpireDay()));
		} else {
			remainingTimeView.setText(String.format("Expires in %d Day", gift.getExpireDay()));
		}
		// Loading Gift Image
		ImageLoader.getInstance().displayImage(appData.zoneCode + gift.getImage(), selectedItemImage);

		buy1TopText.setText(String.format(" %s", appData.numberFormat.format(gift.getPrice())));
		// The Gift is stored as the tag of each buy layout, and onClick reads it back from there
		// rather than from the lists.
		buy1Layout.setTag(gift);
		// activePlayer counts the seats whose player JSON has at least one key. For a price of 500
		// with 3 of 5 seats filled, allPrice is 1500. If reading the table info throws, the count
		// reached so far is kept, which is 0 when it fails at once.
		int activePlayer = 0;
		try {
			for (int k = 0; k < appData.networkHelper.getTableInfo().getPlayers().length(); k++) {
				if (appData.networkHelper.getTableInfo().getPlayers().getJSONObject(k).length() > 0) {
					activePlayer++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		allPrice = gift.getPrice() * activePlayer;
		buy2TopText.setText(String.format(" %s",appData.numberFormat.format(allPrice)));
		buy2Layout.setTag(gift);
	}

	/**
	 * This Method is used to refresh gift category list,
	 * allCategories must be set before using this method.
	 */
	private void refreshCategories() {
		// A new list is built on each call, filled with references to the allCategories objects,
		// so selection flags carry over from allCategories.
		visibleCategories = new ArrayList<GiftCategory>();
		visibleCategories.addAll(allCategories);
		categoryAdapter = new CategoryAdapter2(this, R.layout.adapter_giftcategory, visibleCategories, messageHandler);
		categoryList.setAdapter(categoryAdapter);
	}

	/**
	 * This Method is used to refresh gift grid, Selecting the first gift of the
	 * selected category as default.
	 */
	private void refreshGiftGrid() {
		// Only the first selected category is used, because of the break. Its first gift is marked
		// claimed and shown. An empty category hides the image and buy buttons but still gets an
		// empty grid.
		for (int i = 0; i < visibleCategories.size(); i++) {
			if (visibleCategories.get(i).isSelected()) {
				if (visibleCategories.get(i).getGifts().size() > 0) {
					for (int k = 0; k < visibleCategories.get(i).getGifts().size(); k++) {
						visibleCategories.get(i).getGifts().get(k).setClaimed(false);
					}
					visibleCategories.get(i).getGifts().get(0).setClaimed(true);
					setButtonsVisibility(View.VISIBLE);
					showGift(i, 0);
				} else {// Hiding gift containers
					setButtonsVisibility(View.GONE);
				}
				giftGridAdapter = new GiftAdapter(this, R.layout.adapter_giftgrid,
						visibleCategories.get(i).getGifts());
				giftGrid.setAdapter(giftGridAdapter);
				break;
			}
		}
		// When visibleCategories has items but none is selected, the loop changes nothing and the
		// grid keeps its previous adapter.
		if (visibleCategories.size() <= 0) {
			// Hide BUY and Gift Imageview
			setButtonsVisibility(View.GONE);
			giftGridAdapter = new GiftAdapter(this, R.layout.adapter_giftgrid, new ArrayList<Gift>());
			giftGrid.setAdapter(giftGridAdapter);
		}
	}

	/**
	 * This Method is used to bind different listener to different views
	 */
	private void bindListeners() {
		// categoryList shares onItemClick with the grid. Clicks on it only play the sound and mark
		// the row view selected, because onItemClick returns before touching any category.
		giftGrid.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		buy1Layout.setOnClickListener(this);
		buy2Layout.setOnClickListener(this);
		categoryList.setOnItemClickListener(this);
	}

	/**
	 * This Method is used to initialize views
	 */
	private void initViews() {
		Typeface tp1 = appData.fontTypeface;
		// Loaded once here and reused by both buy layouts on click.
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
		backButton = (Button) findViewById(R.id.activity_giftshop_backbtn);
		titleView = (TextView) findViewById(R.id.activity_giftshop_title);
		titleView.setTypeface(tp1);
		giftGrid = (GridView) findViewById(R.id.activity_giftshop_gridview);
		giftGrid.setColumnWidth(scaleHeight(120, screenHeight));
		categoryList = (ListView) findViewById(R.id.activity_giftshop_category);
		typeGroup = (RadioGroup) findViewById(R.id.activity_giftshop_type);
		remainingTimeView = (TextView) findViewById(R.id.activity_giftshop_remainingtime);
		remainingTimeView.setTypeface(tp1);
		selectedItemImage = (ImageView) findViewById(R.id.activity_giftshop_selecteditem);
		buy1TopText = (TextView) findViewById(R.id.activity_giftshop_buy1line1);
		buy1TopText.setTypeface(tp1);
		buy2TopText = (TextView) findViewById(R.id.activity_giftshop_buy2line1);
		buy2TopText.setTypeface(tp1);
		buy1BottomText = (TextView) findViewById(R.id.activity_giftshop_buy1line2);
		buy1BottomText.setTypeface(tp1);
		buy2BottomText = (TextView) findViewById(R.id.activity_giftshop_buy2line2);
		buy2BottomText.setTypeface(tp1);
		buy1Layout = (LinearLayout) findViewById(R.id.activity_giftshop_buy1);
		buy2Layout = (LinearLayout) findViewById(R.id.activity_giftshop_buy2);
		progressContainer = (RelativeLayout) findViewById(R.id.progressbar_cont);
		progressBar = (SeekBar) findViewById(R.id.activity_gift_progressbar);

		// Initially Hidden Layouts
		progressContainer.setVisibility(View.INVISIBLE);
		remainingTimeView.setVisibility(View.GONE);
	}

	/**
	 * This Method is used to load categories, do not change sequence of method
	 * calling
	 */
	private void loadCategories() {
		// The list object from networkHelper is taken as is, and the selected flags are written on
		// those shared GiftCategory objects. When the list is non-empty, exactly index 0 ends up
		// selected, which refreshGiftGrid needs in order to show anything.
		allCategories = appData.networkHelper.getGiftCategories();
		for (int i = 0; i < allCategories.size(); i++) {
			allCategories.get(i).setSelected(false);
		}
		if (allCategories.size() > 0) {
			allCategories.get(0).setSelected(true);
		}
		refreshCategories();
		refreshGiftGrid();
	}

	/**
	 * This Method is used to scale view accoring to the screen width
	 * 
	 * @param originalWidth , size of view of optimum device
	 * @param screenWidth , Exact value of Screen width
	 * 
	 * @return scaled size
	 */
	public int scaleWidth(int originalWidth, int screenWidth) {
		// Scales a width from a 720-pixel base: 1080 * 100 / 720 = 150. The product is computed as
		// an int before dividing.
		return screenWidth * originalWidth / 720;
	}

	/**
	 * This Method is used to scale view accoring to the screen height
	 * 
	 * @param originalHeight , size of view of optimum device
	 * @param screenHeight , Exact value of Screen height
	 * @return scaled size
	 */
	public int scaleHeight(int originalHeight, int screenHeight) {
		// Same idea against a 1280 base: 1920 * 253 / 1280 = 379, with the fraction dropped.
		return screenHeight * originalHeight / 1280;
	}

	/**
	 * Radio Group Listener
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both buttons rebuild the same lists from allCategories; only the title text differs.
		if (group.getCheckedRadioButtonId() == R.id.activity_giftshop_btn1) {
			titleView.setText(String.format("%s", getResources().getString(R.string.GiftShop)));
			refreshCategories();
			refreshGiftGrid();
		}
		if (group.getCheckedRadioButtonId() == R.id.activity_giftshop_btn2) {
			titleView.setText(String.format("%s", getResources().getString(R.string.my_Gifts)));
			refreshCategories();
			refreshGiftGrid();
		}
	}

	/**
	 * Buy 1 sends to seatIndex alone and tests the single price; Buy 2 sends to "all" and tests
	 * allPrice. With seatIndex -1 or no table info, nothing is sent and the screen just closes.
	 * The back button matches neither branch and goes straight to the closing step.
	 */
	@Override
	public void onClick(View v) {
		// For buy 1 layout
		if (v == buy1Layout) {

			clickHelper.playButtonClick();
			v.startAnimation(buttonAnimation);
			if (seatIndex != -1) {
				Gift selectedGift = (Gift) buy1Layout.getTag();
				if (appData.networkHelper.getTableInfo() != null) {
					// Offline, the bound adds keepAliveTime to the factor. With hitTime 10000,
					// price 500, boot value 100, fontSize 80 and keepAliveTime 20, 9500 < 100 *
					// 100 = 10000, so the store opens and the return skips closing this screen.
					if (appData.isOffline) {
						if (appData.hitTime - selectedGift.getPrice() < (long) appData.networkHelper.getTableInfo()
								.getBootValue() * (appData.fontSize + appData.keepAliveTime)) {
							openStore();
							return;
						}

					}

					// Store opens when hitTime minus the price is below bootValue * fontSize, and
					// either isRetrying is false or that remainder is also below bootValue;
					// otherwise SGT is emitted. With 9500 left, boot value 100 and fontSize 80,
					// 9500 >= 8000, so the gift is sent.
					if ((((appData.hitTime - selectedGift.getPrice()) < (appData.networkHelper.getTableInfo()
							.getBootValue() * appData.fontSize))
							&& (!appData.isRetrying
									|| appData.hitTime - selectedGift.getPrice() < appData.networkHelper
											.getTableInfo().getBootValue()))) {
						openStore();
					} else {
						// The SGT payload is {"GiftId": id, "To": [seatIndex]}. A JSON error while
						// building it is ignored, and the object is sent as far as it got.
						String giftId = selectedGift.getId();
						JSONArray arr = new JSONArray();
						arr.put(seatIndex);
						JSONObject data = new JSONObject();
						try {
							data.put("GiftId", giftId);
							data.put("To", arr);
						} catch (Exception e) {
						}
						EmitManager.emit(data, "SGT");
					}
				}

			}
		} else if (v == buy2Layout) {// For Buy 2 Layout
			clickHelper.playButtonClick();
			v.startAnimation(buttonAnimation);
			if (seatIndex != -1) {
				Gift selectedGift = (Gift) buy2Layout.getTag();

				if (appData.networkHelper.getTableInfo() != null) {
					if (appData.isOffline) {

						// This is the same offline bound as Buy 1, applied to allPrice.
						if (appData.hitTime - allPrice < (long) appData.networkHelper.getTableInfo()
								.getBootValue() * (appData.fontSize + appData.keepAliveTime)) {
							openStore();
							return;
						}

					}

					// When hitTime is below the price for all, the store opens without the other
					// checks.
					if (((appData.hitTime >= allPrice))) {
						// With hitTime 20000, allPrice 1500, boot value 100 and fontSize 80, the
						// remainder is 18500, which is at least 8000, so SGT goes out.
						if ((((appData.hitTime - allPrice) < (appData.networkHelper.getTableInfo()
								.getBootValue() * appData.fontSize))
								&& (!appData.isRetrying
										|| appData.hitTime - allPrice < appData.networkHelper
												.getTableInfo().getBootValue())))
						{
							openStore();
						} else
						{
							String giftId = selectedGift.getId();
							JSONArray arr = new JSONArray();
							// The literal "all" takes the place of a seat index as the recipient.
							arr.put("all");
							JSONObject data = new JSONObject();
							try {
								data.put("GiftId", giftId);
								data.put("To", arr);
							} catch (Exception e) {
								e.printStackTrace();
							}
							EmitManager.emit(data, "SGT");
						}
					} else
					{
						openStore();
					}

				}

			}
		}
		// Every click ends here, so a back press, a sent gift and a store opening all close this
		// screen; the Store activity is started before the finish. A store asked for is awaited (1065).
		if (!storeRequested) {
			// When openStore found cached store data, it has already started Store, so this finish
			// closes the gift screen behind it.
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}
	}

	/**
	 * Releases the loader when the activity is destroyed
	 */
	@Override
	protected void onDestroy() {
		// The loader is dismissed and nulled after super. A later setLoaderProgress call then
		// fails inside its own catch.
		super.onDestroy();
		try {
			if (loader != null) {
				loader.dismiss();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Item click listener of the gift grid and the category list
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View selectedView, int position, long id) {

		// Runs for both the grid and categoryList, before the parent check.
		selectedView.setSelected(true);
		clickHelper.playButtonClick();
		if (parent != giftGrid) {
			return;
		}
		// position indexes the selected category's gifts, the list the grid adapter was built on.
		// claimed is moved to that gift before showGift, and notifyDataSetChanged redraws the
		// grid.
		for (int i = 0; i < visibleCategories.size(); i++) {
			if (visibleCategories.get(i).isSelected()) {
				for (int x = 0; x < visibleCategories.get(i).getGifts().size(); x++) {
					visibleCategories.get(i).getGifts().get(x).setClaimed(false);
				}

				visibleCategories.get(i).getGifts().get(position).setClaimed(true);
				showGift(i, position);
			}
		}

		giftGridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on each resume so the registration is renewed whenever this screen returns to
		// the front, for example after the Store it starts.
		appData.connectionManager.activity = this;
		appData.connectionManager.context = this;
		ConnectionManager.setHandler(messageHandler);
	}

	private void showLoader(final String message) {
		try {
			// runOnUiThread runs the body at once when already on the UI thread and posts it
			// otherwise, so the loader can be shown from either.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.log("Activity_GiftShop", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
					loader.show("" + message);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openStore() {
		// length() counts the keys of the cached store JSON. With no keys, CS is emitted with an
		// empty object, and message 1065 later caches the reply and opens Store.
		if (appData.networkHelper.getStoreData().length() > 0) {
			Intent store = new Intent(Activity_GiftShop.this, Store.class);
			store.putExtra("DATA", appData.networkHelper.getStoreData().toString());
			store.putExtra("isTableScreen", true);
			startActivity(store);
			overridePendingTransition(android.R.anim.slide_in_left, 0);
		} else {
			showLoader(getResources().getString(R.string.PleaseWait));
			storeRequested = true;
			EmitManager.emit(new JSONObject(), "CS");
		}
	}

	/**
	 * Wrapped in a try so that a call after onDestroy, when loader is null, is only logged.
	 */
	public void setLoaderProgress(int progress) {
		try {
			loader.setProgress(progress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This Method is used to set button enable on the basis of gift object
	 * presense in category object
	 * 
	 * @param visibility
	 */
	private void setButtonsVisibility(int visibility) {
		// The three views always change together, so the gift image never shows without its buy
		// buttons.
		selectedItemImage.setVisibility(visibility);
		buy1Layout.setVisibility(visibility);
		buy2Layout.setVisibility(visibility);
	}
}
