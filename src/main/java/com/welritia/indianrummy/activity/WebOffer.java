/*
 * Shows the page named by AppUtils.zoomText in a WebView with JavaScript on, adding the user id as
 * uid, and turns a page link that carries an InAppId into a trip to Store. While resumed, this
 * activity's Handler receives the server replies that ConnectionManager delivers: 70 and 71 drive
 * the loader, 1065 caches the CS data and opens Store, and any other reply goes on to the
 * Dashboard's handler. Billing is set up on create and queries owned items once ready. Opening
 * Store finishes this page, as does the close button.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web offer page of the Dashboard banner (AppUtils.zoomText). A link carrying InAppId (and
 * PlanId) buys that offer in the Store, which is opened with the CS data and isFromHTML; other
 * links load in the page. Billing here only consumes an owned purchase of the offer.
 */
public class WebOffer extends BaseActivity implements View.OnClickListener {

    /**
     * Shared app state: zoomText gives the page address, networkHelper caches the store data and
     * connectionManager routes server replies.
     */
    AppUtils appData = AppUtils.getInstance();
    /**
     * Built in initMessageHandler and handed to ConnectionManager in onResume, so it only gets
     * replies while this screen is in front.
     */
    private Handler messageHandler;
    /**
     * Set to null in onDestroy, after which onActivityResult ignores every result.
     */
    BillingHelper billingHelper;
    LoaderDialog loader;
    /**
     * The one alert shown at a time; showAlertDialog dismisses the previous one before creating
     * the next.
     */
    private ConsDialog alertDialog;
    private SoundManager soundManager;
    private WebView webView;
    private ImageView closeButton;

    /** Page load progress, 0-100 (WebOfferChromeClient). */
    int attempts;
    /** InAppId of the offer picked in the page. */
    String skuId;
    /**
     * PlanId of the last offer link, or null when that link has none; passed to Store together
     * with skuId.
     */
    private String planId;

