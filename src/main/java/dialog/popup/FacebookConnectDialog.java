/*
 * Shows a non-cancelable two-button dialog whose headline reads "Get <amount> Chips", with the
 * amount coloured. The constructor stores both listeners and the activity, then setup inflates the
 * layout and wires the buttons. Each button plays a click, dismisses, and then runs its listener
 * if one was given; show and dismiss act only while the activity is alive.
 */
package dialog.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import app.core.common.listener.ActionListener;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.SoundManager;

public class FacebookConnectDialog extends Dialog {

    private SoundManager logger;
    private ActionListener confirmListener;
    private ActionListener cancelListener;

    private Activity activity;

    public FacebookConnectDialog(Context context,
                                 String chipAmount, ActionListener confirmListener, ActionListener cancelListener) {
        super(context, R.style.Theme_Transparent);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        // The context must be an Activity; any other Context throws ClassCastException here,
        // before the dialog is set up.
        this.activity = (Activity) context;
        setup(chipAmount);
    }

    private void setup(String chipAmount) {
        this.logger = SoundManager.getInstance(activity);
        setContentView(R.layout.dialog_connect_fb);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        TextView getChipsText = (TextView) findViewById(R.id.get_chips_text);

        try {
            // A null chipAmount formats as "null", so the text still has the fixed prefix and
            // suffix.
            String text = String.format("Get %s Chips", chipAmount);

            // For example, "500" gives "Get 500 Chips" of length 13, so the span runs from 4 to 7
            // and covers exactly "500". The fixed offsets match only this format string.
            SpannableString sb = new SpannableString(text);
            ForegroundColorSpan fcs = new ForegroundColorSpan(activity.getResources().getColor(R.color.yellow_text));

            // colour only the amount between "Get " and " Chips"
            sb.setSpan(fcs, 4, text.length() - 6, 0);
            getChipsText.setText(sb);
        } catch (Exception e) {
            // On any failure the TextView keeps the text it had from the layout.
            e.printStackTrace();
        }
        Button firstButton = (Button) findViewById(R.id.button1);
        Button secondButton = (Button) findViewById(R.id.button2);

        // Unlike the other dialogs in this package, dismiss runs before the listener. A listener
        // that shows another dialog therefore does so after this one's dismiss has been requested.
        firstButton.setOnClickListener(view -> {
            logger.playButtonClick();
            dismiss();
            if (this.confirmListener != null) {
                confirmListener.onAction();
            }
        });

        // Cancel follows the same order: sound, dismiss, then the optional cancel listener.
        secondButton.setOnClickListener(view -> {
            logger.playButtonClick();
            dismiss();
            if (this.cancelListener != null) {
                cancelListener.onAction();
            }
        });
    }

    @Override
    public void dismiss() {
        // isDestroyed is called only on API 17 and later, where it exists.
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
                    // A null window skips the show entirely rather than throwing.
                    if (this.getWindow() != null) {
                        // show without focus so the activity's system UI flags can be copied over first
                        this.getWindow().setFlags(8, 8);
                        super.show();
                        this.getWindow().getDecorView().setSystemUiVisibility(this.activity.getWindow().getDecorView().getSystemUiVisibility());
                        this.getWindow().clearFlags(8);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!activity.isFinishing() && !activity.isDestroyed() && !isShowing()) {
                try {
                    if (this.getWindow() != null) {
                        this.getWindow().setFlags(8, 8);
                        super.show();
                        this.getWindow().getDecorView().setSystemUiVisibility(this.activity.getWindow().getDecorView().getSystemUiVisibility());
                        this.getWindow().clearFlags(8);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
