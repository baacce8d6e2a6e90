/*
 * Dismisses the dialog whenever any of its buttons is clicked, whatever the which value.
 */
package com.welritia.indianrummy.activity;

import android.content.DialogInterface;

class VipTablesDismissListener implements android.content.DialogInterface.OnClickListener {
	final Activity_VIPTables tables;

    VipTablesDismissListener (Activity_VIPTables tables) {
        this.tables = tables;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
