/*
 * Exposes an int type and its UploadMedia data for an item to upload.
 */
package com.peldavo.dralerel.callback.permission;

import com.peldavo.dralerel.bean.medias.UploadMedia;

public interface UploadItem
{
    int getType();
    UploadMedia getData();
}
