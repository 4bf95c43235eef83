/*
 * Overlay layout for a picture gallery. It fades its info header, bottom bar and header background
 * in and out together, and shifts headers below a tall status bar. The views found at inflate
 * time, plus any added later, form the animated list. setHeaderVisible sets them gone or visible,
 * with or without a fade, while toggleViews only runs the fade. Window insets set statusBarOffset,
 * which the top margins of both headers then include.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.impl.ViewAnimations;
import com.DraleRel.view.feeddetail.DetailSmallTopHeader;
import com.DraleRel.view.feeddetail.FeedInfoHeader;
import com.peldavo.gids.baselibs.utils.InsetsUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集页面控件整体布局
 */
public class PicDetailLayout extends RelativeLayout {
    private View bottomLayout;
    private View headerBackground;
    private DetailSmallTopHeader smallTopHeader;
    private FeedInfoHeader infoHeader;
    /**
     * List order is the order views were found or added; animateViews gives the first element the
     * before action and the last the after action.
     */
    private List<View> animatedViews = new ArrayList<>();
    private boolean moreMode;
    /**
     * Stored as the inverse of setHeaderVisible's argument; it decides whether the small header's
     * margin includes the status bar offset.
     */
    private boolean headerVisible;
    /**
     * Pixels of top inset beyond 22 dp; at zero, neither header's margin is touched.
     */
    private int statusBarOffset = 0;

    public PicDetailLayout(Context context) {
        super(context);
    }

    public PicDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        infoHeader = findViewById(R.id.header_layout);
        if(infoHeader != null) {
            infoHeader.bindViews();
            animatedViews.add(infoHeader);
        }

        bottomLayout = findViewById(R.id.bottom_laout);
        if(bottomLayout != null)
            animatedViews.add(bottomLayout);

        headerBackground = findViewById(R.id.header_layout_bg);
        if(headerBackground != null)
            animatedViews.add(headerBackground);

        smallTopHeader = findViewById(R.id.small_top_header);
    }

    public void addAnimatedView(View view){
        if(animatedViews != null && view != null)
            animatedViews.add(view);
    }

    public void bindHeader(NewsFeedItem feed){
        if(infoHeader != null)
            infoHeader.bindTopic(feed);
    }

    public void setOnMoreClickRunable(Runnable moreClickRunable){
        if(smallTopHeader != null)
            smallTopHeader.initialize(moreClickRunable);
    }

    private void animateViews(boolean to, Runnable beforeAction, Runnable afterAction){
        moreMode = to;

        for (int i = 0; i < animatedViews.size(); i++) {
            // With a single view only the before action is passed; the after action needs at least
            // two views, since index 0 is excluded from it.
            Runnable before = i == 0?beforeAction:null;
            // 第一个控件只带beforeAction
            Runnable after = i != 0 && i == animatedViews.size() - 1?afterAction:null;

            if(to) {
                // Each view fades on its own; only the ends of the list carry the callbacks.
                ViewAnimations.fadeIn(animatedViews.get(i), before, after);
            }else {
                ViewAnimations.fadeOut(animatedViews.get(i), before, after);
            }
        }
    }

    /**
     * 切换更多模式：为true时隐藏信息头部等控件，为false时显示
     * @param visible 是否进入更多模式
     * @param animate 是否执行动画
     */
    public void setHeaderVisible(boolean visible, boolean animate){
        // Without animation the mode flag is set here; with animation, animateViews sets it.
        if (!animate)
            moreMode = !visible;
        headerVisible = !visible;

        Runnable after;

        if(visible) {
            after = new Runnable() {
                @Override
                public void run() {
                    // Views go gone only after the fade-out, so they stay visible while fading.
                    for (View animatedView : animatedViews) {
                        animatedView.setVisibility(View.GONE);
                    }
                }
            };

            if (!animate)
                after.run();
            else
                animateViews(false, null, after);
        }else {
            after = new Runnable() {
                @Override
                public void run() {
                    // Views become visible before the fade-in starts, so the fade can be seen.
                    for (View animatedView : animatedViews) {
                        animatedView.setVisibility(View.VISIBLE);
                    }
                }
            };

            if (!animate)
                after.run();
            else
                animateViews(true, after, null);
        }
        if(smallTopHeader != null)
            smallTopHeader.setMoreModel(visible);

        // Reapplied because the small header's margin depends on the flag just changed.
        applySmallHeaderInset(headerVisible);
    }

    public void toggleViews(){
        // Flips the mode flag and fades the views, without the runnables that set them gone or
        // visible.
        animateViews(!moreMode, null, null);
    }

    /**
     * 根据顶部insets计算状态栏偏移
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets windowInsets = super.onApplyWindowInsets(insets);

        int topDecorH = InsetsUtils.getTopInset(windowInsets);
        // Example: a 100 px inset with 22 dp at 66 px gives an offset of 34.
        int systemTopH = ScreenUtils2.dipToPx(getContext(), 22.0F);

        //超出22dp的部分作为偏移
        if(topDecorH > systemTopH)
            statusBarOffset = topDecorH - systemTopH;
        else
            statusBarOffset = 0;

        applyTopInset();

        return windowInsets;
    }

    public void applyTopInset(){
        if (statusBarOffset == 0)
            return;

        if(infoHeader != null){
            LayoutParams lp = (LayoutParams) infoHeader.getLayoutParams();
            // The header sits 22 dp plus the offset below the top, e.g. 66 + 34 = 100 px.
            int orgTopMargin = ScreenUtils2.dipToPx(getContext(), 22.0F) + statusBarOffset;
            //防止重复设置造成重复布局
            if(lp.topMargin != orgTopMargin) {
                lp.topMargin = orgTopMargin;
                infoHeader.setLayoutParams(lp);
            }
        }

        applySmallHeaderInset(headerVisible);
    }
    
    public void applySmallHeaderInset(boolean headerVisible){
        if (statusBarOffset == 0)
            return;

        if(smallTopHeader != null){
            LayoutParams lp = (LayoutParams) smallTopHeader.getLayoutParams();
            int orgTopMargin = ScreenUtils2.dipToPx(getContext(), 22.0F);
            if(headerVisible)//头部可见时加上状态栏偏移
                orgTopMargin += statusBarOffset;
            //防止重复设置造成重复布局
            if(lp.topMargin != orgTopMargin) {
                lp.topMargin = orgTopMargin;
                smallTopHeader.setLayoutParams(lp);
            }
        }
    }
}
