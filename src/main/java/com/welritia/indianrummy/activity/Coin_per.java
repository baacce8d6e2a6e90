/*
 * Shows a grid of coin packs parsed from a JSON string passed in the launching Intent, and runs
 * in-app purchases for them. onCreate parses the packs into parallel arrays for CoinPackAdapter,
 * creates a UI Handler registered with ConnectionManager, and starts billing setup. onResume
 * registers a new handler again and points the shared connection manager at this activity. Billing
 * setup, purchase, consume and inventory callbacks and handler messages are handled by separate
 * classes, each built with a reference to this activity. submitPurchase sends purchase data to the
 * server under the "HP" event, and showPurchaseDialog turns a server reply into a confirmation
 * dialog whose OK button closes the store.
 */
package com.welritia.indianrummy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.CoinPackAdapter;
import dialog.popup.ConsDialog;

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
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coin_per extends BaseActivity implements View.OnClickListener {
	AppUtils settings = AppUtils.getInstance();
	Typeface typeface;
	/**
	 * Static, and replaced on every onCreate and onResume, so the handler given to
	 * ConnectionManager always belongs to the most recently created or resumed instance.
	 */
	public static Handler uiHandler;

	GridView coinGrid;
	ImageView closeButton;
	CoinPackAdapter coinAdapter;
	TextView titleText;
	/**
	 * Parallel arrays indexed by grid position and filled by parseCoinPacks; index i in every
	 * array describes the same pack.
	 */
	String[] ids, prices, inAppIds;
	int[] coinCounts, vipPoints;
	int screenWidth, screenHeight;
	String offer;

	private TextView removeAdsText;
	private SoundManager dialogHelper;

	private ConsDialog alertDialog;
	BillingHelper billing;
	/**
	 * Built when the object is constructed, so each listener holds this activity before billing
	 * setup starts.
	 */
	BillingHelper.ConsumeFinishedListener purchaseListener = new CoinPerConsumeListener(
			this);
	BillingHelper.InventoryListener restoreListener = new CoinInventoryListener(
			this);
	Dialog purchaseDialog = null;
	long lastClickTime = 0L;
	BillingHelper.PurchaseFinishedListener errorListener = new CoinPurchaseListener(
			this);

	LoaderDialog progress;

	private Animation pressAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coinstore_activity);
		dialogHelper = SoundManager.getInstance(this);

		screenHeight = settings.displayHeight;
		screenWidth = settings.displayWidth;

		// The extra must be a JSON object with a "data" array of packs; parseCoinPacks reads it.
		offer = getIntent().getStringExtra("OBJ");
		progress = new LoaderDialog(this);
		typeface = settings.fontTypeface;
		titleText = findViewById(R.id.coin_title);
		titleText.setTypeface(typeface);

		coinGrid = findViewById(R.id.coin_listview);
		closeButton = findViewById(R.id.close_btn_coin);
		closeButton.setOnClickListener(this);
		pressAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
		// Must run after coinGrid is looked up, because parsing ends by attaching the adapter to
		// the grid.
		parseCoinPacks(offer);
		removeAdsText = findViewById(R.id.tvRemoveAds);
		removeAdsText.setTypeface(typeface);
		// The remove-ads text shows only while settings.xpPoints is exactly 1; submitPurchase sets
		// it to 0 and hides the text.
		if (settings.xpPoints == 1) {
			removeAdsText.setVisibility(View.VISIBLE);
		} else {
			removeAdsText.setVisibility(View.GONE);
		}

		// Billing Code Started
		createUiHandler();
		// The handler must exist before billing starts, so that messages routed through
		// ConnectionManager reach this screen.
		ConnectionManager.setHandler(uiHandler);
		initBilling();
	}

	/**
	 * An empty "data" array leaves every array null and attaches no adapter. Any pack missing _id,
	 * Price, InAppId or vip_points throws JSONException, which abandons the whole parse with no
	 * grid. "Coins" is read with optInt, so a missing value becomes 0.
	 */
	private void parseCoinPacks(String offer) {
		try {
			JSONArray loaded = new JSONObject(offer).getJSONArray("data");

			if (loaded.length() > 0) {
				ids = new String[loaded.length()];
				prices = new String[loaded.length()];
				inAppIds = new String[loaded.length()];
				coinCounts = new int[loaded.length()];
				vipPoints = new int[loaded.length()];

				// Lists are used so Collections.reverse can reorder them. All five are reversed
				// the same way so fields stay aligned: server packs [A, B, C] end up at grid
				// positions C, B, A. Despite the list names, packPrices holds "Coins", googleIds
				// holds "Price" and iosIds holds "InAppId".
				ArrayList<String> packIds = new ArrayList<String>();
				ArrayList<Integer> packPrices = new ArrayList<Integer>();
				ArrayList<String> googleIds = new ArrayList<String>();
				ArrayList<String> iosIds = new ArrayList<String>();
				ArrayList<Integer> xpPoints = new ArrayList<Integer>();

				for (int i = 0; i < loaded.length(); i++) {
					packIds.add(loaded.getJSONObject(i).getString("_id"));
					packPrices.add(loaded.getJSONObject(i).optInt("Coins"));
					googleIds.add(loaded.getJSONObject(i).getString("Price"));
					iosIds.add(loaded.getJSONObject(i).getString("InAppId"));
					xpPoints.add(loaded.getJSONObject(i).getInt("vip_points"));
				}

				// Packs are shown in reverse order of the server list
				Collections.reverse(packIds);
				Collections.reverse(packPrices);
				Collections.reverse(googleIds);
				Collections.reverse(iosIds);
				Collections.reverse(xpPoints);

				for (int i = 0; i < loaded.length(); i++) {
					ids[i] = packIds.get(i);
					coinCounts[i] = packPrices.get(i);
					prices[i] = googleIds.get(i);
					inAppIds[i] = iosIds.get(i);
					vipPoints[i] = xpPoints.get(i);
				}

				// The old adapter is detached before the new one is attached. Only vipPoints,
				// prices and coinCounts go to the adapter; ids and inAppIds stay in this activity.
				coinGrid.setAdapter(null);
				coinAdapter = new CoinPackAdapter(
						vipPoints, Coin_per.this, prices, coinCounts);
				coinGrid.setAdapter(coinAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a CoinLoaderRunnable carrying msg to the main thread, so callers on other threads can
	 * update the UI; exceptions are only logged.
	 */
	final void runOnUi(final String msg) {
		try {
			runOnUiThread(new CoinLoaderRunnable(this, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any existing reference is dropped and a fresh dialog is built each call. reply must hold
	 * Basic_Coins, Extra_VIP_Coins, vip_per and vip_points; Coins is optional.
	 */
	final void showPurchaseDialog(String reply) {
		Logger.log("Coin_per", "<<<<<<<<<<< purchaseDialog " + reply);
		if (purchaseDialog != null) {
			purchaseDialog = null;
		}
		purchaseDialog = new Dialog(this, R.style.Theme_Transparent);
		purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (purchaseDialog.getWindow() != null) {
			purchaseDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		}
		purchaseDialog.setContentView(R.layout.purchase_dialog);
		purchaseDialog.setCancelable(false);
		FrameLayout mainframe = purchaseDialog
				.findViewById(R.id.main_frame);
		LinearLayout parentLin = purchaseDialog
				.findViewById(R.id.parent_lin);

		TextView coins = purchaseDialog.findViewById(R.id.text1);
		TextView rewards_coins = purchaseDialog
				.findViewById(R.id.text2);
		TextView vipPts = purchaseDialog.findViewById(R.id.text3);
		TextView title = purchaseDialog.findViewById(R.id.title);
		TextView added = purchaseDialog.findViewById(R.id.note_add);
		TextView okbtn = purchaseDialog.findViewById(R.id.ok_text);
		ImageView img_vip = purchaseDialog
				.findViewById(R.id.img_vip_diamond);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
		coins.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(30));
		rewards_coins.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(30));
		vipPts.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(30));
		added.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(25));
		okbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(30));

		title.setTypeface(settings.fontTypeface, Typeface.BOLD);
		coins.setTypeface(settings.fontTypeface, Typeface.BOLD);
		rewards_coins.setTypeface(settings.fontTypeface, Typeface.BOLD);
		vipPts.setTypeface(settings.fontTypeface, Typeface.BOLD);
		added.setTypeface(settings.fontTypeface);
		okbtn.setTypeface(settings.fontTypeface);

		// The frame keeps a 980x580 box on a 1280-wide reference. On a 1920-wide screen the width
		// is 1920*980/1280 = 1470 and the height is 1470*580/980 = 870.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((settings.displayWidth * 980 / 1280),
				(settings.displayWidth * 980 / 1280 * 580 / 980),
				Gravity.CENTER);

		mainframe.setLayoutParams(param);

		param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// Vertical offsets scale with height against 720, so 30 becomes 45 on a 1080-high screen.
		param.topMargin = (30 * settings.displayHeight / 720);
		title.setLayoutParams(param);

		param = new FrameLayout.LayoutParams((settings.displayWidth * 800 / 1280), (settings.displayWidth * 800 / 1280 * 400 / 800), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		param.topMargin = (100 * settings.displayHeight / 720);
		parentLin.setLayoutParams(param);

		LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) purchaseDialog
				.findViewById(R.id.line1).getLayoutParams();
		param2.leftMargin = (40 * settings.displayWidth / 1280);
		param2.rightMargin = (40 * settings.displayWidth / 1280);
		param2.bottomMargin = (20 * settings.displayHeight / 720);
		param2.width = (40 * settings.displayWidth / 1280);
		// The height equals the width, so the view stays square.
		param2.height =(param2.width * 40 / 40);

		param2 = (LinearLayout.LayoutParams) purchaseDialog
				.findViewById(R.id.line2).getLayoutParams();
		param2.leftMargin = (40 * settings.displayWidth / 1280);
		param2.rightMargin = (40 * settings.displayWidth / 1280);
		param2.bottomMargin = (20 * settings.displayHeight / 720);
		param2.width = (40 * settings.displayWidth / 1280);
		param2.height =(param2.width  * 40 / 40);

		param2 = (LinearLayout.LayoutParams) purchaseDialog
				.findViewById(R.id.img1).getLayoutParams();
		param2.topMargin = (30 * settings.displayHeight / 720);
		param2.width = (147 * settings.displayWidth / 1280);
		param2.height = (param2.width * 100 / 147);

		param2 = (LinearLayout.LayoutParams) purchaseDialog
				.findViewById(R.id.img2).getLayoutParams();
		param2.topMargin = (30 * settings.displayHeight / 720);
		param2.width = (100 * settings.displayWidth / 1280);
		param2.height =(param2.width * 100 / 100);

		param2 = (LinearLayout.LayoutParams) purchaseDialog
				.findViewById(R.id.vip_frm_bk).getLayoutParams();
		param2.topMargin = (30 * settings.displayHeight / 720);

		FrameLayout.LayoutParams param3 = (FrameLayout.LayoutParams) purchaseDialog
				.findViewById(R.id.vip_bk).getLayoutParams();
		param3.width = (100 * settings.displayWidth / 1280);
		param3.height =(param3.width * 100 / 100);

		param3 = (FrameLayout.LayoutParams) purchaseDialog
				.findViewById(R.id.img_vip_diamond).getLayoutParams();
		param3.width = (55 * settings.displayWidth / 1280);
		param3.height = (param3.width * 55 / 55);

		param2 = (LinearLayout.LayoutParams) purchaseDialog
				.findViewById(R.id.note_add).getLayoutParams();
		param2.topMargin = (40 * settings.displayHeight / 720);

		param2 = (LinearLayout.LayoutParams) purchaseDialog
				.findViewById(R.id.ok_text).getLayoutParams();
		param2.topMargin = (20 * settings.displayHeight / 720);
		param2.width = (200 * settings.displayWidth / 1280);
		param2.height =(param2.width * 100 / 200);

		// A JSONException at any getLong skips every later text and the badge, but the dialog is
		// still wired and shown below.
		try {
			JSONObject jsnobj = new JSONObject(reply);
			long baseVal = jsnobj.getLong("Basic_Coins");

			// Amounts under one million use the full number format; larger amounts use the short
			// form from formatAmountShort.
			if (baseVal < 1000000)
				coins.setText(String.format(
						("%s" + "\nCOINS"),
						settings.numberFormat.format(baseVal)));
			else
				coins.setText(String.format(
						("%s" + "\nCOINS"),
						settings.formatAmountShort(baseVal)));

			long pack = jsnobj.getLong("Extra_VIP_Coins");
			long per = jsnobj.getLong("vip_per");

			// "% REWARDS" is passed as an argument, not as part of the format string, so its
			// percent sign needs no escaping. With per = 10 the text reads "10% REWARDS", a
			// newline, then the pack amount followed by " COINS)" in brackets.
			if (pack < 1000000)
				rewards_coins.setText(String.format(("%d" + "%s(%s%s"), per,
						"% REWARDS\n", settings.numberFormat.format(pack),
						" COINS)"));
			else
				rewards_coins.setText(String.format(("%d" + "%s(%s%s"), per,
						"% REWARDS\n", settings.formatAmountShort(pack),
						" COINS)"));

			long vipPoint = jsnobj.getLong("vip_points");
			vipPts.setText(String.format(("%d" + "%sPOINTS"), vipPoint,
					" VIP\n"));

			// optLong gives 0 when "Coins" is absent, unlike the getLong reads above, which throw.
			long packCoin = jsnobj.optLong("Coins");
			long packXps = jsnobj.getLong("vip_points");

			if (packCoin < 1000000) {
				added.setText(String.format("added %s coins and %d VIP points...",
						settings.numberFormat.format(packCoin), packXps));
			} else {
				added.setText(String.format("added %s coins and %d VIP points...",
						settings.formatAmountShort(packCoin), packXps));
			}
			// settings.userName is parsed as JSON, and its "name" picks the VIP badge; a name not
			// listed leaves the image's background unchanged.
			JSONObject loaded = new JSONObject(settings.userName);
			switch (loaded.getString("name")) {
				case "Garnet":
					img_vip.setBackgroundResource(R.drawable.v_icn_vip_garnet);
					break;
				case "Emerald":
					img_vip
							.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
					break;
				case "Topaz":
					img_vip.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
					break;
				case "Blue Sapphire":
					img_vip
							.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
					break;
				case "Coral":
					img_vip
							.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
					break;
				case "Ruby":
					img_vip.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
					break;
				case "Diamond":
					img_vip
							.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
					break;
				case "Cat's Eye":
					img_vip
							.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
					break;
				case "Yellow Sapphire":
					img_vip
							.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_saphhire);
					break;
				case "Pearl":
					img_vip
							.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// OK closes the dialog and finishes the store, so a completed purchase always leaves this
		// screen.
		okbtn.setOnClickListener(v -> {
				onPurchaseDismissed();
				if (purchaseDialog.isShowing()) {
					purchaseDialog.dismiss();
				}

				Coin_per.this.finish();
		});

		// Shown only if not already on screen, through the shared full-screen dialog helper.
		if (purchaseDialog != null && !purchaseDialog.isShowing())
			settings.showFullScreenDialog(this, purchaseDialog);
	}

	// Scales a size given for a 1280 px wide screen to the current width
	private float scaleToScreen(float value) {
		// A width of 0 is replaced by 1280 in the shared settings, making the factor 1. Example:
		// with width 1920, 30 becomes 1920*30/1280 = 45 px.
		if (settings.displayWidth == 0)
			settings.displayWidth = 1280;
		return (settings.displayWidth * value / 1280f);
	}

	/**
	 * Cancels and clears the current alert so a new one never stacks on top of it; exceptions are
	 * only logged.
	 */
	private void dismissAlert() {
		try {
			if (alertDialog != null) {
				if (alertDialog.isShowing())
					alertDialog.cancel();
				alertDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createUiHandler() {
		uiHandler = new Handler(new CoinMessageHandler(this));
	}

	// Billing Code Started
	private void initBilling() {
		final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		billing = new BillingHelper(this,
				base64EncodedPublicKey);

		// Debug logging is switched on for the billing helper.
		billing.enableDebugLogging(true);

		// Setup results go to CoinBillingSetupListener, which holds this activity.
		billing.startSetup(new CoinBillingSetupListener(
				this));
	}

	/**
	 * The dialog cannot be cancelled and has no close button; its only button plays a click and
	 * closes it. Any earlier alert is dismissed first.
	 */
	void showPurchaseFailure(String message) {
		dismissAlert();
		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(getResources().getString(R.string.purchase_failed));
		builder.setMessage(message);
		builder.setCancelable2(false);
		builder.setShowCloseButton(false);
		builder.setFirstButton(getResources().getString(R.string.ok_only), () -> dialogHelper.playClick());
		alertDialog = builder.create(Coin_per.this);
		alertDialog.show();
	}

	void onPurchaseDismissed() {

	}

	/**
	 * Reuses the failure dialog, so a cancellation also appears under the "purchase failed" title.
	 */
	void showCancelled() {
		showPurchaseFailure("Your transaction is cancelled successfully !");
	}

	/**
	 * Clears the remove-ads flag and hides its text before sending. The payload carries the order
	 * id, plan id, the fixed store type "coin_store", and the purchase data and signature. If a
	 * put throws, the exception is logged and whatever was added is still emitted.
	 */
	public void submitPurchase(String productId, String offerId,
							   Purchase purchase) {
		settings.xpPoints = 0;
		JSONObject send = new JSONObject();
		removeAdsText.setVisibility(View.GONE);

		try {
			send.put("OrderId", productId);
			send.put("PlanId", offerId);
			send.put("StoreType", "coin_store");
			send.put("PurData", purchase.getPurchaseData());
			send.put("Signature", purchase.getSignature());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		EmitManager.emit(send, "HP");

	}

	@Override
	public void onBackPressed() {
		// Back goes through the close button, so it gets the same sound, animation and follow-up
		// screen logic.
		closeButton.performClick();
	}

	/**
	 * Shows the loader for reqCode; a failure to show it is only logged.
	 */
	public void processOwnedItem(int reqCode) {
		try {
			progress.showLoader(reqCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!billing.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * When both musicEnabled and autoSortEnabled are set, closing opens New_special_offer with the
	 * promo offer JSON and "open" false. Otherwise autoSortEnabled becomes true, so a later close
	 * opens the offer screen if music is also enabled. The store finishes in both cases with the
	 * exit scale animation.
	 */
	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			dialogHelper.playClick();
			closeButton.startAnimation(pressAnimation);
			if (AppUtils.musicEnabled && AppUtils.autoSortEnabled) {
				Intent intent = new Intent(this,
						New_special_offer.class);
				intent.putExtra("promp", settings.networkHelper.promoOffer.toString());
				intent.putExtra("open", false);
				startActivity(intent);

			} else {
				AppUtils.autoSortEnabled = true;
			}
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissAlert();
		try {
			if (progress != null) {
				progress.dismissLoader();
				progress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shared connection manager is pointed at this instance, and a new handler is
		// registered, in case another screen took them over while this one was paused.
		ConnectionManager connectionManager = settings.connectionManager;
		connectionManager.activity = this;
		connectionManager.context = this;
		createUiHandler();
		ConnectionManager.setHandler(uiHandler);
	}

	@Override
	public void finish() {
		super.finish();
	}

}
