/*
 * Retry callback that asks the pack screen to fetch the stickers of one fixed pack id again.
 */
package app.core.actions;

import com.NorbeDex.Activities.Activity_PackViewer;
import com.stickers.callbacks.Callback;

/** Retry after the server's reply held no sticker: fetches that pack again. */
public class StickerLoadRetry implements Callback {
    private final Activity_PackViewer activity;
    private final String packId;

    public StickerLoadRetry(Activity_PackViewer activity, String packId) {
        this.activity = activity;
        this.packId = packId;
    }

    @Override
    public void onResult(Object result) {
        // The dialog's result argument is ignored; only the stored id matters.
        activity.fetchStickers(packId);
    }
}
