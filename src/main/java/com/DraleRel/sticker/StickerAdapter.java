/*
 * Feeds a pack's stickers into a RecyclerView grid. Each cell is inflated from one layout and
 * sized to a square of itemSize pixels with equal padding on all sides. On binding, the cell gets
 * the placeholder drawable and then the sticker's image_file parsed as a URI. The item count
 * follows the pack's sticker list and is capped only when maxCount is positive.
 */
package com.DraleRel.sticker;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
  private final int placeholderRes;
  private final int itemSize;
  private final LayoutInflater inflater;
  private StickerPackItem pack;
  /**
   * The cap applies only when the value is above 0. The constructor sets it to 0, so getItemCount
   * then returns the full list size.
   */
  private int maxCount;
  private int padding;

  StickerAdapter(LayoutInflater li, int res, int size, int imgPadding, StickerPackItem pack) {
    inflater = li;
    placeholderRes = res;
    itemSize = size;
    padding = imgPadding;
    maxCount = 0;
    this.pack = pack;
  }

  @Override public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.sticker_image, parent, false);
    StickerViewHolder vh = new StickerViewHolder(view);
    ViewGroup.LayoutParams lp = vh.previewImage.getLayoutParams();
    lp.height = lp.width = itemSize;
    vh.previewImage.setLayoutParams(lp);
    vh.previewImage.setPadding(padding, padding, padding, padding);
    return vh;
  }

  @Override public void onBindViewHolder(StickerViewHolder holder, int position) {
    holder.previewImage.setImageResource(placeholderRes);
    // position indexes straight into the pack's sticker list, so it has to stay below
    // getItemCount.
    holder.previewImage.setImageURI(Uri.parse(pack.getStickers().get(position).image_file));
  }

  @Override public int getItemCount() {
    int actual = pack.getStickers().size();
    // Example: 30 stickers with maxCount 12 gives 12 cells, and with maxCount 0 gives all 30.
    return maxCount > 0 ? Math.min(actual, maxCount) : actual;
  }

}
