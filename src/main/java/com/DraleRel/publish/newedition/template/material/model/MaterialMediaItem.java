/*
 * Wraps a media entry with its index in the material list; items compare equal by their media.
 */
package com.DraleRel.publish.newedition.template.material.model;

import androidx.annotation.Nullable;

import com.DraleRel.publish.media.MediaBean;

public class MaterialMediaItem {
    public MaterialMediaItem(MediaBean media) {
        this.media = media;
    }


    public MediaBean media;
    // 在素材列表中的索引
    public int position;

    @Override
    public boolean equals(@Nullable Object obj) {
        // A null media makes the item unequal to everything, itself included, since this check
        // runs before the identity test.
        if (!(obj instanceof MaterialMediaItem) || media == null)
            return false;
        if (obj == this)
            return true;
        return media.equals(((MaterialMediaItem) obj).media);
    }
}
