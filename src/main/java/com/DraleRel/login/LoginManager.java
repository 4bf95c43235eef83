/*
 * Keeps one process-wide set of LoginListener objects and passes each login-state event on to all
 * of them. It is itself a LoginListener, so code that detects a change calls the matching method
 * here. Registering through registerListener or its aliases replays the current state from User to
 * the new listener at once. All methods that touch the set lock on the single instance.
 */
package com.DraleRel.login;

import com.DraleRel.fcm.service.FcmService;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

public class LoginManager implements LoginListener {
    /**
     * Created lazily on the first add. As a HashSet, it holds a listener only once however often
     * it is added, so each event reaches it once.
     */
    private Set<LoginListener> listeners;
    private final String tag = "GlobalLoginStatus";

    private LoginManager() {
    }

    private static volatile LoginManager instance = null;

    /**
     * Double-checked locking on the volatile field creates the instance at most once across
     * threads.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * A logged-in user gives the new listener loginSuccess, otherwise a guest session gives
     * guestLoginSuccess, otherwise nothing. The replay also runs when the listener was already
     * registered.
     */
    public synchronized void registerListener(LoginListener listener) {
        if (addListener(listener)) {
            if (User.getInstance().isLogin() && listener != null) {
                listener.loginSuccess();
            } else if (User.getInstance().isGuestLogin()) {
                if (listener != null) {
                    listener.guestLoginSuccess();
                }
            }
        }
    }

    /**
     * Returns false only for null, and true otherwise, also for a listener already in the set.
     */
    public synchronized boolean addListener(LoginListener listener) {
        if (listener == null) return false;

        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
        return true;
    }

    public synchronized void removeListener(LoginListener listener) {
        if (listener == null || listeners == null) return;
        listeners.remove(listener);
    }

    // Other names the callers use for the methods above.
    public void addLoginListener(LoginListener listener) { registerListener(listener); }
    public void addSessionListener(LoginListener listener) { registerListener(listener); }
    public void removeLoginListener(LoginListener listener) { removeListener(listener); }
    public void unregisterListener(LoginListener listener) { removeListener(listener); }
    /**
     * Delegates to LoginHelper rather than to any state kept here.
     */
    public boolean checkLogin(android.content.Context context) { return LoginHelper.getInstance().requireLogin(context); }

    @Override
    public synchronized void onClickLogin(int loginType) {
        LogUtils.log(tag, "onClickLogin() called");
        if (listeners == null) return;
        // The loop walks the live set while holding the lock, so a listener must not add or remove
        // listeners from inside a callback, or the iteration throws
        // ConcurrentModificationException.
        for (LoginListener listener : listeners) {
            if (listener != null) {
                listener.onClickLogin(loginType);
            }
        }
    }

    @Override
    public synchronized void loginSuccess() {
        LogUtils.log(tag, "loginSuccess() called");
        if (listeners != null) {
            for (LoginListener listener : listeners) {
                if (listener != null) {
                    listener.loginSuccess();
                }
            }
        }
        // Runs after all listeners have heard loginSuccess, even when none are registered.
        FcmService.confirmToken(AppContext.getContext());
    }

    @Override
    public synchronized void guestLoginSuccess() {
        LogUtils.log(tag, "guestLoginSuccess() called");
        if (listeners != null) {
            for (LoginListener listener : listeners) {
                if (listener != null) {
                    listener.guestLoginSuccess();
                }
            }
        }
    }

    @Override
    public synchronized void logOut() {
        LogUtils.log(tag, "logOut() called");
        if (listeners != null) {
            for (LoginListener listener : listeners) {
                if (listener != null) {
                    listener.logOut();
                }
            }
        }
    }
}
