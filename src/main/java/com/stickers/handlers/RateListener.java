/*
 * Rate button of the close dialog: it dismisses the dialog and asks the main screen to show its
 * rate dialog.
 */
package com.stickers.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.NorbeDex.Activities.MainActivity;

/** The close dialog's Rate button: the rate-us dialog instead. */
public class RateListener extends CloseListener {

    public RateListener(Activity activity, Dialog dialog) {
        super(activity, dialog);
    }

    @Override
    public void onClick(View v) {
        // The cast below means this listener works only when the main screen is its activity.
        dialog.dismiss();
        ((MainActivity) activity).showRateDialog();
    }
}
