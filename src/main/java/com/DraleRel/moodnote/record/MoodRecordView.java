/*
 * Provides a full-screen recording overlay that slides up from the bottom and lets the user
 * record, play back, discard or save a short voice clip. Each tap goes to a RecordPresenter that
 * the view creates for itself. The presenter reports back through onStateChanged, setElapsed and
 * setProgress, and the view redraws its buttons, tips and timer from those calls. A ProgressTicker
 * posted every 500 ms advances the seconds display and the progress ring. While it is shown, the
 * overlay registers for back presses when its context is a BackHandlerRegistry.
 */
package com.DraleRel.moodnote.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.view.CircleProgressView;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.peldavo.dralerel.callback.BackHandlerRegistry;

public class MoodRecordView extends FrameLayout implements View.OnClickListener, MoodRecordContract.RecordView {
    private View rootView;
    private ImageView stateIcon;
    private ImageView recordIcon;
    private ImageView deleteIcon;
    private ImageView saveIcon;
    private TextView tipText;
    private TextView durationText;
    private CircleProgressView progressView;

    /**
     * One Runnable that is posted on this view's queue and removed on hide and in the idle,
     * result, stopped and paused states.
     */
    private ProgressTicker ticker;
    private MoodRecordContract.RecordController controller;

    public MoodRecordView(Context context) {
        this(context, null);
    }

