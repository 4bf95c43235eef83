/*
 * Hosts the photo editor flow. A crop step opens on the photo named by the "photo_path" extra, and
 * it can hand over an EditedPhoto to show the sticker step. selectTab ends the flow with a saved
 * path. The activity owns the current EditedPhoto and recycles its bitmap whenever it is replaced
 * or the screen finishes. finish always returns result code 666, with either the saved path or the
 * original one.
 */
package com.DraleRel.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.photoeditor.photocrop.PhotoCropFragment;
import com.DraleRel.photoeditor.photosticker.PhotoStickerFragment;
import com.peldavo.gids.baselibs.utils.ToastUtils;

public class PhotoEditorActivity extends BunBaseActivity implements PhotoEditorView {

    private PhotoEditorFragment currentFragment;
    private EditedPhoto editedPhoto;
    private String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.immersive_view).setBackgroundResource(R.color.black);
        findViewById(R.id.content_layout).setBackgroundResource(R.color.black);
        setLightStatusBar(false);
        showCropFragment();
    }

    @Override
    public void showCropFragment() {
        Bundle args = new Bundle();
        // Both extras are copied to the crop fragment, and a missing extra arrives as null.
        args.putString("photo_path", getIntent().getStringExtra("photo_path"));
        args.putString("from", getIntent().getStringExtra("from"));
        currentFragment = PhotoCropFragment.newInstance(args);
        currentFragment.setArguments(args);
        replaceFragment(currentFragment);
        // Going back to the crop step discards any photo held for the sticker step.
        releaseEditedPhoto();
    }

    @Override
    public void showStickerFragment(EditedPhoto photo) {
        // The previous bitmap is recycled before the new photo is stored, and the sticker fragment
        // reads it back through getEditedPhoto.
        releaseEditedPhoto();
        editedPhoto = photo;
        Bundle args = new Bundle();
        currentFragment = PhotoStickerFragment.newInstance(args);
        currentFragment.setArguments(args);
        showFragment(currentFragment);
    }

    @Override
    public void selectTab(String path) {
        savedPath = path;
        // An empty or null path still finishes the activity, but it is reported as unedited.
        if (!TextUtils.isEmpty(path)) {
            ToastUtils.show(this, String.format(getString(R.string.save_image_sucess), path));
        }
        finish();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // With no saved path the original photo_path is returned with is_edited false, otherwise
        // the saved path with true. A back press that closes the screen also ends up here.
        if (TextUtils.isEmpty(savedPath)) {
            intent.putExtra("result_path", getIntent().getStringExtra("photo_path"));
            intent.putExtra("is_edited", false);
        } else {
            intent.putExtra("result_path", savedPath);
            intent.putExtra("is_edited", true);
        }
        setResult(666, intent);
        releaseEditedPhoto();
        super.finish();
    }

    @Override
    public EditedPhoto getEditedPhoto() {
        return editedPhoto;
    }

    private void releaseEditedPhoto() {
        if (editedPhoto != null) {
            editedPhoto.recycle();
        }
        editedPhoto = null;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while no fragment is set or the current one refuses to close.
        if (currentFragment != null && currentFragment.canClose()) {
            super.onBackPressed();
        }
    }

    @Override
    public int getContainerId() {
        return R.id.content_layout;
    }

    @Override
    public Fragment getInitialFragment() {
        // Null because onCreate adds the crop fragment itself.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

}
