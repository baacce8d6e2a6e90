/*
 * Builds and shows a modal dialog with a title, a message, up to three text buttons and an
 * optional close icon, all configured through the nested Builder. create stores the activity in
 * the builder and passes the builder to the private constructor, whose populate step wires the
 * views. Each text button plays a sound, runs its listener if one is set, and dismisses. show and
 * dismiss act only while the owning activity is alive, and a static list, filled in onStart and
 * emptied in onStop, dismiss or dismissCurrent, lets dismissCurrent and dismissAll close open
 * instances from anywhere.
 */
package dialog.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.common.listener.ActionListener;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.AppUtils;

public class ConsDialog extends Dialog {

    /**
     * Sound player used for every click, obtained in populate from the owning activity.
     */
    private SoundManager logger;

    /**
     * Owning activity, checked for finishing or destroyed before each show and dismiss.
     */
    private Activity activity;

    /**
     * super receives builder.activity, so the builder must already hold it; create sets it before
     * calling here.
     */
    private ConsDialog(ConsDialog.Builder builder) {
        super(builder.activity, R.style.Theme_Transparent);
        populate(builder);
    }

    private void populate(final Builder builder) {
        this.activity = builder.activity;
        AppUtils appUtils = AppUtils.getInstance();
        this.logger = SoundManager.getInstance(activity);
        setContentView(R.layout.dialog_cons);
        setCancelable(builder.cancelable);
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(appUtils.fontTypeface);
        tvTitle.setText(builder.title);

        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMessage.setTypeface(appUtils.fontTypeface);
        tvMessage.setText(builder.message);

        ImageView ivClose = (ImageView) findViewById(R.id.close_button);
        Button firstButton = (Button) findViewById(R.id.button1);
        Button secondButton = (Button) findViewById(R.id.button2);
        Button thirdButton = (Button) findViewById(R.id.button3);

        // A null label hides the button entirely. A label with a null listener still shows the
        // button, and its click only plays the sound and dismisses.
        if (builder.firstButtonText != null) {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setTypeface(appUtils.fontTypeface);
            firstButton.setText(builder.firstButtonText);

            // The lambda reads builder.firstButtonListener at click time. Setting a new listener
            // on the same builder after create therefore changes what this button runs, while its
            // text stays as set here.
            View.OnClickListener onClickListener = view -> {
                logger.playButtonClick();
                if (builder.firstButtonListener != null) {
                    builder.firstButtonListener.onAction();
                }
                dismiss();
            };

            firstButton.setOnClickListener(onClickListener);
        } else {
            firstButton.setVisibility(View.GONE);
        }

        if (builder.secondButtonText != null) {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setTypeface(appUtils.fontTypeface);
            secondButton.setText(builder.secondButtonText);

            View.OnClickListener onClickListener = view -> {
                logger.playButtonClick();
                if (builder.secondButtonListener != null) {
                    builder.secondButtonListener.onAction();
                }
                dismiss();
            };

            secondButton.setOnClickListener(onClickListener);
        } else {
            secondButton.setVisibility(View.GONE);
        }

        // The close icon runs no listener; it only plays the click and dismisses.
        if (builder.showCloseButton) {
            ivClose.setVisibility(View.VISIBLE);

            View.OnClickListener onClickListener = view -> {
                logger.playButtonClick();
                dismiss();
            };

            ivClose.setOnClickListener(onClickListener);
        } else {
            ivClose.setVisibility(View.GONE);
        }

        if (builder.thirdButtonText != null) {
            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setTypeface(appUtils.fontTypeface);
            thirdButton.setText(builder.thirdButtonText);

            View.OnClickListener onClickListener = view -> {
                logger.playButtonClick();
                if (builder.thirdButtonListener != null) {
                    builder.thirdButtonListener.onAction();
                }
                dismiss();
            };

            thirdButton.setOnClickListener(onClickListener);
        } else {
            thirdButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The dialog is removed from the tracking list before the alive checks, so it leaves the
        // list even when its window is not closed because the activity is finishing.
        showing.remove(this);
        // Activity.isDestroyed exists only from API 17 onward, so older devices check isFinishing
        // alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && isShowing()) {
                try {
                    super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!activity.isFinishing() && !activity.isDestroyed() && isShowing()) {
                try {
                    super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void show() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !isShowing()) {
                try {
                    // show without focus so the activity's system UI flags can be copied over first
                    this.getWindow().setFlags(8, 8);
                    super.show();
                    // The flag set above is cleared only after the activity's system UI visibility
                    // has been copied, so the dialog regains focus last. Any exception here is
                    // printed, and the dialog may stay unshown.
                    this.getWindow().getDecorView().setSystemUiVisibility(this.activity.getWindow().getDecorView().getSystemUiVisibility());
                    this.getWindow().clearFlags(8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Same as the branch above, plus isDestroyed; a dialog already showing is not shown
            // twice.
            if (!activity.isFinishing() && !activity.isDestroyed() && !isShowing()) {
                try {
                    this.getWindow().setFlags(8, 8);
                    super.show();
                    this.getWindow().getDecorView().setSystemUiVisibility(this.activity.getWindow().getDecorView().getSystemUiVisibility());
                    this.getWindow().clearFlags(8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** ConsDialogs now on screen, in the order they were shown. */
    private static final ArrayList<ConsDialog> showing = new ArrayList<>();

    /**
     * The dialog is added each time its window starts, so the list orders dialogs by when they
     * appeared.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showing.add(this);
    }

    @Override
    protected void onStop() {
        // Removing here as well as in dismiss does no harm, because ArrayList.remove on an absent
        // element does nothing.
        super.onStop();
        showing.remove(this);
    }

    /** Dismisses the ConsDialog shown last, if one is on screen. */
    public static void dismissCurrent() {
        if (!showing.isEmpty()) {
            // The newest entry is removed before it is dismissed, so it is gone from the list even
            // if dismiss skips the close because the activity is finishing.
            ConsDialog last = showing.remove(showing.size() - 1);
            last.dismiss();
        }
    }

    /** Dismisses every ConsDialog on screen. */
    public static void dismissAll() {
        // Each pass removes one entry through dismissCurrent, so the loop ends after as many
        // passes as there were entries. For example, three open dialogs close newest first in
        // three passes.
        while (!showing.isEmpty()) {
            dismissCurrent();
        }
    }

    public static void release() {
        dismissAll();
    }

    /**
     * Defaults: title "Title", message "Message", no buttons, close icon hidden, not cancelable.
     * Each setter returns the builder for chaining.
     */
    public static class Builder {
        private String title = "Title";
        private String message = "Message";
        private String firstButtonText;
        private String secondButtonText;
        private ActionListener firstButtonListener;
        private ActionListener secondButtonListener;
        private boolean showCloseButton = false;
        private Activity activity;
        private String thirdButtonText;
        private ActionListener thirdButtonListener;
        private boolean cancelable = false;

        public Builder() {
        }

        public Builder setThirdButton(String thirdButtonText, ActionListener thirdButtonListener) {
            this.thirdButtonText = thirdButtonText;
            this.thirdButtonListener = thirdButtonListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFirstButton(String buttonText, ActionListener listener) {
            this.firstButtonText = buttonText;
            this.firstButtonListener = listener;
            return this;
        }

        public Builder setSecondButton(String buttonText, ActionListener listener) {
            this.secondButtonText = buttonText;
            this.secondButtonListener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Only this setter writes cancelable; setCancelable forwards here.
         */
        public Builder setCancelable2(boolean isCancelable) {
            this.cancelable = isCancelable;
            return this;
        }

        public Builder setShowCloseButton(boolean show) {
            this.showCloseButton = show;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current values. Every dialog built this
         * way keeps reading its listeners from this builder at click time.
         */
        public ConsDialog create(Activity activity) {
            this.activity = activity;
            return new ConsDialog(this);
        }

        public ConsDialog build(Activity activity) {
            return create(activity);
        }

        public Builder setCancelable(boolean isCancelable) {
            return setCancelable2(isCancelable);
        }

        /**
         * The positive, negative and neutral setters map to the first, second and third buttons.
         */
        public Builder setPositiveButton(String buttonText, ActionListener listener) {
            return setFirstButton(buttonText, listener);
        }

        public Builder setNegativeButton(String buttonText, ActionListener listener) {
            return setSecondButton(buttonText, listener);
        }

        public Builder setNeutralButton(String buttonText, ActionListener listener) {
            return setThirdButton(buttonText, listener);
        }
    }


}
