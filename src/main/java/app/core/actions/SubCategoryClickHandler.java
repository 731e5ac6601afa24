/*
 * Starts the pack screen for a tapped pack and passes its id, name, image and tray image as intent
 * extras.
 */
package app.core.actions;

import android.content.Intent;

import app.core.models.SubCategory;

import com.NorbeDex.Activities.Activity_CategoryViewer;
import com.NorbeDex.Activities.Activity_PackViewer;

/** Opens the tapped pack. */
public class SubCategoryClickHandler {
    private final Activity_CategoryViewer activity;

    public SubCategoryClickHandler(Activity_CategoryViewer activity) {
        this.activity = activity;
    }

    public void onClick(SubCategory subCategory) {
        Intent intent = new Intent(activity, Activity_PackViewer.class);
        // The extra keys are plain strings, so any change here must be matched wherever these
        // extras are read.
        intent.putExtra("sub_cate_id", subCategory.id);
        intent.putExtra("sub_cate_name", subCategory.name);
        intent.putExtra("sub_cate_image", subCategory.image);
        intent.putExtra("sub_cate_tray_image", subCategory.trayImage);
        activity.startActivity(intent);
    }
}
