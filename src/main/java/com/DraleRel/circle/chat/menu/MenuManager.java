/*
 * Keeps one instance of each chat menu entry and shows a given list of entries in a popup above a
 * view. Each getter creates its entry on the first call and binds the listener passed then. Later
 * calls return the same instance and ignore any new listener, except that the mute entry's allowed
 * state is updated on every call. showMenu builds a new MenuPopup on each call, fills it, measures
 * it and places it over the anchor.
 */
package com.DraleRel.circle.chat.menu;

import android.view.Gravity;
import android.view.View;

import androidx.core.widget.PopupWindowCompat;

import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.ArrayList;

public class MenuManager {

    private CopyMenuItem copyItem;
    private ReplyMenuItem replyItem;
    private RevokeMenuItem revokeItem;
    private ReportMenuItem reportItem;
    private MuteMenuItem muteItem;

    public void showMenu(View view, ArrayList<MenuItem> items) {
        final MenuPopup menuPopup = new MenuPopup(AppContext.getContext());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The arrow sits at the anchor's horizontal centre on screen. For example,
        // screen x 100 and width 60 give 130.
        menuPopup.showItems(items, location[0] + view.getWidth() / 2);
        // The content is measured first so its height is known for the offset. Moving up by
        // content height plus anchor height puts the popup just above the anchor instead of below
        // it; content 80 and anchor 40 give an offset of -120.
        menuPopup.getContentView().measure(menuPopup.toMeasureSpec(menuPopup.getWidth()), menuPopup.toMeasureSpec(menuPopup.getHeight()));
        // Show the popup above the anchor view
        PopupWindowCompat.showAsDropDown(menuPopup, view, 0,
            -(menuPopup.getContentView().getMeasuredHeight() + view.getHeight()), Gravity.START);

    }

    /**
     * The listener is bound only when the item is created, so a different listener passed on later
     * calls has no effect.
     */
    public CopyMenuItem getCopyItem(OnMenuClickListener listener) {
        if (copyItem == null) {
            copyItem = new CopyMenuItem();
            copyItem.setListener(listener);
        }
        return copyItem;
    }

    public ReplyMenuItem getReplyItem(OnMenuClickListener listener) {
        if (replyItem == null) {
            replyItem = new ReplyMenuItem();
            replyItem.setListener(listener);
        }
        return replyItem;
    }

    /**
     * mute sets both the label and the action: true shows allow_msg and sends UN_MUTE_MEMBER,
     * false shows fbd_msg and sends MUTE_MEMBER.
     */
    public MuteMenuItem getMuteItem(OnMenuClickListener listener,boolean mute) {
        if (muteItem == null) {
            muteItem = new MuteMenuItem(mute);
            muteItem.setListener(listener);
        }else{
            muteItem.setAllowed(mute);
        }
        return muteItem;
    }

    public RevokeMenuItem getRevokeItem(OnMenuClickListener listener) {
        if (revokeItem == null) {
            revokeItem = new RevokeMenuItem();
            revokeItem.setListener(listener);
        }
        return revokeItem;
    }

    public ReportMenuItem getReportItem(OnMenuClickListener listener) {
        if (reportItem == null) {
            reportItem = new ReportMenuItem();
            reportItem.setListener(listener);
        }
        return reportItem;
    }
}
