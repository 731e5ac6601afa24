/*
 * Retries a category fetch by reusing the load retry with the category id the category screen
 * already holds.
 */
package app.core.actions;

import com.NorbeDex.Activities.Activity_CategoryViewer;

/** Retry after the connection to the server failed: fetches the screen's category again. */
public class CategoryConnectionRetry extends CategoryLoadRetry {

    public CategoryConnectionRetry(Activity_CategoryViewer activity) {
        super(activity, activity.categoryId);
    }
}
