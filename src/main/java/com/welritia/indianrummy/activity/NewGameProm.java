/*
 * Reads the first banner entry from the game config JSON, shows its name, banner image and icon
 * through the image loader, and finishes at once if the config cannot be read that far. On each
 * resume it installs its own handler in the shared ConnectionManager, so server messages reach
 * NewGameMessageHandler while this screen is in front; showLoader and hideLoader give that handler
 * the loader dialog. A banner tap with a non-empty package name opens the store page and closes
 * the screen.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;

import org.json.JSONObject;

/**
 * Promotion of another game, opened by the lobby when the game config (AppUtils.gameConfig) has
 * banner_flag 1 and a banner. It shows the first banner entry: its "banner" image, "i" icon and
 * "n" name. A tap on the banner opens the store page of its package "pn"; the close button leaves.
 */
public class NewGameProm extends BaseActivity implements View.OnClickListener {

    LoaderDialog helper;
    long lastClickTime;
    View progressBar;
    Handler messageHandler;
    private final AppUtils appData = AppUtils.getInstance();
    private ImageView bannerImage;
    private JSONObject banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_game_prom);
        helper = new LoaderDialog(this);
        messageHandler = new Handler(new NewGameMessageHandler(this));

        progressBar = findViewById(R.id.new_game_progress);
        bannerImage = (ImageView) findViewById(R.id.new_game_banner);
        ImageView iconImage = (ImageView) findViewById(R.id.new_game_icon);
        TextView nameText = (TextView) findViewById(R.id.new_game_name);
        findViewById(R.id.new_game_close).setOnClickListener(new NewGamePromCloseListener(this));
        bannerImage.setOnClickListener(this);

        try {
            // Parsed afresh on each creation; a missing game object, banner array, first entry or
            // its "banner" image key throws and ends the screen in the catch below.
            banner = new JSONObject(AppUtils.gameConfig).getJSONObject("game").getJSONArray("banner").getJSONObject(0);
            nameText.setText(banner.optString("n"));
            ImageLoader.getInstance().displayImage(banner.getString("banner"), bannerImage, new NewGameBitmapListener(this));
            // The icon is optional: an absent or empty "i" skips loading and leaves the layout's
            // icon view as it is.
            if (banner.optString("i").length() > 0) {
                ImageLoader.getInstance().displayImage(banner.optString("i"), iconImage, new NewGameNoOpImageListener(this));
            }
        } catch (Exception e) {
            // Without a banner there is nothing to promote.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-pointed on every resume, because another screen may have taken the shared
        // ConnectionManager while this one was in the background.
        ConnectionManager connectionManager = appData.connectionManager;
        connectionManager.activity = this;
        connectionManager.context = this;
        ConnectionManager.setHandler(messageHandler);
    }

    @Override
    public void onClick(View view) {
        // banner stays null if parsing failed, and an empty "pn" makes a banner tap do nothing.
        if (view == bannerImage && banner != null && banner.optString("pn").length() > 0) {
            Logger.log("NewGameProm", "Open store page of " + banner.optString("pn"));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + banner.optString("pn"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even when no activity could open the store intent and the exception was only
            // printed.
            finish();
        }
    }

    void showLoader(String message) {
        helper.show(message);
    }

    void hideLoader() {
        helper.dismiss();
    }
}
