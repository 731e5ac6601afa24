/*
 * Later button of the close dialog: it overrides the close action so that it only dismisses the
 * dialog and leaves the activity running.
 */
package com.stickers.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** The close dialog's Later button: the app stays open. */
public class LaterListener extends CloseListener {

    public LaterListener(Activity activity, Dialog dialog) {
        super(activity, dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
