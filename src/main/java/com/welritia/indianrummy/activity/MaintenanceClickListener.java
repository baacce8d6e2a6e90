/*
 * Click handler on the maintenance screen. It always plays the click sound. When mode is non-zero,
 * it returns to Login and closes this screen if the network is up, or shows an "Internet
 * Unavailable!" toast if it is not.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welritia.indianrummy.utils.PreferenceManager;

class MaintenanceClickListener implements View.OnClickListener {
    final Maintenance maintenance;

    MaintenanceClickListener(Maintenance maintenance) {
        this.maintenance = maintenance;
    }

    @Override
    public void onClick(View view) {
        this.maintenance.deviceHelper.playClick();
        // With mode 0 the click only makes the sound.
        if (this.maintenance.mode != 0) {
            if (PreferenceManager.isNetworkAvailable()) {
                Intent intent = new Intent(this.maintenance, Login.class);
                intent.addFlags(67108864);
                this.maintenance.startActivity(intent);
                // finish() followed by return keeps the toast below from also showing once Login
                // has been started.
                this.maintenance.finish();
                return;
            }
            Toast.makeText(this.maintenance, "Internet Unavailable!", 0).show();
        }
    }
}
