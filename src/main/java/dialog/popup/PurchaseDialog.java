/*
 * Shows a non-cancelable purchase summary built through the nested Builder: a message, three text
 * lines, a VIP badge picked by tier name, and an optional OK text that closes it. create stores
 * the activity and passes the builder to the private constructor, where populate fills the views.
 * show and dismiss act only while the activity is alive.
 */
package dialog.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.common.listener.ActionListener;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.AppUtils;

public class PurchaseDialog extends Dialog {
    private SoundManager logger;

    private Activity activity;

    /**
     * super receives builder.activity, so the builder must already hold it; create is the only
     * builder method that sets it.
     */
    private PurchaseDialog(Builder builder) {
        super(builder.activity, R.style.Theme_Transparent);
        populate(builder);
    }

    private void populate(final Builder builder) {
        this.activity = builder.activity;
        AppUtils.getInstance();
        this.logger = SoundManager.getInstance(activity);
        setContentView(R.layout.purchase_dialog_new);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        TextView tvMessage = (TextView) findViewById(R.id.note_add);
        TextView tvText1 = (TextView) findViewById(R.id.text1);
        TextView tvText2 = (TextView) findViewById(R.id.text2);
        TextView tvText3 = (TextView) findViewById(R.id.text3);
        TextView tvOkText = (TextView) findViewById(R.id.ok_text);
        ImageView ivImgVip = (ImageView) findViewById(R.id.img_vip_diamond);

        // The three lines default to empty strings, so unset lines show as blank rather than
        // keeping layout text.
        tvMessage.setText(builder.message);
        tvText1.setText(builder.line1);
        tvText2.setText(builder.line2);
        tvText3.setText(builder.line3);

        // An empty or null tier leaves the badge view's background as the layout defines it.
        if (!TextUtils.isEmpty(builder.vipTier)) {
            // Matching is exact and case-sensitive: "Ruby" selects the drawable for Ruby, but
            // "ruby" matches no case. Any unmatched name also leaves the background unchanged.
            switch (builder.vipTier) {
                case "Pearl":
                    ivImgVip.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
                    break;
                case "Ruby":
                    ivImgVip.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
                    break;
                case "Emerald":
                    ivImgVip.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
                    break;
                case "Diamond":
                    ivImgVip.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
                    break;
                case "Topaz":
                    ivImgVip.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
                    break;
                case "Blue Sapphire":
                    ivImgVip.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
                    break;
                case "Coral":
                    ivImgVip.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
                    break;
                case "Yellow Sapphire":
                    ivImgVip.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_saphhire);
                    break;
                case "Cat's Eye":
                    ivImgVip.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
                    break;
                case "Garnet":
                    ivImgVip.setBackgroundResource(R.drawable.v_icn_vip_garnet);
                    break;
            }
        }

        // A null okText hides the OK text. A null listener still lets the click play the sound and
        // dismiss.
        if (builder.okText != null) {
            tvOkText.setVisibility(View.VISIBLE);
            tvOkText.setText(builder.okText);

            // The listener runs before dismiss and is read from the builder when clicked, so
            // replacing it on the builder after create changes what runs.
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
        // isDestroyed exists only from API 17, so older versions check isFinishing alone. Close
        // errors are printed and swallowed.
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
        // Nothing is shown if the activity is finishing or destroyed, or if the dialog is already
        // up. Exceptions from the window calls are printed.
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

    /**
     * Defaults: message "Message", empty lines and tier, no OK text. Unlike the other builders in
     * this package, it has no build alias, only create.
     */
    public static class Builder {
        private String message = "Message";

        private String line1 = "";
        private String line2 = "";
        private String line3 = "";
        private String okText;
        private ActionListener okListener;
        private Activity activity;
        private String vipTier = "";

        public Builder() {
        }

        /**
         * Passing null text hides the OK view; passing a null listener keeps it clickable.
         */
        public PurchaseDialog.Builder setOkButton(String okText, ActionListener okListener) {
            this.okText = okText;
            this.okListener = okListener;
            return this;
        }

        public PurchaseDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PurchaseDialog.Builder setLine1(String line1) {
            this.line1 = line1;
            return this;
        }

        public PurchaseDialog.Builder setLine2(String line2) {
            this.line2 = line2;
            return this;
        }

        public PurchaseDialog.Builder setLine3(String line3) {
            this.line3 = line3;
            return this;
        }

        /**
         * The value must match a case label exactly to change the badge; see the switch in
         * populate.
         */
        public PurchaseDialog.Builder setVipTier(String vipTier) {
            this.vipTier = vipTier;
            return this;
        }

        /**
         * Each call builds a new dialog that keeps a reference to this builder, which its OK click
         * reads.
         */
        public PurchaseDialog create(Activity activity) {
            this.activity = activity;
            return new PurchaseDialog(this);
        }
    }
}
