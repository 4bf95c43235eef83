/*
 * Holds the single preview image of a sticker grid cell, looked up once when the holder is built
 * so that each bind can reuse it.
 */
package com.DraleRel.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class StickerViewHolder extends RecyclerView.ViewHolder {
  public SimpleDraweeView previewImage;

  StickerViewHolder(View itemView) {
    super(itemView);
    previewImage = itemView.findViewById(R.id.sticker_preview);
  }
}
