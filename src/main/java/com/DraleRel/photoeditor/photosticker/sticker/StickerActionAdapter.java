/*
 * Implements every callback as a no-op, so a listener overrides only the ones it needs.
 */
package com.DraleRel.photoeditor.photosticker.sticker;

/**
 * Empty {@link StickerView.OnStickerListener}; override what you need.
 */
public class StickerActionAdapter implements StickerView.OnStickerListener {

    @Override
    public void onStickerAdded(Sticker sticker) {
    }

    @Override
    public void onStickerTouched(Sticker sticker) {
    }

    @Override
    public void onStickerDeselected(Sticker sticker) {
    }

    @Override
    public void onEmptyAreaTapped() {
    }
}
