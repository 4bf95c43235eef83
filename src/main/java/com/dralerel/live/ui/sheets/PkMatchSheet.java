/*
 * Shows a PK matching sheet: a spinning image while a match is searched for, then the matched
 * opponent's avatar and name. startSpinner records matchStartTime, and setMatchInfo uses it so the
 * spinner is shown for at least two seconds before the result replaces it. One Handler holds both
 * the delayed result and the timeout from scheduleTimeout. Every button click clears that Handler,
 * and so does detaching from the window, so neither can fire after the user acts or the sheet goes
 * away.
 */
package com.dralerel.live.ui.sheets;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.response.pk.PkMatchResp;
import com.peldavo.gids.baselibs.image.ImageLoader;

public class PkMatchSheet extends AbstractActionSheet implements View.OnClickListener {

    private ViewGroup animLayout;
    private PkMatchListener listener;
    private View cancelButton;
    private TextView titleView;
    private ViewGroup infoLayout;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private View pkCancelView;
    private View pkResetView;
    private View animImage;
    /**
     * True while the spinner is shown. scheduleTimeout only arms a timeout while this is true.
     */
    private boolean matching;
    /**
     * Wall-clock time of the last startSpinner call. Calling setMatching(true) again restarts the
     * two-second minimum.
     */
    private long matchStartTime;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * sheet.
     */
    private Handler handler = new Handler();

    public PkMatchSheet(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        matching = true;
        LayoutInflater.from(getContext()).inflate(R.layout.sheet_pk_match, this, true);
        // The shared sheet layout has a top icon button and a back button. Both are hidden here,
        // so only the listed buttons can leave the sheet.
        findViewById(R.id.iv_btn).setVisibility(GONE);
        findViewById(R.id.back).setVisibility(GONE);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.pk_matching);

        animLayout = findViewById(R.id.layout_anim);
        animImage = animLayout.findViewById(R.id.anim_img);
        cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        infoLayout = findViewById(R.id.info_layout);
        avatarView = infoLayout.findViewById(R.id.iv_avatar);
        nameView = infoLayout.findViewById(R.id.tv_name);
        pkCancelView = infoLayout.findViewById(R.id.pk_cancel);
        pkCancelView.setOnClickListener(this);
        pkResetView = infoLayout.findViewById(R.id.pk_reset);
        pkResetView.setOnClickListener(this);

        // The sheet starts in matching mode: matching is set above and the spinner starts here,
        // which also sets matchStartTime.
        startSpinner();
    }

    /**
     * Switches between the two views. True shows the spinner and cancel button. False shows the
     * opponent info with its cancel and reset buttons.
     */
    public void setMatching(boolean matching) {
        this.matching = matching;
        if (this.matching) {
            startSpinner();
            animLayout.setVisibility(VISIBLE);
            cancelButton.setVisibility(VISIBLE);
            infoLayout.setVisibility(GONE);
        } else {
            stopSpinner();
            animLayout.setVisibility(GONE);
            cancelButton.setVisibility(GONE);
            infoLayout.setVisibility(VISIBLE);
        }
    }

    public void setMatchInfo(PkMatchResp.PkMatchInfo info) {
        // If info or its user is null, the call does nothing and the sheet stays in matching mode.
        if (info != null && info.pk_user_info != null) {
            // Keep the matching animation visible for at least two seconds
            if (System.currentTimeMillis() - matchStartTime < 2000) {
                handler.postDelayed(() -> retryMatchInfo(info), 2000);
                return;
            }
            setMatching(false);
            ImageLoader.loadImage(avatarView, info.pk_user_info.avatar);
            nameView.setText(info.pk_user_info.name);
        }
    }

    private void retryMatchInfo(PkMatchResp.PkMatchInfo info) {
        setMatchInfo(info);
    }

    /**
     * Posts onTimeout three seconds later, but only while matching. Calling it more than once
     * queues more than one timeout.
     */
    public void scheduleTimeout() {
        if (!matching) {
            return;
        }
        handler.postDelayed(() -> notifyTimeout(), 3000);
    }

    private void notifyTimeout() {
        if (listener != null) {
            listener.onTimeout();
        }
    }

    @Override
    public void setActionSheetListener(ActionSheetListener listener) {
        // A listener of any other type is ignored, and any earlier listener is kept.
        if (listener instanceof PkMatchListener) {
            this.listener = (PkMatchListener) listener;
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener, clicks do nothing, and pending callbacks are not cleared.
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.cancel_btn) {
            // Drops any pending timeout or delayed match result so it cannot reach the listener
            // after cancelling.
            handler.removeCallbacksAndMessages(null);
            listener.onCancelMatch();
            listener.dismiss();
        } else if (view.getId() == R.id.pk_cancel) {
            handler.removeCallbacksAndMessages(null);
            listener.onCancelInvite();
            listener.dismiss();
        } else if (view.getId() == R.id.pk_reset) {
            handler.removeCallbacksAndMessages(null);
            // Reset clears pending callbacks but, unlike the two cancel buttons, does not dismiss
            // the sheet.
            listener.onReset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        stopSpinner();
    }

    private void startSpinner() {
        stopSpinner();
        // Pivot is at the view's left edge (x 0) and bottom (y 1), so the image turns about its
        // bottom-left corner, one turn per 500 ms, forever.
        Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f);
        anim.setDuration(500);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        animImage.startAnimation(anim);
        matchStartTime = System.currentTimeMillis();
    }

    private void stopSpinner() {
        // Cancelling the running animation and then clearing it detaches it from the view.
        if (animImage != null) {
            if (animImage.getAnimation() != null) {
                animImage.getAnimation().cancel();
            }
            animImage.clearAnimation();
        }
    }

    public interface PkMatchListener extends ActionSheetListener {
        void onCancelMatch();

        void onCancelInvite();

        void onReset();

        void onTimeout();
    }
}
