/*
 * Provides the bottom action bar of a live room, using separate layouts for the owner and for
 * viewers. The constructors inflate nothing, so setup must be called before any other method,
 * since the views are null until then. setup also registers this view as the click listener for
 * the views it finds, and onClick routes each tap by id to a BottomActionListener. In viewer mode
 * the bar shows red dots, with the noble dot kept in the "live_conf" prefs until the noble icon is
 * tapped, and loops a Lottie gift animation.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.dralerel.live.R;
import com.dralerel.live.contract.LiveRoomView;

public class LiveRoomBottomLayout extends RelativeLayout implements View.OnClickListener {

    private LottieAnimationView giftIcon;
    private TextView commentHint;
    private BottomActionListener listener;
    /**
     * Chooses which layout is inflated. It also limits the gift animation to viewers and the PK
     * icon change to owners.
     */
    private boolean owner;
    private ImageView pkIcon, fansIcon;

    public LiveRoomBottomLayout(Context context) {
        super(context);
    }

    public LiveRoomBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void initViews() {
        // The switch-camera, noble, gift and PK views are null-checked, while the fans, comment
        // and share views are assumed to exist in the chosen layout.
        inflate(getContext(), owner ? R.layout.layout_live_room_bottom_owner :
                R.layout.layout_live_room_bottom, this);
        View switchCameraImg = findViewById(R.id.iv_switch_camera);
        if (switchCameraImg != null) {
            switchCameraImg.setOnClickListener(this);
        }

        View nobleImg = findViewById(R.id.iv_noble);
        if (nobleImg != null) {
            nobleImg.setOnClickListener(this);
        }

        giftIcon = findViewById(R.id.iv_gift);
        if(giftIcon != null) {
            giftIcon.setOnClickListener(this);
        }

        pkIcon = findViewById(R.id.iv_pk);
        if(pkIcon != null) {
            pkIcon.setOnClickListener(this);
        }

        fansIcon = findViewById(R.id.iv_fans);
        fansIcon.setOnClickListener(this);


        commentHint = findViewById(R.id.tv_comment);
        commentHint.setOnClickListener(this);

        View shareImg =findViewById(R.id.iv_share);
        shareImg.setOnClickListener(this);
    }

    public void setup(boolean owner, BottomActionListener listener) {
        this.owner = owner;
        this.listener = listener;
        initViews();
        if (!owner) { // viewer mode
        	findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
            // The noble dot defaults to visible until onClick stores false for "noble_dot".
            boolean firstShow = SpUtils.getSp("live_conf").getBoolean("noble_dot", true);
            findViewById(R.id.red_dot_noble).setVisibility(firstShow ? View.VISIBLE : View.GONE);
            startGiftAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopGiftAnimation();
        super.onDetachedFromWindow();
    }

    public void startGiftAnimation() {
        // Runs only in viewer mode while the gift icon is visible. It restarts the animation from
        // scratch and repeats it without end, since the repeat count is -1.
        if(giftIcon != null && !owner) {
            if(giftIcon.getVisibility() == VISIBLE) {
                giftIcon.cancelAnimation();
                giftIcon.setAnimation("anim/send_gift_show.json");
                giftIcon.playAnimation();
                giftIcon.setRepeatCount(-1);
            }
        }

    }

    public void stopGiftAnimation() {
        if(giftIcon != null) {
            giftIcon.cancelAnimation();
        }
    }

    public TextView getCommentHintTv() {
        return commentHint;
    }

    public void setPkMode(boolean start) {
        // Only owners are affected: true shows the PK-end icon and false shows the normal PK icon.
        if(pkIcon != null && owner) {
            pkIcon.setImageResource(start ? R.drawable.ic_pk_end : R.drawable.ic_live_pk);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setup has supplied a listener.
        if(listener == null) {
            return;
        }
        if(v.getId() == R.id.iv_share) {
            listener.onShareClick();
        } else if(v.getId() == R.id.iv_switch_camera) {
            listener.onSwitchCameraClick();
        } else if(v.getId() == R.id.iv_noble) {
            listener.onNobleClick();
            View nobleDot = findViewById(R.id.red_dot_noble);
            nobleDot.setVisibility(View.GONE);
            // Storing false keeps the noble dot hidden in every later setup.
            SpUtils.getSp("live_conf").putBoolean("noble_dot", false);
        } else if(v.getId() == R.id.iv_pk) {
            listener.onPkClick();
        } else if(v.getId() == R.id.iv_gift) {
            listener.onGiftClick();
        } else if(v.getId() == R.id.tv_comment) {
            listener.onCommentClick();
        } else if(v.getId() == R.id.iv_fans) {
        	// Tapping the fans icon reports through showError with "bottom", which the listener
        	// inherits from LiveRoomView.
        	listener.showError("bottom");
        }
    }

    /**
     * Extends LiveRoomView, which is why onClick can call showError on the listener.
     */
    public interface BottomActionListener extends LiveRoomView {
        void onShareClick();

        void onSwitchCameraClick();

        void onNobleClick();

        void onPkClick();

        void onGiftClick();

        void onCommentClick();
    }
}
