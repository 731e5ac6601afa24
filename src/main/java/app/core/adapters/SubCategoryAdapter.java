/*
 * Binds each pack of a category to an item_category row, showing its name and image and passing
 * taps to the click handler. It reads the list it was given by reference, without copying it.
 */
package app.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.actions.SubCategoryClickHandler;
import app.core.models.SubCategory;

import com.NorbeDex.WAStickersApps.R;
import com.bumptech.glide.Glide;

import java.util.List;

/** A category's packs: image and name. */
public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<SubCategory> subCategories;
    private final Context context;
    private final SubCategoryClickHandler handler;

    public SubCategoryAdapter(List<SubCategory> subCategories, Context context, SubCategoryClickHandler handler) {
        this.subCategories = subCategories;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the home list's category row layout, which must hold views with the ids name and
        // image.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind resets the text, the image and the listener, since a recycled row still
        // carries the previous pack's values.
        final SubCategory subCategory = subCategories.get(position);
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(subCategory.name);
        Glide.with(context).load(subCategory.image).placeholder(R.drawable.ic_waiting)
                .into((ImageView) holder.itemView.findViewById(R.id.image));
        holder.itemView.setOnClickListener(v -> handler.onClick(subCategory));
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }
}
