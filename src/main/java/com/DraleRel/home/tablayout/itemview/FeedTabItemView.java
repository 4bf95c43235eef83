/*
 * Draws one tab of a tab strip as a RelativeLayout inflated from a layout file, holding a title
 * text view plus an icon and a background image that are created only when needed. Selection state
 * controls the title's text theme, the icon, the fill color of a GradientDrawable background and
 * the red dot. Selecting the tab also passes the ThemeManager style for the tab id to the hosting
 * context when it is ThemeAware. Whether a tab's red dot has been cleared is stored in
 * AppPrefsCache under the tab key. The deeplink tag set by the layout decides isDisabled(), which
 * tries to open that deeplink.
 */
package com.DraleRel.home.tablayout.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.themes.ThemeManager;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.dralerel.theming.contract.ThemeAware;
import com.peldavo.dralerel.theming.model.ThemeStyle;
import com.peldavo.dralerel.bean.ImageBean;
import com.peldavo.dralerel.themes.bean.TabItemTheme;
import com.peldavo.dralerel.themes.view.ThemeTextView;
import com.peldavo.dralerel.views.tablayout.TabView;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedTabItemView extends RelativeLayout implements TabView {
    public FeedTabItemView(Context context) {
        super(context);
    }

    public FeedTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static TabView create(Context context) {
        // A null context returns null instead of a view, so callers have to handle a missing tab
        // view.
        if (null == context) {
            return null;
        }

        // The layout is inflated with no parent, so its root view must implement TabView or this
        // cast fails at runtime.
        return (TabView) inflate(context, R.layout.view_home_sec_tab_item, null);
    }

    protected ThemeTextView titleView;
    protected SimpleDraweeView iconView;
    protected TabItemTheme theme;
    protected SimpleDraweeView bkImageView;

    protected String unselectedIcon;
    protected String selectedIcon;
    /**
     * A value of -1 means no resource icon, and updateIcon skips it.
     */
    protected int unselectedIconRes = -1;
    protected int selectedIconRes = -1;

    protected boolean selected;
    protected String tabId;

    protected String tabKey;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tab_name);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public TabView setTitle(String title) {
        if (titleView == null || title == null) {
            return this;
        }

        titleView.setText(title);
        return this;
    }

    @Override
    public TabView setIcons(String unselectedIcon, String selectedIcon) {
        // Both URLs are stored as soon as either one is non-empty, so the other one may be kept as
        // null or empty.
        if (!TextUtils.isEmpty(unselectedIcon) || !TextUtils.isEmpty(selectedIcon)) {
            this.unselectedIcon = unselectedIcon;
            this.selectedIcon = selectedIcon;
            updateIconView();
        }
        return this;
    }

    @Override
    public TabView setDimensions(int unselected, int selected) {
        // A call with both values at zero is ignored. Otherwise both values replace the stored
        // resources, and the icon view is created if needed.
        if (unselected != 0 || selected != 0) {
            unselectedIconRes = unselected;
            selectedIconRes = selected;
            updateIconView();
        }
        return this;
    }

    @Override
    public TabView setTabId(String id) {
        tabId = id;
        return this;
    }

    @Override
    public TabView setImage(ImageBean imageBean) {
        // Images that are null or invalid are skipped before any view is created, so no empty
        // background view gets added for them.
        if (imageBean == null || !imageBean.isValided()) {
            return this;
        }

        // The background view is sized from the first valid image only, and later images reuse
        // that size.
        initBkImage(imageBean.width, imageBean.height);
        if (bkImageView == null) {
            return this;
        }

        if (imageBean.isLocal()) {
            ImageLoader.loadResource(bkImageView, imageBean.resid);
        } else if (imageBean.isRemote()) {
            ImageLoader.loadUrl(bkImageView, imageBean.url);
        }
        return this;
    }

    @Override
    public String getTabId() {
        return tabId;
    }

    /**
     * This sets up the red dot rather than the title weight. With a stored status of false and
     * select true, a dot is added. If the stored status already equals select, nothing happens.
     */
    @Override
    public TabView setTitleBold(String key, boolean select) {
        // The key is saved before the checks so that removeRedDot can store the status later even
        // when this call returns early.
        tabKey = key;

        if (!isRedDotAllowed()) {
            return this;
        }

        if (AppPrefsCache.isFeedTabRedStatus(key) == select) {
            return this;
        }

        if (select) {
            addRedDot();
        } else {
            AppPrefsCache.setFeedTabRedStatus(key, false);
        }

        return this;
    }


    @Override
    public TabView applyTheme(TabItemTheme theme) {
        this.theme = theme;
        // The current selection state is reapplied, so the new theme takes effect right away.
        updateTitleSelected(selected);
        updateBackground(selected);
        updateIcon(selected);

        return this;
    }

    @Override
    public void applySelected(boolean selected) {
        this.selected = selected;
        updateTitleSelected(selected);
        updateIcon(selected);
        updateBackground(selected);
        removeRedDot(selected);

        // The theme is pushed only when the tab becomes selected, never when it is deselected.
        if (this.selected) {
            notifyTabChanged();
        }
    }

    @Override
    public boolean isDisabled() {
        Object tag = this.getTag(R.id.view_deeplink);
        if (tag == null || !(tag instanceof String)) {
            return false;
        }

        String deeplink = (String) tag;
        // The result depends on whether SchemeRouter opened the deeplink. A missing tag, or a tag
        // that is not a string, returns false.
        return SchemeRouter.openScheme(getContext(), deeplink);
    }

    @Override
    public View getView() {
        return this;
    }

    protected boolean isRedDotAllowed() {
        return true;
    }

    protected void addRedDot() {
        View redDot = new View(getContext());
        redDot.setId(R.id.tab_reddot_view);
        int startGap = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        int horizonGap = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        redDot.setBackgroundResource(R.drawable.oval_fb1e1e);
        // The dot is a 5dp square whose top right lines up with the title's. The negative right
        // margin moves it past the title's right edge by its own width, and the top margin moves
        // it 5dp down.
        LayoutParams lparam = new LayoutParams(startGap, horizonGap);
        lparam.addRule(ALIGN_TOP, titleView.getId());
        lparam.addRule(ALIGN_RIGHT, titleView.getId());
        lparam.topMargin = horizonGap;
        lparam.rightMargin = -startGap;
        // Adding the dot at index 0 puts it first in drawing order, behind the later children.
        addView(redDot, 0, lparam);
    }

    /**
     * The icon's id has to be set before this call, because the title is laid out RIGHT_OF that id
     * with a 2dp gap.
     */
    protected void addLeftIcon(View img) {
        int endGap = getResources().getDimensionPixelSize(R.dimen.dimen_11dp);
        int topGap = getResources().getDimensionPixelSize(R.dimen.dimen_13dp);
        // The icon is 11dp wide and 13dp high, sits 7dp from the parent's left edge and is
        // centered vertically.
        LayoutParams lparam = new LayoutParams(endGap, topGap);
        lparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lparam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);
        lparam.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(img, lparam);

        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        lp.addRule(RelativeLayout.RIGHT_OF, img.getId());
        lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        titleView.setLayoutParams(lp);
    }

    protected void updateIcon(boolean selected) {
        if (null == iconView) {
            return;
        }

        // A non-null URL takes priority over the resource id for the current state.
        String iconUrl = selected ? selectedIcon : unselectedIcon;
        if (iconUrl != null) {
            ImageLoader.loadUrl(iconView, iconUrl);
            return;
        }

        int iconRes = selected ? selectedIconRes : unselectedIconRes;
        if (iconRes != -1) {
            ImageLoader.loadResource(iconView, iconRes);
        }
    }

    protected void updateBackground(boolean selected) {
        if (theme == null) {
            return;
        }

        // Without a selected color the background is not changed at all. With one, an unselected
        // tab is set to transparent.
        if (TextUtils.isEmpty(theme.SeledBkColor)) {
            return;
        }

        Drawable bg = this.getBackground();
        if (bg != null && bg instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) bg;
            // Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
            gradientDrawable.setColor(selected ? Color.parseColor(theme.SeledBkColor) : Color.TRANSPARENT);
        }
    }

    protected void updateTitleSelected(boolean selected) {
        if (null != titleView && theme != null) {
            titleView.applyTextTheme(selected ? theme.selected : theme.unSelect);
            titleView.setSelected(selected);
        }

    }

    protected void removeRedDot(boolean selected) {
        if (!selected) {
            return;
        }

        // The cleared status is written only when a dot was actually present, so selecting a tab
        // with no dot stores nothing.
        View redDot = findViewById(R.id.tab_reddot_view);
        if (redDot != null) {
            removeView(redDot);
            AppPrefsCache.setFeedTabRedStatus(tabKey, true);
        }
    }

    protected void notifyTabChanged() {
        // The lookup always passes false as the second argument.
        ThemeStyle theme = ThemeManager.getInstance().getTheme(tabId, false);
        Context context = getContext();
        if (context instanceof ThemeAware) {
            ((ThemeAware) context).applyTheme(theme);
        }
    }

    protected void initBkImage(int width, int height) {
        if (bkImageView != null) {
            return;
        }

        bkImageView = new SimpleDraweeView(getContext());
        bkImageView.setId(R.id.feed_tab_bkimg);
        // The image size is given in dp and converted to pixels. For example, a width of 40 with a
        // ratio of 3 gives 120px.
        float ratio = DensityUtils.dpToPx(1.0F);
        LayoutParams lp = new LayoutParams((int) (width * ratio), (int) (height * ratio));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 keeps the background image behind the title and icon.
        addView(bkImageView, 0, lp);
    }

    private void initIcon() {
        if (null != iconView) {
            return;
        }

        iconView = new SimpleDraweeView(getContext());
        iconView.setId(R.id.feed_tab_icon);
        addLeftIcon(iconView);
    }

    private void updateIconView() {
        initIcon();
        // The icon is drawn in its unselected state whatever the current selection is, until the
        // next applySelected or applyTheme call.
        updateIcon(false);
    }
}
