/*
 * Menu entry labelled with the group report string; a click reports REPORT to the listener, or
 * does nothing when no listener is set.
 */
package com.DraleRel.circle.chat.menu;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.AppContext;

public class ReportMenuItem extends BaseMenuItem {

    public ReportMenuItem() {
        super(AppContext.getAppContext().getString(R.string.group_report));
    }

    @Override
    public void onClick() {
        if (listener != null) {
            listener.onMenuClick(OnMenuClickListener.MenuClickType.REPORT);
        }
    }
}
