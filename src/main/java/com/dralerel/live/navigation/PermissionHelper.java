/*
 * Static helpers that return fixed permission groups and do a single check-then-request step built
 * on BaseMPermission and PermissionRequest.
 */
package com.dralerel.live.navigation;

import android.Manifest;
import android.app.Activity;

import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;

import java.util.List;

/**
 * 权限检查辅助类
 */
public class PermissionHelper {
    
    /**
     * 获取相机和录音权限列表
     */
    public static String[] getCameraPermissions() {
        return new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        };
    }
    
    /**
     * 获取存储权限列表
     */
    public static String[] getStoragePermissions() {
        return new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
    
    /**
     * 检查并请求权限(如果权限未授予)
     * 
     * @param activity 当前Activity
     * @param permissions 权限列表
     * @return true表示已发起权限请求,false表示权限已全部授予
     */
    public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions) {
        // Collects which of the given permissions are still denied. A null or empty result is
        // treated below as everything granted.
        List<String> deniedPermissions = BaseMPermission.getDeniedPermissions(activity, permissions);
        
        // If any permission is denied, the whole array is requested, not just the denied ones, and
        // the results come back under request code 100.
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            // 有权限未授予,请求权限
            PermissionRequest.with(activity)
                .setRequestCode(100)
                .setPermissions(permissions)
                .request();
            // True only means a request was started, not that the user granted anything.
            return true;
        }
        
        // 权限已全部授予
        return false;
    }
}
