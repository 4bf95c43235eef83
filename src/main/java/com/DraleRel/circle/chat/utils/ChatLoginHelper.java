/*
 * Singleton that follows app account logins and mirrors them into the NIM instant-messaging SDK,
 * then reports the IM result to registered listeners. registerLoginListener must run first so
 * LoginManager delivers loginSuccess or guestLoginSuccess. Each of these resets the retry counter
 * and runs doIMLogin on a background thread, which logs out and calls loginIM. A successful SDK
 * login only subscribes to sync status, and listeners hear of success once onEvent sees
 * SYNC_COMPLETED. A failure notifies them at once and schedules a timed retry. The volatile flags
 * are shared across caller, SDK callback and timer threads.
 */
package com.DraleRel.circle.chat.utils;

import android.text.TextUtils;

import com.DraleRel.config.NimInitializer;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginSessionHolder;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天登录工具
 */
public class ChatLoginHelper implements LoginListener, Observer<LoginSyncStatus> {

    private static final String TAG = ChatLoginHelper.class.getSimpleName();

    /**
     * 单例
     */
    private static final ChatLoginHelper INSTANCE = new ChatLoginHelper();

    /**
     * 最大的登录重试次数
     */
    private static final int RETRY_TIMES = 5;

    /**
     * 等待 IM 数据同步完成标志
     */
    private volatile boolean shouldSyncLoginState;

    /**
     * 云信登录监听器集合
     */
    private ArrayList<LoginStatusListener> syncSuccListeners = new ArrayList<>();

    /**
     * 标记是否是注册用户
     */
    private volatile boolean isRegistered;

    /**
     * 登录失败计数器
     */
    private volatile int retryCount;

    /**
     * 云信登录成功标记
     */
    private volatile boolean loginSuccess;

    /**
     * 登录失败重试任务
     */
    private LoginRetryTask task;

    /**
     * 重试的定时器
     */
    private Timer timer;


    private ChatLoginHelper() {
        timer = new Timer();
    }

    public static ChatLoginHelper getInstance() {
        return INSTANCE;
    }


    /**
     * 注册登录监听器
     */
    public void registerLoginListener() {
        LoginManager.getInstance().addLoginListener(this);
        LoginManager.getInstance().addSessionListener(LoginSessionHolder.getInstance());
    }

    /**
     * 反注册
     */
    public void unRegisterLoginListener() {
        LoginManager.getInstance().removeLoginListener(this);
        LoginManager.getInstance().removeLoginListener(LoginSessionHolder.getInstance());
    }

    /**
     * 账号登录成功
     */
    @Override
    public void loginSuccess() {
        LogUtils.log(TAG, "loginSuccess");
        // Marks the session as a full account rather than a guest; every listener callback
        // receives this flag.
        isRegistered = true;
        // Starting from zero gives a fresh account login the full five timed retries.
        retryCount = 0;
        doIMLogin();
        // Arms onEvent so the next SYNC_COMPLETED event reports success once.
        shouldSyncLoginState = true;
    }

    /**
     * 账号快速登录成功
     */
    @Override
    public void guestLoginSuccess() {
        LogUtils.log(TAG, "guestLoginSuccess");
        isRegistered = false;
        retryCount = 0;
        doIMLogin();
        shouldSyncLoginState = true;
    }

    @Override
    public void logOut() {

    }

    @Override
    public void onClickLogin(int loginMethod) {

    }

