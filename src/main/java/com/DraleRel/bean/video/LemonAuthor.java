/*
 * Plain holder of a video author's id, name and avatar url, exposed unchanged through the
 * VideoAuthor getters. The empty constructor leaves all three null until they are assigned.
 */
package com.DraleRel.bean.video;

import com.DraleRel.supplier.video.VideoAuthor;

/**
 * The author of a LemonVideoItem: id, name and avatar url.
 */
public class LemonAuthor implements VideoAuthor {

    public String id;
    public String name;
    public String avatar;

    public LemonAuthor() {
    }

    public LemonAuthor(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
