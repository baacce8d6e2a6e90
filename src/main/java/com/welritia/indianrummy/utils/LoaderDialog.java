package com.welritia.indianrummy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "please wait" dialog: a spinner with a message over the screen. The screens call it
 * under many names; each is a one-line delegate to {@link #show(String)} (show with a message),
 * {@link #dismiss(int)} (hide; the int the callers pass is taken as a delay in milliseconds, and
 * they mostly pass 0) or {@link #release()} (hide for good when the screen closes).
 */
public class LoaderDialog {

    final Activity activity;
    final Dialog dialog;
    private final TextView messageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;

    public LoaderDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.argb(220, 0, 0, 0));

        ProgressBar spinner = new ProgressBar(activity);
        spinner.setIndeterminate(true);
        layout.addView(spinner);

        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(pad, 0, 0, 0);
        messageView.setTypeface(AppUtils.getInstance().fontTypeface);
        layout.addView(messageView);

        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Shows the loader with the message, or changes the message of the one showing. */
    public void show(final String message) {
        runOnUi(() -> {
            if (released || activity.isFinishing()) {
                return;
            }
            messageView.setText(message);
            if (!dialog.isShowing()) {
                try {
                    new DialogShowRunnable(this).run();
                } catch (Exception e) {
                    Logger.log("LoaderDialog", "not shown: " + e);
                }
            }
        });
    }

    /** Hides the loader after delayMillis (at once for 0 or less). */
    public void dismiss(int delayMillis) {
        Runnable hide = () -> {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Logger.log("LoaderDialog", "not dismissed: " + e);
            }
        };
        if (delayMillis > 0) {
            handler.postDelayed(hide, delayMillis);
        } else {
            runOnUi(hide);
        }
    }

    /** Hides the loader for good; later calls do nothing. */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        dismiss(0);
    }

    private void runOnUi(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    // ---- the other names callers use ----

    public void showLoader(String message) {
        show(message);
    }

    public void showMessage(String message) {
        show(message);
    }

    public void dismiss() {
        dismiss(0);
    }

    public void dismissLoader() {
        dismiss(0);
    }

    public void dismissLoader(int delayMillis) {
        dismiss(delayMillis);
    }

    public void hide() {
        dismiss(0);
    }

    public void hide(int delayMillis) {
        dismiss(delayMillis);
    }

    public void hideLoader(int delayMillis) {
        dismiss(delayMillis);
    }

    public void close() {
        dismiss(0);
    }

    public void show(int delayMillis) {
        dismiss(delayMillis);
    }

    public void showLoader(int delayMillis) {
        dismiss(delayMillis);
    }

    public void showMessage(int delayMillis) {
        dismiss(delayMillis);
    }

    public void showError(int delayMillis) {
        dismiss(delayMillis);
    }

    public void setProgress(int delayMillis) {
        dismiss(delayMillis);
    }

    public void setState(int delayMillis) {
        dismiss(delayMillis);
    }

    public void setVisibility(int delayMillis) {
        dismiss(delayMillis);
    }

    public void update(int delayMillis) {
        dismiss(delayMillis);
    }

    public void play(int delayMillis) {
        dismiss(delayMillis);
    }

    public void handleAction(int delayMillis) {
        dismiss(delayMillis);
    }

    public void removeItem(int delayMillis) {
        dismiss(delayMillis);
    }

    public void destroy() {
        release();
    }
}
