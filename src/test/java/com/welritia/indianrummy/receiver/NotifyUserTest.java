/*
 * Sends NotifyUser the broadcast its daily alarm sends and reads what reaches the
 * NotificationManager. Whether a reminder is posted under id 102 depends on the notification
 * preference and on AccountDriver.inForeground. A reminder shows the first entry of
 * notify_user_text, and its content intent opens Login.
 */
package com.welritia.indianrummy.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.activity.AccountDriver;
import com.welritia.indianrummy.activity.Login;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifyUserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** The broadcast the daily alarm sends. */
    private void alarmGoesOff() {
        // Idling the main looper lets the receiver run before the test reads notifications.
        app.sendBroadcast(new Intent(app, NotifyUser.class).putExtra("openfrom", false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theReminderWhileTheGameIsClosedOpensLogin() {
        // The closed game's task stays in the task list, as a device keeps it among recent apps.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Puts a task with Login on top into the shadow ActivityManager's task list.
        task.topActivity = new ComponentName(app, Login.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        AccountDriver.inForeground(false);
        alarmGoesOff();
        Notification reminder = shadowOf(notifications).getNotification(102);
        assertEquals(app.getResources().getStringArray(R.array.notify_user_text)[0], shadowOf(reminder).getContentText().toString());
        assertEquals(Login.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noReminderWhileNotificationsAreOffOrTheGameIsOnScreen() {
        PreferenceManager.setNotificationOn(false);
        alarmGoesOff();
        // With notifications off, nothing at all is posted.
        assertEquals(0, shadowOf(notifications).size());

        // The preference is turned back on so the second case depends only on the game being in
        // the foreground.
        PreferenceManager.setNotificationOn(true);
        AccountDriver.inForeground(true);
        alarmGoesOff();
        assertNull(shadowOf(notifications).getNotification(102));
    }
}
