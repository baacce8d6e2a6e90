// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message made from the
// Bundle the push host delivers. "from" is the sender, "gcm.notification.title" and
// "gcm.notification.body" make the notification part, and every other string entry is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private static final String TITLE = "gcm.notification.title";
    private static final String BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only the sender and the two notification keys are left out here, so other gcm.,
            // google. or collapse_key entries reach the data map, unlike Firebase, which drops
            // them.
            if (value instanceof String && !key.equals("from") && !key.equals(TITLE) && !key.equals(BODY)) {
                map.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(map);
        notification = bundle.containsKey(TITLE) || bundle.containsKey(BODY)
                ? new Notification(bundle.getString(TITLE), bundle.getString(BODY)) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
