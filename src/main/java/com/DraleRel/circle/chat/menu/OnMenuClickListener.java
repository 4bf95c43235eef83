/*
 * Callback that receives which chat menu action was picked, as one of the click types below.
 */
package com.DraleRel.circle.chat.menu;

public interface OnMenuClickListener {
    enum MenuClickType {
        COPY,
        REPLY,
        AT,
        REVOKE,
        RM_MEMBER,
        MUTE_MEMBER,
        UN_MUTE_MEMBER,
        REPORT
    }

    void onMenuClick(MenuClickType type);
}
