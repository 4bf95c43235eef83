/*
 * Menu entry labelled with the copy string; a click reports COPY to the listener, or does nothing
 * when no listener is set.
 */
package com.DraleRel.circle.chat.menu;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.AppContext;

public class CopyMenuItem extends BaseMenuItem {

    public CopyMenuItem() {
        super(AppContext.getAppContext().getString(R.string.Copy));
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onMenuClick(OnMenuClickListener.MenuClickType.COPY);
        }
    }
}
