/*
 * Adapter for the home list, a mixed list of HeaderItem and Category objects. Each object's class
 * sets its view type, which picks both the row layout and how the row is bound. Category taps go
 * to the item click listener, and the list is used by reference.
 */
package com.stickers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NorbeDex.WAStickersApps.R;
import com.bumptech.glide.Glide;
import com.stickers.handlers.ItemClickListener;
import com.stickers.models.Category;
import com.stickers.models.HeaderItem;

import java.util.ArrayList;

/** The home list: a header row, then one row per category. */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Anything other than a HeaderItem counts as a category, so the list must hold only these two
     * types.
     */
    private static final int HEADER = 0, CATEGORY = 1;

    private final ArrayList<Object> items;
    private final Context context;
    private final ItemClickListener listener;

    public CategoryAdapter(ArrayList<Object> items, Context context, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof HeaderItem ? HEADER : CATEGORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows use item_header with a title view, while category rows share item_category
        // with the packs list.
        int layout = viewType == HEADER ? R.layout.item_header : R.layout.item_category;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof HeaderItem) {
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(((HeaderItem) item).title);
            // Headers get no click listener. Because the view types differ, a header row is never
            // recycled as a category row, so no stale listener can carry over.
            return;
        }
        final Category category = (Category) item;
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(category.name);
        Glide.with(context).load(category.image).placeholder(R.drawable.ic_waiting)
                .into((ImageView) holder.itemView.findViewById(R.id.image));
        holder.itemView.setOnClickListener(v -> listener.onItemClick(category));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
