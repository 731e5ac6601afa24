/*
 * Retry after the home list could not be parsed; it keeps RetryListener's reload unchanged.
 */
package com.stickers.handlers;

import com.NorbeDex.Activities.MainActivity;

/** Retry after the home list could not be shown: loads the home list again. */
public class ParseErrorListener extends RetryListener {

    public ParseErrorListener(MainActivity activity) {
        super(activity);
    }
}
