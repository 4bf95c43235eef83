package com.peldavo.gids.baselibs.utils.permission;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Another name for PermissionRequest, with a check of the permission results.
 */
public class PermissionHelper extends PermissionRequest {

    protected PermissionHelper(Object host) {
        super(host);
    }

    public static List<BaseMPermission.MPermissionResultEnum> getPermissionResults(Fragment fragment, String... permissions) {
        return BaseMPermission.checkPermissions(fragment, permissions);
    }
}
