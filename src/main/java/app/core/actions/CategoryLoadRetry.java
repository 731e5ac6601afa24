/*
 * Retry callback that asks the category screen to fetch one fixed category id again, whatever
 * result the dialog passes.
 */
package app.core.actions;

import com.NorbeDex.Activities.Activity_CategoryViewer;
import com.stickers.callbacks.Callback;

/** Retry after the server's reply held no pack: fetches that category again. */
public class CategoryLoadRetry implements Callback {
    private final Activity_CategoryViewer activity;
    private final String id;

    public CategoryLoadRetry(Activity_CategoryViewer activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onResult(Object result) {
        // The id was fixed at construction, so every press fetches the same category.
        activity.fetchCategory(id);
    }
}
