/*
 * Adds the gallery button to the chat input: it checks storage permissions, then shows the
 * ActionPopup menu, and sends what the user chose in the picker flows MediaAction launches with
 * code 21 for images and 22 for videos.
 */
package com.DraleRel.circle.chat.action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.circle.chat.CircleChatCallbacks.ChatInputCallback;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.zhihu.matisse.Matisse;

/**
 * 图片操作。
 */

public class ImageAction extends MediaAction {

    /**
     * Permission request code; onPanelAction opens the menu when it receives this value.
     */
    private final int requestCode = 444;
    private boolean showing;

    public ImageAction(Fragment fragment, ChatInputCallback chatListener) {
        super(fragment, chatListener);
    }

    @Override
    public void showPanel(boolean keyboardShowing) {
        if (panelCallback == null) {
            return;
        }
        showing = keyboardShowing;
        boolean ret = checkPermissions(PermissionUtils.getDefaultStoragePermissions(), requestCode);
        // A true result ends here, and the menu opens only if onPanelAction later receives 444.
        if (ret) {
            return;
        }
        // 键盘显示时延后弹出菜单
        DelayedExecutor.getInstance().postDelayed(this::openPanel, keyboardShowing ? 350 : 0);
    }

    private void openPanel() {
        actionPanel.showMenu(10, panelCallback.getRootLayout());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes return true even when the pick is cancelled or data is null, so the result
        // counts as handled either way.
        switch (requestCode) {
            case 21:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // 从相册选取的图片
                    if (chatListener != null) {
                        // 21 is the value onPickFromGallery passes at the end of its image picker
                        // chain.
                        chatListener.sendImages(Matisse.b(data));
                    }
                }
                return true;
            case 22:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // 从相册选取的视频
                    if (chatListener != null) {
                        // 22 comes from onTakePhoto, which opens the video picker.
                        chatListener.sendVideos(Matisse.b(data));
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
        actionPanel.showMenu(10, panelCallback.getRootLayout());
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_img;
    }
}
