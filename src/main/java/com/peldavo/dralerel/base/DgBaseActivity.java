/*
 * Base screen for the app's activities: onCreate applies the locale, sets the subclass layout,
 * adds the toolbar if asked, and puts the initial fragment into the container from getContainerId.
 * Back presses go first to a BackHandlerStack filled through register, then to interceptBackPress,
 * and then to the platform. One LoadingDialog is built lazily and reused by showLoading and
 * hideLoadingIndicator, both run on the UI thread. Each resume-to-pause span is timed and sent as
 * a duration stat, and helpers set system UI flags, hide the soft keyboard and drive a
 * KeyboardPopup.
 */
package com.peldavo.dralerel.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.peldavo.gids.baselibs.UI.widgets.LoadingDialog;
import com.peldavo.gids.baselibs.activity.BunActivity;
import com.peldavo.gids.baselibs.keyboard.KeyboardListener;
import com.peldavo.gids.baselibs.keyboard.KeyboardPopup;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.dralerel.callback.BackHandler;
import com.peldavo.dralerel.callback.BackHandlerRegistry;
import com.peldavo.dralerel.callback.LoadingIndicator;
import com.peldavo.dralerel.locale.LocaleManager;
import com.peldavo.dralerel.widget.BackHandlerStack;

public abstract class DgBaseActivity extends BunActivity implements KeyboardListener, BackHandlerRegistry, LoadingIndicator
{
    /**
     * Created at the end of a successful onCreate; while it is null, register and unregister do
     * nothing and dispatchBackPress returns false.
     */
    private BackHandlerStack backHandlers;
    private KeyboardPopup keyboardPopup;
    private LoadingDialog progressDialog;
    /**
     * Time of the last onResume in milliseconds; 0 means no span is open, so onPause sends
     * nothing.
     */
    private long resumeCreationTime;

    public abstract int getContainerId();

    // Subclasses name these two steps in several ways; each name is a default leading to the next.
    public boolean hasToolbar() { return showToolbar(); }

    public boolean showToolbar() { return hasFragment(); }

    public boolean hasFragment() { return shouldShowBackButton(); }

    /**
     * Root of the toolbar chain: overriding it to return true makes hasFragment, showToolbar and
     * hasToolbar true, so onCreate calls initToolbar.
     */
    public boolean shouldShowBackButton() { return false; }

    public Fragment getInitialFragment() { return getFragment(); }

    public Fragment getFragment() { return createFragment(); }

    /**
     * Root of the fragment chain; a null result leaves the container empty after onCreate.
     */
    public Fragment createFragment() { return null; }

