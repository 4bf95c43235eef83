/*
 * Builds one cell of the home tab strip: a title, an underline view and an optional icon that is
 * added in code. create inflates a layout whose root must be this class, and onFinishInflate then
 * looks up the title and line children. The chained setters fill in the title and the icons.
 * updateSelection switches the bold text, the underline visibility and which icon URL is loaded.
 * The alignment and margin helpers edit the title's and line's existing RelativeLayout params.
 */
package com.DraleRel.home.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.image.BitmapLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.funny.R;

public class HomeTabItem extends RelativeLayout {
    private TextView titleView;
    private View lineView;
    private String normalIconUrl;
    private String selectedIconUrl;
    private SimpleDraweeView iconView;
    private boolean autoSelect;

    public HomeTabItem(Context context) {
        super(context);
    }

    public HomeTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static HomeTabItem create(Context context) {
        if (context == null) {
            return null;
        }
        // Inflating with a null parent returns the layout root itself, so the cast holds only
        // while that root is a HomeTabItem; the caller supplies LayoutParams when adding it.
        return (HomeTabItem) inflate(context, R.layout.j4, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setTitle and updateSelection check these fields for null, so a missing child only
        // switches off those features.
        titleView = findViewById(R.id.yf);
        lineView = findViewById(R.id.yp);
    }

    public HomeTabItem setTitle(String title) {
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        return this;
    }

    public HomeTabItem setIcons(String normalIcon, String selectedIcon) {
        // An icon is added only when both URLs are non-empty; each call that passes this check
        // adds a new child view, and iconView keeps the latest one.
        if (!TextUtils.isEmpty(normalIcon) && !TextUtils.isEmpty(selectedIcon)) {
            normalIconUrl = normalIcon;
            selectedIconUrl = selectedIcon;
            iconView = new SimpleDraweeView(getContext());
            // The icon is 11 by 13 dp and sits to the right of the title with a 3 dp gap,
            // vertically centred; it shows the normal URL until updateSelection changes it.
            LayoutParams lp = new LayoutParams(DensityUtils.dp2px(getContext(), 11.0F), DensityUtils.dp2px(getContext(), 13.0F));
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.yf);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.leftMargin = DensityUtils.dp2px(getContext(), 3.0F);
            addView(iconView, lp);
            BitmapLoader.loadImage(iconView, normalIcon);
        }
        return this;
    }

    public HomeTabItem updateSelection(boolean selected) {
        if (titleView != null) {
            titleView.setSelected(selected);
            titleView.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        }
        if (lineView != null) {
            // INVISIBLE rather than GONE keeps the line's space, so a tab's height doesn't change
            // between states.
            lineView.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
        if (iconView != null) {
            BitmapLoader.loadImage(iconView, selected ? selectedIconUrl : normalIconUrl);
        }
        return this;
    }

    public HomeTabItem setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
        return this;
    }

    public void setLineMarginTop(int marginTop) {
        // The cast relies on the line view being a direct child of this RelativeLayout; the left,
        // right and bottom margins are reset to zero.
        LayoutParams lineLayoutParams = (LayoutParams) lineView.getLayoutParams();
        lineLayoutParams.setMargins(0, marginTop, 0, 0);
        lineView.setLayoutParams(lineLayoutParams);
    }

    public void alignLeft() {
        addTitleRule(ALIGN_PARENT_LEFT);
    }

    public void alignRight() {
        addTitleRule(ALIGN_PARENT_RIGHT);
    }

    private void addTitleRule(int verb) {
        LayoutParams titleLayoutParams = (LayoutParams) titleView.getLayoutParams();
        // Rules build up on the title's params, so calling alignLeft and then alignRight leaves
        // both rules set.
        titleLayoutParams.addRule(verb);
        titleView.setLayoutParams(titleLayoutParams);
    }
}
