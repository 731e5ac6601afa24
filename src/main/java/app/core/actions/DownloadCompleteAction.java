/*
 * Runnable that reloads the pack screen's stickers for its own pack id once a download finishes.
 */
package app.core.actions;

import com.NorbeDex.Activities.Activity_PackViewer;

/** After a download: the screen recounts the pack's files, so the button tells what is next. */
public class DownloadCompleteAction implements Runnable {
    private final Activity_PackViewer activity;

    public DownloadCompleteAction(Activity_PackViewer activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The pack id is read when this runs, not when the action is built.
        activity.fetchStickers(activity.packId);
    }
}
