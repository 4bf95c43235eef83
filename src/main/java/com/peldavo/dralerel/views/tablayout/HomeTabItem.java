/*
 * A single tab drawn from an inflated layout: a title, an indicator view below or beside it, and
 * an optional small icon placed right of the title. create inflates the layout, onFinishInflate
 * finds the title and indicator, and setIcons adds the icon on demand with its normal and selected
 * URLs. applySelected is where selection shows: it sets the title's selected state and typeface,
 * shows or hides the indicator, and swaps the icon image. The public setters after getView let a
 * host adjust colours, indicator spacing and title alignment after creation.
 */
package com.peldavo.dralerel.views.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.dralerel.bean.ImageBean;
import com.peldavo.dralerel.themes.bean.TabItemTheme;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeTabItem extends RelativeLayout implements TabView {

    private TextView titleView;
    private View indicatorView;
    private SimpleDraweeView iconView;
    private String normalIconUrl;
    private String selectedIconUrl;
    private String tabId;

    public HomeTabItem(Context context) {
        super(context);
    }

    public HomeTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null context gives null; the cast requires the layout's root to be a HomeTabItem, inflated
     * with no parent.
     */
    public static HomeTabItem create(Context context) {
        if (context == null) {
            return null;
        }
        return (HomeTabItem) inflate(context, R.layout.view_home_tab_item, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = findViewById(R.id.tab_name);
        this.indicatorView = findViewById(R.id.target_view);
        // Centres the children horizontally inside the item.
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public TabView setTitle(String title) {
        // A null title leaves the current text in place.
        if (titleView != null && title != null) {
            this.titleView.setText(title);
        }
        return this;
    }

    public TabView setIcons(String norIconUrl, String selIconUrl) {
        // Both URLs are needed; if either is empty nothing is stored or added.
        if (TextUtils.isEmpty(norIconUrl) || TextUtils.isEmpty(selIconUrl)) {
            return this;
        }

        this.normalIconUrl = norIconUrl;
        this.selectedIconUrl = selIconUrl;

        // Each call with two URLs adds a new icon view, and iconView then refers to the newest
        // one.
        this.iconView = new SimpleDraweeView(this.getContext());
        // The icon is 11dp wide and 13dp tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dipToPx(this.getContext(), 11.0F),
                DensityUtils.dipToPx(this.getContext(), 13.0F)
        );
        // Sits right of the title, centred vertically, with a 3dp gap.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tab_name);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = DensityUtils.dipToPx(this.getContext(), 3.0F);
        this.addView(this.iconView, layoutParams);
        // Starts with the normal image; applySelected switches it.
        ImageLoader.load(this.iconView, norIconUrl);
        return this;
    }

    @Override
    public TabView setDimensions(int width, int height) {
        return this;
    }

    @Override
    public TabView setImage(ImageBean image) {
        return this;
    }

    @Override
    public TabView applyTheme(TabItemTheme theme) {
        return null;
    }

    @Override
    public TabView setTitleBold(String label, boolean bold) {
        return this;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public TabView setTabId(String tabId) {
        this.tabId = tabId;
        return this;
    }

    @Override
    public String getTabId() {
        return this.tabId;
    }

    @Override
    public void applySelected(boolean selected) {
        if (this.titleView != null) {
            // The selected state lets a colour state list set through setTitleColor pick the
            // selected colour.
            this.titleView.setSelected(selected);
            this.titleView.setTypeface(
                    Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        }

        if (this.indicatorView != null) {
            // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
            // when selection moves.
            this.indicatorView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }

        if (this.iconView != null) {
            // Reloads the image on every call, choosing the URL by selection.
            ImageLoader.load(this.iconView, selected ? this.selectedIconUrl : this.normalIconUrl);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public void setTitleColor(int id) {
        if (this.titleView != null) {
            // id must name a colour state list resource, so the title colour can follow its
            // selected state.
            this.titleView.setTextColor(this.getResources().getColorStateList(id));
        }
    }

    public void setIndicatorBackground(int id) {
        if (this.indicatorView != null) {
            this.indicatorView.setBackgroundResource(id);
        }
    }

    public void setLineMarginTop(int top) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) this.indicatorView.getLayoutParams();
        // Replaces all margins, leaving left, right and bottom at 0.
        layoutParams.setMargins(0, top, 0, 0);
        this.indicatorView.setLayoutParams(layoutParams);
    }

    public void alignTitleLeft() {
        this.addTitleRule(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public void alignTitleRight() {
        this.addTitleRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * Adds the rule to the title's current params and sets them back so the layout is requested
     * again.
     */
    private void addTitleRule(int rule) {
        LayoutParams layoutParams = (LayoutParams) this.titleView.getLayoutParams();
        layoutParams.addRule(rule);
        this.titleView.setLayoutParams(layoutParams);
    }
}
