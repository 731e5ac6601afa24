/*
 * Retry for a failed connection; it behaves exactly as RetryListener does, reloading the home
 * data.
 */
package com.stickers.handlers;

import com.NorbeDex.Activities.MainActivity;

/** Retry after the connection to the server failed: loads the home list again. */
public class ErrorListener extends RetryListener {

    public ErrorListener(MainActivity activity) {
        super(activity);
    }
}
