/*
 * Builds the chip store screen and drives its purchases. onCreate reads the intent extras, parses
 * the pack list into four index-aligned arrays that StoreAdapter renders as grid tiles, shows the
 * promo button when there is an offer, installs this instance's Handler as the shared static one
 * and starts billing setup. A purchase runs through iabHelper with onActivityResult passing
 * results back to it, and sendPurchaseResult then emits HP and shows the loader, which
 * showPurchaseDialog hides when the receipt arrives. onResume points the shared ConnectionManager
 * and static handler back at this screen, and onDestroy clears them and releases billing and
 * dialogs.
 */
package com.welritia.indianrummy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import dialog.popup.ConsDialog;
import dialog.popup.PurchaseDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.Purchase;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chip store. Lists the packs of the CS reply handed in as extra "DATA" ({data:[{_id,Chips,Price,
 * InAppId}]}), buys the picked pack through BillingHelper and reports the purchase to the server
 * (HP); the 1066 reply shows the receipt. The offer button buys the promo (storeData.promoOffer). Opened
 * from an HTML offer (extras isFromHTML, InAppId, PlanId), it buys that offer once billing is set
 * up (StorePurchaseListener2).
 */
public class Store extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it refers to whichever Store last ran onCreate or onResume; onDestroy clears it
     * only while it still holds this instance's handler, so a newer Store keeps its own.
     */
    public static Handler handler;
    /**
     * Keeps this instance's handler so onResume can restore the static one and onDestroy can drop
     * its queued messages.
     */
    private Handler ownHandler;

    AppUtils settings = AppUtils.getInstance();
    BillingHelper iabHelper;
    LoaderDialog loader;
    PurchaseDialog purchaseDialog;
    private ConsDialog alertDialog;
    private SoundManager soundManager;

    private GridView storeGrid;
    private ImageView closeButton;
    View offerWallButton;
    Animation heartbeatAnim;

    // Parallel arrays, one entry per pack
    String[] productIds = new String[0];
    /**
     * The four arrays start empty, never null, and are replaced only together, so getCount and the
     * positions getView reads stay in step even when parsing fails.
     */
    String[] prices = new String[0];
    String[] inAppIds = new String[0];
    long[] chips = new long[0];

    // The HTML offer this store was opened for
    boolean isFromHtml;
    /**
     * Null when the store was not opened with these extras.
     */
    String inAppId;
    String planId;

    // The offer button's pack, bought while purchaseStarted is set
    String inAppIdValue;
    /**
     * The promo's _id, paired with inAppIdValue, its billing SKU; both stay null when showOffer
     * finds no offer.
     */
    String productId;
    boolean purchaseStarted;

    String selectedItemId;
    long lastClickTime;

    /**
     * Each listener holds a reference back to this store; the offer click passes
     * purchaseFinishedListener to the purchase flow.
     */
    BillingHelper.ConsumeFinishedListener consumeFinishedListener = new StoreConsumeListener(this);
    BillingHelper.InventoryListener inventoryListener = new StoreInventoryListener(this);
    BillingHelper.PurchaseFinishedListener purchaseFinishedListener = new StorePurchaseListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store);
        soundManager = SoundManager.getInstance(this);
        loader = new LoaderDialog(this);

        // Without the extra this is false.
        isFromHtml = getIntent().getBooleanExtra("isFromHTML", false);
        inAppId = getIntent().getStringExtra("InAppId");
        planId = getIntent().getStringExtra("PlanId");

        TextView title = findViewById(R.id.store_title);
        title.setTypeface(settings.fontTypeface);
        storeGrid = findViewById(R.id.store_grid);
        closeButton = findViewById(R.id.store_close);
        closeButton.setOnClickListener(this);
        offerWallButton = findViewById(R.id.store_offer);
        offerWallButton.setOnClickListener(this);
        heartbeatAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.heartbeat);

        // Must run after storeGrid is found, since parsePacks sets the adapter on it; showOffer
        // likewise needs offerWallButton.
        parsePacks(getIntent().getStringExtra("DATA"));
        showOffer();

        // The handler exists before billing setup starts, so setup callbacks can already reach
        // Store.handler.
        handler = ownHandler = new Handler(new StoreMessageHandler(this));
        initBilling();
    }

    /**
     * Null data becomes "{}", which has no "data" key, so getJSONArray throws, the exception is
     * only printed, and the arrays keep their previous (initially empty) contents.
     */
    private void parsePacks(String data) {
        if (data == null) data = "{}";
        try {
            JSONArray packs = new JSONObject(data).getJSONArray("data");
            String[] ids = new String[packs.length()];
            String[] packPrices = new String[packs.length()];
            String[] skus = new String[packs.length()];
            long[] packChips = new long[packs.length()];
            // Example: [{"_id":"a","Chips":5000,"Price":"0.99","InAppId":"s1"}] gives productIds
            // ["a"], chips [5000], prices ["0.99"], inAppIds ["s1"]; a missing Chips gives 0 and a
            // missing Price gives "", but a missing _id or InAppId throws.
            for (int i = 0; i < packs.length(); i++) {
                JSONObject pack = packs.getJSONObject(i);
                ids[i] = pack.getString("_id");
                packChips[i] = pack.optLong("Chips");
                packPrices[i] = pack.optString("Price");
                skus[i] = pack.getString("InAppId");
            }
            // Fields are assigned only after every pack parsed, so a throw midway leaves all four
            // arrays unchanged and aligned.
            productIds = ids;
            prices = packPrices;
            inAppIds = skus;
            chips = packChips;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even after a parse failure, giving an empty grid.
        storeGrid.setAdapter(new StoreAdapter(this, productIds));
    }

    /** The offer button shows only when there is an offer with an InAppId. */
    private void showOffer() {
        JSONObject offer = settings.storeData.promoOffer;
        // optString yields "" for a missing key, so the length test also rejects an offer without
        // an InAppId.
        if (offer != null && offer.optString("InAppId").length() > 0) {
            inAppIdValue = offer.optString("InAppId");
            productId = offer.optString("_id");
            offerWallButton.setVisibility(View.VISIBLE);
            // Posting queues the runnable on the button's message queue, so it runs after onCreate
            // returns.
            offerWallButton.post(new StartAnimationRunnable(this));
        } else {
            offerWallButton.setVisibility(View.GONE);
        }
    }

    private void initBilling() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        iabHelper = new BillingHelper(this, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(true);
        iabHelper.startSetup(new StorePurchaseListener2(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After onDestroy nulls iabHelper, results return here without reaching super.
        if (iabHelper == null) return;
        // handleActivityResult returns false for results that are not the billing helper's, and
        // only those go on to super.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("Store", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            soundManager.playButtonClick();
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (v == offerWallButton) {
            soundManager.playButtonClick();
            // Nothing is bought if billing was disposed or showOffer found no offer SKU.
            if (iabHelper != null && inAppIdValue != null) {
                purchaseStarted = true;
                try {
                    // Request code 10001 tags this purchase's activity result; a launch exception
                    // is only printed.
                    iabHelper.launchPurchaseFlow(this, inAppIdValue, 10001, purchaseFinishedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the close button, so it also plays the click sound and the exit
        // animation.
        closeButton.performClick();
    }

    /** Reports a purchase to the server; the 1066 reply brings the receipt. */
    void sendPurchaseResult(String orderId, String planId, Purchase purchase) {
        JSONObject send = new JSONObject();
        try {
            send.put("OrderId", orderId);
            send.put("PlanId", planId);
            send.put("StoreType", "chip_store");
            send.put("PurData", purchase.getPurchaseData());
            send.put("Signature", purchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loader shown next stays up until showPurchaseDialog hides it with showMessage(0).
        EmitManager.emit(send, "HP");
        showLoading(getResources().getString(R.string.PleaseWait));
    }

    /** The receipt from the 1066 data: Basic_Chips, Extra_VIP_Chips, vip_per, vip_points, Chips, _lvl. */
    void showPurchaseDialog(String reply) {
        // Hides the loader that sendPurchaseResult opened.
        showMessage(0);
        PurchaseDialog.Builder builder = new PurchaseDialog.Builder();
        try {
            // optLong gives 0 for missing keys; e.g. vip_per 10 and Extra_VIP_Chips 5000 give "10%
            // REWARDS" over "(" + formatChips(5000) + " CHIPS)", the %% printing one percent sign.
            JSONObject data = new JSONObject(reply);
            builder.setLine1(String.format("%s\nCHIPS", formatChips(data.optLong("Basic_Chips"))));
            builder.setLine2(String.format("%d%% REWARDS\n(%s CHIPS)", data.optLong("vip_per"), formatChips(data.optLong("Extra_VIP_Chips"))));
            builder.setLine3(String.format("%d VIP\nPOINTS", data.optLong("vip_points")));
            builder.setMessage(String.format("added %s chips and %d VIP points...", formatChips(data.optLong("Chips")), data.optLong("vip_points")));
            builder.setVipTier(data.optString("_lvl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.setOkButton(getResources().getString(R.string.ok_only), null);
        // A receipt already on screen is dismissed so only the newest one is showing.
        if (purchaseDialog != null && purchaseDialog.isShowing()) purchaseDialog.dismiss();
        purchaseDialog = builder.create(this);
        purchaseDialog.show();
    }

    private String formatChips(long amount) {
        // Below one million the full number format is used: 999999 goes through numberFormat,
        // 1000000 through formatAmountShort.
        return amount < 1000000 ? settings.numberFormat.format(amount) : settings.formatAmountShort(amount);
    }

    void showAlert(String title, String message) {
        try {
            // Replaces any alert still showing; the dismiss is guarded so a failure there does not
            // stop the new alert.
            if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setFirstButton(getResources().getString(R.string.ok_only), null);
        alertDialog = builder.create(this);
        alertDialog.show();
    }

    /** Hides the loader (after state milliseconds; callers pass 0). */
    void showMessage(int state) {
        try {
            // state is passed through as the dismiss delay.
            loader.dismiss(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showLoading(String message) {
        try {
            // Posting to the UI thread lets callers on any thread show the loader.
            runOnUiThread(new StoreLoaderRunnable(this, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may have taken the shared connection manager and handler while this one
        // was paused, so both are pointed back here.
        ConnectionManager connectionManager = settings.connectionManager;
        connectionManager.activity = this;
        connectionManager.context = this;
        handler = ownHandler;
        ConnectionManager.setMessageHandler(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so none are handled after destruction.
        ownHandler.removeCallbacksAndMessages(null);
        if (handler == ownHandler) handler = null;
        try {
            // Nulling iabHelper afterwards makes onActivityResult and the offer button do nothing.
            if (iabHelper != null) iabHelper.dispose();
            iabHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
            if (purchaseDialog != null && purchaseDialog.isShowing()) purchaseDialog.dismiss();
            if (loader != null) {
                loader.release();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One tile per pack; a tap goes through StoreItemClickListener to handler (2009). */
    static class StoreAdapter extends BaseAdapter {
        final Store store;
        final String[] itemIds;
        private final LayoutInflater inflater;

        StoreAdapter(Store store, String[] itemIds) {
            this.store = store;
            this.itemIds = itemIds;
            inflater = (LayoutInflater) store.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts productIds, while getView reads chips and prices at the same position, which
            // is why the arrays must stay the same length.
            return itemIds.length;
        }

        @Override
        public Object getItem(int position) {
            return itemIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled tiles are reused, and the click listener is replaced on every bind so a
            // reused tile reports its new position.
            if (view == null) {
                view = inflater.inflate(R.layout.store_item, parent, false);
            }
            TextView chipsText = view.findViewById(R.id.store_item_chips);
            TextView priceText = view.findViewById(R.id.store_item_price);
            chipsText.setTypeface(store.settings.fontTypeface);
            priceText.setTypeface(store.settings.fontTypeface);
            chipsText.setText(String.format("%s Chips", store.formatChips(store.chips[position])));
            // The price string is shown as received after "$ ", with no formatting.
            priceText.setText(String.format("$ %s", store.prices[position]));
            view.setOnClickListener(new StoreItemClickListener(this, position));
            return view;
        }
    }
}
