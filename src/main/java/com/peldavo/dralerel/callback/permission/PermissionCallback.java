package com.peldavo.dralerel.callback.permission;

import java.util.List;

public interface PermissionCallback
{
    boolean onPermissionsResult(int requestCode, List<String> permission);
}
