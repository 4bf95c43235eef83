/*
 * Fills a RecyclerView with square image cells built in code, one per StickerItem, from its own
 * list of items. A tap hands the listener a separate copy of the sticker's drawable, made from its
 * constant state, or the original when the drawable has no such state. Items whose drawable is
 * null show nothing and ignore taps.
 */
package com.DraleRel.photoeditor.photosticker;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal sticker picker of the photo editor; a tap hands the sticker's drawable on.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {

    public interface StickerPickListener {
        void onStickerPicked(Drawable drawable);
    }

    /**
     * The adapter's own list: setStickers copies the entries, so later changes to the caller's
     * list show only after another setStickers.
     */
    private final List<StickerItem> stickers = new ArrayList<>();
    private StickerPickListener listener;

    public void setOnStickerPickListener(StickerPickListener listener) {
        this.listener = listener;
    }

    public void setStickers(List<StickerItem> items) {
        stickers.clear();
        // Null clears the picker.
        if (items != null) stickers.addAll(items);
        // Redraws the whole list, since items may have been replaced in any position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // Cells are 56 dp square; at density 3 that is 168 px.
        int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final StickerItem item = stickers.get(position);
        holder.image.setImageDrawable(item.drawable);
        holder.image.setContentDescription(item.name);
        // The listener is read at tap time, so one set after binding still gets the taps.
        holder.image.setOnClickListener(v -> {
            if (listener != null && item.drawable != null) {
                Drawable.ConstantState state = item.drawable.getConstantState();
                // Each placed sticker gets its own drawable, so bounds set on it don't move the
                // picker's copy
                listener.onStickerPicked(state != null ? state.newDrawable(v.getResources()).mutate() : item.drawable);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView view) {
            super(view);
            image = view;
        }
    }
}
