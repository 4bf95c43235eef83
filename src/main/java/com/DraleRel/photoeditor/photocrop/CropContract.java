/*
 * Defines how the crop screen and its presenter talk to each other. The view exposes its crop
 * widgets, accepts the source image size and can close itself. The presenter decodes the photo,
 * remembers the initial crop rectangle and starts the final crop.
 */
package com.DraleRel.photoeditor.photocrop;

import android.os.Bundle;

import com.DraleRel.photoeditor.PhotoEditorProvider;
import com.DraleRel.photoeditor.photocrop.crop.CropImageView;
import com.DraleRel.photoeditor.photocrop.crop.HighlightView;
import com.DraleRel.photoeditor.photocrop.crop.RotatedBitmap;

public class CropContract {

    public interface Presenter {

        void attachView(View view);

        void startCrop();

        void loadPhoto(Bundle arguments);

        RotatedBitmap getCropModel();

        void updateCropRect();
    }

    public interface View extends PhotoEditorProvider {

        CropImageView getCropImageView();

        HighlightView getHighlightView();

        void setImageSize(int imageWidth, int imageHeight);

        void finishIfAlive();
    }
}
