/*
 * A list item for one fan team, with anchor id, username, avatar, name and a display flag. The
 * string fields start empty, so a newly built item returns "" from its getters.
 */
package com.dralerel.live.fans.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class FansTeamItem implements ListItem, Serializable {
    private String anchor_id = "";
    private String username = "";
    private String avatar = "";
    private String name = "";
    /**
     * 1 means shown. Setshow writes only 1 or 0, and IsShow tests for exactly 1, so a value of 2
     * reads as hidden.
     */
    private int is_display = 0x00;

    public String getAnchor() {
        return this.anchor_id;
    }

    public String getName() {
        return this.name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public boolean IsShow() {
        return this.is_display == 0x01;
    }

    public void Setshow(boolean shown) {
        this.is_display = shown ? 0x01 : 0x00;
    }

    public String getUsername() {
        return this.username;
    }
}
