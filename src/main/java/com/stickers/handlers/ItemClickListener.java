/*
 * Opens the category screen for a tapped home category, passing its name and id as the
 * CategoryName and CategoryId extras. It is not a View listener: the adapter calls it with the
 * bound category.
 */
package com.stickers.handlers;

import android.content.Intent;

import com.NorbeDex.Activities.Activity_CategoryViewer;
import com.NorbeDex.Activities.MainActivity;
import com.stickers.models.Category;

/** Opens the tapped category's packs. */
public class ItemClickListener {
    private final MainActivity activity;

    public ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(Category category) {
        Intent intent = new Intent(activity, Activity_CategoryViewer.class);
        intent.putExtra("CategoryName", category.name);
        intent.putExtra("CategoryId", category.id);
        activity.startActivity(intent);
    }
}
