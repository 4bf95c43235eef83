/*
 * A follow button that overrides TextStateButton hooks. requestState runs a login check and then
 * the remote follow request; applyState broadcasts the change; refreshView styles the button from
 * the inherited checked flag. The button hides itself whenever AppHelper reports follow as
 * unsupported. It can also play a ripple: startRipple animates a radius that onDraw uses to paint
 * a filled circle and, past half height, a second circle.
 */
package com.DraleRel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.DraleRel.R;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.utils.ContextUtils;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.utils.AppContext;

public class LemonFollowButton extends TextStateButton {

    private Drawable followingBackground;
    private ColorStateList followingTextColor;
    private Drawable followBackground;
    private ColorStateList followTextColor;
    private boolean showText;
    private String reportLable = "";
    private String loginReportFrom = "";

    public LemonFollowButton(Context context) {
        this(context, null);
    }

    public LemonFollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LemonFollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reportLable = "";
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FollowButton);
        Resources r = getResources();
        if (a != null) {
            followingTextColor = a.getColorStateList(1);
            if (followingTextColor == null) {
                followingTextColor = ColorStateList.valueOf(Color.parseColor("#999999"));
            }

            followTextColor = a.getColorStateList(4);
            if (followTextColor == null) {
                followTextColor = ColorStateList.valueOf(Color.parseColor("#333333"));
            }

            followingBackground = a.getDrawable(0);
            if (followingBackground == null) {
                followingBackground = r.getDrawable(R.drawable.follow_btn_bg);
            }

            followBackground = a.getDrawable(3);
            if (followBackground == null) {
                followBackground = r.getDrawable(R.drawable.follow_btn_bg2);
            }
            // Attribute 2 decides whether refreshView sets the label; it defaults to true.
            showText = a.getBoolean(2, true);
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int visibility = getVisibility();
        // Re-applies the inflated visibility through the override below, so a VISIBLE button
        // declared in XML is hidden when follow is unsupported.
        if (visibility == VISIBLE && !AppHelper.isSupportFollow()) {
            visibility = GONE;
        }
        setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE is changed, to GONE, when follow is unsupported; INVISIBLE and GONE pass
        // through.
        if (visibility == VISIBLE && !AppHelper.isSupportFollow()) {
            visibility = GONE;
        }
        super.setVisibility(visibility);
    }

    @Override
    public void requestState(final String authorId, boolean follow, final ResultListener listener) {
        // If the login check fails, the method returns without calling the listener, so the
        // listener gets no callback for this request.
        if (!LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom(loginReportFrom), AppContext.get().getString(R.string.login_title_follow))) {
            return;
        }

        new LemonRemoteApi().setContentStatus(getContext(), authorId, follow, listener);
    }

    @Override
    public void applyState(int newState, boolean success, String id) {
        // The broadcast flag follows success, not newState.
        FeedUpdataRecevier.sendFollow(getContext(), hashCode(), id, success ? 1 : 0);
    }

    @Override
    public void refreshView() {
        // When showText is false the label is left as is, but colours and background still switch.
        if (showText) {
            if (!checked) {
                setText(R.string.follow_botton_follow);
            } else {
                setText(R.string.follow_botton_unfollow);
            }
        }

        if (!checked) {
            ContextUtils.setBackground(this, followBackground);
            setTextColor(followTextColor);
        } else {
            ContextUtils.setBackground(this, followingBackground);
            setTextColor(followingTextColor);
        }
    }

    @Override
    public String getReportEvent() {
        return "follow";
    }

    @Override
    public String getReportExtra() {
        return "";
    }

    @Override
    public String getRequestFailedText() {
        return null;
    }

    @Override
    public String getReportLable() {
        return reportLable;
    }

    public void setLoginReportFrom(String loginReportFrom) {
        this.loginReportFrom = loginReportFrom;
    }

    public void setReportLable(String reportLable) {
        this.reportLable = reportLable;
    }

    /**
     * A status of 1 means following; any other value, such as 0 or -1, means not following.
     */
    public void requestFollow(int status, String authorId, OnStateChangeListener listener) {
        boolean isFollow = status == 1;
        sendFollowRequest(isFollow, authorId, listener);
    }

    private void sendFollowRequest(final boolean isFollow, final String authorId, OnStateChangeListener listener) {
        setup(isFollow ? 1 : 0, isFollow, authorId, listener);
    }

    /**
     * Goes through setStateValues rather than setup, so no OnStateChangeListener is passed.
     */
    public void toggleFollow(int status, String authorId) {
        boolean isFollow = status == 1;
        setStateValues(isFollow ? 1 : 0, isFollow, authorId);
    }

    /**
     * Ripple state; the paints are created on the first startRipple.
     */
    private Paint ringPaint;
    private Paint circlePaint;
    private boolean animating;
    private float radius;
    private int centerX;
    private int centerY;

    private void toggleState() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(getContext().getResources().getColor(R.color.white_50));
        ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getContext().getResources().getColor(R.color.white_20));
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre is kept current on each size change; centerY is also the unit for the ripple
        // radius.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn unless a ripple is running and its paints exist.
        if (!animating || ringPaint == null || circlePaint == null) {
            return;
        }

        //Draw inner circle
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        //Draw ripple only when it's bigger than the half height
        if (radius > centerY) {
            canvas.drawCircle(centerX, centerY, radius - centerY, ringPaint);
        }
    }

    public void startRipple() {
        // A tap during a running ripple does not restart it.
        if (animating) {
            return;
        }

        if (ringPaint == null || circlePaint == null) {
            toggleState();
        }

        // Runs 0 to 2 with repeat count 2, so three 750 ms passes (2250 ms) before onAnimationEnd
        // clears animating.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2);
        animator.setRepeatCount(2);
        animator.setDuration(750);
        animator.addUpdateListener(animation -> updateRadius(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animator.start();
        animating = true;
    }

    private void updateRadius(ValueAnimator animation) {
        float current = (float) animation.getAnimatedValue();
        radius = current * centerY;
        // Each frame invalidates, so onDraw paints with the new radius.
        invalidate();
    }
}
