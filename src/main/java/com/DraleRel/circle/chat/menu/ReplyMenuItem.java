/*
 * Menu entry labelled with the reply string; a click reports REPLY to the listener, or does
 * nothing when no listener is set.
 */
package com.DraleRel.circle.chat.menu;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.AppContext;

public class ReplyMenuItem extends BaseMenuItem {

    public ReplyMenuItem() {
        super(AppContext.getAppContext().getString(R.string.Reply));
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onMenuClick(OnMenuClickListener.MenuClickType.REPLY);
        }
    }
}