    /**
     * The loader is hidden whether or not the consume worked; only a failure also shows an alert
     * carrying the BillingResult text.
     */
    BillingHelper.ConsumeFinishedListener consumeListener = (purchase, result) -> {
        setLoaderState(0);
        if (!result.isSuccess()) {
            showAlertDialog(getResources().getString(R.string.Alert), getResources().getString(R.string.ErrorConsuming) + ": " + result, getResources().getString(R.string.ok_only));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_offer);
        soundManager = SoundManager.getInstance(this);
        loader = new LoaderDialog(this);
        closeButton = findViewById(R.id.web_offer_close);
        closeButton.setOnClickListener(this);
        webView = findViewById(R.id.web_offer_view);
        // Without a page address there is nothing to show, so the screen closes before the
        // handler, billing or the WebView clients are set up.
        if (TextUtils.isEmpty(appData.zoomText)) {
            finish();
            return;
        }

        initMessageHandler();
        initBilling();
        webView.getSettings().setJavaScriptEnabled(true);
        // WebOfferClient is used from Android N (API 24) up and WebOfferClient2 below it; the
        // choice depends on the platform version alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView.setWebViewClient(new WebOfferClient(this));
        } else {
            webView.setWebViewClient(new WebOfferClient2(this));
        }
        webView.setWebChromeClient(new WebOfferChromeClient(this));
        // The loader covers the first load of the page.
        loader.show(getResources().getString(R.string.PleaseWait));
        // Example: a zoomText of P and user id 42 load P?det=android&uid=42.
        webView.loadUrl(appData.zoomText + "?det=android&uid=" + PreferenceManager.getUserId());
    }

    private void initMessageHandler() {
        // The callback returns false for every message, so the Handler's own handleMessage also
        // runs after it.
        messageHandler = new Handler(msg -> {
            // Reply 70 carries JSON whose message field becomes the loader's text; a JSON error is
            // only logged.
            if (msg.what == 70) {
                try {
                    loader.show(new JSONObject(msg.obj.toString()).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 71) {
                setLoaderState(0);
            } else if (msg.what == 1065) {
                setLoaderState(0);
                try {
                    JSONObject data = new JSONObject(msg.obj.toString());
                    appData.networkHelper.setStoreData(data);
                    openStore(data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Dashboard_new.messageHandler != null) {
                // Everything else is the Dashboard's, which sits below this page.
                Message copy = new Message();
                // A copy is sent because the original message is still being dispatched and cannot
                // be queued a second time.
                copy.copyFrom(msg);
                Dashboard_new.messageHandler.sendMessage(copy);
            }
            return false;
        });
    }

    private void initBilling() {
        // BillingHelper verifies every purchase signature against this Base64 key.
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(true);
        // The setup answer arrives on the main thread; on failure an alert is shown and no
        // inventory query is made.
        billingHelper.startSetup(result -> {
            if (!result.isSuccess()) {
                showAlertDialog(getResources().getString(R.string.Alert), getResources().getString(R.string.Problem_setting_up_inapp_billing), getResources().getString(R.string.ok_only));
                return;
            }
            try {
                // The query starts only when setup is done and nothing else is in flight, because
                // the helper throws on an overlapping operation.
                if (billingHelper != null && billingHelper.isSetupDone() && !billingHelper.isBusy()) {
                    billingHelper.queryInventory(new InventoryListener(this));
                }
            } catch (Exception e) {
                showAlertDialog(getResources().getString(R.string.Alert), getResources().getString(R.string.Problem_setting_up_inapp_billing), getResources().getString(R.string.ok_only));
            }
        });
    }

    /** A link of the page: an offer link (InAppId, PlanId) goes to the Store, any other loads here. */
    void handleUrlClick(String url) {
        // getQueryParameter throws on opaque URIs such as mailto:, so those are never treated as
        // offer links.
        Uri uri = Uri.parse(url);
        String sku = uri.isHierarchical() ? uri.getQueryParameter("InAppId") : null;
        if (!TextUtils.isEmpty(sku)) {
            skuId = sku;
            planId = uri.getQueryParameter("PlanId");
            // Example: a link ending ?InAppId=a1&PlanId=p2 with no cached store data shows the
            // loader and emits CS; the 1065 reply then opens Store with a1 and p2.
            if (appData.networkHelper.getStoreData().length() > 0) {
                openStore(appData.networkHelper.getStoreData().toString());
            } else {
                loader.show(getResources().getString(R.string.PleaseWait));
                EmitManager.emit(new JSONObject(), "CS");
            }
        } else if (url.startsWith("http")) {
            webView.loadUrl(url);
        }
    }

    /**
     * Store gets the data plus the offer last picked; skuId and planId are null if no offer link
     * was clicked. Finishing here means going back from Store does not return to this page.
     */
    private void openStore(String data) {
        Intent intent = new Intent(this, Store.class);
        intent.putExtra("DATA", data);
        intent.putExtra("isTableScreen", false);
        intent.putExtra("InAppId", skuId);
        intent.putExtra("PlanId", planId);
        intent.putExtra("isFromHTML", true);
        startActivity(intent);
        overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
        finish();
    }

    void showAlertDialog(String title, String message, String buttonText) {
        try {
            // Any error while dismissing the old alert is logged and the new alert is still shown.
            if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setFirstButton(buttonText, null);
        alertDialog = builder.create(this);
        alertDialog.show();
    }

    /** Hides the loader (after state milliseconds; callers pass 0). */
    private void setLoaderState(int state) {
        try {
            // Any dismiss error is logged and ignored, so each reply handler can call this without
            // a check.
            loader.dismiss(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            soundManager.playButtonClick();
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes only when none is left, through the close
        // button so the click sound and the exit animation play.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeButton.performClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper == null) return;
        // Results the helper does not claim, such as other request codes, get the default
        // handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("WebOffer", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionManager connectionManager = appData.connectionManager;
        // Points ConnectionManager at this screen as its current activity and context.
        connectionManager.activity = this;
        connectionManager.context = this;
        // From here on, server replies reach messageHandler until another screen registers its
        // own.
        ConnectionManager.setMessageHandler(messageHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // dispose makes billing work already posted return without calling its listener.
            if (billingHelper != null) billingHelper.dispose();
            billingHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
            // The loader is released and set to null.
            if (loader != null) {
                loader.release();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
