// Stand-in for the Facebook SDK's com.facebook.internal.FacebookDialogBase, the base of ShareDialog and
// GameRequestDialog as the app types them: registerCallback and show. The stand-in dialogs complete at
// once without showing any UI: show() hands the content to the subclass, which makes the result, and the
// registered callback gets it on the main thread.
package com.facebook.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    protected final Activity activity;
    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity) {
        this.activity = activity;
    }

    public final void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
    }

    public void show(CONTENT content) {
        final FacebookCallback<RESULT> target = callback;
        final RESULT result = resultOf(content);
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(result));
        }
    }

    /** The result the stand-in service gives for the shown content. */
    protected abstract RESULT resultOf(CONTENT content);
}
