/*
 * Shows each sticker of a list as a bare image cell and forwards taps to the click handler. The
 * list is held by reference, so changes to it show only after the caller notifies the adapter.
 */
package app.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.actions.StickerClickHandler;
import app.core.models.Sticker;

import com.NorbeDex.WAStickersApps.R;
import com.bumptech.glide.Glide;

import java.util.List;

/** A pack's stickers. */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Sticker> stickers;
    private final Context context;
    private final StickerClickHandler handler;

    public StickerAdapter(List<Sticker> stickers, Context context, StickerClickHandler handler) {
        this.stickers = stickers;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_sticker must itself be an ImageView, because binding casts itemView
        // directly. The empty anonymous subclass is there because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Sticker sticker = stickers.get(position);
        Glide.with(context).load(sticker.image).placeholder(R.drawable.ic_waiting).into((ImageView) holder.itemView);
        // The listener is set again on every bind, because a recycled cell would otherwise keep an
        // earlier position's sticker.
        holder.itemView.setOnClickListener(v -> handler.onClick(sticker));
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
