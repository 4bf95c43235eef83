/*
 * Shared base for the camera and gallery buttons: it owns the ActionPopup menu, is that menu's
 * listener, and turns each menu choice into an activity launch on the host fragment. onCancel and
 * onRecordVideo create a media file, keep its path in filePath and start capture with codes 23 and
 * 24. onPickFromGallery and onTakePhoto open pickers for images with 21 and videos with 22.
 * Results come back to the subclasses' onActivityResult, and each launch reports a
 * chat_click_shotentry event with its own label.
 */
package com.DraleRel.circle.chat.action;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.circle.chat.CircleChatCallbacks.ChatInputCallback;
import com.DraleRel.circle.chat.CircleChatCallbacks.PermissionCallback;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;

public abstract class MediaAction extends ChatAction implements ActionCallback {

    /**
     * Written just before each capture launch and read when its result arrives; a later launch
     * overwrites it.
     */
    String filePath;
    ActionPopup actionPanel;
    private PermissionCallback permissionCallback;

    MediaAction(Fragment fragment, ChatInputCallback chatListener) {
        super(fragment, chatListener);
        // Needs a non-null fragment here, though getFragment may return null later.
        actionPanel = new ActionPopup(fragment.getContext());
        actionPanel.setListener(this);
    }


    public MediaAction setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
        return this;
    }

    /**
     * Returns the permission callback's answer, or true when none is set; subclasses take true as
     * a signal not to open the menu now.
     */
    boolean checkPermissions(String[] permissions, int requestCode) {
        if (permissionCallback != null) {
            return permissionCallback.onPermissionResult(permissions, requestCode);
        }
        return true;
    }

    @Override
    public void onCancel() {
        Fragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        // true selects a photo file and capture intent, while onRecordVideo passes false; a null
        // file or intent ends the call with no launch and no event.
        File file = MediaFileUtils.createMediaFile(true);
        if (file == null) {
            return;
        }
        filePath = file.getAbsolutePath();
        Intent cameraIntent = MediaFileUtils.createCaptureIntent(fragment.getActivity(), file, true);
        if (cameraIntent == null) {
            return;
        }
        // 拍照
        fragment.startActivityForResult(cameraIntent, 23);

        if (chatListener != null) {
            chatListener.reportEvent("chat_click_shotentry", "pic", 0);
        }
    }

    @Override
    public void onRecordVideo() {
        Fragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        File file = MediaFileUtils.createMediaFile(false);
        if (file == null) {
            return;
        }
        filePath = file.getAbsolutePath();
        Intent cameraIntent = MediaFileUtils.createCaptureIntent(fragment.getActivity(), file, false);
        if (cameraIntent == null) {
            return;
        }
        // 录像
        fragment.startActivityForResult(cameraIntent, 24);
        if (chatListener != null) {
            chatListener.reportEvent("chat_click_shotentry", "vid", 0);
        }
    }

    @Override
    public void onPickFromGallery() {
        // Opens the image picker with an ImageSizeFilter of 5 << 20, that is 5,242,880, and code
        // 21, which ImageAction.onActivityResult handles.
        Fragment fragment = getFragment();
        if (fragment == null) {
            return;
        }

        // 从相册选取图片
        Matisse.from(fragment).choose(MimeType.ofImage())
                .a(R.style.Matisse_DraleRel)
                .b(false)
                .addFilter(new ImageSizeFilter(5 << 20))
                .b(9)
                .d(true)
                .thumbnailScale(0.7f)
                .c(5 << 20)
                .imageEngine(new com.zhihu.matisse.a.a.a())
                .a(true)
                .d(21);

        if (chatListener != null) {
            chatListener.reportEvent("chat_click_shotentry", "picalbum", 0);
        }
    }

    @Override
    public void onTakePhoto() {
        // Opens the video picker, not a camera, with VideoSizeDurationFilter(300000, 20971520)
        // from its arithmetic, and code 22.
        Fragment fragment = getFragment();
        if (fragment == null) {
            return;
        }

        // 从相册选取视频
        Matisse.from(fragment).choose(MimeType.ofVideo())
                .a(R.style.Matisse_DraleRel)
                .b(false)
                .thumbnailScale(0.7f)
                .addFilter(new VideoSizeDurationFilter(5*60*1000, 20 << 20))
                .b(1)
                .imageEngine(new com.zhihu.matisse.a.a.a())
                .a(true)
                .d(22);
        if (chatListener != null) {
            chatListener.reportEvent("chat_click_shotentry", "vidalbum", 0);
        }
    }
}
