/*
 * Lists game tables, sizes the header views against a 1280x720 layout, and sends a tapped table on
 * to a play screen, a VIP table screen, an offer screen or the store. onCreate sets up the views
 * and fills the list from the table array cached in AppUtils' networkHelper. When that array is
 * empty, it emits a request instead and waits; on code 1005 the Handler from createMessageHandler
 * rebuilds the list from the same cached array. onResume registers that Handler with
 * ConnectionManager again and points the shared connection manager at this activity, so coded
 * server messages reach this screen while it is in front. Shared state lives in the AppUtils
 * singleton: the table list, store data, the hitTime amount checked against each table's minimum,
 * and one-shot flags such as isUpdating and isAutoDraw.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TableListAdapter;
import app.model.TableConfig;
import dialog.popup.ConsDialog;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Tables extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView tableListView;
    TableListAdapter tableAdapter;

    ImageView backButton;

    Handler messageHandler;
    TextView nullDataView;

    int screenHeight;

    int screenWidth;

    TextView chipsView;
    TextView nameTitleView;

    DisplayImageOptions imageOptions;

    Typeface typeface;

    LoaderDialog loaderView;

    /**
     * Reached through SoundManager.getInstance in onCreate; here it only plays the back button's
     * click sound.
     */
    private SoundManager screenManager;
    /**
     * Holds the one alert currently shown; showAlert and dismissDialog keep at most one open, and
     * onDestroy dismisses it.
     */
    private ConsDialog progressDialog;
    /**
     * Starts empty and is replaced, never changed in place, by loadTableList; onItemClick indexes
     * it with the adapter position, which matches because the adapter is built from this same
     * list.
     */
    ArrayList<TableConfig> tables = new  ArrayList<TableConfig>();

    AppUtils gameData = AppUtils.getInstance();

    /**
     * Posts to the UI thread so the Handler and other callers can show the loader from any thread;
     * the empty-string concatenation turns a null message into the text "null" rather than passing
     * null.
     */
    private void showLoader(final String message) {
        try {
            runOnUiThread(() -> {
                Logger.log("Activity_Tables", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
                loaderView.show(message + "");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts PlayScreen for one table id taken from a code 1035 message, passing the JSON as a
     * string extra together with the event name "GTI".
     */
    private void openPlayScreen(String tableId) {
        showLoader(getResources().getString(R.string.PleaseWait));
        JSONObject data = new JSONObject();
        try {
            // Joins a specific table by id.
            data.put("tbid", tableId);
            data.put("_fj", 1);
            Intent intent = new Intent(Activity_Tables.this, PlayScreen.class);
            intent.putExtra("data", data.toString());
            intent.putExtra("en", "GTI");
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs right after startActivity returns, while the loader shown above is still up.
        setLoaderVisible(0);
    }

    /**
     * Converts design pixels from a 1280x720 layout to real pixels. On a 1920x1080 screen the
     * first bar is 100*1080/720 = 150 px tall and the chip image is 252*1920/1280 = 378 px wide.
     * Its height keeps the 252:86 aspect ratio: 378*86/252 = 129 px.
     */
    private void applyLayoutSizes() {
        RelativeLayout.LayoutParams fbParams = (RelativeLayout.LayoutParams) findViewById(R.id.table_firstbar).getLayoutParams();
        fbParams.height = scaleHeight(100, screenHeight);

        int chipWidth = scaleWidth(252, screenWidth);
        // Width is multiplied before dividing so integer division truncates only once; dividing
        // first would give 86/252 = 0.
        int chipHeight = chipWidth * 86 / 252;
        FrameLayout.LayoutParams ivChipsParams = (FrameLayout.LayoutParams) findViewById(R.id.ivChips).getLayoutParams();
        ivChipsParams.rightMargin = scaleWidth(10, screenWidth);
        ivChipsParams.topMargin = scaleHeight(10, screenHeight);
        ivChipsParams.width = chipWidth;
        ivChipsParams.height = chipHeight;
        chipsView.setPadding(scaleWidthToDefault(10), 0, 0, 0);

        RelativeLayout.LayoutParams ivLineSepParams = (RelativeLayout.LayoutParams) findViewById(R.id.ivLineSep).getLayoutParams();
        ivLineSepParams.width = scaleWidth(1200, screenWidth);

        TextView headTitle = (TextView) findViewById(R.id.activity_table_title);
        headTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(50, screenWidth));

        TextView nameTitle = (TextView) findViewById(R.id.activity_table_nametitle);
        nameTitle.setPadding(scaleWidth(28, screenWidth), 0, 0, 0);
        nameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));

        TextView titleBoot = (TextView) findViewById(R.id.activity_table_bootpricetitle);
        titleBoot.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));

        TextView titleMax = (TextView) findViewById(R.id.activity_table_maxbettitle);
        titleMax.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));

        TextView titlePlayers = (TextView) findViewById(R.id.activity_table_players);
        titlePlayers.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));

        TextView titlePlay = (TextView) findViewById(R.id.activity_play_now);
        titlePlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));
    }

    /**
     * Setting the field to null after dismissing means a later call does nothing, so it is
     * harmless to call from both showAlert and onDestroy.
     */
    private void dismissDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before applyLayoutSizes, which sets padding on chipsView, and before onResume,
     * which writes its text; otherwise chipsView is still null.
     */
    private void setupViews() {
        chipsView = (TextView) findViewById(R.id.ivChips);
        chipsView.setTypeface(typeface);
        chipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthToDefault(28));

        nameTitleView = (TextView) findViewById(R.id.activity_table_nametitle);
        nameTitleView.setTypeface(typeface, Typeface.BOLD);

        TextView titleBoot = (TextView) findViewById(R.id.activity_table_bootpricetitle);
        titleBoot.setTypeface(typeface, Typeface.BOLD);

        TextView titleMax = (TextView) findViewById(R.id.activity_table_maxbettitle);
        titleMax.setTypeface(typeface, Typeface.BOLD);

        TextView titlePlayers = (TextView) findViewById(R.id.activity_table_players);
        titlePlayers.setTypeface(typeface, Typeface.BOLD);

        TextView titlePlay = (TextView) findViewById(R.id.activity_play_now);
        titlePlay.setTypeface(typeface, Typeface.BOLD);

        TextView headTitle = (TextView) findViewById(R.id.activity_table_title);
        headTitle.setTypeface(typeface);

        nullDataView = (TextView) findViewById(R.id.nullData);
    }

    /**
     * The handler is registered before the emit so that the reply, which ends up as code 1005,
     * reaches this screen's Handler and not another screen's.
     */
    private void requestTableList() {
        showLoader(getResources().getString(R.string.PleaseWait));
        ConnectionManager.setHandler(messageHandler);
        EmitManager.emit(new JSONObject(), "GPTCL");
    }

    private void createMessageHandler() {
        // Dispatches on msg.what and always returns false, so a Handler.Callback leaves the
        // message to the Handler's own handleMessage as well.
        messageHandler = new Handler(msg -> {
            switch (msg.what) {
                // Code 70 carries a JSON body whose "message" text is shown in the loader; a body
                // without that key throws and is only logged.
                case 70:
                    try {
                        final JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        showLoader(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 71:
                    setLoaderVisible(0);
                    break;
                // The list is read again from networkHelper.tableList, not from msg.obj, so
                // whatever filled that cache must have run before this message arrives.
                case 1005:
                    setLoaderVisible(0);
                    try {
                        loadTableList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Saves the received JSON through setStoreData, which openStore later reads back
                // through getStoreData, then opens Store with the same JSON.
                case 1065:
                    setLoaderVisible(0);
                    try {
                        JSONObject jsonData = new JSONObject(msg.obj.toString());
                        gameData.networkHelper.setStoreData(jsonData);
                        Intent intent = new Intent(this, Store.class);
                        intent.putExtra("DATA", jsonData.toString());
                        intent.putExtra("isTableScreen", false);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Expects a body shaped like {"data":{"tbid":...}}; a missing key is caught by the
                // broad catch and the screen stays where it is.
                case 1035: {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String tableId = jsonObject.getJSONObject("data").getString("tbid");
                        openPlayScreen(tableId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            return false;
        });
    }

    /**
     * Maps a value on a 720-high design to screenHeight, for example 10 on a 1080 screen gives 15;
     * integer division rounds toward zero.
     */
    public int scaleHeight(int p, int screenHeight) {
        return screenHeight * p / 720;
    }

    public int scaleWidth(int p, int screenWidth) {
        return screenWidth * p / 1280;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so other views never reach this
        // method.
        if (v == backButton) {
            screenManager.playButtonClick();
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tables);
        screenManager = SoundManager.getInstance(this);
        loaderView = new LoaderDialog(this);

        screenHeight = gameData.displayHeight;
        screenWidth = gameData.displayWidth;
        typeface = gameData.fontTypeface;
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.displayer(new FadeInBitmapDisplayer(1000));
        displayOptionsBuilder.showImageOnLoading(R.drawable.photo_profile);
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.photo_profile);
        displayOptionsBuilder.showImageOnFail(R.drawable.photo_profile);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        imageOptions = displayOptionsBuilder.build();
        // The Handler must exist before requestTableList or onResume hand it to ConnectionManager,
        // and the views must be bound before loadTableList touches nullDataView and tableListView.
        createMessageHandler();
        tableListView = (ListView) findViewById(R.id.activity_table_list);
        tableListView.setOnItemClickListener(this);
        backButton = (ImageView) findViewById(R.id.activity_table_backbtn);
        backButton.setOnClickListener(this);

        setupViews();
        applyLayoutSizes();
        // An empty cached array counts as no data yet and triggers a server request; a non-empty
        // one is shown at once without asking again.
        if (gameData.networkHelper.tableList.length() <= 0) {
            requestTableList();
        } else {
            loadTableList();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (loaderView != null) {
                loaderView.close();
                loaderView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissDialog();
        try {
            // The elapsed-realtime value and the main_layout root are passed to BaseActivity's
            // unbindDrawables; any failure there is only logged.
            super.unbindDrawables(SystemClock.elapsedRealtime(), (ViewGroup) findViewById(R.id.main_layout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int pos, long position) {

        Logger.log("Activity_Tables", "Boot valu req => " + tables.get(pos).getMinCoins());

        // The table is open to the player only when its minimum coin value is no more than
        // gameData.hitTime, the same amount shown in chipsView. With hitTime 5000, a table needing
        // 5000 passes and one needing 5001 does not.
        if (tables.get(pos).getMinCoins() <= gameData.hitTime) {

            // A feature value of 0 joins the table by category id and closes this screen. Any
            // other value opens the VIP table list, but only when gameType is 1; otherwise the tap
            // does nothing.
            if (tables.get(pos).getFeature() == 0) {
                startPlayScreen(tables.get(pos).getId(), tables.get(pos).getMinBv());
                finish();
            } else {
                if (gameData.gameType == 1) {
                    Intent intent = new Intent(this, Activity_VIPTables.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                }
            }
        } else {
            JSONObject offerData = gameData.networkHelper.promoOffer;
            // Goes to the offer screen only when a promo offer is cached and has a "Chips" key;
            // otherwise a two-button alert offers to open the store.
            if (offerData != null && offerData.has("Chips")) {
                startActivity(new Intent(getApplicationContext(), SpecialOfferDontChip.class));
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            } else
                showAlert(getResources().getString(R.string.BuyChips), getResources().getString(R.string.you_do_not_have_enough_chips_to_play_on_this_table), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so the handler and the connection manager's activity and
        // context point here before any message for this screen is dispatched.
        ConnectionManager.setHandler(messageHandler);
        gameData.connectionManager.activity = this;
        gameData.connectionManager.context = this;

        // Reconnects only when the isUpdating flag is set, no connection attempt is already
        // running, the user is logged in and the socket is down. The flag is then cleared, so a
        // later resume skips this unless something sets it again.
        if (gameData.isUpdating && !gameData.connectionManager.isConnecting && PreferenceManager.isLoggedIn() && !gameData.connectionManager.isConnected()) {
            showLoader(getResources().getString(R.string.PleaseWait));
            ConnectionHelper.reset();
            gameData.connectionManager.connect();
            gameData.isUpdating = false;
        }
        // Refreshed on every resume so the amount shown tracks hitTime after returning from the
        // play screen or the store.
        chipsView.setText(gameData.formatAmount(gameData.hitTime));

        // isAutoDraw is a one-shot flag: it is cleared before the alert opens, so the notice
        // appears on one resume only.
        if(gameData.isAutoDraw) {
            gameData.isAutoDraw = false;
            showAlert(getResources().getString(R.string.Alert), getResources().getString(R.string.you_did_not_take_action_two_so_system_automatically_lead_to_table_list_screen), true);
        }

        super.onResume();
    }

    /**
     * When isOnlyOK is true the alert has a single OK button with no action; otherwise the
     * positive button calls openStore and Cancel just closes it.
     */
    private void showAlert(String title, String message, boolean isOnlyOK) {
        dismissDialog();
        ConsDialog.Builder dialogBuilder = new ConsDialog.Builder();
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);

        if (isOnlyOK) {
            dialogBuilder.setPositiveButton(getResources().getString(R.string.ok_only), null);
        } else {
            dialogBuilder.setPositiveButton(getResources().getString(R.string.BuyChips), this::openStore);

            dialogBuilder.setNegativeButton(getResources().getString(R.string.Cancel), null);
        }

        progressDialog = dialogBuilder.create(this);
        progressDialog.show();
    }


    /**
     * Gives the same result as scaleWidth(p, screenWidth); it reads the field directly instead of
     * taking the width as an argument.
     */
    private int scaleWidthToDefault(int p) {
        return screenWidth * p / 1280;
    }

    /**
     * Uses the cached store data when it is non-empty. Otherwise it shows the loader and emits
     * "CS", leaving the Store launch to whichever Handler case receives the reply.
     */
    public void openStore() {
        if (gameData.networkHelper.getStoreData().length() > 0) {
            Intent intent = new Intent(this, Store.class);
            intent.putExtra("DATA", gameData.networkHelper.getStoreData().toString());
            intent.putExtra("isTableScreen", false);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else {
            showLoader(getResources().getString(R.string.PleaseWait));
            EmitManager.emit(new JSONObject(), "CS");
        }
    }

    protected void loadTableList() {

        // A new list is built each time instead of clearing the old one, and the adapter is
        // created from it. It replaces tables only once every entry has been read.
        ArrayList<TableConfig> newTables = new ArrayList<TableConfig>();

        try {
            JSONArray data = gameData.networkHelper.tableList;
            Logger.log("Activity_Tables", "c.jsonData.TableList   ===   >> :::  -> " + gameData.networkHelper.tableList.toString());
            for (int i = 0; i < data.length(); i++) {
                TableConfig table = new TableConfig(data.getJSONObject(i));
                newTables.add(table);
            }
            tables = newTables;

            // An empty array shows the nullData text instead of an empty list; the adapter is
            // still replaced, so no rows from the previous list remain.
            if (tables.size() <= 0) {
                nullDataView.setVisibility(View.VISIBLE);
            } else {
                nullDataView.setVisibility(View.GONE);
            }
            tableAdapter = new TableListAdapter(Activity_Tables.this, R.layout.adapter_table_listrow, tables);

            tableListView.setAdapter(tableAdapter);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Starts PlayScreen by category with the table's minimum value as "bv" and the event name
     * "FTAJ", unlike openPlayScreen, which joins by table id.
     */
    private void startPlayScreen(String categotyId, long minBv) {
        JSONObject data = new JSONObject();
        try {
            data.put("catid", categotyId);
            data.put("_ip", 0);
            data.put("bv", minBv);

            Intent intent = new Intent(this, PlayScreen.class);
            intent.putExtra("data", data.toString());
            intent.putExtra("en", "FTAJ");
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the value straight to the loader's setVisibility; the catch covers calls made after
     * onDestroy has set loaderView to null.
     */
    public void setLoaderVisible(int visible) {
        try {
            loaderView.setVisibility(visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
