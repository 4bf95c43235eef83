/*
 * Base for the chat input's action buttons: it holds the chat listener, a weak reference to the
 * host fragment and the panel callback, and binds the button icon. Subclasses supply showPanel,
 * onActivityResult and the icon resource.
 */
package com.DraleRel.circle.chat.action;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.DraleRel.circle.chat.CircleChatCallbacks.ChatInputCallback;

import java.lang.ref.WeakReference;

/**
 * 操作键盘按钮组的工具。
 */

public abstract class ChatAction {

    /**
     * Weak so an action kept after the fragment is destroyed does not hold it; getFragment may
     * therefore return null.
     */
    private WeakReference<Fragment> fragmentRef;
    ImageView iconView;

    ChatInputCallback chatListener;
    PanelCallback panelCallback;
    boolean selected;

    ChatAction(Fragment fragment, ChatInputCallback chatListener) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.chatListener = chatListener;
    }


    public abstract int getIconRes();

    /**
     * After this, getFragment returns null and subclasses see a null chatListener, so their null
     * checks skip sending.
     */
    public void release() {
        iconView = null;
        chatListener = null;
        fragmentRef.clear();
        fragmentRef = null;
    }

    public void setPanelCallback(PanelCallback panelCallback) {
        this.panelCallback = panelCallback;
    }

    /**
     * icon must be non-null; it is drawn with the default icon at once.
     */
    public void bindIcon(ImageView icon) {
        this.iconView = icon;
        iconView.setImageResource(getIconRes());
    }

    /**
     * Repeated values are ignored. Only deselection restores the default icon; selecting keeps
     * whatever icon a subclass set, as EmojiAction does in showPanel.
     */
    public void setSelected(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (!selected && iconView != null) {
            iconView.setImageResource(getIconRes());
        }
    }

    Fragment getFragment() {
        if (fragmentRef == null) {
            return null;
        }
        return fragmentRef.get();
    }

    public abstract void showPanel(boolean keyboardShowing);

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);


    public boolean isAvailable() {
        return true;
    }

    public boolean keepsInputOpen() {
        return false;
    }

    public boolean onPanelAction(int action) {
        return false;
    }


    /**
     * Supplied by the input host: text edits from emoji clicks, the layout that panels are placed
     * into, and the root view passed to the popup menu.
     */
    public interface PanelCallback {

        //true 输入，false 删除
        void onInput(boolean input, String text);

        RelativeLayout getExtendLayout();

        View getRootLayout();
    }
}
