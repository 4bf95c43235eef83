/*
 * Exposes methods the live web page can call and routes each call to the hosting activity or to
 * LiveManager. Each public method marked with the JavascriptInterface annotation receives a string
 * from the page, and most hand the real work to ThreadUtils.runAsync; the queued step first checks
 * through AndroidUtilsCompat.isDestroyed that the context is still alive. Sign-in, notice and
 * page-opening calls reach LiveWebActivity methods only when the context is that activity. Room
 * joins from both entry points share one JSON reader that fills in defaults before calling
 * LiveManager.joinRoom.
 */
package com.DraleRel.openlive;

import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.webview.JavascriptInterface;
import com.DraleRel.webview.WebViewWrapper;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import org.json.JSONObject;

/**
 * JS interface.
 */

public class LiveJsBridge extends JavascriptInterface {

    /**
     * Hands both arguments to the base interface; the rest of this class reads the context through
     * the inherited mContext field, and LiveWebActivity creates it with a null wrapper.
     */
    public LiveJsBridge(Context c, WebViewWrapper webViewWrapper) {
        super(c, webViewWrapper);
    }

    /**
     * Show sign in dialog
     */
    @android.webkit.JavascriptInterface
    public void liveSign(String content) {
        // The content string is ignored, and the call does nothing unless the bridge belongs to a
        // LiveWebActivity, because refreshLiveSign casts to that type.
        if (!(mContext instanceof LiveWebActivity)) {
            return;
        }
        ThreadUtils.runAsync(() -> refreshLiveSign());
    }

    private void refreshLiveSign() {
        // The activity may be destroyed between the page call and this queued step, so the sign-in
        // flow is skipped in that case.
        if (AndroidUtilsCompat.isDestroyed(mContext)) {
            return;
        }
        ((LiveWebActivity) mContext).startLiveSign();
    }

    /**
     * H5 Live show
     */
    @android.webkit.JavascriptInterface
    public void showLiveList(String content) {
        // The content string is ignored; the queued step calls LiveManager.unbindContext with this
        // context once it finds it still alive.
        if (mContext != null) {
            ThreadUtils.runAsync(() -> showLiveListDialog());
        }
    }

    private void showLiveListDialog() {
        if (AndroidUtilsCompat.isDestroyed(mContext)) {
            return;
        }
        LiveManager.getInstance().unbindContext(mContext);
    }

    /**
     * Enter room.
     */
    @android.webkit.JavascriptInterface
    public void joinLive(String content) {
        // The JSON is read on the calling thread through the inherited checkContent, and the
        // result is handed to the queued step; joinLiveWithArgs also accepts a null object.
        JSONObject data = checkContent(content);
        ThreadUtils.runAsync(() -> joinLiveFromJson(data));
    }

    private void joinLiveFromJson(JSONObject data) {
        joinLiveWithArgs(data);
    }

    /**
     * Open the page given in the content.
     */
    @Override
    @android.webkit.JavascriptInterface
    public void openNewPage(String content) {
        // Overrides the base page opener so a LiveWebActivity opens the URL itself, while other
        // contexts keep the base behaviour.
        openLivePage(content);
    }

    /**
     * Open the page given in the content.
     */
    @android.webkit.JavascriptInterface
    public void openNewLivePage(String content) {
        openLivePage(content);
    }

    /**
     * Enter room from notice.
     */
    @android.webkit.JavascriptInterface
    public void joinLiveByNotice(String content) {
        // Joins started from a notice use the same parsing and defaults as joinLive.
        JSONObject data = checkContent(content);
        ThreadUtils.runAsync(() -> joinLiveByNoticeJson(data));
    }

    private void joinLiveByNoticeJson(JSONObject data) {
        joinLiveWithArgs(data);
    }

    /**
     * Show notice dialog
     */
    @android.webkit.JavascriptInterface
    public void showLiveNotice(String content) {
        if (!(mContext instanceof LiveWebActivity)) {
            return;
        }
        ThreadUtils.runAsync(() -> showNoticeOnUi());
    }

    private void showNoticeOnUi() {
        if (AndroidUtilsCompat.isDestroyed(mContext)) {
            return;
        }
        ((LiveWebActivity) mContext).showNotice();
    }

    /**
     * Show gift pack dialog
     */
    @android.webkit.JavascriptInterface
    public void showLiveGiftPack(String content) {
        // No context-type check happens before queuing; showGiftPackOnUi chooses the branch once
        // the step runs.
        ThreadUtils.runAsync(() -> showGiftPackOnUi());
    }

    private void showGiftPackOnUi() {
        if (AndroidUtilsCompat.isDestroyed(mContext)) {
            return;
        }
        // A LiveWebActivity shows its gift pack, from cache or by loading it, while any other
        // context calls LiveManager.releaseRoom instead.
        if (mContext instanceof LiveWebActivity) {
            ((LiveWebActivity) mContext).showGiftPack();
        } else {
            LiveManager.getInstance().releaseRoom();
        }
    }

    /**
     * Builds the joinRoom arguments from the page JSON, defaulting to show type 0, an empty room
     * id and source h5 when keys or the whole object are missing, since optInt and optString
     * return 0 and an empty string for absent keys.
     */
    private void joinLiveWithArgs(JSONObject data) {
        if (AndroidUtilsCompat.isDestroyed(mContext)) {
            return;
        }
        int showType = 0;
        String from = "";
        String roomId = "";
        if (data != null) {
            boolean sendGift = data.optBoolean("send_gift");
            boolean sendProp = data.optBoolean("send_prop");
            roomId = data.optString("room_id");
            showType = data.optInt("show_type");
            from = data.optString("from");
            // An explicit show_type wins; the flags pick a type only when it is 0 or absent, and
            // gift is checked before prop. Example: send_gift and send_prop both true give 1, only
            // send_prop true gives 2, and show_type 3 with send_gift true stays 3.
            if (showType == 0) {
                if (sendGift) {
                    showType = 1;
                } else if (sendProp) {
                    showType = 2;
                }
            }
        }
        // An empty or missing from value is reported to joinRoom as h5.
        if (TextUtils.isEmpty(from)) {
            from = "h5";
        }
        if (mContext != null) {
            LiveManager.getInstance().joinRoom(mContext, showType, roomId, from);
        }
    }

    private void openLivePage(String content) {
        // Only a LiveWebActivity has openUrlFromJson, so any other host uses the inherited opener
        // directly, without queuing.
        if (mContext instanceof LiveWebActivity) {
            ThreadUtils.runAsync(() -> openJsonUrl(content));
        } else {
            super.openNewPage(content);
        }
    }

    private void openJsonUrl(String content) {
        if (AndroidUtilsCompat.isDestroyed(mContext)) {
            return;
        }
        ((LiveWebActivity) mContext).openUrlFromJson(content);
    }
}
