/*
 * Retries the sticker fetch for the pack the pack screen currently holds, through the load retry.
 */
package app.core.actions;

import com.NorbeDex.Activities.Activity_PackViewer;

/** Retry after the connection to the server failed: fetches the screen's pack again. */
public class StickerConnectionRetry extends StickerLoadRetry {

    public StickerConnectionRetry(Activity_PackViewer activity) {
        super(activity, activity.packId);
    }
}
