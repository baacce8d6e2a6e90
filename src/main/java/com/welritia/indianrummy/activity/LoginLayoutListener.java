/*
 * One-time setup after Login's main layout is first laid out: it copies an "id" query parameter
 * from the launch URI into state.buildNumber, honours a "Logout" extra by disconnecting the
 * current connection, and clears all notifications.
 */
package com.welritia.indianrummy.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.view.ViewTreeObserver;

import com.welritia.indianrummy.utils.Logger;

class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Login login;

    LoginLayoutListener(Login login) {
        this.login = login;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes this work run once, since global layout callbacks fire
        // on every layout pass.
        login.mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Uri isGiftCode = login.getIntent().getData();
        if (isGiftCode != null && isGiftCode.getQueryParameter("id") != null) {
            login.state.buildNumber = isGiftCode.getQueryParameter("id");
            Logger.log("Login", "GIFT_CODE is ---> " + login.state.buildNumber);
        }
        if (login.getIntent().hasExtra("Logout")) {
            // A missing "Logout" extra leaves isLoggingIn unchanged rather than forcing it to
            // false.
            login.isLoggingIn = login.getIntent().getBooleanExtra("Logout", false);
        }
        //for logout case we are here to disconnect active connection
        if (login.isLoggingIn) {
            login.state.connectionManager.disconnect();
        }
        NotificationManager notificationManager = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
