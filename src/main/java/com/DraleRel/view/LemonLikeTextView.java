/*
 * A like counter on TextStateButton. It shows the inherited state as a formatted count and an icon
 * chosen by the inherited checked flag, placed on the side set by imagePosition. onRequestDone
 * shows the count and icon for the toggled state, while requestState and applyState do nothing
 * here. When enableZanAnim is set and the context is a BunBaseActivity, a touch listener installed
 * in setup drives a ZanAnimManager animation, and performToggle consults that manager before
 * toggling.
 */
package com.DraleRel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.view.zan.ZanAnimManager;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.utils.CountUtil;

public class LemonLikeTextView extends TextStateButton implements View.OnClickListener {

    public enum DRAW_IMGPOS {

        POS_LEFT, POS_RIGHT, POS_TOP, POS_BOTTOM
    }

    /**
     * A zero id for either icon means updateIcon leaves the current drawables as they are for that
     * state.
     */
    private int normalIconRes = R.drawable.ic_hand;
    private int likedIconRes = R.drawable.ic_hand_red;
    //图标位置
    protected DRAW_IMGPOS imagePosition = DRAW_IMGPOS.POS_LEFT;

    private boolean enableZanAnim;

    public LemonLikeTextView(Context context) {
        super(context);
    }

    public LemonLikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LemonLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setup(int newState, boolean checked, String id, OnStateChangeListener listener) {
        super.setup(newState, checked, id, listener);
        // The touch listener is attached only here, so touches do nothing special before setup.
        setOnTouchListener(zanTouchListener);
    }

    @Override
    public void refreshView() {
        setCountText(state);
        updateIcon(checked);
    }

    @Override
    protected void onRequestDone() {
        // Example: state 10 while unchecked shows 11 with the liked icon; state 10 while checked
        // shows 9 with the normal icon.
        boolean willBeChecked = !checked;
        int willBeCountNum = state;
        if (willBeChecked) {
            willBeCountNum++;
        } else {
            willBeCountNum--;
        }

        setCountText(willBeCountNum);
        updateIcon(willBeChecked);
    }

    /**
     * Empty, so a like sends no broadcast from this class.
     */
    @Override
    public void applyState(int newState, boolean success, String id) {

    }

    @Override
    public void requestState(String id, boolean follow, final ResultListener listener) {

    }

    @Override
    public String getRequestFailedText() {
        return getResources().getString(R.string.zan_comment_failed);
    }

    @Override
    public String getReportEvent() {
        return "";
    }

    @Override
    public String getReportLable() {
        return "";
    }

    @Override
    public String getReportExtra() {
        return "";
    }

    public LemonLikeTextView setIconRes(int normalRes, int likedRes) {
        this.normalIconRes = normalRes;
        this.likedIconRes = likedRes;

        return this;
    }

    public LemonLikeTextView setImagePosition(DRAW_IMGPOS pose) {
        this.imagePosition = pose;

        return this;
    }

    /**
     * A zero resource id yields null, and applyIconDrawable then changes nothing.
     */
    public void updateIcon(boolean checked) {
        Drawable drawable;
        if (checked) {
            drawable = likedIconRes != 0
                    ? getResources().getDrawable(likedIconRes)
                    : null;
        } else {
            drawable = normalIconRes != 0
                    ? getResources().getDrawable(normalIconRes)
                    : null;
        }
        applyIconDrawable(drawable);
    }

    protected void applyIconDrawable(final Drawable drawable) {
        if (drawable != null) {
            switch (imagePosition) {
                case POS_LEFT:
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case POS_TOP:
                    this.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    break;
                case POS_RIGHT:
                    this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case POS_BOTTOM:
                    this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    break;
                default:
                    break;
            }
        }
    }

    protected void setCountText(int count) {
        setText(CountUtil.formatCount(count));
    }

    @Override
    public void performToggle() {
        /**
         * 点赞动效
         * */
        ZanAnimManager helper = getZanAnimManager();
        // When the manager handles the tap and the item is already liked, no toggle happens, so
        // repeated taps during the animation never unlike.
        if (helper != null && helper.handleTap()) {
            /* 如果已经点赞了，就不继续执行点赞了。否则执行点赞 */
            if (!checked) {
                super.performToggle();
            }
        } else {
            super.performToggle();
        }
    }

    public void setEnableZanAnim(boolean enableZanAnim) {
        this.enableZanAnim = enableZanAnim;
    }

    private ZanAnimManager getZanAnimManager() {
        if (!enableZanAnim) {
            return null;
        }

        // A manager comes only from a BunBaseActivity context through hideLoadingDialog; any other
        // context gets null and no animation.
        if (getContext() instanceof BunBaseActivity) {
            BunBaseActivity activity = (BunBaseActivity) getContext();

            return activity.hideLoadingDialog();
        }

        return null;
    }

    private View.OnTouchListener zanTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            ZanAnimManager helper = getZanAnimManager();
            // The animation path also needs the context to be an Activity, since show takes one.
            if (helper != null && getContext() instanceof Activity) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starts the animation at the raw screen touch point, passing the current
                        // checked state and the inherited reportName.
                        helper.show((Activity) getContext(), checked,
                                reportName, motionEvent.getRawX(),
                                motionEvent.getRawY());
                        break;
                    // If the animation is still showing and the item is not yet liked, cancelling
                    // hides it and performs the like.
                    case MotionEvent.ACTION_CANCEL:
                        /* 取消动效 */
                        if (!helper.isShowing() || checked) {
                            helper.hide();
                        } else {
                            helper.hide();
                            /* 动效仍在展示且尚未点赞时，补做一次点赞 */
                            performToggle();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
            }

            // Returning false leaves the event unconsumed, so normal click handling still runs.
            return false;
        }
    };
}