    /** Whether a swipe may close the screen (no swipe-back here: false). */
    protected boolean enableSwipeBack() { return false; }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the inherited createFailed flag is set, an error stat is sent and setup stops here,
        // which leaves backHandlers null.
        if(createFailed)
        {
            StatDispatcher.dispatch("active", new StatEntity("", "", "onCreate error"));
            return;
        }
        LocaleManager.wrapContext(this);
        int layoutId = getLayoutId();
        // A layout id of zero or less skips setContentView.
        if(layoutId > 0)
            setContentView(layoutId);
        if(hasToolbar())
            initToolbar();
        Fragment fragment = getInitialFragment();
        // Replaces, not adds: a recreated screen gets its old fragment back from the fragment
        // manager, and the new one, which the subclass may keep, takes its place.
        if(fragment != null)
            replaceFragment(fragment);
        StatDispatcher.dispatch("active", new StatEntity());
        // Built last, so register calls made before this line are ignored.
        backHandlers = new BackHandlerStack();
    }

    @Override
    protected void onDestroy()
    {
        // Only a dialog that is still showing is dismissed and dropped here.
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(keyboardPopup != null)
        {
            // The listener is detached before release, and the field is reset so a later
            // attachKeyboardListener can build a new popup.
            keyboardPopup.setListener(null);
            keyboardPopup.release();
            keyboardPopup = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Order matters: registered handlers go first, newest first, then interceptBackPress, and
        // the platform gets the press only if both decline.
        if(dispatchBackPress())
            return;
        if(interceptBackPress())
            return;
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The locale from LocaleManager is applied again after the platform has processed the new
        // configuration.
        LocaleManager.initLocale(this);
    }

    protected boolean interceptBackPress()
    {
        return false;
    }

    protected void enterFullscreen()
    {
        View decor = getWindow().getDecorView();
        // OR keeps every other flag as it is; exitFullscreen clears only this bit with AND NOT.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    protected void exitFullscreen()
    {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    protected void listenSystemUiVisibility()
    {
        // Subclasses call this to keep the navigation bar hidden; the listener replaces any one
        // set earlier.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
            (visibility -> onSystemUiVisibilityChanged(visibility));
    }

    // Hides the navigation bar again once the system bars become visible
    private void onSystemUiVisibilityChanged(int visibility)
    {
        // A value of 0 means no hiding flags are set; the new flags replace the whole set.
        if(visibility == 0)
            getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void showFragment(Fragment fragment)
    {
        int containerId = getContainerId();
        // Adds on top of any fragment already in the container; commit throws if it is called
        // after the state has been saved.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    public void replaceFragment(Fragment fragment)
    {
        int containerId = getContainerId();
        // commitAllowingStateLoss lets this run after the state is saved, but the transaction is
        // lost if the activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment()
    {
        // Returns the fragment in the container, or null when the container is empty.
        return  getSupportFragmentManager().findFragmentById(getContainerId());
    }

    protected void registerKeyboardListener(KeyboardListener listener)
    {
        attachKeyboardListener(listener);
    }

    protected void attachKeyboardListener(KeyboardListener listener)
    {
        // Only the first non-null listener is kept; later calls are ignored while a popup exists.
        if(listener != null && keyboardPopup == null)
        {
            keyboardPopup = new KeyboardPopup(this);
            keyboardPopup.setListener(listener);
            // The start is posted to run later on the decor view's queue. The null check in
            // showKeyboardPopup covers an onDestroy that happens first.
            getWindow().getDecorView().post(() -> showKeyboardPopup());
        }
    }

    private void showKeyboardPopup()
    {
        if(keyboardPopup != null)
            keyboardPopup.show();
    }

    public boolean setLightStatusBar(boolean light)
    {
        // Before API 23 nothing changes, and false tells the caller that no flags were applied.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            View decor = getWindow().getDecorView();
            // Both branches replace all flags, so a fullscreen bit set by enterFullscreen is
            // cleared.
            if (light)
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            else
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            return true;
        } else
            return false;
    }

    @Override
    public void onKeyboardChanged(int keyboardState, int height)
    {}

    public void onPrepare()
    {
        // Hides the soft keyboard only when the input method is active and a view holds focus;
        // otherwise it does nothing.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && inputManager.isActive()) {
            View focus = getCurrentFocus();
            if (focus != null) {
                inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public void showLoading(String text)
    {
        // Posted to the UI thread so background callers can use it.
        runOnUiThread(() -> showLoadingDialog(text));
    }

    private void showLoadingDialog(String text)
    {
        if(AndroidUtilsCompat.isFinishingOrDestroyed(this))
            return;
        // The dialog is built once and reused, and later calls only change its message;
        // setCancelable(false) stops back presses from closing it.
        if(progressDialog == null)
            progressDialog = new LoadingDialog.Builder(this).setCancelable(false).setMessage(text).create();
        else
            progressDialog.setMessage(text);
        // If the dialog is already showing, the new message is enough and show is not called
        // twice.
        if(progressDialog.isShowing())
            return;
        progressDialog.show();
    }

    @Override
    public void showLoadingIndicator()
    {
        // Passes an empty message; the dialog still appears.
        showLoading("");
    }

    @Override
    public void hideLoadingIndicator()
    {
        runOnUiThread(() -> hideLoadingDialog());
    }

    private void hideLoadingDialog()
    {
        if(AndroidUtilsCompat.isFinishingOrDestroyed(this))
            return;
        // The dialog is dismissed but kept, so the next showLoading reuses it.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public boolean isLoadingDialogShowing()
    {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The timestamp stays 0 when create failed, so the matching onPause sends no duration.
        if(createFailed)
            return;
        resumeCreationTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(resumeCreationTime != 0)
        {
            // Example: resumed at 1000 and paused at 4500 gives "3500", sent with the simple class
            // name; resetting to 0 stops a second pause from sending it again.
            long duration = System.currentTimeMillis() - resumeCreationTime;
            resumeCreationTime = 0;
            StatDispatcher.dispatch("duration", new StatEntity(
                "", String.valueOf(duration), getClass().getSimpleName()));
        }
    }

    public boolean hasPermission(String permission)
    {
        // A null or empty name counts as granted.
        if(TextUtils.isEmpty(permission))
            return true;
        // Below API 23 permissions are granted at install, so true is returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        else
            return true;
    }

    @Override
    public void register(BackHandler handler)
    {
        if(backHandlers != null)
            backHandlers.register(handler);
    }

    @Override
    public void unregister(BackHandler handler)
    {
        if(backHandlers != null)
            backHandlers.unregister(handler);
    }

    /**
     * Returns true only if a registered handler consumed the press; the stack then removes that
     * handler.
     */
    public boolean dispatchBackPress()
    {
        if(backHandlers != null)
            return backHandlers.dispatchBackPress();
        return false;
    }
}
