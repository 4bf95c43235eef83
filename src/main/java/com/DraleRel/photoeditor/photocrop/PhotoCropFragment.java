/*
 * Hosts the crop screen. On view creation it builds a PhotoCropPresenter, attaches itself and has
 * the presenter decode the photo named in the arguments. It then shows the decoded bitmap and,
 * over two later handler passes, centers it and adds one highlight sized to the photo's aspect
 * ratio. The presenter calls back through setImageSize, and that call must come before the
 * highlight is computed. The presenter later reads the focused highlight through getHighlightView.
 * Back closes the activity; next hands off to the presenter's startCrop.
 */
package com.DraleRel.photoeditor.photocrop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.photoeditor.PhotoEditorFragment;
import com.DraleRel.photoeditor.photocrop.crop.CropImageView;
import com.DraleRel.photoeditor.photocrop.crop.HighlightView;
import com.DraleRel.photoeditor.photocrop.crop.RotatedBitmap;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class PhotoCropFragment extends PhotoEditorFragment implements View.OnClickListener, CropContract.View {

    /**
     * Bound to the looper of the constructing thread. Both deferred steps of the initial crop are
     * posted here, so they run after onViewCreated returns and in the order they were posted.
     */
    private final Handler handler = new Handler();

    private CropContract.Presenter presenter;

    private CropImageView cropView;
    private HighlightView highlightView;

    /**
     * Full-size image dimensions in displayed orientation, pushed by the presenter from loadPhoto.
     * They stay 0 if no size arrives, and then the initial crop covers the whole bitmap.
     */
    private int imageWidth;
    private int imageHeight;

    public static PhotoCropFragment newInstance(Bundle arguments) {
        PhotoCropFragment fragment = new PhotoCropFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_crop, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new PhotoCropPresenter();
        // attachView must come before loadPhoto, because loadPhoto calls setImageSize on the
        // attached view.
        presenter.attachView(this);
        presenter.loadPhoto(getArguments());
        // Runs after loadPhoto, so the crop model is already decoded or still null.
        bindImage();
        StatDispatcher.dispatch("", new StatEntity("", getArguments().getString("from")));
    }

    private void initViews(View view) {
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);
        cropView = view.findViewById(R.id.crop_image);
        // The crop view gets a way to dispose of bitmaps it lets go.
        cropView.setRecycler(bitmap -> recycleBitmap(bitmap));
    }

    /**
     * Recycling frees the bitmap's pixel memory, and the bitmap cannot be drawn afterwards; a
     * collection is then requested.
     */
    private static void recycleBitmap(Bitmap bmp) {
        bmp.recycle();
        System.gc();
    }

    @Override
    public HighlightView getHighlightView() {
        return highlightView;
    }

    @Override
    public CropImageView getCropImageView() {
        return cropView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.next:
                presenter.startCrop();
                break;
            default:
                break;
        }
    }

    private void bindImage() {
        // A null model means one of three things: no arguments, an empty path, or a decode that
        // returned nothing or ran out of memory. In each case the screen closes instead of showing
        // an empty cropper.
        if (presenter.getCropModel() == null) {
            getActivity().finish();
            return;
        }
        cropView.setImageRotatedBitmap(presenter.getCropModel(), true);
        // Deferred so the initial crop runs after this call chain returns, not inside
        // onViewCreated.
        handler.post(() -> applyInitialCrop());
    }

    private void applyInitialCrop() {
        // The image is centered only while unzoomed.
        if (cropView.getScale() == 1F) {
            cropView.center();
        }
        // This posts again, so the highlight is built one more queue pass later.
        new InitialCropHelper().scheduleCrop();
    }

    @Override
    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public void finishIfAlive() {
        // Guards against a detached fragment (null activity) or an activity that is already
        // closing. The presenter calls this from its failure path.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private class InitialCropHelper {

        /**
         * Builds a centered crop rectangle in bitmap coordinates whose aspect ratio matches the
         * full-size image. Example: a 4000x3000 image over a 2000x1500 bitmap takes the wider
         * branch, giving cropWidth 2000 and cropHeight 3000*2000/4000 = 1500. Then x = y = 0, so
         * the rect covers the whole bitmap. A portrait image takes the else branch the same way
         * with the sides swapped.
         */
        private void computeCropRect() {
            RotatedBitmap rotatedBitmap = presenter.getCropModel();
            if (rotatedBitmap == null) return;

            HighlightView hv = new HighlightView(cropView);

            int width = presenter.getCropModel().getRotatedWidth();
            int height = presenter.getCropModel().getRotatedHeight();

            Rect r = new Rect(0, 0, width, height);

            int cropWidth;
            int cropHeight;
            if (imageWidth == 0 || imageHeight == 0) {
                cropWidth = width;
                cropHeight = height;
            } else if (imageWidth > imageHeight) {
                cropWidth = width;
                cropHeight = (imageHeight * width / imageWidth);
            } else {
                cropHeight = height;
                cropWidth = (imageWidth * height / imageHeight);
            }

            int x = (width - cropWidth) / 2;
            int y = (height - cropHeight) / 2;
            RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);

            hv.setup(cropView.getUnrotatedMatrix(), r, cropRect, false);
            cropView.addHighlight(hv);
        }

        public void scheduleCrop() {
            handler.post(() -> applyHighlight());
        }

        private void applyHighlight() {
            computeCropRect();
            // Redraws so the newly added highlight appears.
            cropView.invalidate();
            // Only one
            if (cropView.highlightViews.size() == 1) {
                highlightView = cropView.highlightViews.get(0);
                highlightView.setFocus(true);
                presenter.updateCropRect();
            }
        }
    }
}
