/*
 * Immutable-in-practice payload for a paid animation: animation url, user name, avatar, uid and
 * noble level.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class LivePayAnimBean implements Serializable {
    public String animUrl;
    public String name;
    public String avatar;
    public String uid;
    public int noble;

    /**
     * Stores its five arguments unchanged, with no null checks.
     */
    public LivePayAnimBean(String animUrl, String name, String avatar, String uid, int noble) {
        this.name = name;
        this.animUrl = animUrl;
        this.avatar = avatar;
        this.uid = uid;
        this.noble = noble;
    }
}
