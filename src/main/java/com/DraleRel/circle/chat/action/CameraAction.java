/*
 * Adds the camera button to the chat input: it asks for storage and camera permissions, then pops
 * the ActionPopup menu over the root layout. It sends the photo or video captured through
 * MediaAction's capture handlers, which launch with codes 23 and 24 and store the file path read
 * here.
 */
package com.DraleRel.circle.chat.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.circle.chat.CircleChatCallbacks.ChatInputCallback;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

/**
 * 拍摄操作，支持拍照和录像。
 */

public class CameraAction extends MediaAction {

    /**
     * Permission request code; onPanelAction matches incoming actions against it to open the menu
     * once permissions are handled.
     */
    private final int requestCode = 333;
    private boolean showing;

    public CameraAction(Fragment fragment, ChatInputCallback chatListener) {
        super(fragment, chatListener);
    }

    @Override
    public void showPanel(boolean keyboardShowing) {
        if (panelCallback == null) {
            return;
        }
        // Remembered so the later onPanelAction path can choose its delay.
        showing = keyboardShowing;
        boolean ret = checkPermissions(PermissionUtils.getStorageAndCameraPermissions(), requestCode);

        // A true result ends here, and the menu opens only if onPanelAction later receives 333.
        if (ret) {
            return;
        }
        // 键盘显示时延后弹出菜单
        DelayedExecutor.getInstance().postDelayed(this::openPanel, keyboardShowing ? 350 : 0);
    }

    private void openPanel() {
        actionPanel.showMenu(11, panelCallback.getRootLayout());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the parameter, which shadows the 333 field; 23 and 24 are the codes
        // MediaAction uses to launch photo and video capture.
        switch (requestCode) {
            case 23:
                if (resultCode == Activity.RESULT_OK && chatListener != null) {
                    // 成功获取到拍照照片
                    if (!TextUtils.isEmpty(filePath)) {
                        chatListener.sendImage(filePath);

                        MediaFileUtils.scanMediaFile(filePath);
                    }
                }
                return true;
            case 24:
                if (resultCode == Activity.RESULT_OK && chatListener != null) {
                    // 成功获取到拍摄视频
                    if (!TextUtils.isEmpty(filePath)) {
                        chatListener.sendVideo(filePath);

                        MediaFileUtils.scanMediaFile(filePath);
                    }
                }
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onPanelAction(int action) {
        if (action == requestCode) {
            if (panelCallback != null) {
                // 350 when the keyboard was showing at showPanel time, otherwise 150.
                DelayedExecutor.getInstance().postDelayed(this::openPanelDelayed, showing ? 350 : 150);
            }
            return true;
        }
        return false;
    }

    // 权限请求返回后弹出菜单
    private void openPanelDelayed() {
        actionPanel.showMenu(11, panelCallback.getRootLayout());
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_camera;
    }
}
