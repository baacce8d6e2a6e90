/*
 * Fills an offer screen from settings.networkHelper.promoOffer and sells it through BillingHelper.
 * onCreate binds the views, fills in the offer, installs the handler and starts billing setup, and
 * a successful setup queries the inventory. Tapping the price text launches the purchase flow for
 * inAppId, and the result goes to purchaseListener. sendPurchaseToServer emits the receipt as
 * event "HP" and keeps a loader up until the handler or consumeListener clears it. onResume points
 * the shared ConnectionManager at this activity, and onDestroy unregisters the handler, disposes
 * billing and releases the loader.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one offer from networkHelper.promoOffer and buys it through BillingHelper using the offer's
 * InAppId. Socket messages it does not handle are forwarded to PlayScreen.
 */
public class SpecialOfferDontChip extends BaseActivity implements
        View.OnClickListener {

    int screenHeight;
    int screenWidth;
    BillingHelper billingHelper;
    TextView  offerChipText, totalChipsText, freeChipsText,
            totalOfferChipText, purchasePriceText;
    ImageView closeButton;
    Typeface typeface;
    private SoundManager soundManager;
    private LoaderDialog loader;
    private ConsDialog dialog;
    /**
     * Stays empty until populateOffer finds "InAppId"; the purchase flow is launched with whatever
     * this holds at that moment.
     */
    String inAppId = "";
    String orderId = "";
    /**
     * The sum of "Chips" and "FreeChips"; it chooses between the full and the short display
     * format.
     */
    long totalChips = 0;
    long chips = 0;
    AppUtils settings = AppUtils.getInstance();
    public static Handler messageHandler;
    private Handler ownHandler;
    boolean isProcessing = false;
    long freeChips = 0;

    /**
     * Hides the loader on every consume result, and shows an alert containing the result only when
     * the consume failed.
     */
    BillingHelper.ConsumeFinishedListener consumeListener = (purchase, result) -> {
        toggleLoader(0);

        // something went wrong with consume.
        if (!result.isSuccess()) {
            showAlert(getResources().getString(R.string.Alert), getResources().getString(R.string.ErrorConsuming) + ": " + result);
        }
    };

    /**
     * Both listeners are built with this activity when the instance is constructed, which is
     * before onCreate runs.
     */
    BillingHelper.InventoryListener inventoryListener = new SpecialOfferInventoryListener(this);

    BillingHelper.PurchaseFinishedListener purchaseListener = new SpecialOfferPurchaseListener(this);

    private void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();

                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    private void showLoaderWithMessage(final String message) {
        try {
            this.runOnUiThread(() -> {
                Logger.log("SpecialOfferDontChip", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "
                        + message);

                // The "" + message concatenation turns a null message into the text "null" rather
                // than passing null to the loader.
                loader.showMessage("" + message);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Missing networkHelper or promoOffer closes the screen. promoOffer without "Chips" leaves the
     * texts untouched. optLong gives 0 for absent keys.
     */
    private void populateOffer() {

        try {
            if (settings.networkHelper != null && settings.networkHelper.promoOffer != null) {
                    if (settings.networkHelper.promoOffer.has("Chips")) {
                        // For example, Chips 50000 and FreeChips 10000 give totalChips 60000,
                        // which is shown in full because it is under one million.
                        totalChips = settings.networkHelper.promoOffer.optLong("Chips") + settings.networkHelper.promoOffer.optLong("FreeChips");
                        freeChips = settings.networkHelper.promoOffer.optLong("FreeChips");

                        if (settings.networkHelper.promoOffer.has("_id")) {
                            orderId = settings.networkHelper.promoOffer.getString("_id");
                        }

                        if (settings.networkHelper.promoOffer.has("Chips")) {
                            chips = settings.networkHelper.promoOffer.optLong("Chips");
                        }

                        if (settings.networkHelper.promoOffer.has("InAppId")) {
                            inAppId = settings.networkHelper.promoOffer.getString("InAppId");
                        }

                        offerChipText.setText(settings.formatAmountShort(chips));
                        freeChipsText.setText(settings.formatAmountShort(freeChips));

                        // Totals below one million go through numberFormat and larger ones through
                        // formatAmountShort; for example, 2500000 takes the short form.
                        if (totalChips < 1000000) {

                            totalOfferChipText.setText(settings.numberFormat.format(totalChips));
                        } else {
                            totalOfferChipText
                                    .setText(settings.formatAmountShort(totalChips));
                        }

                        // The price button and the purchase-price text both show the same "Price"
                        // value.
                        totalChipsText.setText(String.format("$ %s", settings.networkHelper.promoOffer.optString("Price")));
                        purchasePriceText.setText(String.format("$ %s", settings.networkHelper.promoOffer.optString("Price")));

                    }

            } else {
                // finish does not stop onCreate, so initHandler and initBilling still run after
                // this.
                finish();
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {


        offerChipText = (TextView) findViewById(R.id.offerchip_text);
        totalOfferChipText = (TextView) findViewById(R.id.total_offerchip_text);
        totalChipsText = (TextView) findViewById(R.id.total_chips_text);
        freeChipsText = (TextView) findViewById(R.id.free_chips_text);
        purchasePriceText = (TextView) findViewById(R.id.purchase_price);

        totalChipsText.setTypeface(settings.fontTypeface);
        offerChipText.setTypeface(settings.fontTypeface);
        totalOfferChipText.setTypeface(settings.fontTypeface);
        freeChipsText.setTypeface(settings.fontTypeface);
        purchasePriceText.setTypeface(settings.fontTypeface);

        closeButton = (ImageView) findViewById(R.id.close_btn_freechips);
        closeButton.setOnClickListener(this);
        // The price text acts as the buy button: onClick launches the purchase flow when it is
        // tapped.
        totalChipsText.setOnClickListener(this);
    }

    /**
     * 70 shows a loader message and 71 clears the loader. 1066 confirms a credited purchase and then
     * falls through to be forwarded, as does every other code.
     */
    private void initHandler() {

        // Created on the thread running onCreate, so every message, including forwarded ones, is
        // handled there first.
        messageHandler = ownHandler = new Handler(msg -> {

            switch (msg.what) {

                case 70: {
                    JSONObject jObj = null;
                    try {
                        // The message object is read through its toString as JSON; a null object
                        // throws before this try catches anything.
                        jObj = new JSONObject(msg.obj.toString());
                        showLoaderWithMessage(jObj.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

                case 71: {
                    toggleLoader(0);

                }
                break;

                case 1066: {
                    try {
                        JSONObject jObj = new JSONObject(msg.obj.toString());
                        // A false flag skips the alert, and a missing flag throws a JSONException
                        // that is caught below. The message is forwarded either way.
                        if (jObj.getBoolean("flag") == true) {
                            Logger.log("SpecialOfferDontChip", jObj.getBoolean("flag") + "");
                            showAlert(getResources().getString(R.string.purchase_successful), getResources().getString(R.string.chips_added_in_your_account));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // falls through: this message is forwarded to PlayScreen as well
                default: {
                    if (PlayScreen.messageHandler != null) {
                        // Forwards a copy because the Message being handled cannot be sent again.
                        // Nothing is forwarded while PlayScreen has no handler.
                        Message mMessage = new Message();
                        mMessage.copyFrom(msg);
                        PlayScreen.messageHandler.sendMessage(mMessage);
                    }
                }
            }
            return false;
        });
    }

    /** Function for initializing InApp Billing */
    private void initBilling() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


        // setting up BillingHelper
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(true);

        // billing setup
        billingHelper
                .startSetup(result -> {
                    if (!result.isSuccess()) {

                        showAlert(getResources().getString(R.string.Alert), "Your transaction is cancelled successfully !");
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    try {
                        if (billingHelper == null || !billingHelper.isSetupDone()
                                || billingHelper.isDisposed())
                            return;

                        // OK, we're all set up already. Load current Inventory.
                        billingHelper.queryInventory(inventoryListener);

                    } catch (Exception e) {
                        showAlert(getResources().getString(R.string.Alert), getResources().getString(R.string.Problem_setting_up_inapp_billing));
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (billingHelper == null)
            return;

        // When billing is gone the result is dropped, super included. Otherwise super only
        // receives results that the helper does not claim.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("SpecialOfferDontChip", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {

            soundManager.playButtonClick();
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);
        } else if (v == totalChipsText) {

            soundManager.playButtonClick();
            try {

                Logger.log("SpecialOfferDontChip",
                        "Special Offer Dont Chip ::: " + inAppId + " "
                                + (billingHelper != null));

                if (billingHelper != null) {
                    // 10001 is the request code passed to the helper, and purchaseListener
                    // receives the outcome. A null billingHelper skips the launch silently.
                    billingHelper.launchPurchaseFlow(SpecialOfferDontChip.this, inAppId,
                            10001, purchaseListener);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_special_offer);
        soundManager = SoundManager.getInstance(this);
        loader = new LoaderDialog(SpecialOfferDontChip.this);

        // The same crossed assignment as in ShareWithFriends: the height goes to screenWidth and
        // the width to screenHeight.
        screenWidth = settings.displayHeight;
        screenHeight = settings.displayWidth;
        typeface = settings.fontTypeface;

        initViews();

        populateOffer();
        initHandler();

        // A new instance always has a null billingHelper here, so billing setup runs on every
        // creation.
        if (billingHelper == null) {
            initBilling();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            if (messageHandler == ownHandler)
                messageHandler = null;
        }

        try {
            // Nulled after dispose so that late setup callbacks and onActivityResult see null and
            // return.
            if (billingHelper != null)
                billingHelper.dispose();

            billingHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (loader != null) {
                loader.release();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismissDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume points the shared ConnectionManager's activity, context and handler at this
        // screen, and publishes ownHandler again, so server messages route here after another
        // screen has taken them.
        ConnectionManager connectionManager = settings.connectionManager;
        connectionManager.activity = this;
        connectionManager.context = this;
        messageHandler = ownHandler;
        ConnectionManager.setHandler(messageHandler);
    }

    /**
     * The orderId parameter shadows the field. If a put fails, the remaining keys are left out and
     * the object is still emitted. The loader shown afterwards stays up until code 71 arrives or
     * consumeListener hides it.
     */
    public void sendPurchaseToServer(String orderId, String planId, Purchase purchase) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("OrderId", orderId);
            jObj.put("PlanId", planId);
            jObj.put("StoreType", "chip_store");
            jObj.put("PurData", purchase.getPurchaseData());
            jObj.put("Signature", purchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EmitManager.emit(jObj, "HP");
        showLoaderWithMessage(getResources().getString(R.string.PleaseWait));
    }

    void showAlert(String title, String message) {
        // Replaces any dialog already open, so only one alert is tracked at a time.
        dismissDialog();

        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setFirstButton(getResources().getString(R.string.ok_only), null);
        dialog = builder.create(this);
        dialog.show();
    }

    public void toggleLoader(int state) {
        try {
            // State 0 hides the loader. After onDestroy has nulled the loader, the resulting
            // exception is printed rather than thrown.
            loader.setState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