    private void doIMLogin() {
        final String imAccId = User.getInstance().getYunxinAccount();
        final String imAccToken = User.getInstance().getYunxinToken();

        // With an empty account or token nothing is attempted, and listeners receive no callback.
        if (!TextUtils.isEmpty(imAccId) && !TextUtils.isEmpty(imAccToken)) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    NimInitializer.initSdkOnce();
                    // Initializing the SDK first makes the service usable, and logging out drops
                    // any earlier IM session before the new login.
                    NIMClient.getService(AuthService.class).logout();
                    loginIM(imAccId, imAccToken);
                }
            });
        }
    }

    private void loginIM(String imAccId, String imAccToken) {
        // Cancelling a pending retry keeps a scheduled attempt from running on top of this one,
        // whether the call came from the executor, the timer or retryIMLogin.
        if (task != null) {
            task.cancel();
            task = null;
        }
        final LoginInfo info = new LoginInfo(imAccId, imAccToken);
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(info);
        LogUtils.log(TAG, "start loginIM, isRegistered = " + isRegistered);
        loginRequest.setCallback(new RequestCallback() {

            @Override
            public void onSuccess(Object o) {
                handleLoginSuccess((LoginInfo) o);
            }

            // Success is not reported here; listeners are notified only after data sync completes,
            // through the observer registered below.
            public void handleLoginSuccess(LoginInfo imAccountInfo) {
                addLoginObserver();
                NimInitializer.notifyStatus = 0;
            }

            @Override
            public void onFailed(int code) {
                LogUtils.log(TAG, "loginIM onFailed, code = " + code);
                NimInitializer.notifyStatus = code;
                loginSuccess = false;
                notifyLoginStatus();
                // The timer task increments retryCount before calling back in, so a chain of
                // failures retries at counts 1 through 5, thirty seconds apart. The failure at
                // count 5 schedules nothing more. A new task is built each time because a
                // TimerTask can be scheduled only once.
                if (retryCount < RETRY_TIMES) {
                    task = new LoginRetryTask();
                    timer.schedule(task, 30000);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // Unlike onFailed, an exception reports failure but schedules no retry.
                LogUtils.log(TAG, "loginIM onException, message = " + (throwable != null ? throwable.getMessage() : ""));
                loginSuccess = false;
                notifyLoginStatus();
            }
        });
    }

    /**
     * 注册云信登录结果监听
     */
    private void addLoginObserver() {
        // Sync status events then arrive in onEvent on this same singleton.
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(this, true);
    }

    /**
     * 监听云信登录回调
     */
    @Override
    public void onEvent(LoginSyncStatus loginSyncStatus) {
        // Events other than SYNC_COMPLETED are ignored, as are sync completions after the first
        // one following an account login.
        if (loginSyncStatus == LoginSyncStatus.SYNC_COMPLETED && shouldSyncLoginState) {
            shouldSyncLoginState = false;
            LogUtils.log(TAG, "IM login sync succ, isRegistered = " + isRegistered);
            loginSuccess = true;
            notifyLoginStatus();
        }
    }

    /**
     * 登录结果通知给监听器
     */
    private synchronized void notifyLoginStatus() {
        // Synchronized with registerLoginSyncListener, so the list does not change while it is
        // walked. Callbacks run on whichever thread triggered the notification, such as an SDK
        // callback or the timer.
        for (LoginStatusListener listener : syncSuccListeners) {
            if (listener != null) {
                listener.onLoginStatusChanged(loginSuccess, isRegistered);
            }
        }
    }

    /**
     * 注册/反注册 IM 同步完成监听
     *
     * @param listener 目标监听者
     * @param register true 注册; false 反注册
     * @param flush    true 注册后立即回调当前登录状态; false 不回调.
     */
    public synchronized void registerLoginSyncListener(LoginStatusListener listener, boolean register, boolean flush) {
        // A listener already present is neither added twice nor flushed again. Flushing before any
        // IM login succeeds reports success as false.
        if (register) {
            if (!syncSuccListeners.contains(listener)) {
                syncSuccListeners.add(listener);
                if (listener != null && flush) {
                    listener.onLoginStatusChanged(loginSuccess, isRegistered);
                }
            }
        } else {
            if (syncSuccListeners.contains(listener)) {
                syncSuccListeners.remove(listener);
            }
        }
    }

    /**
     * IM 失败重试登录
     */
    public void retryIMLogin() {
        // Acts only when the SDK is not logged in and at least one timed retry has run. It resets
        // the counter and restarts from the credential check, so five more retries become
        // available.
        if (!NIMClient.getStatus().equals(StatusCode.LOGINED) && retryCount > 0) {
            retryCount = 0;
            doIMLogin();
        }
    }

    private class LoginRetryTask extends TimerTask {

        @Override
        public void run() {
            retryCount++;
            loginIM(User.getInstance().getYunxinAccount(), User.getInstance().getYunxinToken());
        }
    }

    public interface LoginStatusListener {

        /**
         * 登录状态回调
         *
         * @param registered 注册/快速用户
         * @param success    登录成功/失败, true:成功,false:失败
         */
        void onLoginStatusChanged(boolean success, boolean registered);
    }
}
