/*
 * Menu entry labelled with the revoke string; a click reports REVOKE to the listener, or does
 * nothing when no listener is set.
 */
package com.DraleRel.circle.chat.menu;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.AppContext;

public class RevokeMenuItem extends BaseMenuItem {

    public RevokeMenuItem() {
        super(AppContext.getContext().getString(R.string.msg_revoke));
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onMenuClick(OnMenuClickListener.MenuClickType.REVOKE);
        }
    }
}
