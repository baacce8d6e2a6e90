/*
 * Shows the pool-mode tables in a grid and joins one by its boot value. onCreate creates the
 * message handler and registers it with ConnectionManager. It then either builds the grid from the
 * cached settings.networkHelper.poolTables or emits "GPMTCL" behind a wait loader, and the
 * handler's 30111 case builds the grid from the same shared array. Tapping a cell compares the
 * boot value with settings.hitTime, then either launches PlayScreen with an "FTAJPM" event and
 * closes this screen, or routes to a chip offer or a Buy Chips alert.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.PoolModeAdapter;
import dialog.popup.ConsDialog;
import app.model.ItemPoolModeData;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Tables_PoolMode extends BaseActivity {

	private AppUtils settings = AppUtils.getInstance();
	private Handler handler;
	private ImageView closeButton;
	private TextView chipsAmountText;
	private GridView gridView;
	/**
	 * Backs the grid. Cell clicks look rows up here by position, so it must match the adapter
	 * built in loadPoolTables.
	 */
	ArrayList<ItemPoolModeData> poolTables = new ArrayList<>();
	private SoundManager dialogHelper;
	private LoaderDialog loader;
	private ConsDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tables_pool_mode);

		dialogHelper = SoundManager.getInstance(Activity_Tables_PoolMode.this);
		loader = new LoaderDialog(this);

		ConnectionManager.setHandler(handler);
		ConnectionManager connectionManager = settings.connectionManager;
		connectionManager.activity = this;
		connectionManager.context = this;
		
		initViews();
		createMessageHandler();

		// Repeated after createMessageHandler because, at the earlier call, the handler field was
		// not yet assigned.
		ConnectionManager.setHandler(handler);
		connectionManager = settings.connectionManager;
		connectionManager.activity = this;
		connectionManager.context = this;

		// An empty cached array triggers a server request. Otherwise the grid is built at once
		// from the cache.
		if(settings.networkHelper.poolTables.length() <= 0){
			requestPoolTables();
		}else{
			loadPoolTables();
		}
	}

	private void initViews(){
		closeButton = (ImageView) findViewById(R.id.pool_close);
		chipsAmountText = (TextView) findViewById(R.id.chips_amount);
		gridView = (GridView) findViewById(R.id.grid_view);

		// Plays the click sound, closes the screen and uses the exit scale animation.
		// onBackPressed goes through this same path.
		closeButton.setOnClickListener(v -> {
			dialogHelper.playButtonClick();
			finish();
			overridePendingTransition(0,R.anim.dialogue_scale_anim_exit);
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(loader!=null){
				loader.release();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			super.releaseViews(SystemClock.elapsedRealtime(), (ViewGroup) findViewById(R.id.main_cons));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through the close button, so both exits behave the same.
		closeButton.performClick();
	}

	@Override
	protected void onResume() {
		// Re-registers the handler and connectionManager fields on resume, because other screens
		// replace them while this one is paused.
		ConnectionManager.setHandler(handler);
		ConnectionManager connectionManager = settings.connectionManager;
		connectionManager.activity = this;
		connectionManager.context = this;
		// Reconnects only when an update is flagged, no connection attempt is running, the user is
		// logged in and the socket is down.
		if (settings.isUpdating && !connectionManager.isConnecting && PreferenceManager.isLoggedIn()) {
			if (!settings.connectionManager.isConnected()) {
				showLoaderMessage(getResources().getString(R.string.PleaseWait));
				ConnectionHelper.reset();
				settings.connectionManager.connect();
				settings.isUpdating = false;
			}
		}
		chipsAmountText.setText(settings.formatAmount(settings.hitTime));

		// One-shot flag, cleared before the alert so the notice shows only once.
		if(settings.isAutoDraw){
			settings.isAutoDraw = false;
			showAlert(getResources().getString(R.string.Alert), getResources().getString(R.string.you_did_not_take_action_two_so_system_automatically_lead_to_table_list_screen), true);
		}
		super.onResume();
	}


	private void createMessageHandler(){
		// Returning false lets the message also reach the Handler's own handleMessage.
		handler = new Handler(msg -> {
            switch (msg.what) {
                // The reply body is not read here. loadPoolTables reads
                // settings.networkHelper.poolTables, and if that array is empty it closes the
                // screen.
                case 30111:
                    showLoader(0);
                    try {
                        loadPoolTables();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Caches the store data first, so openStore finds it and opens Store instead of
                // emitting another request.
                case 1065:
                    showLoader(0);
                    try {
                        JSONObject data = new JSONObject(msg.obj.toString());
                        settings.networkHelper.setStoreData(data);
                        openStore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 70:
                    try {
                        JSONObject msgObj = new JSONObject(msg.obj.toString());
                        showLoaderMessage(msgObj.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 71:
                    showLoader(0);
                    break;
            }
            return false;
        });
	}


	// Load Pool Table Data
	private void loadPoolTables(){
		Logger.log("Activity_Tables_PoolMod","LOAD POOL TABLE DATA : "+settings.networkHelper.poolTables);
		JSONArray poolTable = settings.networkHelper.poolTables;

		// A null or empty array closes the screen instead of showing an empty grid.
		if (poolTable != null && poolTable.length() > 0) {
			try {
				// Cleared before refilling, so repeated 30111 replies don't add duplicate cells. A
				// parse error partway through leaves a partial list with the old adapter.
				poolTables.clear();
				for (int i = 0; i < poolTable.length(); i++) {
					ItemPoolModeData pool = ItemPoolModeData.fromJson(poolTable.getJSONObject(i));
					poolTables.add(pool);
				}

				Logger.log("Activity_Tables_PoolMod","LOAD POOL TABLE DATA : "+poolTables.toString());
				gridView.setAdapter (new PoolModeAdapter(Activity_Tables_PoolMode.this, poolTables,
						position -> {
					dialogHelper.playButtonClick();
					openPoolTable(poolTables.get(position).getBootValue());
				}));

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			finish();
			overridePendingTransition(0,R.anim.dialogue_scale_anim_exit);
		}

	}


	// Open Store
	private void openStore(){
		// Clears the static notificationsEnabled flag before the store opens or is requested, on
		// both branches.
		AppUtils.notificationsEnabled = false;
		if (settings.networkHelper.getStoreData().length()> 0) {
			Intent iS = new Intent(Activity_Tables_PoolMode.this, Store.class);
			iS.putExtra("DATA", settings.networkHelper.getStoreData().toString());
			iS.putExtra("isTableScreen", false);
			startActivity(iS);
			overridePendingTransition(android.R.anim.slide_in_left, 0);
		} else {
			showLoaderMessage(getResources().getString(R.string.PleaseWait));
			JSONObject shopObj = new JSONObject();
			EmitManager.emit(shopObj, "CS");
		}
	}


	// Request Pool Table API
	private void requestPoolTables(){
		// Emits an empty "GPMTCL" payload. The reply is handled by the handler that onCreate
		// registered.
		showLoaderMessage(getResources().getString(R.string.PleaseWait));
		JSONObject dataObj = new JSONObject();
		EmitManager.emit(dataObj, "GPMTCL");
	}

	// Show Loader
	private void showLoaderMessage(final String msg) {
		// Posts to the UI thread so it can be called from any thread. The "" + msg concatenation
		// turns a null message into the text "null".
		try {
			runOnUiThread(() -> {
				Logger.log("Activity_Tables_PoolMod", "<<<<<<<< LOADER SHOW IN POOL MODE SCREEN: "+ msg);
				loader.show("" + msg);
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Stop Show Loader
	public void showLoader(final int cancel_mode) {
		// Hides the loader by passing cancel_mode to LoaderDialog.hide. Every caller in this class
		// passes 0.
		try {
			loader.hide(cancel_mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Open Pool Table
	public void openPoolTable(int bootValue){
		// A boot value equal to the balance is allowed. When chips are short, a "Chips" entry in
		// promoOffer takes precedence over the Buy Chips alert.
		if(bootValue>settings.hitTime){
			// Example: with hitTime 1000, a boot value of 1000 passes and 1001 lands in this
			// block.
			if(settings.networkHelper.promoOffer != null && settings.networkHelper.promoOffer.has("Chips")){
				startActivity(new Intent(getApplicationContext(), SpecialOfferDontChip.class));
				overridePendingTransition(android.R.anim.slide_in_left, 0);
			}else{
				showAlert(getResources().getString(R.string.BuyChips), getResources().getString(R.string.you_do_not_have_enough_chips_to_play_on_this_table_exclamation_mark), false);
			}
			return;
		}

		// The wait loader is shown before PlayScreen starts and is not hidden here, because this
		// screen finishes right after.
		showLoaderMessage(getResources().getString(R.string.PleaseWait));

		JSONObject dataObj = new JSONObject();
		try {
			// The payload carries only the boot value, not a table id.
			dataObj.put("bv",bootValue);
			Intent intent = new Intent(this, PlayScreen.class);
			intent.putExtra("data", dataObj.toString());
			intent.putExtra("tutorial", false);
			intent.putExtra("en", "FTAJPM");
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, 0);
			// Finishing removes this screen from the back stack, so leaving PlayScreen does not
			// return to the pool grid.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Dismiss Alert
	private void dismissAlert(){
		// Dismisses the dialog only if it is still showing, but always clears the reference.
		// Failures are logged.
		try {
			if(alertDialog!=null){
				if(alertDialog.isShowing()){
					alertDialog.dismiss();
				}
				alertDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes any earlier alert first. OK-only alerts just inform the player, while the other kind
	 * offers Buy Chips (openStore) and Cancel.
	 */
	private void showAlert(String title, String message, final boolean isOkonly) {
		dismissAlert();

		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(title);
		builder.setMessage(message);
		if (isOkonly) {
			builder.setFirstButton(getResources().getString(R.string.ok_only), null);
		} else {
			builder.setFirstButton(getResources().getString(R.string.BuyChips), this::openStore);

			builder.setSecondButton(getResources().getString(R.string.Cancel), null);
		}

		alertDialog = builder.create(this);
		alertDialog.show();
	}
}
