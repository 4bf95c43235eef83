/*
 * Shows a list of filters as a RecyclerView, each row with a name, a selection marker and a
 * preview icon loaded through Fresco from a resource in the app's own package. Animated previews
 * start once Fresco sets their final image, and they are tracked by weak references so that
 * setItems or an outside caller can stop them all at once. A click passes the row's adapter
 * position and its bound item to the registered listener. A partial rebind with a Boolean payload
 * only toggles the marker and does not reload the image.
 */
package com.DraleRel.videoeditor.shoot;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.videoeditor.R;
import com.DraleRel.videoeditor.shoot.filter.FilterItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * The adapter owns this list, and setItems copies into it rather than keeping the caller's
     * list.
     */
    private List<FilterItem> items = new ArrayList<>();
    private OnFilterClickListener listener;
    /**
     * Weak references keep this list from holding finished previews alive, and stopAnimations
     * empties it.
     */
    private List<WeakReference<Animatable>> animations = new ArrayList<>();
    /**
     * One listener is shared by every holder, so animations from all rows collect in the same
     * list.
     */
    private AnimatingControllerListener<ImageInfo> controllerListener = new AnimatingControllerListener<>();

    FilterAdapter() {
    }

    public void setItems(List<FilterItem> items) {
        // A null list is ignored and leaves the current rows in place, while an empty list clears
        // them.
        if (items == null) {
            return;
        }
        // Stops the old rows' previews before they are replaced, so none keep running off screen.
        stopAnimations();
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        FilterItem item = items.get(position);
        if (item == null) {
            return;
        }
        holder.bind(item);

    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind. A Boolean in the first slot only updates the marker,
        // and any other payload does nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (payloads.get(0) instanceof Boolean) {
            holder.setSelectedState((Boolean) payloads.get(0));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    void stopAnimations() {
        for (WeakReference<Animatable> animatableWeakReference : animations) {
            Animatable animatable = animatableWeakReference.get();
            // A null here means the animatable was already collected, so it is skipped.
            if (animatable != null) {
                animatable.stop();
            }
        }
        animations.clear();
    }

    /**
     * ImageInfo here is this class's own type parameter, which the field above binds to Fresco's
     * ImageInfo.
     */
    private class AnimatingControllerListener<ImageInfo> extends BaseControllerListener<ImageInfo> {

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            if (animatable != null) {
                animatable.start();
                // Each final image set adds an entry, so rebinding rows grows the list until
                // stopAnimations clears it.
                animations.add(new WeakReference<>(animatable));
            }
        }
    }

    public interface OnFilterClickListener {
        void selectEffect(int position, FilterItem item);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView preview;
        private TextView nameView;
        private View selectedView;
        /**
         * Holds the item from the last bind, so a click reports the item shown in the row.
         */
        private FilterItem item;

        FilterViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.filter_preview);
            nameView = itemView.findViewById(R.id.filter_name);
            selectedView = itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(this);
        }

        void bind(FilterItem item) {
            this.item = item;
            nameView.setText(item.getName());
            selectedView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("res://" + itemView.getContext().getPackageName() + "/" + item.getIconRes()))
                    .setOldController(preview.getController())
                    .setControllerListener(controllerListener)
                    .build();
            preview.setController(controller);
        }

        void setSelectedState(boolean isSelected) {
            selectedView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or
                // relaid out, and that value is passed on as is.
                listener.selectEffect(getAdapterPosition(), item);
            }
        }
    }
}
