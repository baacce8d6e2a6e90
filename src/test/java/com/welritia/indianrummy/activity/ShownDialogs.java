package com.welritia.indianrummy.activity;

import android.app.Dialog;
import android.widget.TextView;

import dialog.popup.ConsDialog;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** The message dialogs (ConsDialog) the screens show, newest first, as the social tests read and answer them. */
final class ShownDialogs {
    private ShownDialogs() {
    }

    /** The newest message dialog still showing, or null. */
    static ConsDialog last() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof ConsDialog && shown.get(i).isShowing()) return (ConsDialog) shown.get(i);
        return null;
    }

    /** The message of the newest message dialog showing, or null. */
    static String message() {
        ConsDialog d = last();
        return d == null ? null : messageOf(d);
    }

    private static String messageOf(Dialog d) {
        return ((TextView) d.findViewById(com.welritia.indianrummy.R.id.tvMessage)).getText().toString();
    }

    /** How many message dialogs were shown with a message starting with this text. */
    static int count(String start) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ConsDialog && messageOf(d).startsWith(start)) n++;
        return n;
    }

    /** Clicks a button (R.id.button1..3) of the newest message dialog. */
    static void click(int button) {
        last().findViewById(button).performClick();
    }
}
