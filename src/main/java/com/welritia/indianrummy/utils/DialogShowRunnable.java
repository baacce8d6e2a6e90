/*
 * Shows the loader dialog with window flag 8 set during show and cleared straight after. Before
 * the dialog appears, it copies the activity's system UI visibility onto the dialog's decor view.
 */
package com.welritia.indianrummy.utils;

class DialogShowRunnable implements Runnable {

    final LoaderDialog holder;

    DialogShowRunnable(LoaderDialog loaderdialog) {
        holder = loaderdialog;
    }

    @Override
    public void run() {
        if (holder.dialog.getWindow() != null) {
            holder.dialog.getWindow().setFlags(8, 8);
        }
        holder.dialog.getWindow().getDecorView().setSystemUiVisibility(holder.activity.getWindow().getDecorView().getSystemUiVisibility());
        holder.dialog.show();
        holder.dialog.getWindow().clearFlags(8);
    }
}
