/*
 * Runs the pre-broadcast setup screen, where the user picks a cover from the gallery and crops it
 * to a square file, enters a slogan, chooses a tag in a dialog, toggles a lock and opens a beauty
 * panel. Clicks reach the inner handler, which is bound to the layout as its click variable. The
 * gallery result (request code 2) leads to cropPhoto, which sets coverFile and starts the crop
 * (request code 3), and the crop result then reads that same file. The cover path, notice, topic
 * and category are written into the LiveRoomViewModel2 given through setRoomViewModel, and each
 * write is skipped while that reference is null. Starting live ends by setting the controller's
 * call-enabled flag once its permission check passes.
 */
package com.dralerel.live.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveTagInfoBean;
import com.dralerel.live.databinding.FragmentLiveCreateBinding;
import com.dralerel.live.navigation.BitmapUtils;
import com.dralerel.live.navigation.PermissionHelper;
import com.dralerel.live.navigation.WindowHelper;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.dialog.DraleRelDialog;
import com.dralerel.live.ui.view.LiveTagDialog;
import com.dralerel.live.ui.view.broadcaster.LiveBeautyFaceView;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;
import com.dralerel.live.viewmodel.LiveTagViewModel;

import java.io.File;

public class LiveCreateFragment extends BaseFragment {
    private LiveTagViewModel viewModel;
    private LiveRoomViewModel2 roomViewModel;
    private FragmentLiveCreateBinding binding;
    /**
     * Target file for the crop output: cropPhoto sets it just before launching the crop, and
     * onCreate restores it from saved state. The crop-result branch reads it, so it has to be set
     * by the time request code 3 returns.
     */
    private File coverFile;
    /**
     * Latest beauty panel shown by onBeautyClick; onSaveInstanceState detaches it and records its
     * parent and child index in the two fields below.
     */
    private LiveBeautyFaceView beautyFaceView;
    /**
     * Parent the panel was removed from; onBeautyClick sets it back to null once the panel is
     * re-added, so the panel is re-added only once.
     */
    private ViewGroup beautyParent;
    private int beautyIndex;