    public MoodRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoodRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        initController();
    }

    private void initViews() {
        setVisibility(View.GONE);
        // With attachToRoot true, inflate returns this FrameLayout itself, so a tap on the
        // background reaches onClick as v == rootView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.mood_record_view, this, true);
        rootView.setBackgroundColor(Color.parseColor("#99070707"));
        rootView.setOnClickListener(this);

        // 状态图标，有没有录音
        stateIcon = (ImageView) rootView.findViewById(R.id.iv_state);

        // 录音按钮
        recordIcon = (ImageView) rootView.findViewById(R.id.iv_record);
        recordIcon.setOnClickListener(this);

        // 删除录音文件按钮
        deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete);
        // Delete and save stay hidden until a recording result exists.
        deleteIcon.setVisibility(View.GONE);
        deleteIcon.setOnClickListener(this);

        // 保存录音文件按钮
        saveIcon = (ImageView) rootView.findViewById(R.id.iv_save);
        saveIcon.setVisibility(View.GONE);
        saveIcon.setOnClickListener(this);

        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        tipText.setText(getContext().getString(R.string.record_speek_tip));

        durationText = (TextView) rootView.findViewById(R.id.tv_duration);
        durationText.setText(TimeFormatUtils.formatDuration(0));

        progressView = (CircleProgressView) rootView.findViewById(R.id.progress);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Must run after initViews because it sets the progress ring's maximum. The presenter is built
     * here, so each overlay owns its own recorder and player.
     */
    private void initController() {
        controller = new RecordPresenter(this);
        ticker = new ProgressTicker(controller.getMaxDuration());
        progressView.setMax(controller.getMaxDuration());
    }

    @Override
    public void onClick(View v) {
        // A background tap closes the overlay only while the presenter is idle. In any other
        // state, including a finished but unsaved recording, the tap is ignored.
        if (v == rootView) {
            if (controller.isIdle()) {
                hide();
            }
        } else {
            switch (v.getId()) {
                case R.id.iv_record:
                    controller.toggleRecord();
                    break;
                case R.id.iv_delete:
                    controller.discard();
                    break;
                case R.id.iv_save:
                    controller.save();
                    break;
            }
        }
    }

    public void show() {
        // Slides from a translationY equal to the screen height to 0 over 500 ms.
        ObjectAnimator ani = ObjectAnimator.ofFloat(this, "translationY", ScreenUtils.getDisplayMetrics(getContext()).heightPixels, 0);
        ani.setDuration(500);
        ani.start();
        setVisibility(View.VISIBLE);

        if (getContext() instanceof BackHandlerRegistry) {
            ((BackHandlerRegistry) getContext()).register(this);
        }
    }

    @Override
    public void hide() {
        // Stopping the controller resets it to idle, which calls onStateChanged back and clears
        // the buttons, timer and ticker before the slide-out.
        controller.stop();//停止录音和播放
        removeCallbacks(ticker);

        ObjectAnimator ani = ObjectAnimator.ofFloat(this, "translationY", 0, ScreenUtils.getDisplayMetrics(getContext()).heightPixels);
        ani.setDuration(500);
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE waits for the animation's end so the overlay stays on screen while it
                // slides away.
                setVisibility(View.GONE);
            }
        });
        ani.start();

        if (getContext() instanceof BackHandlerRegistry) {
            ((BackHandlerRegistry) getContext()).unregister(this);
        }
    }

    /**
     * Counts 500 ms ticks and advances seconds on every second tick. For example, after 6 ticks
     * seconds is 3, and with a limit of 120 it stops re-posting after 240 ticks from zero.
     */
    private class ProgressTicker implements Runnable {
        private int maxSeconds;
        private int seconds;
        private int tickCount;

        ProgressTicker(int max) {
            maxSeconds = max;
        }

        @Override
        public void run() {
            tickCount++;
            if (tickCount % 2 == 0) { // 每秒刷新一次时间。每500ms来一次
                seconds++;
                if (seconds > maxSeconds) {
                    seconds = maxSeconds;
                }

                durationText.setText(TimeFormatUtils.formatDuration(seconds));
            }

            if (progressView.getVisibility() == View.VISIBLE) {
                progressView.setProgress(seconds);
            }

            // At the limit the ticker stops re-posting itself and must be posted again to run.
            if (seconds < maxSeconds) { // 没到最大的时长
                postDelayed(this, 500);
            }
        }

        /**
         * Zeroing tickCount too means the next second is counted a full second after a restart,
         * not half a second.
         */
        private void reset() {
            seconds = 0;
            tickCount = 0;
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (AndroidUtilsCompat.isContextInvalid(getContext())) {
            return;
        }
        switch (state) {
            case RecordPresenter.STATE_IDLE:
                saveIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
                progressView.setProgress(0);
                tipText.setText(getContext().getString(R.string.record_speek_tip));
                recordIcon.setImageResource(R.drawable.mood_record_start);
                durationText.setText(TimeFormatUtils.formatDuration(0));
                stateIcon.setImageResource(R.drawable.mood_unrecord);
                // Idle stops the ticker and zeroes its counts so the next recording counts from
                // zero.
                removeCallbacks(ticker);
                ticker.reset();
                break;
            case RecordPresenter.STATE_RECORDING:
                tipText.setText(getContext().getString(R.string.record_stop_tip));
                recordIcon.setImageResource(R.drawable.mood_record_stop);
                // The first tick runs 500 ms later. The ring becomes visible here, which is what
                // lets the ticker update it.
                postDelayed(ticker, 500);
                stateIcon.setImageResource(R.drawable.mood_recording);
                progressView.setVisibility(View.VISIBLE);
                break;
            // No break here: a finished recording also runs the stopped/paused branch below, which
            // sets the play tip and icon and stops the ticker.
            case RecordPresenter.STATE_RECORD_RESULT:
                saveIcon.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                stateIcon.setImageResource(R.drawable.mood_unrecord);
            case RecordPresenter.STATE_STOPPED:
            case RecordPresenter.STATE_PAUSED:
                tipText.setText(getContext().getString(R.string.record_play_tip));
                recordIcon.setImageResource(R.drawable.mood_record_play);
                removeCallbacks(ticker);
                break;
            // The ticker for playback is restarted by setElapsed, which the presenter calls right
            // after this state in onPrepared.
            case RecordPresenter.STATE_PLAYING:
                tipText.setText(getContext().getString(R.string.record_pause_tip));
                recordIcon.setImageResource(R.drawable.mood_record_pause);
                break;
        }
    }

    @Override
    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public void setElapsed(int elapsed) {
        // Seeds the ticker with the position playback resumes from, e.g. 7 after pausing at 7.4 s,
        // and restarts it half a second later.
        ticker.reset();
        ticker.seconds = elapsed;
        durationText.setText(TimeFormatUtils.formatDuration(elapsed));
        postDelayed(ticker, 500);
    }

    public void setOnRecordSaveListener(MoodRecordContract.SaveListener listener) {
        if (controller != null) {
            controller
                    .setListener(listener);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Returns false, leaving Back to the host, only when the overlay is hidden and the
        // presenter idle. Otherwise Back closes the overlay and stops any recording or playback.
        if ((getVisibility() != View.VISIBLE) && controller.isIdle()) {
            return false;
        }

        hide();
        return true;
    }
}
