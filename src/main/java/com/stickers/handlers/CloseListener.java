/*
 * Base click handler for the close dialog's buttons. It holds the dialog and the activity, which
 * the subclasses also use.
 */
package com.stickers.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** The close dialog's Close button: finishes the app. Later and Rate answer the same dialog. */
public class CloseListener implements View.OnClickListener {
    protected final Activity activity;
    protected final Dialog dialog;

    public CloseListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the activity finishes, so it does not outlive its window.
        dialog.dismiss();
        activity.finish();
    }
}
