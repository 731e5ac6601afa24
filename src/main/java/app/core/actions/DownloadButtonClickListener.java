/*
 * Picks the pack screen button's action from its current label: either it starts the download task
 * or it builds the sticker pack for WhatsApp.
 */
package app.core.actions;

import android.view.View;

import com.NorbeDex.Activities.Activity_PackViewer;
import com.NorbeDex.WAStickersApps.R;

/** The pack screen's button: Download fetches the pack, Add to WhatsApp adds it. */
public class DownloadButtonClickListener implements View.OnClickListener {
    private final Activity_PackViewer activity;

    public DownloadButtonClickListener(Activity_PackViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The label is the only state read. It is compared with the two string resources, and any
        // other text makes a click do nothing.
        String text = activity.downloadButton.getText().toString();
        if (text.equals(activity.getString(R.string.btnDownload)))
            activity.new StickerDownloadTask().execute();
        else if (text.equals(activity.getString(R.string.btnAddToWhatsapp)))
            activity.createStickerPack();
    }
}
