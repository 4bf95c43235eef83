/*
 * Pairs a sticker drawable with its name, either a file name or a bundled sticker key.
 */
package com.DraleRel.photoeditor.photosticker;

import android.graphics.drawable.Drawable;

public class StickerItem {
    public Drawable drawable;
    public String name;

    public StickerItem(Drawable drawable, String name) {
        this.drawable = drawable;
        this.name = name;
    }
}
