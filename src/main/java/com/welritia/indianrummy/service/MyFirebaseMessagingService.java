/*
 * Handles FCM messages and token refreshes. A message with a data payload is shown only if that
 * payload has an "otherData" key: its JSON is parsed into WebOfferData and posted as an offer
 * notification with id 10001, while other data messages post nothing. A message without data shows
 * a default notification with id 0, and only when this process is not in the foreground. New
 * tokens are stored in preferences, and the nested CancelReceiver removes the offer notification
 * when it is tapped while the app is open.
 */
package com.welritia.indianrummy.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.model.WebOfferData;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.activity.BaseActivity;
import com.welritia.indianrummy.activity.Login;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.log("MyFireBaseMsgService","<--------------- MyFireBaseMsgService --------------->");
        Logger.log("MyFireBaseMsgService","Notification From: " + remoteMessage.getFrom());
        if(remoteMessage.getNotification()!=null) Logger.log("MyFireBaseMsgService","Notification Message Body: " + remoteMessage.getNotification().getBody());

        // The branch depends only on whether a data map is present, not on whether a notification
        // part came with it.
        if(remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            Logger.log("MyFireBaseMsgService"," FCM Message data payload: " + remoteMessage.getData());
            // Any failure, whether from JSON parsing, WebOfferData, or building the notification,
            // is caught and printed, and nothing is shown.
            try {
                if (data.containsKey("otherData")) {
                    String otherData = data.get("otherData");
                    JSONObject jsonObject = new JSONObject(otherData);
                    WebOfferData offerData = WebOfferData.fromJson(jsonObject);
                    Logger.log("MyFireBaseMsgService","WEB OFFER DATA : " + offerData.toString());
                    showOfferNotification(offerData);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            if(!isAppInForeground()) showDefaultNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.log("MyFireBaseMsgService","FireBase ON NEW TOKEN --> " + token);
        // Stored so the rest of the app can read the latest token from preferences.
        PreferenceManager.saveFcmToken(token);
    }

    private  void showDefaultNotification(RemoteMessage remoteMessage){
        Logger.log("MyFireBaseMsgService","MyFireBaseMsgService GENERATE NOTIFICATION");

        Intent intent = new Intent(this, Login.class);
        // If Login is already in the task, the activities above it are cleared instead of stacking
        // a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);
        // Without a notification part, both the title and the text fall back to "Indian Rummy".
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.sil_icon)
                        .setContentTitle(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : "Indian Rummy")
                        .setContentText(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : "Indian Rummy")
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel is registered before notify, using the same resource id that the builder
            // refers to.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // Id 0 means each default notification replaces the previous one.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Builds the offer notification. The tap target depends on whether the app is in the
     * foreground, and the layout depends on the offer type. Sound and vibration are added only
     * when the ringer is in normal mode.
     */
    private void showOfferNotification(WebOfferData offerData) {
        int icon;
        // Devices below Lollipop get the full app icon as the small icon; newer ones get the
        // silhouette drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.appicon;
        }else{
            icon = R.drawable.sil_icon;
        }
        String channelId = getResources().getString(R.string.default_notification_channel_id);
        String channelName = getResources().getString(R.string.default_notification_channel_name);

        //Create Notification Intent
        PendingIntent intent;
        // While the app is in the foreground, a tap only broadcasts to CancelReceiver, which
        // removes id 10001 and opens nothing. Otherwise a tap opens Login. FLAG_UPDATE_CURRENT
        // reuses an existing matching PendingIntent and replaces its extras.
        if(isAppInForeground()){
            intent = PendingIntent.getBroadcast(this, 0, new Intent(this, CancelReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            intent = PendingIntent.getActivity(this, 0, new Intent(this, Login.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,channelId);

        // The match ignores case, so "Image" also selects the custom layout. A null type throws
        // here, the caller's catch absorbs it, and no notification is posted.
        if(offerData.getType().equalsIgnoreCase("image")){
            RemoteViews smallView = new RemoteViews(getPackageName(),R.layout.custom_notification);

            // The image loader is initialised before loadImageSync, which blocks until the bitmap
            // is fetched. FCM calls onMessageReceived off the main thread.
            BaseActivity.initImageLoader(this);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(offerData.getImage());
            smallView.setImageViewBitmap(R.id.image_bg,bitmap);

            // An empty text hides its view instead of leaving a blank line; the alert text below
            // is handled the same way.
            if(offerData.getText().equalsIgnoreCase("")){
                smallView.setViewVisibility(R.id.message_text, View.GONE);
            }else {
                smallView.setViewVisibility(R.id.message_text, View.VISIBLE);
                smallView.setTextViewText(R.id.message_text, offerData.getText());
            }

            if(offerData.getAlert().equalsIgnoreCase("")){
                smallView.setViewVisibility(R.id.title_text, View.GONE);
            }else {
                smallView.setViewVisibility(R.id.title_text, View.VISIBLE);
                smallView.setTextViewText(R.id.title_text, offerData.getAlert());
            }

            // Each part of the custom view carries the same click intent, so a tap anywhere on it
            // behaves like tapping the notification.
            smallView.setOnClickPendingIntent(R.id.image_bg,intent);
            smallView.setOnClickPendingIntent(R.id.message_text,intent);
            smallView.setOnClickPendingIntent(R.id.title_text,intent);

            mBuilder.setSmallIcon(icon)
                    .setPriority(0)
                    .setCustomContentView(smallView)
                    .setContentIntent(intent)
                    .setColor(Color.RED)
                    .setAutoCancel(true);
        }else{
            mBuilder.setSmallIcon(icon)
                    .setPriority(0)
                    .setContentTitle(offerData.getAlert())
                    .setContentText(offerData.getText())
                    .setContentIntent(intent)
                    .setColor(Color.RED)
                    .setAutoCancel(true);

        }
        Notification notification = mBuilder.build();
        // These flags are applied to the already-built Notification, so they add to whatever the
        // builder set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // For example, in vibrate mode only the lights default applies; in normal mode lights,
        // sound and vibration all apply.
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager == null) return;

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This uses the same resource channel id as showDefaultNotification, but asks for high
            // importance.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Id 10001 must match the id that CancelReceiver cancels.
        notificationManager.notify(10001, notification);
    }

    /**
     * Declared static so the system can instantiate it without a service instance.
     */
    public static class CancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("MyFireBaseMsgService","Received Cancelled Event");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null)notificationManager.cancel(10001);
        }
    }

    /**
     * Checks whether this process currently has foreground importance.
     */
    private boolean isAppInForeground() {
        // Identifies this process by its pid rather than by its process name.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) return true;
        }
        return false;
    }
}
