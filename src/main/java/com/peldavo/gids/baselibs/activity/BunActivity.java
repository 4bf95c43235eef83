package com.peldavo.gids.baselibs.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peldavo.gids.baselibs.UI.widgets.LoadingDialog;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Root activity of the app. It records whether onCreate failed (subclasses then skip their
 * setup), sets up a toolbar when the layout has one, shows a plain loading dialog, and, where
 * {@link #isSwipeBackEnabled()} allows, closes the screen on a swipe from the left edge (not when
 * the swipe starts in a view registered with {@link #addScrollBackExcludeView}).
 */
public abstract class BunActivity extends AppCompatActivity {
    /** True when the base onCreate failed; subclasses stop their setup. */
    protected boolean createFailed;
    /** True when the screen is restored from a saved state (its process was recreated). */
    protected boolean shouldRedirectToMain;
    /** Whether a swipe from the left edge closes the screen. */
    protected boolean swipeBackEnabled;

    private LoadingDialog loadingDialog;
    private final List<View> scrollBackExcludeViews = new ArrayList<>();

    private float downX;
    private float downY;
    private boolean swipeTracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            createFailed = false;
            shouldRedirectToMain = savedInstanceState != null;
        } catch (RuntimeException e) {
            // A restore that fails (e.g. a fragment state from an older build) leaves the screen
            // unusable: the subclass sees createFailed and the activity finishes.
            LogUtils.e("BunActivity", "onCreate failed", e);
            createFailed = true;
            finish();
        }
    }

    /** Starts the screen's state afresh for a new launch. */
    protected void initActivityState() {
        shouldRedirectToMain = false;
    }

    /** Whether the default window features (toolbar, swipe back) are used. */
    protected boolean shouldUseDefaultFeature() {
        return true;
    }

    /** Sets the layout's toolbar (view id "toolbar") as the action bar, if it has one. */
    protected void initToolbar() {
        int id = getResources().getIdentifier("toolbar", "id", getPackageName());
        if (id == 0) {
            return;
        }
        View view = findViewById(id);
        if (view instanceof Toolbar) {
            setSupportActionBar((Toolbar) view);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            ((Toolbar) view).setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    // ------------------------------------------------------------------ swipe back

    protected boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    public void addScrollBackExcludeView(View view) {
        if (view != null && !scrollBackExcludeViews.contains(view)) {
            scrollBackExcludeViews.add(view);
        }
    }

    public void removeScrollBackExcludeView(View view) {
        scrollBackExcludeViews.remove(view);
    }

    private boolean inExcludedView(float x, float y) {
        Rect rect = new Rect();
        for (View v : scrollBackExcludeViews) {
            if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains((int) x, (int) y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnabled() && shouldUseDefaultFeature()) {
            int edge = (int) (24 * getResources().getDisplayMetrics().density);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    swipeTracking = downX <= edge && !inExcludedView(downX, downY);
                    break;
                case MotionEvent.ACTION_UP:
                    if (swipeTracking) {
                        float dx = ev.getRawX() - downX;
                        float dy = Math.abs(ev.getRawY() - downY);
                        int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                        if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > dy + slop) {
                            swipeTracking = false;
                            onBackPressed();
                            return true;
                        }
                    }
                    swipeTracking = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    swipeTracking = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // ------------------------------------------------------------------ loading

    public void showLoading() {
        if (AndroidUtilsCompat.isFinishingOrDestroyed(this)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).setCancelable(false).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        loadingDialog = null;
        scrollBackExcludeViews.clear();
        super.onDestroy();
    }
}
