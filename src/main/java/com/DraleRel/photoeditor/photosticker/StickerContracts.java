/*
 * Pairs the presenter interface the sticker screen calls with the listener interface the presenter
 * reports back to.
 */
package com.DraleRel.photoeditor.photosticker;

import android.graphics.Bitmap;

import com.DraleRel.photoeditor.PhotoEditorProvider;
import com.DraleRel.photoeditor.photosticker.sticker.StickerView;

import java.util.ArrayList;

public class StickerContracts {
    public interface StickerEditor {
        void setCallback(StickerLoadListener callback);

        Bitmap getBitmap();

        void cancel();

        void saveSticker(StickerView sticker);

        void loadStickers();
    }

    /**
     * It extends PhotoEditorProvider, through which the presenter reaches the editor view.
     */
    public interface StickerLoadListener extends PhotoEditorProvider {

        void onStickersLoaded(ArrayList<StickerItem> stickers);
    }
}
