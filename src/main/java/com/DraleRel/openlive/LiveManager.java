/*
 * Connects the live-room module to the rest of the app. One eagerly created instance is registered
 * by init as the LiveController UI callback and as a LoginManager listener. Live-room requests
 * such as login checks, recharge and bonus pages, notices, profile and chat navigation, sharing
 * and uploads are routed through it to app navigators and singletons. Login events flow back the
 * other way into LiveController. init must run before the live room relies on it, and release
 * undoes both registrations; flags raised by the live side are fanned out to StatusListeners added
 * here.
 */
package com.DraleRel.openlive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.DraleRel.MainApplication;
import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.share.ShareHookListener;
import com.DraleRel.share.ShareDialogHelper;
import com.DraleRel.share.ShareParams;
import com.DraleRel.share.platform.FacebookSharer;
import com.DraleRel.share.platform.InstagramSharePlatform;
import com.DraleRel.share.platform.NewsFeedSharer;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.share.platform.TwitterSharePlatform;
import com.DraleRel.share.platform.WhatsAppSharePlatform;
import com.DraleRel.upload.EmptyUploadCallback;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.vip.bean.BonusParam;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.callback.UserInfo;
import com.dralerel.live.contract.LiveRouter;
import com.dralerel.live.data.bean.GiftPackInfo;
import com.dralerel.live.data.response.NoticeResp;
import com.dralerel.live.room.LiveController;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveManager implements LoginListener ,LiveRouter {
    /**
     * Created during class initialization, so getInstance always returns this same non-null
     * object.
     */
    private static LiveManager instance = new LiveManager();
    /**
     * Null until the first addStatusListener, and setFlag and removeStatusListener treat null as
     * no listeners. Duplicates are kept, so a listener added twice is notified twice.
     */
    private List<StatusListener> statusListeners;
    private HashMap<String, String> shareCache = new HashMap<>();

    private LiveManager() {
    }

    public static LiveManager getInstance() {
        return instance;
    }

    /**
     * Registering as the UI callback is what makes LiveController's calls arrive at the overrides
     * below. The login listener is what lets loginSuccess and logOut reach LiveController.
     */
    public void init(Context context) {
        LiveController.getInstance().init(context);
        LiveController.getInstance().setUiCallback(this);
        LoginManager.getInstance().addListener(this);
    }

    /**
     * Reverses init, so after this login events no longer reach LiveController.
     */
    public void release() {
        LiveController.getInstance().release();
        LoginManager.getInstance().removeListener(this);
        shareCache.clear();
    }

    public void addStatusListener(StatusListener listener) {
        if (statusListeners == null) {
            statusListeners = new ArrayList<>();
        }
        statusListeners.add(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        if (statusListeners != null) {
            // ArrayList.remove drops only the first matching entry and returns whether one was
            // found, and that result is logged.
            LogUtils.d("live", " unRegisterStatus " + statusListeners.remove(listener));
        }
    }

    @Override
    public void onClickLogin(int item) {

    }

    @Override
    public void openNotices(Context context, int index, String url, List<NoticeResp> notices) {
        if (context == null) {
            return;
        }
        NoticeDialog noticeDialog = new NoticeDialog(context);
        noticeDialog.loadNotice(url);
        noticeDialog.showNotices(index, notices);
    }

    public void openRechargeEntry(Context context, String countCode, int thumb, String scene) {
        // A null or empty scene falls back to "h5", so scene "" gives from "h5" while scene "room"
        // stays "room".
        String from =  TextUtils.isEmpty(scene)?"h5":scene;
        Navigator.openPayLimitForProduct(context, from, countCode, thumb, LiveController.getInstance().getGiftPackPage());
    }

    @Override
    public boolean checkPermission(Context context, String noticeFrom,String reportPath) {
        // The noticeFrom string is wrapped as the login source, and the boolean comes straight
        // from LoginHelper along with reportPath.
        return LoginHelper.getInstance().requireLoginWithReport(context, new LoginFrom(noticeFrom),reportPath);
    }

    @Override
    public boolean isGuest() {
        return User.getInstance().isGuestLogin();
    }

    @Override
    public boolean isAppForeground() {
        // True while the process lifecycle is STARTED or RESUMED.
        return androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
    }

    @Override
    public boolean isNoticeEnabled() {
        // Notices, like free gifts in canUseFreeGift, are gated purely on being logged in.
        return isLoggedIn();
    }

    @Override
    public boolean isRechargeRequired() {
        // An expire time of zero or less means recharge is required, and any positive value
        // returns false.
        return com.DraleRel.vip.VipManager.getInstance().getExpireTime() <= 0;
    }

    @Override
    public boolean canUseFreeGift() {
        return isLoggedIn();
    }

    @Override
    public void openRechargePage(Context context, String from, String roomId) {
        // Builds a bonus page request with the caller's source, the shared pay_content text and
        // the room id attached.
        BonusParam param = new BonusParam("", "", from, true, AppContext.getContext().getString(R.string.pay_content));
        param.roomId = roomId;
        Navigator.openBonus(context, param);
    }

    @Override
    public boolean isLoggedIn() {
        return User.getInstance().isLogin();
    }

    @Override
    public UserInfo getUserInfo() {
        return User.getInstance();
    }

    @Override
    public void loginSuccess() {
        // Only regular logins are forwarded to LiveController, because guestLoginSuccess does
        // nothing.
        notifyLogin();
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void logOut() {
        notifyLogout();
    }

    @Override
    public ViewModelProvider obtainViewModel(Activity activity) {
        // Requires the activity's application context to be MainApplication, otherwise the cast
        // throws ClassCastException.
        return ((MainApplication) activity.getApplicationContext()).createViewModelProvider(activity);
    }

    @Override
    public void reportEvent(String filePath) {
        // Both upload outcomes continue to fetchRoomAsync. Success passes the new post id and
        // failure passes an empty string, so the live room is told either way.
        UploadManager.getInstance().upload("live", new File(filePath), new EmptyUploadCallback() {
            @Override
            public void onSuccess(String postId) {
                fetchRoomAsync(postId);
            }

            @Override
            public void onError(int progress, String msg) {
                fetchRoomAsync("");
            }
        });

    }

    @Override
    public void navigateTo(Fragment fragment, int noticeFrom,String url) {
        BonusParam noticePram = new BonusParam("", "", "live", true, AppContext.getContext().getString(R.string.pay_content));
        // The url argument travels as the bonus roomId with source "live", and noticeFrom is
        // passed through to openBonusForResult.
        noticePram.roomId = url;
        Navigator.openBonusForResult(fragment, noticePram, noticeFrom, null);
    }

    @Override
    public void showDialog(Activity activity, int noticeFrom, String eventLink, String map) {
        // Delegates with the source fixed to "live", and eventLink is not forwarded.
        showAlert(activity,noticeFrom,"live",map);
    }

    @Override
    public void showAlert(Activity activity, int noticeForm, String src, String map) {
        BonusParam noticePram = new BonusParam("", "", src, true, AppContext.getContext().getString(R.string.pay_content));
        noticePram.roomId = map;
        Navigator.openBonusForResult(activity, noticePram, noticeForm, null);
    }

    @Override
    public void openPage(Context context,Serializable param,String pageUrl) {
        // GiftPackInfo params open the "live_package" page, and anything else, null included,
        // opens "live_limit".
        Navigator.openPayLimit(context, param instanceof GiftPackInfo? "live_package":"live_limit",param,pageUrl);
    }

    @Override
    public void openUrl(Context context, String url) {
        // A null context is ignored rather than passed to SchemeRouter.
        if (context != null) {
            SchemeRouter.openScheme(context, url);
        }
    }

    @Override
    public void openScheme(Context context, String url) {
        Navigator.openLiveWeb(context, url ,true,LiveController.getInstance().getGiftPackPage());
    }

    @Override
    public void openLink(Context context, String uid, String nickName, String avatar,boolean backRoom) {
        // Only name, icon and uid are filled in, and the other AuthorInfo fields keep their
        // defaults.
        AuthorInfo info = new AuthorInfo();
        info.setName(nickName);
        info.setIcon(avatar);
        info.setUid(uid);
        if (backRoom) {
            Navigator.openAuthorLiveInfo(context, info, "live");
        } else {
            Navigator.openAuthorInfo(context, info, "live");
        }
    }

    @Override
    public void openRoute(Context context, String userUid, String userId) {
        Navigator.openChatSession(context, 1, userId, userUid, "live");
    }

    @Override
    public void openShare(Context context, String postId,String shareTestD, String shareLink,boolean needReset) {
        LogUtils.d("live", "share " + shareLink);
        // Completion and cancellation in the share dialog are forwarded through onShareCompleted
        // and onShareCancelled. The dialog's mute toggle drives the live microphone, and picking a
        // platform posts the text there.
        ShareParams params = new ShareParams(new ShareHookListener() {

            @Override
            public void onCompleted() {
                onShareCompleted();
            }
            @Override
            public void onCancelled() {
                onShareCancelled();
            }
            @Override
            public void onMuteChanged(boolean muted) {
                LiveController.getInstance().setMicMuted(muted);
            }

            @Override
            public void onPlatformSelected(SharePlatform platform) {
                // Description and link are joined by one space, so "Watch me" and link L give
                // "Watch me L".
                String text = shareTestD + " " + shareLink;
                // Any platform value not listed here sends nothing.
                switch (platform) {
                    case FACEBOOK:
                        FacebookSharer fbSharer = new FacebookSharer();
                        fbSharer.shareLink(context, text);
                        break;
                    case WHATS_APP:
                        WhatsAppSharePlatform w = new WhatsAppSharePlatform();
                        w.shareText(context, text);
                        break;
                    case INSTAGRAM:
                        InstagramSharePlatform i = new InstagramSharePlatform();
                        i.shareText(context, text);
                        break;
                    case TWITTER:
                        TwitterSharePlatform platform1 = new TwitterSharePlatform();
                        platform1.shareText(context, text);
                        break;
                    case PLATFORM_MORE:
                        // The "more" option hands the text to NewsFeedSharer with an empty package
                        // name.
                        NewsFeedSharer.sendToPackage(context, text, "");
                        break;
                }
            }
        });
        // The dialog starts with the mute state from the live video profile. needReset goes to
        // LiveShareResultListener, which receives the share result.
        params.setChannel("live")
                .setResultListener(new LiveShareResultListener(needReset))
                .setReportDialog(false)
                .setStatEnabled(false)
                .setMuted(LiveController.getInstance().getVideoProfileConfig().isMuted());
        ShareDialogHelper.showDialog(context, params);
        shareCache.containsKey(postId);

    }

    public void onShareCancelled() {
        LiveController.getInstance().notifyCallStarted();
    }

    public void onShareCompleted() {
        LiveController.getInstance().notifyCallHangup();
    }

    @Override
    public String getRemoteConfigString(int id) {
       return RemoteConfigHelper.getString3(id);
    }




    @Override
    public void setFlag(String s, boolean b) {
        // Passes each key and value to every registered StatusListener in the order they were
        // added; with none registered, nothing happens.
        if (statusListeners != null) {
            for (StatusListener listener : statusListeners) {
                listener.onStatusChanged(s, b);
            }
        }
    }

    public void notifyLogin() {
        LiveController.getInstance().onLogin();
    }

    public void notifyLogout() {
        LiveController.getInstance().onLogout();
    }

    /**
     * Receives the flags the live side raises through setFlag.
     */
    public interface StatusListener {
        void onStatusChanged(String key, boolean status);
    }



    /**
     * Reached only through the ThreadUtils.execute task in fetchRoomAsync. postId may be empty
     * when the upload in reportEvent failed.
     */
    private static void fetchRoom(String postId) {
        LiveController.getInstance().showMessage(postId);

    }


    public void setLiveId(long balance) {
        LiveController.getInstance().setBalance(balance);
    }

    public void setAudioVideoState(boolean isRecharged, boolean hasConsumed) { //have recharge and have consumed
        LiveController.getInstance().markFirstPayment(isRecharged, hasConsumed);
    }

    public void setLiveTitle(String title) {
        LiveController.getInstance().loadRoomInfo(title);
    }

    public void bindContext(Context context) {
        LiveController.getInstance().openRechargeEntry(context);
    }

    public void unbindContext(Context context) {
        LiveController.getInstance().showLiveSettings(context);
    }

    public void openRoom(Context context, String url, String from) {
        LiveController.getInstance().openCachedRoom(context, url, from);
    }

    public void openRoomUrl(Context context, String uid) {
        LiveController.getInstance().callUser(context, uid);
    }

    public void joinRoom(Context context, int callType, String url, String data) {
        LiveController.getInstance().enterLiveRoom(context, callType, url, data);
    }



    public void releaseRoom() {
        LiveController.getInstance().showGiftPack();
    }

    public void fetchRoomAsync(String postId) {
        ThreadUtils.execute(() -> fetchRoom(postId));
    }

}
