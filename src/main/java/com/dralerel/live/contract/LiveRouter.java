package com.dralerel.live.contract;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.peldavo.dralerel.callback.UserInfo;
import com.dralerel.live.data.response.NoticeResp;

import java.io.Serializable;
import java.util.List;

/**
 * Callbacks into the host app, which the live module uses for navigation, dialogs, permission
 * checks, event reporting and user data.
 */
public interface LiveRouter {

    void openNotices(Context context, int index, String title, List<NoticeResp> noticeList);

    void navigateTo(Fragment fragment, int actionId, String path);

    void reportEvent(String type);
    void setFlag(String scene, boolean showed);
    /**
     * Callers continue only when this returns true. onGiftPackConfirm loads data only after a true
     * result.
     */
    boolean checkPermission(Context context, String loginFrom, String enterSourcePage);
    void showAlert(Activity activity, int imageId, String description, String title);
    void showDialog(Activity act, int type, String title, String msg);

    void openRoute(Context context, String path, String title);
    void openUrl(Context context, String url);
    void openPage(Context context, Serializable page, String title);
    void openLink(Context context, String link, String title, String ratio, boolean screenOn);
    void openShare(Context context, String shareUrl, String shareTitle, String shareMsg, boolean asPlayer);
    void openScheme(Context context, String url);
    ViewModelProvider obtainViewModel(Activity activity);

    /**
     * 检查登录
     * */
    boolean isLoggedIn();

    /**
     * 获取用户信息
     * */
    UserInfo getUserInfo();

    String getRemoteConfigString(int id);

    /** Signed in with a device (guest) account rather than a real login. */
    boolean isGuest();

    /** Some screen of the app is in the foreground. */
    boolean isAppForeground();

    /** The live notice popup may be shown (not switched off for this user). */
    boolean isNoticeEnabled();

    /** The user has no coins left, so gifts need a recharge first. */
    boolean isRechargeRequired();

    /** The user may send the free gift (a logged-in account). */
    boolean canUseFreeGift();

    /** Opens the coin recharge page; from names the entry, roomId the room it was opened in. */
    void openRechargePage(Context context, String from, String roomId);
}
