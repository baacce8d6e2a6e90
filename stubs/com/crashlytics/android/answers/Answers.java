// Stand-in for Crashlytics Answers' com.crashlytics.android.answers.Answers (Fabric, discontinued): no
// analytics are sent; each event is only written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logShare(ShareEvent event) {
        Log.i("Answers", "logShare " + event);
    }
}
