/*
 * Builds a vertical column of shooting options from an array of ShootOption, right-aligned, where
 * each option is a text label with an icon above it. Taps are translated into ShootOption values
 * and passed to one OptionSelectListener. The speed option is a RelativeLayout holding a main
 * label plus four speed choices laid out to its left. Tapping the main label or any choice toggles
 * the layout's width between a collapsed and an expanded value with a 250 ms animation, and the
 * main label then shows the chosen speed. Option views are kept by name so callers can hide or
 * show them later.
 */
package com.DraleRel.videoeditor.shoot.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.videoeditor.R;
import com.DraleRel.videoeditor.ShootOption;
import com.peldavo.gids.baselibs.utils.DensityUtils;

import java.util.HashMap;

/**
 * 拍摄选项面板
 */
public class ShootOptionLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Main speed label; its text is replaced by the last chosen speed.
     */
    private TextView speedView;
    /**
     * Keyed by ShootOption.getName(). A repeated option name overwrites the earlier entry, leaving
     * only the last view reachable from setOptionsVisible.
     */
    private HashMap<String, View> optionViews;
    /**
     * Stays null until a SPEED option is added. toggleSpeedPanel assumes it exists, while
     * collapseSpeedPanel checks for null.
     */
    private RelativeLayout speedLayout;
    /**
     * These pixel widths are compared to the layout's current width with exact equality to decide
     * whether the panel is collapsed.
     */
    private final int collapsedWidth = DensityUtils.dp2px(getContext(), 43);
    private final int expandedWidth = DensityUtils.dp2px(getContext(), 236);
    private OptionSelectListener optionSelectListener;

    public ShootOptionLayout(Context context) {
        this(context, null);
    }

    public ShootOptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShootOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // Created after initView, and the constructor adds no options, so addOptions must be
        // called before any option can be shown.
        optionViews = new HashMap<>(6);
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    public void addOptions(ShootOption[] options) {
        int length = options.length;
        // i is the position in the array, not among added views. If options[0] produces no view,
        // no added view gets the first-item margin, and a SPEED option at position 0 gets only a
        // right margin instead of the fixed 43x61 dp size.
        for (int i = 0; i < length; ++i) {
            ShootOption option = options[i];
            View view = createOptionView(option);
            // createOptionView returns null for anything other than REVERSE, FILTER, SPEED and
            // EFFECTS, and those options are silently skipped.
            if (view != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0) {   // 第一项右侧留10 dp间距
                    params.rightMargin = DensityUtils.dp2px(getContext(), 10);
                } else {    // 速度项固定43x61 dp；其余项宽33 dp，顶部留13 dp、右侧留10 dp间距
                    if (option == ShootOption.SPEED) {
                        params.width = DensityUtils.dp2px(getContext(), 43);
                        params.height = DensityUtils.dp2px(getContext(), 61);
                    } else {
                        params.width = DensityUtils.dp2px(getContext(), 33);
                        params.topMargin = DensityUtils.dp2px(getContext(), 13);
                        params.rightMargin = DensityUtils.dp2px(getContext(), 10);
                    }
                }
                addView(view, params);
                optionViews.put(option.getName(), view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reverse) {
            notifyOptionSelected(ShootOption.REVERSE);
        } else if (id == R.id.tv_filter) {
            notifyOptionSelected(ShootOption.FILTER);
        } else if(id == R.id.tv_speed){
            // Tapping the main label passes its own current text, so the width toggles while the
            // label stays unchanged.
            toggleSpeedPanel(speedView.getText().toString());
        } else if (id == R.id.tv_speed_half) {
            // A speed choice first toggles the panel, which normally collapses it because it was
            // open to be tapped, and relabels the main view before telling the listener.
            toggleSpeedPanel(getContext().getString(R.string.speed_half));
            notifyOptionSelected(ShootOption.SPEED_HALF);
        } else if (id == R.id.tv_speed_normal) {
            toggleSpeedPanel(getContext().getString(R.string.speed_normal));
            notifyOptionSelected(ShootOption.SPEED_NORMAL);
        } else if (id == R.id.tv_speed_one_and_half) {
            toggleSpeedPanel(getContext().getString(R.string.speed_one_and_half));
            notifyOptionSelected(ShootOption.SPEED_ONE_AND_HALF);
        } else if (id == R.id.tv_speed_double) {
            toggleSpeedPanel(getContext().getString(R.string.speed_double));
            notifyOptionSelected(ShootOption.SPEED_DOUBLE);
        } else if (id == R.id.tv_effects) {
            notifyOptionSelected(ShootOption.EFFECTS);
        }
    }

    private View createOptionView(ShootOption option) {
        switch (option) {
            case REVERSE:
                return createTextOption(R.id.tv_reverse, R.drawable.shoot_reverse, getContext().getString(R.string.shoot_reverse));
            case FILTER:
                return createTextOption(R.id.tv_filter, R.drawable.shoot_filter, getContext().getString(R.string.shoot_filter));
            case SPEED:
                return createSpeedOption(R.id.tv_speed, R.drawable.shoot_speed, getContext().getString(R.string.shoot_speed));
            case EFFECTS:
                return createTextOption(R.id.tv_effects, R.drawable.shoot_effects, getContext().getString(R.string.shoot_effects));
        }
        return null;
    }

    private TextView createTextOption(int id, int drawableRes, String text) {
        TextView textView = new TextView(getContext());
        // Every option shares the same style, a single line of centred text and an icon drawn
        // above the text. Each one routes its clicks back to this layout's onClick.
        textView.setTextAppearance(getContext(), R.style.ShootItemStyle);
        textView.setText(text);
        textView.setId(id);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setMaxLines(1);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        textView.setOnClickListener(this);
        return textView;
    }

    private View createSpeedOption(int id, int drawableRes, String text) {

        // Each call replaces speedLayout and speedView, so only the most recent SPEED option is
        // animated and relabelled.
        speedLayout = new RelativeLayout(getContext());
        speedLayout.setPadding(0,DensityUtils.dp2px(getContext(), 12),DensityUtils.dp2px(getContext(), 10),0);
        speedView = createTextOption(id,drawableRes,text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The main label is pinned to the right edge. Each choice below is placed left of the
        // previous view: 2x next to the label, then 1.5x, then normal, then half, so the row reads
        // half, normal, 1.5x, 2x, label from left to right.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        speedLayout.addView(speedView, params);

        TextView speedDoubleView = createTextOption(R.id.tv_speed_double,R.drawable.speed_double,getContext().getString(R.string.speed_double));
        speedLayout.addView(speedDoubleView,createSubOptionParams(id));
        TextView speedOneAndHalfView = createTextOption(R.id.tv_speed_one_and_half,R.drawable.speed_one_and_half,getContext().getString(R.string.speed_one_and_half));
        speedLayout.addView(speedOneAndHalfView,createSubOptionParams(R.id.tv_speed_double));
        TextView speedNormalView = createTextOption(R.id.tv_speed_normal,R.drawable.speed_normal,getContext().getString(R.string.speed_normal));
        speedLayout.addView(speedNormalView,createSubOptionParams(R.id.tv_speed_one_and_half));
        TextView speedHalfView = createTextOption(R.id.tv_speed_half,R.drawable.speed_half,getContext().getString(R.string.speed_half));
        speedLayout.addView(speedHalfView,createSubOptionParams(R.id.tv_speed_normal));
        return speedLayout;
    }

    private RelativeLayout.LayoutParams createSubOptionParams(int anchor) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 13 dp right margin spaces each choice away from the view it is anchored to.
        params.rightMargin = DensityUtils.dp2px(getContext(), 13);
        params.addRule(RelativeLayout.LEFT_OF,anchor);
        return  params;
    }
    private void toggleSpeedPanel(String text){

        ValueAnimator va;
        // The width is read once and captured by the listener below, so both the animation
        // direction and the end-of-animation action follow the state before the tap. Example: at
        // exactly collapsedWidth the panel animates from 43 dp to 236 dp, and at any other width,
        // including midway through an animation, it jumps to 236 dp and animates back down to 43
        // dp.
        final int widthS = speedLayout.getWidth();
        if(widthS == collapsedWidth){
            va = ValueAnimator.ofInt(collapsedWidth,expandedWidth);
        }else{
            va = ValueAnimator.ofInt(expandedWidth,collapsedWidth);
        }

        va.addUpdateListener(animation -> {
            applyAnimatedWidth(animation);
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // When collapsing, the background is cleared only after the animation ends, so it
                // stays visible while the panel shrinks.
                if(widthS != collapsedWidth){
                    speedLayout.setBackgroundResource(R.color.transparent);
                }

            }
        });
        va.setDuration(250);
        va.start();
        if(widthS == collapsedWidth){
            // When expanding, the background is set at once so the choices appear over it as the
            // width grows.
            speedLayout.setBackgroundResource(R.drawable.speed_bg);
        }
        speedView.setText(text);
    }
    private void applyAnimatedWidth(ValueAnimator animation) {
        ViewGroup.LayoutParams lp = speedLayout.getLayoutParams();
        // The animated value is written into the existing layout params, and requestLayout makes
        // the new width take effect on the next frame.
        lp.width = (Integer) animation.getAnimatedValue();
        speedLayout.requestLayout();
    }
    public void setOnOptionSelectListener(OptionSelectListener listener) {
        this.optionSelectListener = listener;
    }

    private void notifyOptionSelected(ShootOption option) {
        if (optionSelectListener != null) {
            optionSelectListener.onOptionSelected(option);
        }
    }
    /**
     * Collapses at once with no animation. It does nothing if no speed option exists or the panel
     * already measures collapsedWidth.
     */
    public void collapseSpeedPanel(){
        if(speedLayout != null && speedLayout.getWidth() != collapsedWidth){
            speedLayout.getLayoutParams().width = collapsedWidth;
            speedLayout.requestLayout();
            speedLayout.setBackgroundResource(R.color.transparent);
        }

    }
    public void setOptionsVisible(String[] names, boolean isShow) {
        for (String name : names) {
            View view = optionViews.get(name);
            if (view != null) {
                // INVISIBLE rather than GONE keeps the hidden options' space, so the remaining
                // options do not shift. Names that are not in the map are ignored.
                view.setVisibility(isShow ? VISIBLE : INVISIBLE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (optionViews != null) {
            // The views stay attached to this layout, but after the map is cleared
            // setOptionsVisible can no longer find them unless addOptions is called again.
            optionViews.clear();
        }
    }

    public interface OptionSelectListener {
        void onOptionSelected(ShootOption option);
    }
}
