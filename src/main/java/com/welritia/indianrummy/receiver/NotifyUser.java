/*
 * Posts a reminder notification that opens the Login screen, but only when no process of this
 * package is in the foreground and the preferences report notifications as enabled. The text is
 * the first entry of a string-array resource, unless the incoming intent carries the boolean extra
 * "openfrom" set to true, in which case a fixed chips message is used instead. On API 26 and
 * above, the inner NotificationHelper creates the channel in its constructor and then builds a
 * NotificationCompat notification posted with id 102. Older devices go through showNotification,
 * which uses the platform Notification.Builder with big-text style and id 0.
 */
package com.welritia.indianrummy.receiver;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.activity.Login;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.util.List;

public class NotifyUser extends BroadcastReceiver {

    /**
     * Returns true if this package's process is running with foreground importance. Process names
     * are compared ignoring case. Returns false when the activity manager or the process list is
     * missing.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;

        if (processes != null) {
            for(int i=0;i<processes.size();i++) {

                // Both conditions must hold on the same entry. A secondary process named like
                // "package:remote" has a different process name, so it never counts even when it
                // is in the foreground.
                if(processes.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equalsIgnoreCase(processes.get(i).processName)) return true;
            }
        }
        return false;
    }

    /**
     * Uses request code 0 and no flags, so every call for the same Login intent matches one shared
     * PendingIntent rather than creating a distinct one.
     */
    public PendingIntent getLoginPendingIntent(Context context) {
        Intent intent = new Intent(context, Login.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        return pIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only index 0 is ever read, so the array resource must hold at least one item.
        String notifyText[] = context.getResources().getStringArray(R.array.notify_user_text);
        boolean resultffromNotification = intent.getBooleanExtra("openfrom", false);
        // Nothing is posted while the app is visible or when notifications are turned off.
        if(!isAppInForeground(context) && PreferenceManager.isNotificationEnabled()) {
            // API 26 is where notification channels become mandatory, so only this branch goes
            // through the channel-creating helper.
            if (Build.VERSION.SDK_INT >= 26) {
                // The constructor registers the channel, so the channel exists before
                // buildNotification refers to its id.
                NotificationHelper notificationHelper = new NotificationHelper(context);
                String text = notifyText[0];
                if (resultffromNotification) text = "Magic box has 960 chips for you, come back and collect!";
                NotificationCompat.Builder nb = notificationHelper.buildNotification(context, text);
                // Id 102 is fixed, so a later reminder replaces an earlier one that is still shown
                // instead of stacking.
                notificationHelper.getNotificationManager().notify(102, nb.build());
            } else {
                String text = notifyText[0];
                if (resultffromNotification) text = "Magic box has 960 chips for you, come back and collect!";
                showNotification(context, "Indian Rummy Multiplayer", text);
            }
        }
    }

    /**
     * Builds a notification without channels for pre-26 devices. The title is passed in, the
     * expanded body repeats the message, and a tap opens Login and dismisses the notification.
     */
    public void showNotification(Context context, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        PendingIntent intent = getLoginPendingIntent(context);
        // prepare intent which is triggered if the
        // notification is selected

        Notification.Builder builder = new Notification.Builder(context);

        // From API 22 onward, the decoded drawable is added as the large icon next to the small
        // icon. Older versions get only the small icon, drawn from that same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_notify);



            builder.setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.sil_icon)
                    .setAutoCancel(true)
                    .setLargeIcon(icon)
                    .setContentIntent(intent);

        }else {
            builder.setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setAutoCancel(true)
                    .setContentIntent(intent);
        }

        // Wrapping the builder in BigTextStyle lets the full message show when the notification is
        // expanded. Calling build() on the style produces the final Notification.
        Notification notification = new Notification.BigTextStyle(builder)
                .bigText(message).build();



        if(notificationManager != null) {
            // Id 0 is reused on every call, so each reminder replaces the previous one.
            notificationManager.notify(0, notification);
        }
    }


    /**
     * A non-static inner ContextWrapper around the given context. Its NotificationManager is
     * resolved lazily and then cached in the field.
     */
    public class NotificationHelper extends ContextWrapper {
        private NotificationManager notificationManager;

        public NotificationHelper(Context base) {
            super(base);
            createChannel();
        }

        /**
         * NotificationChannel exists only from API 26. The annotation only marks the target level,
         * so this method is safe to call only because the helper is constructed solely inside the
         * SDK 26 branch of onReceive.
         */
        @TargetApi(Build.VERSION_CODES.O)
        public void createChannel() {
            // This channel id must match the one passed to the builder in buildNotification;
            // otherwise the posted notification would refer to a channel that was never created.
            NotificationChannel mchannel = new NotificationChannel("com.IndianRummyMultiPlayer.ANDROID", "ANDROID CHANNEL",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mchannel.enableLights(true);
            mchannel.enableVibration(true);
            mchannel.setLightColor(Color.GREEN);
            mchannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getNotificationManager().createNotificationChannel(mchannel);
        }

        public NotificationManager getNotificationManager() {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            return notificationManager;
        }

        /**
         * Produces a builder with a fixed title, the message as both the short and the expanded
         * text, and a Login tap action that also dismisses the notification. Priority 0 is the
         * default level.
         */
        public NotificationCompat.Builder buildNotification(Context context, String message) {
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(context, Login.class), 0);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_notify);

            NotificationCompat.Builder nb=new NotificationCompat.Builder(this,"com.IndianRummyMultiPlayer.ANDROID");
            nb.setSmallIcon(R.drawable.sil_icon);

            nb.setContentTitle("IndianRummy Multiplayer");
            nb.setContentText(message);
            nb.setLargeIcon(icon);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            nb.setStyle(bigTextStyle);
            nb.setPriority(0);
            nb.setContentIntent(pIntent);
            nb.setAutoCancel(true);
            return nb;

        }
    }
}
