/*
 * Shows a non-cancelable reward dialog built through the nested Builder: a title, an optional
 * offer-chip view, a message preceded by detail lines, and an optional OK text that closes it.
 * create stores the activity and hands the builder to the private constructor, where populate
 * fills the views. show and dismiss act only while the activity is alive.
 */
package dialog.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import app.core.common.listener.ActionListener;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.SoundManager;

public class OfferDialog extends Dialog {

    private SoundManager logger;

    private Activity activity;

    /**
     * super takes builder.activity, so only create, which sets it first, should reach this
     * constructor.
     */
    private OfferDialog(Builder builder) {
        super(builder.activity, R.style.Theme_Transparent);
        populate(builder);
    }

    private void populate(final Builder builder) {
        this.activity = builder.activity;
        this.logger = SoundManager.getInstance(activity);
        setContentView(R.layout.bonus_dialog);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        TextView tvTitle = (TextView) findViewById(R.id.title);
        TextView tvOfferChip = (TextView) findViewById(R.id.offerchip);
        TextView tvMessage = (TextView) findViewById(R.id.note_add);
        TextView tvOkText = (TextView) findViewById(R.id.ok_text);

        tvTitle.setText(builder.title);

        // The view is hidden unless setOfferChipVisible(true) was called; only its visibility is
        // set here.
        if (builder.offerChipVisible) {
            tvOfferChip.setVisibility(View.VISIBLE);
        } else {
            tvOfferChip.setVisibility(View.GONE);
        }

        // Detail lines come first, each ending in a newline, then the message. For example,
        // setChipsText("500 Chips") and setLevel("Level 2") with message "Enjoy" display "500
        // Chips\nLevel 2\nEnjoy"; with no details, only the message shows.
        tvMessage.setText(builder.details + builder.message);

        // A null okText hides the OK text. A null listener still lets the click play the sound and
        // dismiss.
        if (builder.okText != null) {
            tvOkText.setVisibility(View.VISIBLE);
            tvOkText.setText(builder.okText);

            // The listener runs before dismiss and is read from the builder at click time.
            View.OnClickListener onClickListener = view -> {
                logger.playButtonClick();
                if (builder.okListener != null) {
                    builder.okListener.onAction();
                }
                dismiss();
            };

            tvOkText.setOnClickListener(onClickListener);
        } else {
            tvOkText.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && isShowing()) {
                try {
                    super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // isDestroyed is checked only from API 17 on, where it exists. Exceptions from the
            // close are printed and swallowed.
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
                    this.getWindow().getDecorView().setSystemUiVisibility(this.activity.getWindow().getDecorView().getSystemUiVisibility());
                    this.getWindow().clearFlags(8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The dialog shows only if the activity is alive and it is not already up. The focus
            // flag is cleared once the system UI visibility has been copied.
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

    public static class Builder {
        private String title = "Congratulations!";
        private String message = "Message";
        private String okText;
        private ActionListener okListener;
        private boolean offerChipVisible = false;
        private Activity activity;
        /** Lines shown above the message (chips, rewards, points, level), one per setter call. */
        private final StringBuilder details = new StringBuilder();

        public Builder() {
        }

        /**
         * setButton is an alias for this setter.
         */
        public OfferDialog.Builder setOkButton(String okText, ActionListener okListener) {
            this.okText = okText;
            this.okListener = okListener;
            return this;
        }

        public OfferDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public OfferDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        public OfferDialog.Builder setOfferChipVisible(boolean isVisble) {
            this.offerChipVisible = isVisble;
            return this;
        }

        public OfferDialog create(Activity activity) {
            this.activity = activity;
            return new OfferDialog(this);
        }

        /**
         * An alias of create; each call builds a new dialog.
         */
        public OfferDialog build(Activity activity) {
            return create(activity);
        }

        public OfferDialog.Builder setButton(String okText, ActionListener okListener) {
            return setOkButton(okText, okListener);
        }

        /**
         * Appends the line and a newline. Null or empty input adds nothing, and duplicates are
         * kept, so calling a setter twice adds two lines.
         */
        private OfferDialog.Builder addDetail(String line) {
            if (line != null && line.length() > 0) {
                details.append(line).append('\n');
            }
            return this;
        }

        /**
         * The chips, rewards, points and level setters all append through addDetail in call order;
         * none of them replaces an earlier line.
         */
        public OfferDialog.Builder setChipsText(String text) {
            return addDetail(text);
        }

        public OfferDialog.Builder setRewardsText(String text) {
            return addDetail(text);
        }

        public OfferDialog.Builder setPointsText(String text) {
            return addDetail(text);
        }

        public OfferDialog.Builder setLevel(String level) {
            return addDetail(level);
        }
    }
}
