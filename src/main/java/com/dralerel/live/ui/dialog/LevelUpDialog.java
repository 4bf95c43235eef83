/*
 * Shows a level-up dialog: an SVGA animation across the top, a reward line with an enlarged
 * bracketed part, a close button and a button that opens the levels page. The constructor inflates
 * the layout, sizes the window from the screen width and records a "level_up" show stat, so the
 * stat is recorded on construction even if show is never called. show starts the animation after a
 * short delay, and dismiss stops it before closing.
 */
package com.dralerel.live.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.live.LiveConfig;
import com.dralerel.live.R;
import com.dralerel.live.room.LiveController;
import com.opensource.svgaplayer.SVGAImageView;

public class LevelUpDialog extends Dialog {

    private SVGAImageView animView;

    private AppCompatImageView cancelButton;

    private AppCompatTextView rewardText;

    private AppCompatTextView detailButton;

    private int dialogWidth;

    private int dialogHeight;

    public LevelUpDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_level_up, null);
        setContentView(contentView);
        // Must run before the layout params below, since it computes the dialogWidth and
        // dialogHeight they copy.
        adjustSize();
        ConstraintLayout contentLayout = contentView.findViewById(R.id.content_layout);
        animView = contentView.findViewById(R.id.anim_img);
        rewardText = contentView.findViewById(R.id.reward_tv);
        detailButton = contentView.findViewById(R.id.look_detail_btn);
        cancelButton = contentView.findViewById(R.id.cancel_btn);
        ConstraintLayout.LayoutParams animConstrainParams = (ConstraintLayout.LayoutParams) animView.getLayoutParams();
        animConstrainParams.width = dialogWidth;
        animConstrainParams.height = dialogHeight;
        ConstraintLayout.LayoutParams contentConstrainParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        // The content block starts 62% of the way down the animation; a 494 px high animation
        // gives a top margin of (int)(494 * 0.62) = 306.
        contentConstrainParams.topMargin = (int) (dialogHeight * 0.62);
        rewardText.setText(buildRewardText());
        bindListeners();
        StatDispatcher.dispatch("level_up", new StatEntity("show"));
    }

    private void adjustSize() {
        DisplayMetrics metrics = DensityUtils.getDisplayMetrics();
        // Leaves 80 dp of horizontal margin and keeps a 1.7:1 ratio; 1080 px at density 3 gives
        // 1080 - 240 = 840 wide and (int)(840 / 1.7) = 494 high.
        dialogWidth = metrics.widthPixels - DensityUtils.dp2px(80.0F);
        dialogHeight = (int) (dialogWidth / 1.7);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogWidth;
        window.setAttributes(params);
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void bindListeners(){
        cancelButton.setOnClickListener(this::onCancelClick);
        detailButton.setOnClickListener(this::onDetailClick);
    }

    private void onCancelClick(View v){
        dismiss();
    }

    private void onDetailClick(View v){
        LiveController.getInstance().getUiCallback().openUrl(v.getContext(), LiveConfig.levelsUrl);
        dismiss();
    }

    // Enlarges the "[...]" part of the text, brackets included
    private SpannableString buildRewardText() {
        String content = AppContext.getContext().getString(R.string.level_up_power_content);
        // The string must contain "[" or sections[1] does not exist. For "ab[cd]ef", start is 2
        // and end is 2 + 2 + 2 = 6, which covers "[cd]"; the +2 counts both brackets.
        String[] sections = content.split("\\[");
        String section1 = sections[0];
        String section2 = sections[1].split("]")[0];
        int start = section1.length();
        int end = start+section2.length()+2;
        SpannableString s = new SpannableString(content);
        // With the dip flag set, 17 is read as 17 dp.
        s.setSpan(new AbsoluteSizeSpan(17, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return s;
    }

    private void playAnimation(){
        // 300 ms after show, SVGA playback and a 500 ms scale-up from zero to full size start
        // together.
        animView.postDelayed(this::startScaleAnimation, 300);
    }

    private void startScaleAnimation(){
        animView.startAnimation();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animView, "scaleX", 0F, 1F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animView, "scaleY", 0F, 1F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    @Override
    public void show() {
        super.show();
        playAnimation();
    }

    @Override
    public void dismiss() {
        // Stops both the scale animation and the SVGA playback so neither keeps running after the
        // window closes.
        animView.clearAnimation();
        animView.stopAnimation(true);
        super.dismiss();
    }
}
