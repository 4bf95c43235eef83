/*
 * Wraps a MediaSelectPopup and turns its two button clicks into ActionCallback calls. showMenu
 * stores the menu type and relabels the buttons for it, then shows the popup at the bottom centre
 * of the parent. Each click handler maps the stored type to one callback. If no listener is set,
 * or the type is not 10, 11 or 12, a click does nothing.
 */
package com.DraleRel.circle.chat.action;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.DraleRel.circle.chat.view.MediaSelectPopup;

public class ActionPopup implements MediaSelectPopup.MediaSelectListener {
    private MediaSelectPopup popup;
    private ActionCallback listener;
    private int menuType;

    /**
     * Registers itself with the popup once, so later clicks reach onFirstClick and onSecondClick
     * no matter how often showMenu is called.
     */
    public ActionPopup(Context context) {
        popup = new MediaSelectPopup(context);
        popup.setListener(this);
    }

    public void showMenu(int menuType, View parent) {
        // The type must be stored before showing, because both click handlers read it to choose a
        // callback.
        this.menuType = menuType;
        popup.updateOptionLabels(this.menuType);
        popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    // 10, 11 and 12 are the menu types passed to showMenu
    @Override
    public void onFirstClick() {
        // First button picks from the gallery for 10, cancels for 11 and takes a photo for 12.
        // Other types do nothing.
        switch (menuType) {
            case 10:
                if (listener != null) {
                    listener.onPickFromGallery();
                }
                break;
            case 11:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case 12:
                if (listener != null) {
                    listener.onTakePhoto();
                }
                break;
        }
    }

    /**
     * The second button takes a photo for type 10, records a video for 11 and picks from the
     * gallery for 12, so types 10 and 12 have the same two actions in swapped order.
     */
    @Override
    public void onSecondClick() {
        switch (menuType) {
            case 10:
                if (listener != null) {
                    listener.onTakePhoto();
                }
                break;
            case 11:
                if (listener != null) {
                    listener.onRecordVideo();
                }
                break;
            case 12:
                if (listener != null) {
                    listener.onPickFromGallery();
                }
                break;
        }
    }
}
