/*
 * Hosts a web page in a WebView and reacts to server messages routed through ConnectionManager
 * while the page is open. onCreate sizes the loader, starts in-app billing, builds the message
 * Handler and loads the page URL built from the "path" extra and the stored user id. onResume
 * points ConnectionManager at this activity's Handler, whose codes either show a purchase summary
 * dialog, open the Store screen and close this one, show a message, or reset the loader. The
 * billing helper is created in onCreate, receives activity results and is disposed and cleared in
 * onDestroy.
 */
package com.welritia.indianrummy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {

    /**
     * LoaderDialog driven only through setLoading, which passes its int straight to setState; this
     * class uses the values 0 and 96.
     */
    LoaderDialog loadingHelper;
    public Handler messageHandler;
    public AVLoadingIndicatorView loadingIndicator;
    Dialog purchaseDialog = null;
    AppUtils config = AppUtils.getInstance();
    private ConsDialog alertDialog;
    String planId;
    String inAppId;
    BillingHelper billingHelper;

    /**
     * Called when a purchase has been consumed: it always sets the loader state to 96, and on
     * failure it also shows an alert that appends the result's text to the error string.
     */
    BillingHelper.ConsumeFinishedListener consumeListener

            = (iapPurchase, iapResult) -> {
        setLoading(96);
        if (!iapResult.isSuccess()) {
            showAlert(getResources().getString(R.string.ErrorConsuming) + " \n: " + String.valueOf(iapResult));
        }
    };

    /**
     * Passed to queryInventory once billing setup has finished and the helper is idle.
     */
    BillingHelper.InventoryListener purchaseListener = new WebActivityInventoryListener(this);

    /**
     * The Handler is built without an explicit Looper, so it binds to the calling thread's looper;
     * called from onCreate, every message is handled on the main thread, which lets the branches
     * show dialogs and start activities directly.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(message -> {

            if (message.what == 1066) {
                try {
                    // message.obj is converted to text and parsed as JSON; malformed text only
                    // prints a stack trace, so nothing is shown.
                    JSONObject jsonData = new JSONObject(message.obj.toString());
                    boolean isFlag = jsonData.getBoolean("flag");
                    // A false "flag" ignores the message; "data" must be an object, or
                    // getJSONObject throws and the dialog is skipped.
                    if (isFlag) {
                        showPurchaseDialog(jsonData.getJSONObject("data").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (message.what == 1065) {

                setLoading(0);
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(message.obj.toString());
                    // The store data is cached on the shared network helper and also passed as the
                    // "DATA" extra, so Store can read it either way.
                    config.networkHelper.setStoreData(jsonData);

                    Intent intent = new Intent(this, Store.class);
                    intent.putExtra("DATA", jsonData.toString());
                    intent.putExtra("isTableScreen", false);
                    intent.putExtra("InAppId", inAppId);
                    intent.putExtra("PlanId", planId);
                    intent.putExtra("isFromHTML", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
                    // finish removes this activity from the back stack, so leaving Store does not
                    // return to the web page.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This is a separate if rather than an else-if, but codes 1065 and 1066 never equal 70
            // or 71, so at most one branch runs per message.
            if (message.what == 70) {
                JSONObject json_data = null;
                try {
                    json_data = new JSONObject(message.obj.toString());
                    // getString throws when "message" is missing, and then no message is shown.
                    final String msg = json_data.getString("message");
                    showMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (message.what == 71) {
                setLoading(0);
            }
            // Returning false lets the Handler's own handleMessage run as well; the plain Handler
            // built here does nothing there.
            return false;
        });
    }


    private void initBilling() {
        // Base64-encoded RSA public key of the app
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // Setup is asynchronous; the lambda below runs once the helper reports a result.
        billingHelper = new BillingHelper(this,
                base64EncodedPublicKey);
        billingHelper.enableDebugLogging(true); // enable debug

        // Initialize the in-app billings helper
        billingHelper.startSetup(result -> {
            // A failed setup shows an alert but still falls through; the isSetupDone check below
            // then stops the inventory query.
            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                showAlert(getResources().getString(R.string.Your_Chips_could_not_be_added_Please_try_again));
            }
            // Query the inventory once setup is done and nothing else is running.
            try {
                // The null check guards against onDestroy clearing the helper before setup
                // answers, and isBusy avoids starting a query while another billing operation
                // runs.
                if (billingHelper != null && billingHelper.isSetupDone() && !billingHelper.isBusy()) {
                    billingHelper.queryInventory(purchaseListener);
                }
            } catch (Exception err) {
                // Any exception from queryInventory is reported with a different alert from the
                // setup failure above.
                showAlert(getResources().getString(R.string.Problem_setting_up_inapp_billing));
            }
        });


    }

    /**
     * After onDestroy sets billingHelper to null, activity results return here without reaching
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper == null) {
            return;
        }
        // handleActivityResult returns true when the result belongs to the helper's purchase flow;
        // every other result goes to the superclass.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("onActivityRe", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        loadingHelper = new LoaderDialog(this);
        loadingIndicator = findViewById(R.id.prgLoader);
        // Sizes are scaled from a 1280x720 reference with integer division; for a 1920x1080
        // display the loader is 1920*100/1280 = 150 px square, and both margins are 7 px (7.5
        // truncated).
        int indleSize = (config.displayWidth * 100) / 1280;
        // The existing layout params are edited in place before the first layout pass instead of
        // being replaced.
        FrameLayout.LayoutParams frameparms = (FrameLayout.LayoutParams) findViewById(R.id.prgLoader).getLayoutParams();
        frameparms.rightMargin = (config.displayWidth * 5) / 1280;
        frameparms.topMargin = (config.displayHeight * 5) / 720;
        frameparms.width = indleSize;
        frameparms.height = indleSize;
        initBilling();
        initMessageHandler();

        WebView webview = findViewById(R.id.web_view);
        // Alpha 1 out of 255 makes the WebView background almost fully transparent.
        webview.setBackgroundColor(Color.argb(1, 0, 0, 0));
        // The user id is appended as a query string; for a path ending in "/offer" and user id 42
        // the page loaded is "/offer?det=android&&uid=42".
        webview.loadUrl(getIntent().getStringExtra("path") + "?det=android&&uid=" + PreferenceManager.getUserId());
        webview.getSettings().setJavaScriptEnabled(true);
        // WebViewClientImpl receives both this activity and the WebView.
        webview.setWebViewClient(new WebViewClientImpl(this, webview));
    }

    @Override
    protected void onDestroy() {
        // dispose is wrapped in try because its exceptions should not interrupt teardown; clearing
        // the field afterwards makes the null checks in onActivityResult and the setup callback
        // see the helper as gone.
        super.onDestroy();
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        billingHelper = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set on each resume, so whenever this activity returns to the foreground
        // ConnectionManager messages are routed to it again.
        ConnectionManager.setHandler(messageHandler);
        this.config.connectionManager.context = this;
        this.config.connectionManager.activity = this;
    }

    /**
     * Cancels the current alert only if it is still showing, then drops the reference; exceptions
     * from cancelling are logged and ignored.
     */
    private void dismissAlert() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                alertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing first keeps at most one alert open; the OK button is given a null listener.
     */
    final void showAlert(String msg) {
        dismissAlert();

        ConsDialog.Builder builder = new ConsDialog.Builder();

        builder.setTitle(getResources().getString(R.string.Alert));
        builder.setMessage(msg);
        builder.setFirstButton(getResources().getString(R.string.ok_only),
                null);
        alertDialog = builder.create(this);
        alertDialog.show();
    }

    /**
     * Builds a transparent, untitled dialog from purchase_dialog, scales every view from a
     * 1280x720 reference, fills its texts from the JSON in msg, picks a VIP badge and shows it.
     */
    private void showPurchaseDialog(String msg) {
        com.welritia.indianrummy.utils.Logger.log("WebActivity", "<<<<<<<<<<< purchaseDialog " + msg);
        if (purchaseDialog != null) {
            purchaseDialog = null;
        }
        String str_out;
        String str_part1;
        String str_part2;
        String str_part3;
        String str_add;
        String str_mail;
        long chips;
        long vip_chips;
        long vip_points;
        int top_padding_tex;
        int widdth;

        purchaseDialog = new Dialog(this, R.style.Theme_Transparent);
        purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (purchaseDialog.getWindow() != null) {
            purchaseDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        purchaseDialog.setContentView(R.layout.purchase_dialog);
        // The back key and outside taps do not close this dialog.
        purchaseDialog.setCancelable(false);
        FrameLayout main_frame = purchaseDialog.findViewById(R.id.main_frame);
        LinearLayout parent_lin = purchaseDialog.findViewById(R.id.parent_lin);
        TextView part1 = purchaseDialog.findViewById(R.id.text1);
        TextView part2 = purchaseDialog.findViewById(R.id.text2);
        TextView part3 = purchaseDialog.findViewById(R.id.text3);
        TextView str_title = purchaseDialog.findViewById(R.id.title);
        TextView added_text = purchaseDialog.findViewById(R.id.note_add);
        TextView ok_text = purchaseDialog.findViewById(R.id.ok_text);
        ImageView imgVipDiamond = purchaseDialog.findViewById(R.id.img_vip_diamond);

        // Text sizes are in pixels via scaleToScreen; on a 1920-wide display 35 becomes 52 (52.5
        // truncated).
        str_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
        part1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(30));
        part2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(30));
        part3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(30));
        added_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(25));
        ok_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(30));

        str_title.setTypeface(config.fontTypeface, Typeface.BOLD);
        part1.setTypeface(config.fontTypeface, Typeface.BOLD);
        part2.setTypeface(config.fontTypeface, Typeface.BOLD);
        part3.setTypeface(config.fontTypeface, Typeface.BOLD);
        added_text.setTypeface(config.fontTypeface);
        ok_text.setTypeface(config.fontTypeface);

        // The frame keeps a 980:580 ratio at 980/1280 of the screen width; for a 1920-wide display
        // it is 1470x870.
        widdth = (config.displayWidth * 980) / 1280;
        int height = (widdth * 580) / 980;
        main_frame.setLayoutParams(new FrameLayout.LayoutParams((int) widdth, (int) height, Gravity.CENTER));

        FrameLayout.LayoutParams alpha = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        top_padding_tex = (config.displayHeight * 30) / 720;
        alpha.topMargin = top_padding_tex;
        str_title.setLayoutParams(alpha);

        // widdth and height are reused: the content row is 800/1280 of the width with a 2:1 ratio.
        widdth = (config.displayWidth * 800) / 1280;
        height = (widdth * 400) / 800;
        alpha = new FrameLayout.LayoutParams((int) (widdth), (int) (height), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        top_padding_tex = (config.displayHeight * 100) / 720;
        alpha.topMargin = top_padding_tex;
        parent_lin.setLayoutParams(alpha);

        // line1 and line2 are squares 40/1280 of the width; (layoutwidth * 40) / 40 equals
        // layoutwidth.
        LinearLayout.LayoutParams linear_parms = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.line1).getLayoutParams();
        linear_parms.leftMargin = (config.displayWidth * 40) / 1280;
        linear_parms.rightMargin = (config.displayWidth * 40) / 1280;
        linear_parms.bottomMargin = (config.displayHeight * 20) / 720;
        int layoutwidth = (config.displayWidth * 40) / 1280;
        int layoutheight = (layoutwidth * 40) / 40;
        linear_parms.width = (int) layoutwidth;
        linear_parms.height = (int) layoutheight;

        linear_parms = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.line2).getLayoutParams();
        linear_parms.leftMargin = (config.displayWidth * 40) / 1280;
        linear_parms.rightMargin = (config.displayWidth * 40) / 1280;
        linear_parms.bottomMargin = (config.displayHeight * 20) / 720;
        layoutwidth = (config.displayWidth * 40) / 1280;
        layoutheight = (layoutwidth * 40) / 40;
        linear_parms.width = (int) layoutwidth;
        linear_parms.height = (int) layoutheight;

        // img1 keeps a 147:100 ratio, img2 is square.
        linear_parms = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.img1).getLayoutParams();
        linear_parms.topMargin = (config.displayHeight * 30) / 720;
        layoutwidth = (config.displayWidth * 147) / 1280;
        layoutheight = (layoutwidth * 100) / 147;
        linear_parms.width = (int) layoutwidth;
        linear_parms.height = (int) layoutheight;

        linear_parms = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.img2).getLayoutParams();
        linear_parms.topMargin = (config.displayHeight * 30) / 720;
        layoutwidth = (config.displayWidth * 100) / 1280;
        layoutheight = (layoutwidth * 100) / 100;
        linear_parms.width = (int) layoutwidth;
        linear_parms.height = (int) layoutheight;

        linear_parms = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.vip_frm_bk).getLayoutParams();
        linear_parms.topMargin = (config.displayHeight * 30) / 720;


        // vip_bk sits in a FrameLayout, so its params are cast to FrameLayout.LayoutParams rather
        // than LinearLayout.LayoutParams.
        FrameLayout.LayoutParams linear_vip_frame = (FrameLayout.LayoutParams) purchaseDialog.findViewById(R.id.vip_bk).getLayoutParams();
        layoutwidth = (config.displayWidth * 100) / 1280;
        layoutheight = (layoutwidth * 100) / 100;
        linear_vip_frame.width = (int) layoutwidth;
        linear_vip_frame.height = (int) layoutheight;

        linear_vip_frame = (FrameLayout.LayoutParams) purchaseDialog.findViewById(R.id.img_vip_diamond).getLayoutParams();
        layoutwidth = (config.displayWidth * 55) / 1280;
        layoutheight = (layoutwidth * 55) / 55;
        linear_vip_frame.width = (int) layoutwidth;
        linear_vip_frame.height = (int) layoutheight;


        linear_parms = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.note_add).getLayoutParams();
        linear_parms.topMargin = (config.displayHeight * 40) / 720;

        linear_parms = (LinearLayout.LayoutParams) purchaseDialog.findViewById(R.id.ok_text).getLayoutParams();
        linear_parms.topMargin = (config.displayHeight * 20) / 720;
        layoutwidth = (config.displayWidth * 200) / 1280;
        layoutheight = (layoutwidth * 100) / 200;
        linear_parms.width = (int) layoutwidth;
        linear_parms.height = (int) layoutheight;

        // Starting with "" means that if parsing fails before "_lvl" is read, the switch below
        // matches no case and the badge is left as the layout defines it.
        String vip_Level = "";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            chips = jsonObject.getLong("Basic_Chips");
            // Amounts below 1,000,000 use config.numberFormat; larger ones use formatAmountShort.
            // 250000 basic chips give the formatted number followed by a line break and "CHIPS".
            if (chips < 1000000) {
                str_part1 = String.format("%s%s", config.numberFormat.format(chips), "\nCHIPS");
            } else {
                str_part1 = String.format("%s%s", config.formatAmountShort(chips), "\nCHIPS");
            }
            part1.setText(str_part1);
            vip_chips = jsonObject.getLong("Extra_VIP_Chips");
            if (vip_chips < 1000000) {
                // The "%" sign is passed as an argument, not in the format, so it is not read as a
                // specifier; vip_per 20 and 5000 extra chips give "20% REWARDS", a line break,
                // then "(" plus the formatted 5000 and " CHIPS)".
                str_part2 = String.format("%d%s", jsonObject.getLong("vip_per"), "% REWARDS\n") + String.format("(%s%s", config.numberFormat.format(vip_chips), " CHIPS)");
            } else {
                str_part2 = String.format("%d%s", jsonObject.getLong("vip_per"), "% REWARDS\n") + String.format("(%s%s", config.formatAmountShort(vip_chips), " CHIPS)");
            }
            part2.setText(str_part2);
            str_part3 = String.format("%d%s", jsonObject.getLong("vip_points"), " VIP\n") + "POINTS";
            part3.setText(str_part3);

            // chips is reused for the "Chips" total, a different key from "Basic_Chips", and this
            // is the figure shown in the note line.
            chips = jsonObject.getLong("Chips");
            vip_points = jsonObject.getLong("vip_points");

            if (chips < 1000000) {
                str_add = "added ";
                str_mail = " chips and ";
                str_out = String.format("%s%s%s%d%s", str_add, config.numberFormat.format(chips), str_mail, vip_points, " VIP points...");
            } else {
                str_add = "added ";
                str_mail = " chips and ";
                str_out = String.format("%s%s%s%d%s", str_add, config.formatAmountShort(chips), str_mail, vip_points, " VIP points...");
            }
            added_text.setText(str_out);

            // Any missing key throws at that point, so texts set before the throw stay and later
            // ones keep their layout text.
            vip_Level = jsonObject.getString("_lvl");
        } catch (JSONException err) {
            err.printStackTrace();
        }
        // Each known level name selects its badge drawable; names must match exactly, including
        // case and spaces.
        switch (vip_Level) {
            case "Garnet":
                imgVipDiamond.setBackgroundResource(R.drawable.v_icn_vip_garnet);
                break;

            case "Topaz":
                imgVipDiamond.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
                break;

            case "Pearl":
                imgVipDiamond.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
                break;

            case "Emerald":
                imgVipDiamond.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
                break;

            case "Blue Sapphire":
                imgVipDiamond.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
                break;

            case "Coral":
                imgVipDiamond.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
                break;

            case "Ruby":
                imgVipDiamond.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
                break;

            case "Diamond":
                imgVipDiamond.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
                break;

            case "Cat's Eye":
                imgVipDiamond.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
                break;

            case "Yellow Sapphire":
                imgVipDiamond.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_saphhire);
                break;
        }

        // OkClickListener receives this activity.
        ok_text.setOnClickListener(new OkClickListener(this));
        // purchaseDialog is always non-null here; show is skipped only if it is already showing.
        if (purchaseDialog != null && !purchaseDialog.isShowing()) {
            purchaseDialog.show();
        }
    }

    /**
     * Scales a size given for a 1280-wide screen to the real width, truncating; 30 on a 1080-wide
     * display gives 25 (25.3).
     */
    private int scaleToScreen(int data) {
        return (config.displayWidth * data) / 1280;
    }

    private void showMessage(String message) {
        try {
            // runOnUiThread runs the runnable at once when called on the main thread, as from the
            // message Handler, and posts it otherwise.
            runOnUiThread(new LoaderShowRunnable(this, message));

        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    /**
     * Forwards the state to LoaderDialog; any exception, including one thrown before onCreate
     * creates loadingHelper, is only logged.
     */
    public void setLoading(int orientation) {
        try {
            loadingHelper.setState(orientation);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
