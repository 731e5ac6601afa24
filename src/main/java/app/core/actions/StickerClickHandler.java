/*
 * Builds a dialog that holds a single image view, and loads the tapped sticker's image into it
 * with Glide.
 */
package app.core.actions;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.core.models.Sticker;

import com.NorbeDex.Activities.Activity_PackViewer;
import com.NorbeDex.WAStickersApps.R;
import com.bumptech.glide.Glide;

import common.utils.AppUtils;

/** Shows the tapped sticker large in a plain dialog. */
public class StickerClickHandler {
    private final Activity_PackViewer activity;

    public StickerClickHandler(Activity_PackViewer activity) {
        this.activity = activity;
    }

    public void onClick(Sticker sticker) {
        Dialog dialog = new Dialog(activity);
        ImageView image = new ImageView(activity);
        Glide.with(activity).load(sticker.image).placeholder(R.drawable.ic_waiting).into(image);
        // The square side is 80% of the screen width cached in AppUtils; for example, 1080 px
        // gives 864 px. It reads as zero until updateScreenSize has run.
        int size = (int) (AppUtils.screenWidth * 0.8f);
        dialog.setContentView(image, new ViewGroup.LayoutParams(size, size));
        dialog.show();
    }
}
