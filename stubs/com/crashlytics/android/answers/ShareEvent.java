// Stand-in for Crashlytics Answers' com.crashlytics.android.answers.ShareEvent (Fabric, discontinued): a
// share event with custom attributes, only logged by the stand-in Answers.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareEvent {

    private final Map<String, String> customAttributes = new LinkedHashMap<>();

    public ShareEvent putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "ShareEvent" + customAttributes;
    }
}
