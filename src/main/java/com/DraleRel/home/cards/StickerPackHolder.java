/*
 * Binds one sticker pack row: title, publisher, a row click passed to the StickerItemListener, and
 * an add button that is either an inert "added" icon or a clickable add icon. Tapping add swaps
 * the button for a progress bar while the listener starts the add. StickerManager callbacks,
 * received only between onAttached and onDetached, then restore the button or hide the progress.
 * Each callback ignores every pack other than the one in identifier.
 */
package com.DraleRel.home.cards;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.feed2.StickerTabFragment;
import com.DraleRel.sticker.StickerManager;
import com.DraleRel.sticker.StickerPackItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class StickerPackHolder extends BaseItemViewHolder
        implements StickerManager.StickerDownloadListener {

    public View root;

    private TextView titleView;
    private TextView publisherView;
    private ImageView addButton;
    public LinearLayout imageList;
    private ProgressBar progress;

    /**
     * Identifier of the bound pack. Every StickerManager callback is matched against it, since
     * every attached row receives them.
     */
    private String identifier;

    /**
     * Receives row clicks and add requests; the result of onAddClick decides whether the progress
     * state is kept.
     */
    private StickerTabFragment.StickerItemListener actions;

    public StickerPackHolder(View itemView, StickerTabFragment.StickerItemListener actions) {
        super(itemView);

        root = itemView;
        titleView = (TextView) itemView.findViewById(R.id.sticker_pack_title);
        publisherView = (TextView) itemView.findViewById(R.id.sticker_pack_publisher);
        addButton = (ImageView) itemView.findViewById(R.id.sticker_add_button);
        imageList = (LinearLayout) itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        progress = (ProgressBar) itemView.findViewById(R.id.sticker_progress);

        this.actions = actions;
    }

    @Override
    public View bindItem(ListItem item, int index) {
        return super.bindItem(item, index);
    }

    @Override
    public boolean bindItemData(ListItem item, int index) {
        return super.bindItemData(item, index);
    }

    @Override
    public View provideView(View view, ListItem item) {
        if (item instanceof StickerPackItem) {
            StickerPackItem sticker = (StickerPackItem) item;
            identifier = sticker.identifier;
            publisherView.setText(sticker.publisher);
            titleView.setText(sticker.name);
            root.setOnClickListener(v -> onRowClick(v));

            // Rows are reused, so images left from an earlier pack are removed on each bind.
            imageList.removeAllViews();

            bindAddButton(addButton, (StickerPackItem) item);
        }
        return view;
    }

    private void onRowClick(View v) {
        // Passes the holder's currently bound item, read at click time.
        actions.onItemClick(this.titleView.getContext(), item);
    }

    private void bindAddButton(ImageView addButton, StickerPackItem pack) {
        // Whitelisted packs get the added icon, with clicks and background cleared. Others get the
        // add icon, a click handler, and the theme's selectableItemBackground for touch feedback.
        boolean whitelisted = pack.isWhitelisted();
        if (whitelisted) {
            addButton.setImageResource(R.drawable.sticker_added);
            addButton.setClickable(false);
            addButton.setOnClickListener(null);
            setBackgroundCompat(addButton, null);
        } else {
            addButton.setImageResource(R.drawable.sticker_add);
            addButton.setOnClickListener(v -> {
                onAddClicked(addButton, pack, v);
            });

            TypedValue outValue = new TypedValue();
            addButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            addButton.setBackgroundResource(outValue.resourceId);
        }
    }

    private void onAddClicked(ImageView addButton, StickerPackItem pack, View v) {
        addButton.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        // When onAddClick reports that nothing started, selectTab undoes the progress state at
        // once. Otherwise the button stays hidden until a StickerManager callback arrives for this
        // pack.
        boolean started = actions.onAddClick(pack);
        if (!started) {
            selectTab(identifier);
        }
    }

    private void setBackgroundCompat(View view, Drawable background) {
        // View.setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    @Override public void onAttached(BaseItemViewHolder holder) {
        super.onAttached(holder);
        // Registering on attach means detached rows get no callbacks; onDetached unregisters
        // before the parent's detach runs.
        StickerManager.getInstance().addListener(this);
    }

    @Override public void onDetached(BaseItemViewHolder holder) {
        StickerManager.getInstance().removeListener(this);
        super.onDetached(holder);
    }

    @Override
    public void onItemAttached(View view) {
    }

    @Override
    public void onDownloadComplete(String packId, String downloadPath) {
        // Only the progress is hidden; the add button stays invisible until onPackStateChanged or
        // selectTab shows it.
        if (!TextUtils.isEmpty(packId) && packId.equals(identifier)) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectTab(String packId) {
        if (!TextUtils.isEmpty(packId) && packId.equals(identifier)) {
            addButton.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPackStateChanged(String packId, boolean isAdded) {
        if (!TextUtils.isEmpty(packId) && packId.equals(identifier)) {
            // An added pack takes the same inert state as a whitelisted one. Otherwise only the
            // button is shown again, and the progress bar is left as it is.
            if (isAdded) {
                addButton.setVisibility(View.VISIBLE);
                addButton.setImageResource(R.drawable.sticker_added);
                addButton.setClickable(false);
                addButton.setOnClickListener(null);
                setBackgroundCompat(addButton, null);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
