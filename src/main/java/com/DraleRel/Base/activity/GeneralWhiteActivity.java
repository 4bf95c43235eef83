/*
 * A white, edge-to-edge base screen with a transparent status bar and dark status icons, a title
 * bar and a back button. onCreate sets up the window first, then positions the title bar using the
 * first source that gives a height: the display cutout, the window insets on API 28 and later, or
 * the status bar height. setTitleTopMargin keeps the last margin in contentTopMargin so that
 * repeated inset callbacks do nothing. Subclasses supply the title resource, and they can hide the
 * title bar by overriding shouldShowTitleBar.
 */
package com.DraleRel.Base.activity;

import android.view.WindowManager;
import android.view.Window;
import android.graphics.Color;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.NotchUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public abstract class GeneralWhiteActivity extends BunBaseActivity {
    protected View titleLayout;
    /**
     * This is the top margin last applied to the title bar. It starts at 0, so a computed margin
     * of 0 is never applied.
     */
    protected int contentTopMargin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();

        titleLayout = findViewById(R.id.title_layout);
        if (titleLayout == null) {
            // Without a title layout the title text and back button are never bound, even if the
            // layout contains those views.
            return;
        }

        boolean shouldShowTitleBar = shouldShowTitleBar();
        configureTitleBar(titleLayout, shouldShowTitleBar);
        if (shouldShowTitleBar) {
            // Styling happens after configureTitleBar, and only when the bar is visible.
            styleWhiteTitleBar();
        }

        bindTitleText();
        bindBackButton();
    }

    /**
     * The screen draws under a transparent status bar with dark icons; configureTitleBar moves the
     * title bar below the status bar (or the cutout).
     */
    protected void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons are only available from API 23, so on older versions the icons
            // keep their default colour.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    protected void styleWhiteTitleBar() {
        TextView titleView = findViewById(R.id.page_title);
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(R.color.black));
        }

        ImageView backView = findViewById(R.id.back);
        if (backView != null) {
            backView.setImageResource(R.drawable.author_back);
        }
    }

    protected void bindTitleText() {
        TextView titleView = findViewById(R.id.page_title);
        if (titleView == null) {
            return;
        }

        int titleResId = getTitleResId();
        // A resource id of 0 means no title, and the text already in the layout is kept.
        if (titleResId != 0) {
            titleView.setText(titleResId);
        }
    }

    protected void bindBackButton() {
        View backView = findViewById(R.id.back);
        if (backView != null) {
            backView.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View view) {
        finishWithAnimation();
    }

    protected void finishWithAnimation() {
        finish();
        // Called after finish, so the closing screen slides out to the right and the screen below
        // appears with no enter animation.
        overridePendingTransition(0, R.anim.out_to_right);
    }

    protected void setTitleTopMargin(int statusMargin) {
        // This skips repeated inset callbacks that carry the same value. For example, a first call
        // with 96 sets the margin, and a second call with 96 returns here before touching any
        // view.
        if (contentTopMargin == statusMargin) {
            return;
        }
        contentTopMargin = statusMargin;

        View contentView = findViewById(R.id.activitylayout);
        if (contentView != null) {
            // The content background turns white only when the margin actually changes.
            contentView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // The title layout's parent must be a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = statusMargin;
        titleLayout.setLayoutParams(layoutParams);
    }

    protected void applyStatusBarMargin(Context context) {
        int statusMargin = ScreenUtils.getStatusBarHeight(context);
        // Only non-negative heights are applied, and a height of 0 then stops at the equality
        // check in setTitleTopMargin.
        if (statusMargin >= 0) {
            setTitleTopMargin(statusMargin);
        }
    }

    private void configureTitleBar(View titleView, boolean shouldShowTitleBar) {
        titleView.setVisibility(shouldShowTitleBar ? View.VISIBLE : View.GONE);
        if (!shouldShowTitleBar) {
            return;
        }

        // A cutout height that is already known is used at once, so no insets listener is
        // installed.
        int compatHeight = NotchUtils.getCutoutHeight(this);
        if (compatHeight > 0) {
            setTitleTopMargin(compatHeight);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Wait for the window insets before placing the title bar
            findViewById(R.id.activitylayout).setOnApplyWindowInsetsListener(
                    (view, windowInsets) -> onWindowInsets(view, windowInsets));
        } else {
            applyStatusBarMargin(this);
        }
    }

    private WindowInsets onWindowInsets(View view, WindowInsets windowInsets) {
        int statusMargin = NotchUtils.getInsetsCutoutHeight(windowInsets);
        if (statusMargin > 0) {
            setTitleTopMargin(statusMargin);
        } else {
            applyStatusBarMargin(this);
        }
        // The insets are returned unchanged, so child views still receive them.
        return windowInsets;
    }

    @Override
    public int getContainerId() {
        return R.id.common_content_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detial;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    /**
     * Return 0 to keep whatever title text the layout defines.
     */
    protected abstract int getTitleResId();

    protected boolean shouldShowTitleBar() {
        return true;
    }
}