    public static LiveCreateFragment newInstance(Bundle bundles) {
        LiveCreateFragment f = new LiveCreateFragment();
        f.setArguments(bundles);
        return f;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, and handed both to the binding and to the tag dialog and beauty
        // panel, so they all share one tag and beauty state.
        viewModel = ViewModelProviders.of(this).get(LiveTagViewModel.class);
        // Restores the crop target path after recreation, so a crop result that arrives afterwards
        // still points at the same file.
        if (savedInstanceState != null) {
            String coverPath = savedInstanceState.getString("coverFile");
            if (coverPath != null) {
                coverFile = new File(coverPath);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live_create, container, false);

        binding = FragmentLiveCreateBinding.bind(v);
        binding.setVm(this.viewModel);
        binding.setClick(new LiveCreateClickHandler());

        return v;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowHelper.fitStatusBar(binding.ivClose);
        // A logged-in user's account avatar is the default cover until a cropped image replaces
        // it.
        if (LiveController.getInstance().getUiCallback().isLoggedIn()) {
            ImageLoader.load(binding.sdvAvatar, LiveController.getInstance().getUserAccount().getAvatar());
        }

        viewModel.tagTitle.set(getContext().getString(R.string.live_tag));

        // Tied to the view lifecycle, so updates stop when the view is destroyed; each emission
        // goes through updateCoverAvatar.
        LiveController.getInstance().getLoginState().observe(getViewLifecycleOwner(), this::onLoginStateChanged);

        LiveController.getInstance().setBeautyEnabled(true);

        viewModel.selected.set(true);


    }

    private void onLoginStateChanged(Boolean login) {
        updateCoverAvatar(login);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Before state is saved, the beauty panel is taken out of its parent, and its parent and
        // position are remembered so onBeautyClick can put it back at the same index.
        if (this.beautyFaceView != null) {
            if (beautyFaceView.isAttachedToWindow()) {
                ViewParent parent = beautyFaceView.getParent();
                if (parent instanceof ViewGroup) {
                    beautyParent = (ViewGroup) parent;
                    beautyIndex = beautyParent.indexOfChild(this.beautyFaceView);
                    ((ViewGroup) parent).removeView(this.beautyFaceView);
                }
            }
        }
        if (coverFile != null) {
            outState.putString("coverFile", coverFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes a visible beauty panel and consumes the event; otherwise it returns
        // false so the caller handles back.
        if (binding.stubFace.getRoot() != null && binding.stubFace.getRoot().getVisibility() == View.VISIBLE) {
            binding.stubFace.getRoot().setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void setRoomViewModel(LiveRoomViewModel2 viewModel) {
        this.roomViewModel = viewModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and only while an activity is attached; any other
        // request code is ignored.
        if (resultCode == Activity.RESULT_OK && getActivity() != null) {
            switch (requestCode) {
                // picked from the gallery
                case 2:
                    if (data != null) {
                        cropPhoto(data.getData());
                    }
                    break;
                // cropped cover
                case 3:

                    // The cropped file is decoded and saved again into coverFile as JPEG. Only
                    // when that succeeds is it shown with 8dp rounded corners and its path
                    // published as coverPath.
                    if (saveBitmapAsCover(coverFile.getAbsolutePath())) {
                        Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                        if (bitmap != null && binding != null) {
                            binding.sdvAvatar.setImageBitmap(BitmapUtils.roundCorners(bitmap, DensityUtils.dp2px(getContext(), 8.0F), true));
                        }

                        if (roomViewModel != null) {
                            roomViewModel.coverPath.setValue(coverFile.getAbsolutePath());
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Asks for any image; the pick returns under request code 2, and a failure to launch is
     * ignored with no feedback.
     */
    private void openGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, 2);
        } catch (Exception exception) {

        }
    }

    /**
     * Reuses a single live_cover.jpg in the app's external pictures directory, so each crop
     * overwrites the last one. It returns early without launching anything when there is no
     * context, no directory, or an exception while preparing the file.
     */
    private void cropPhoto(Uri uri) {
        if (getContext() == null) return;
        try {
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                return;
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            coverFile = new File(dir, "live_cover.jpg");
        } catch (Exception e) {
            LogUtils.d("live", "cropPhoto failed!!! " + e.getMessage());
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with 480x480 output gives a square cover of fixed size.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        // With return-data off, the cropper writes to the EXTRA_OUTPUT file instead of putting a
        // bitmap in the result intent, which is why case 3 reads coverFile.
        intent.putExtra("return-data", false);
        Uri outputUri = Uri.fromFile(coverFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no activity handles the crop action, it is only logged; the path in coverFile is kept
        // but no cover is published.
        try {
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            LogUtils.d("live", "cropPhoto failed!!! " + e.getMessage());
        }
    }

    /**
     * Returns false without touching the file when external storage is not mounted. It is called
     * with coverFile's own path, so it decodes the file and writes it back into the same file as
     * JPEG.
     */
    private boolean saveBitmapAsCover(String path) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (BitmapUtils.saveBitmap(bitmap, coverFile,
                Bitmap.CompressFormat.JPEG, true)) {
            return true;
        }
        return false;
    }

    /**
     * Acts only on login and only when a room view model is set. With no cover chosen yet, it
     * stores the account avatar in liveCategory and shows it; LiveEndFragment later reads
     * liveCategory as the avatar.
     */
    private void updateCoverAvatar(boolean login) {
        if (login && roomViewModel != null) {
            String image = roomViewModel.coverPath.getValue();
            if (TextUtils.isEmpty(image)) {
                roomViewModel.liveCategory.set(LiveController.getInstance().getUserAccount().getAvatar());
                ImageLoader.load(binding.sdvAvatar, LiveController.getInstance().getUserAccount().getAvatar());
            }

        }
    }

    private void showStartLiveDialog() {
        if (AndroidUtilsCompat.isActivityInvalid(getActivity())) return;
        // The slogan is read when the dialog opens and passed to the confirm action, so edits made
        // while the dialog is up are not used.
        final String live_notice = binding.etSlogan.getText().toString();
        new DraleRelDialog.Builder()
                .setTitle(
                        AppContext.getContext().getString(R.string.live_alert_title))
                .setMessage(AppContext.getContext().getString(R.string.live_alert_content))
                .setConfirmText(
                        AppContext.getContext().getString(R.string.ok),  (view)-> startLive(live_notice, view))
                .setCancelHidden(true)
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                .create(getActivity()).show();
    }

    /**
     * Copies the notice, the selected tag's name (as liveTopic) and id (as liveLocation), and
     * falls back to the avatar for an empty liveCategory. It does nothing while roomViewModel or
     * binding is null, and it enables the call only if the permission check returns true.
     */
    private void startLive(String live_notice, View confirmButton) {
        if (roomViewModel != null && binding != null) {

            roomViewModel.liveNotice.set(live_notice);
            if (viewModel.tagList.getValue() != null) {
                roomViewModel.liveTopic.set(viewModel.tagList.getValue().getTag_name());
                roomViewModel.liveLocation.set(viewModel.tagList.getValue().getTag_id());
            }
            if (TextUtils.isEmpty(roomViewModel.liveCategory.get())) {
                roomViewModel.liveCategory.set(LiveController.getInstance().getUserAccount().getAvatar());
            }
            if (LiveController.getInstance().getUiCallback().checkPermission(getActivity(), "live", AppContext.getContext().getString(R.string.login_live_create))) {
                LiveController.getInstance().getCallEnabled().setValue(true);
            }

        }
    }

    /**
     * Inner, non-static class, so its handlers reach the fragment's binding, view models and
     * activity directly.
     */
    public class LiveCreateClickHandler {
        public void showLeaveDialog() {
            if (!AndroidUtilsCompat.isActivityInvalid(getActivity())) {
                new DraleRelDialog.Builder()
                        .setTitle(
                                AppContext.getContext().getString(R.string.leave_live_hint))
                        .hideContent()
                        .setConfirmText(AppContext.getContext().getString(R.string.ok), (view)-> onLeaveConfirmed(view))
                        .setCancelText(AppContext.getContext().getString(R.string.live_cancel), null)
                        .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                        .create(getActivity()).show();
            }

        }

        private void onLeaveConfirmed(View view) {
            if (!AndroidUtilsCompat.isActivityInvalid(getActivity())) {
                getActivity().finish();
            }
        }

        public void onCameraClick() {
            // When the helper returns true, this tap does not open the picker.
            if (PermissionHelper.requestPermissionsIfNeeded(getActivity(), PermissionHelper.getStoragePermissions())) {
                return;
            }
            openGalleryPicker();
        }

        /**
         * Shows the tag dialog on the shared view model and observes tagList with the view
         * lifecycle, so the chosen tag's name replaces tagTitle.
         */
        public void observeTags() {
            LiveTagDialog tagDialog = LiveTagDialog.newInstance();
            tagDialog.showWithTags(getChildFragmentManager(), viewModel);
            viewModel.tagList.observe(LiveCreateFragment.this.getViewLifecycleOwner(), data->onTagChanged(data));
        }

        private void onTagChanged(LiveTagInfoBean data) {
            LogUtils.d("live","observe " + data.getTag_name());
            viewModel.tagTitle.set(data.getTag_name());
        }

        public void toggleLock() {
            // enabled false shows live_lock_open and enabled true shows live_lock, keeping the
            // icon in step with the flag.
            if (viewModel.enabled.get()) {
                viewModel.enabled.set(false);
                binding.ivShare.setImageResource(R.drawable.live_lock_open);
            } else {
                viewModel.enabled.set(true);
                binding.ivShare.setImageResource(R.drawable.live_lock);
            }
        }

        public void onStartLiveClick() {
            showStartLiveDialog();
        }

        /**
         * The stub is inflated only the first time. If onSaveInstanceState detached the panel, it
         * is re-added at min(index, childCount): a saved index 5 with 3 remaining children re-adds
         * it at position 3, which stays in range.
         */
        public void onBeautyClick() {
            if (!binding.stubFace.isInflated()) {
                if (binding.stubFace.getViewStub() != null) {
                    binding.stubFace.getViewStub().inflate();
                }
            }
            if (binding.stubFace.getRoot() != null) {
                if (binding.stubFace.getRoot().getParent() == null && beautyParent != null) {
                    beautyParent.addView(binding.stubFace.getRoot(), Math.min(beautyIndex, beautyParent.getChildCount()));
                    beautyParent = null;
                }
                binding.stubFace.getRoot().setVisibility(View.VISIBLE);
                LiveBeautyFaceView beautyFaceView = (LiveBeautyFaceView) binding.stubFace.getRoot();
                beautyFaceView.setViewModel(viewModel);
                // Kept in the field so the next onSaveInstanceState can detach it again.
                LiveCreateFragment.this.beautyFaceView = (LiveBeautyFaceView) binding.stubFace.getRoot();
            }
        }


    }
}
