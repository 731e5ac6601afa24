/*
 * Retry callback that runs the main screen's home data load again, whatever result the alert
 * passes; the error retries extend it.
 */
package com.stickers.handlers;

import com.NorbeDex.Activities.MainActivity;
import com.stickers.callbacks.Callback;

/** Retry after the server's reply was not a home list: loads the home list again. */
public class RetryListener implements Callback {
    private final MainActivity activity;

    public RetryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.loadHomeData();
    }
}
