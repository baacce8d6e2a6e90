/*
 * Hands MyFirebaseMessagingService push messages and a new token directly, with the game marked as
 * not in the foreground before each test. A data message carries a JSON string under "otherData"
 * whose Type picks the plain or the picture layout, and it is posted under id 10001. A message
 * with gcm.notification keys is posted under id 0. Each test checks that the posted notification's
 * content intent opens Login.
 */
package com.welritia.indianrummy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.activity.AccountDriver;
import com.welritia.indianrummy.activity.Login;
import com.welritia.indianrummy.utils.PreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push host hands the service its messages and tokens; the game is not on screen. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Robolectric builds the service and runs its creation, so tests can call its callbacks at
     * once.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    @Before
    public void gameIsNotOnScreen() {
        AccountDriver.inForeground(false);
    }

    /**
     * Builds a data message: "otherData" holds a JSON string whose Alert becomes the title, Text
     * the body and Image the picture path, and Type picks the layout.
     */
    private static RemoteMessage offer(String type, String image) throws Exception {
        Bundle push = new Bundle();
        push.putString("from", "push-host");
        push.putString("otherData", new JSONObject().put("Type", type).put("Alert", "Weekend offer")
                .put("Text", "Double chips today").put("Image", image).toString());
        return new RemoteMessage(push);
    }

    /**
     * Reads the target class from the intent saved inside the notification's PendingIntent.
     */
    private static String opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void anOfferShowsItsTitleAndTextAndOpensLogin() throws Exception {
        // An empty Image with Type "text" gives the plain notification.
        service.onMessageReceived(offer("text", ""));
        Notification shown = shadowOf(notifications).getNotification(10001);
        assertEquals("Weekend offer", shadowOf(shown).getContentTitle().toString());
        assertEquals("Double chips today", shadowOf(shown).getContentText().toString());
        assertEquals(Login.class.getName(), opened(shown));
    }

    @Test
    public void anImageOfferShowsThePictureWithItsTexts() throws Exception {
        // The picture path points into the app's assets, and the test requires that a bitmap was
        // actually loaded from it.
        service.onMessageReceived(offer("image", "assets://splash_animation/frame_00.png"));
        Notification shown = shadowOf(notifications).getNotification(10001);
        // The custom layout is a RemoteViews; applying it inflates real views whose image and
        // texts can be read.
        View card = shown.contentView.apply(app, null);
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.image_bg)).getDrawable()).getBitmap());
        assertEquals("Weekend offer", ((TextView) card.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Double chips today", ((TextView) card.findViewById(R.id.message_text)).getText().toString());
        assertEquals(Login.class.getName(), opened(shown));
    }

    @Test
    public void aNotificationMessageShowsTheDefaultNotificationThatOpensLogin() {
        Bundle push = new Bundle();
        // The gcm.notification keys make this a notification message, not a data message.
        push.putString("gcm.notification.title", "Rummy night");
        push.putString("gcm.notification.body", "Your friends are playing");
        service.onMessageReceived(new RemoteMessage(push));
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Rummy night", shadowOf(shown).getContentTitle().toString());
        assertEquals(Login.class.getName(), opened(shown));
    }

    @Test
    public void aNewTokenIsKept() {
        // The token handed in is stored and read back through PreferenceManager.
        service.onNewToken("token-2");
        assertEquals("token-2", PreferenceManager.savedFcmToken());
    }
}
