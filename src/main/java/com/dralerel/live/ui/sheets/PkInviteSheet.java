/*
 * Waiting sheet shown while a PK invitation is pending. It hides the back button, shows the
 * invited user's avatar and name, and loops an animation that starts on construction and stops on
 * detach. Cancel reports the target uid to the PkInviteListener and dismisses.
 */
package com.dralerel.live.ui.sheets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.PkUserInfo;

public class PkInviteSheet extends AbstractActionSheet implements View.OnClickListener {
    private PkInviteListener listener;

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private View animView;
    private String targetUid;

    public PkInviteSheet(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.sheet_pk_invite, this, true);
        // Back is hidden, which leaves cancel as the only button on this sheet.
        findViewById(R.id.back).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.pk_invite_waiting);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        animView = (View)findViewById(R.id.anim_img);
        // The animation starts as soon as the sheet is built, before any user info is set.
        startAnimation();
    }

    public void setUserInfo(PkUserInfo userInfo){
        if (userInfo == null)
            return;
        ImageLoader.load(avatarView, userInfo.avatar);
        nameView.setText(userInfo.name);
        // targetUid stays null if setUserInfo was never given a non-null user, and cancel then
        // reports null.
        targetUid = userInfo.uid;
    }


    @Override
    public void onClick(View v) {
        // The cancel tap is ignored until a PkInviteListener has been set.
        if (listener == null)
            return;
        if (v.getId() == R.id.cancel_btn){
            listener.onCancelInvite(targetUid);
            listener.dismiss();

            // Logged as stopping a match with the "invite" tag, which sets it apart from random
            // matching.
            StatDispatcher.dispatch("pk_match_stop", new StatEntity("click", "invite"));
        }
    }

    @Override
    public void setActionSheetListener(ActionSheetListener listener) {
        if (listener instanceof PkInviteListener) {
            this.listener = (PkInviteListener) listener;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the looping animation on detach means it does not keep running after the sheet
        // is removed.
        stopAnimation();
    }

    private void startAnimation(){
        Animation alpha = AnimationUtils.loadAnimation(getContext(), R.anim.pk_invite);
        animView.startAnimation(alpha);
    }
    /**
     * Cancels the running animation and then clears it from the view; the null check covers a
     * detach before initView has assigned animView.
     */
    private void stopAnimation(){
        if (animView != null){
            if (animView.getAnimation() != null){
                animView.getAnimation().cancel();
            }
            animView.clearAnimation();
        }
    }

    public interface PkInviteListener extends ActionSheetListener {
        void onCancelInvite(String target_uid);
    }
}
