/*
 * Menu entry for a member's mute state: when allowed is true it shows allow_msg and reports
 * UN_MUTE_MEMBER, otherwise it shows fbd_msg and reports MUTE_MEMBER.
 */
package com.DraleRel.circle.chat.menu;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.AppContext;

public class MuteMenuItem extends BaseMenuItem {
    private boolean allowed;

    public MuteMenuItem(boolean mutted) {
        super(AppContext.getAppContext().getString(mutted ? R.string.allow_msg : R.string.fbd_msg));
        this.allowed = mutted;
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onMenuClick(allowed ? OnMenuClickListener.MenuClickType.UN_MUTE_MEMBER : OnMenuClickListener.MenuClickType.MUTE_MEMBER);
        }
    }

    /**
     * Updates the flag and the label together, so a cached instance can be reused for a member in
     * the other state.
     */
    public void setAllowed(boolean allowed){
        this.allowed = allowed;
        setText(AppContext.getAppContext().getString(allowed?R.string.allow_msg : R.string.fbd_msg));
    }
}
