/*
 * Parses the offer from the intent and fills the chip and price texts first; only a parsed offer
 * that has Chips gets billing set up, and any other offer finishes the screen before billing
 * exists. A tap on the price text launches the purchase flow for the offer's InAppId, whose result
 * returns through onActivityResult into BillingHelper and then to the listener fields below.
 * sendPurchase reports a purchase to the server and leaves the loader up with a wait message. The
 * screen's handler is installed in ConnectionManager on each resume, and onDestroy disposes
 * billing and releases the dialog and loader.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.welritia.indianrummy.utils.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotional chip offer of the SP reply, handed in as extra "promp" ({Chips,FreeChips,_id,
 * InAppId,Price}). Buys it through BillingHelper and reports the purchase to the server (HP);
 * socket messages it does not handle go on to the Dashboard.
 */
public class New_special_offer extends BaseActivity implements View.OnClickListener {

    AppUtils settings = AppUtils.getInstance();
    private Handler messageHandler;
    BillingHelper billing;
    LoaderDialog loader;
    private ConsDialog dialog;
    private SoundManager soundManager;

    private TextView offerChipText, totalChipsText, freeChipsText, totalOfferChipText, purchasePriceText;
    private ImageView closeButton;

    /**
     * Filled by populateOffer: inAppId is the store product the price tap buys and offerId the
     * offer's _id; each stays empty when its key is missing.
     */
    String inAppId = "";
    String offerId = "";
    /**
     * Chips plus FreeChips, e.g. 50000 + 10000 = 60000.
     */
    long totalChips = 0;

    /**
     * Listener objects built once per screen; purchaseFinishedListener is the one handed to
     * launchPurchaseFlow in onClick.
     */
    BillingHelper.ConsumeFinishedListener iabListener = new NewSpecialOfferConsumeListener(this);
    BillingHelper.InventoryListener purchaseListener = new NewSpecialOfferInventoryListener(this);
    private final BillingHelper.PurchaseFinishedListener purchaseFinishedListener = new NewSpecialOfferPurchaseListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_special_offer);
        soundManager = SoundManager.getInstance(this);
        loader = new LoaderDialog(this);

        offerChipText = findViewById(R.id.offerchip_text);
        totalOfferChipText = findViewById(R.id.total_offerchip_text);
        totalChipsText = findViewById(R.id.total_chips_text);
        freeChipsText = findViewById(R.id.free_chips_text);
        purchasePriceText = findViewById(R.id.purchase_price);
        offerChipText.setTypeface(settings.fontTypeface);
        totalOfferChipText.setTypeface(settings.fontTypeface);
        totalChipsText.setTypeface(settings.fontTypeface);
        freeChipsText.setTypeface(settings.fontTypeface);
        purchasePriceText.setTypeface(settings.fontTypeface);
        closeButton = findViewById(R.id.close_btn_freechips);
        closeButton.setOnClickListener(this);
        // The price text doubles as the buy button.
        totalChipsText.setOnClickListener(this);

        messageHandler = new Handler(new NewSpecialOfferMessageHandler(this));
        // When populateOffer rejects the offer, billing stays null, so onActivityResult returns
        // early and the buy tap does nothing.
        if (populateOffer(getIntent().getStringExtra("promp"))) {
            initBilling();
        }
    }

    /** Fills the texts from the offer; an offer without Chips closes the screen. */
    private boolean populateOffer(String promo) {
        try {
            // A missing extra is treated as an empty object, so it fails the Chips check below
            // instead of throwing.
            JSONObject offer = new JSONObject(promo == null ? "{}" : promo);
            if (!offer.has("Chips")) {
                finish();
                return false;
            }
            // optLong gives 0 for a missing or non-numeric value, so a missing FreeChips leaves
            // totalChips equal to Chips.
            long chips = offer.optLong("Chips");
            long freeChips = offer.optLong("FreeChips");
            totalChips = chips + freeChips;
            offerId = offer.optString("_id");
            inAppId = offer.optString("InAppId");

            offerChipText.setText(settings.formatAmountShort(chips));
            freeChipsText.setText(settings.formatAmountShort(freeChips));
            // Totals below one million are written out in full with numberFormat; from 1000000 up
            // the short form is used.
            totalOfferChipText.setText(totalChips < 1000000 ? settings.numberFormat.format(totalChips) : settings.formatAmountShort(totalChips));
            // Price is shown as text after "$ "; without a Price key only "$ " appears, on both
            // the buy text and the price text.
            totalChipsText.setText(String.format("$ %s", offer.optString("Price")));
            purchasePriceText.setText(String.format("$ %s", offer.optString("Price")));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return false;
        }
    }

    private void initBilling() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billing = new BillingHelper(this, base64EncodedPublicKey);
        billing.enableDebugLogging(true);
        // After setup the owned items are queried and a left-over offer purchase is consumed.
        billing.startSetup(new SpecialOfferPurchaseListener2(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before billing exists the result is dropped and not passed to the superclass either.
        if (billing == null) return;
        // A result BillingHelper does not claim goes to the default handling.
        if (!billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("New_special_offer", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            soundManager.playButtonClick();
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (v == totalChipsText) {
            soundManager.playButtonClick();
            try {
                // isReady gates the flow, so a tap before setup completes does nothing.
                if (billing != null && billing.isReady()) {
                    // 10001 is the request code that comes back in onActivityResult and is handed
                    // to BillingHelper there.
                    billing.launchPurchaseFlow(this, inAppId, 10001, purchaseFinishedListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Reports the purchase to the server under the offer's id (HP, chip store). */
    void sendPurchase(String orderId, String planId, Purchase purchase) {
        JSONObject send = new JSONObject();
        // A put that throws is only printed; the emit below still sends the fields set so far.
        try {
            send.put("OrderId", orderId);
            send.put("PlanId", planId);
            send.put("StoreType", "chip_store");
            send.put("PurData", purchase.getPurchaseData());
            send.put("Signature", purchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EmitManager.emit(send, "HP");
        // The loader stays up with the wait text; this method never hides it.
        showErrorOnUi(getResources().getString(R.string.PleaseWait));
    }

    /** Shows text in the loader, on the UI thread. */
    void showErrorOnUi(String text) {
        try {
            // Posted through runOnUiThread so the loader is only touched on the UI thread,
            // whichever thread calls.
            runOnUiThread(new SpecialOfferLoaderShowRunnable(this, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hides the loader (after state milliseconds; callers pass 0). */
    void setLoaderState(int state) {
        try {
            loader.dismiss(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void hideLoader() {
        setLoaderState(0);
    }

    void showDialog(String title, String message) {
        try {
            // Only one dialog is kept: a showing one is closed before the field is replaced.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setFirstButton(getResources().getString(R.string.ok_only), null);
        dialog = builder.create(this);
        dialog.show();
    }

    void showMessage(String title, String message) {
        showDialog(title, message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionManager connectionManager = settings.connectionManager;
        connectionManager.activity = this;
        connectionManager.context = this;
        // Installed on each resume so server messages reach this screen's handler while it is in
        // front.
        ConnectionManager.setMessageHandler(messageHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (billing != null) billing.dispose();
            // Cleared after dispose, so a late onActivityResult or buy tap finds null and does
            // nothing.
            billing = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            if (loader != null) {
                // Nulled after release so the check above skips a second release.
                loader.release();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
