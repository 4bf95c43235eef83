/*
 * Runs a six-slot prize wheel inside a live room and keeps it in step with other users through
 * wheel messages. A local tap spins the wheel and broadcasts the chosen slot. handleWheelMessage
 * applies incoming lock, start, countdown and finish statuses to shared flags (canStart, isMyTurn,
 * isOwnTurn, isFinished), and these flags gate the start button. A WheelCountDown shows the
 * remaining time in an outside text view and opens the wheel when it ends; release or detaching
 * from the window stops the handler, and release also stops the timer.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.contract.MessageView;
import com.dralerel.live.data.bean.WheelMessageBean;
import com.dralerel.live.message.MessageComposer;
import com.dralerel.live.room.LiveController;

import java.lang.ref.WeakReference;
import java.util.Random;

public class TurntableLayout extends RelativeLayout implements LuckPanLayout.OnAnimationEndListener
{ 
    public SimpleDraweeView headView;
    private TextView titleView;
    public LuckPanLayout luckPanLayout;
    private boolean isSpinning;
    private MessageView messageListener;
    private int luckNum = -1;
    public boolean canStart;
    public boolean isOwnTurn;
    public boolean isMyTurn;
    private boolean isCountingDown;
    private TextView timerTextView;
    private WheelCountDown countDownTimer;
    private boolean isBroadcaster;
    public boolean hasStarted;
    private long remainingTime = 0; // 剩余时间
    private Handler handler = new Handler();
    public boolean isFinished;
    /**
     * Length of the countdown started by a wheel_start_time message: 5 × 60 × 1000 = 300000 ms.
     */
    private int timeLimit = 5 * 60 * 1000; // 5分钟
    private OnActivityEndListener activityEndListener;
    /**
     * Prize labels in slot order. When the wheel stops, the spin index (0 to 5 from the click
     * handler, or luck_index from a message) picks one of these.
     */
    private String[] wheelItems = {
            AppContext.getContext().getString(R.string.cantar),
            AppContext.getContext().getString(R.string.bailar),
            AppContext.getContext().getString(R.string.contar_chiste),
            AppContext.getContext().getString(R.string.hacer_muecas),
            AppContext.getContext().getString(R.string.saludarme),
            AppContext.getContext().getString(R.string.mandar_beso)
    };
   

    public TurntableLayout(Context context)
    {
        super(context);
    }

    public TurntableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TurntableLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * The wheel, head and title views are looked up by id here, so the fields holding them stay
     * null until inflation completes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        luckPanLayout = findViewById(R.id.live_turntable_bgm);
        luckPanLayout.setAnimationEndListener(this);
        headView = findViewById(R.id.live_turntable_head);
        titleView = findViewById(R.id.live_turntable_title);
        findViewById(R.id.live_turntable_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
                // Taps are ignored while a spin runs; isSpinning is cleared only in
                // onLuckPanStopped.
                if (isSpinning) {
                    return;
                }
                // A spin needs canStart, which WheelCountDown.onFinish or a lock for this user
                // sets, and needs this user to hold the turn.
                if (canStart && isMyTurn) {
                        if (activityEndListener != null) {
                            activityEndListener.onActivityEnd();
                        }
                        //开始转盘
                        isSpinning = true;
                        Random random = new Random();
                        // nextInt(6) gives 0 to 5, one value per entry of wheelItems. The index is
                        // broadcast first so that other users rotate to the same slot.
                        int randomInteger = random.nextInt(6);
                        sendWheelMessage("wheel_start_go", randomInteger);
                        luckPanLayout.startRotate(randomInteger, 100);
                } else {
                    ToastUtils.show(v.getContext(), v.getContext().getString(R.string.rotary_is_lapsed));
                }
            }
        });
    }
    
    public TextView getTitleHintView() {
        if (null != titleView) {
            return titleView;
        }
        return null;
    }
    
    public void settingLuckNum(int i)
    {
        this.luckNum = i;
    }
    
    public void settingHeadUrl(String url)
    {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(headView, url);
        }
    }
    
    public void setMessageListener(MessageView messageListener)
    {
        this.messageListener = messageListener;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Once the handler is null, handleWheelMessage also ignores every later message, because
        // it returns early in that case.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Unlike onDetachedFromWindow, this also stops the countdown and drops the activity listener;
     * after it runs, handleWheelMessage returns early because handler is null.
     */
    public void release()
    {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != activityEndListener) {
            activityEndListener = null;
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    
    @Override
    public void onLuckPanStopped(int index) {
        // 转盘停止时，把选中的结果交给 OnActivityEndListener
        if (activityEndListener != null && index < wheelItems.length) {
            String prize = wheelItems[index];
            activityEndListener.onPrizeSelected(prize);
            // Only the user who spun reports the prize as a luckNum message, so users who only
            // watched the same spin do not send it again.
            if (isMyTurn) {
               sendWheelMessageWithText("luckNum", prize);
            }
            isMyTurn = false;
            //转动结束
            hasStarted = false;
        }
        // Cleared even when there is no listener or the index is out of range, so the start button
        // stops ignoring taps.
        isSpinning = false;
    }
    
    public void setTimerTextView(TextView timeText) {
        this.timerTextView = timeText;
    }
     
    /**
     * A broadcaster gets a 3000 ms countdown at once, as long as setTimerTextView was called
     * first; when that countdown finishes it sends wheel_start_time_finish.
     */
    public void setBroadcaster(boolean isBroadcaster) {
        this.isBroadcaster = isBroadcaster;
        if (this.isBroadcaster) {
            startCountDown(3*1000);
        }
    }
    
    public void sendStartTime() {
        sendWheelMessage("wheel_start_time");
    }
        
    /**
     * Does nothing until setTimerTextView has been called. cancelCountDown always nulls the timer,
     * so each call builds a fresh WheelCountDown with the new length.
     */
    public void startCountDown(long time) {
        if (timerTextView != null) {
            cancelCountDown();
            if (null == countDownTimer) {
               countDownTimer = new WheelCountDown(timerTextView, time, 1000);
            }
            // 设置倒计时总时间和间隔时间
            countDownTimer.start();
        }
    }
    
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
     
    // 定义转盘事件的回调接口
    public interface OnActivityEndListener {
        void onActivityEnd();
        void onPrizeSelected(String prize);
    }

    // 设置转盘事件的监听器
    public void setActivityEndListener(OnActivityEndListener listener) {
        this.activityEndListener = listener;
    }

    // 获取转盘事件的监听器
    public OnActivityEndListener getActivityEndListener() {
        return this.activityEndListener;
    }
    
    public boolean isSpinning() {
        return isSpinning;
    }
    
    public boolean canStart() {
        return canStart;
    }
    
    public boolean isOwnTurn() {
        return isOwnTurn;
    }
    
    public boolean isCountingDown() {
        return isCountingDown;
    }
    
    public boolean isFinished() {
        return isFinished;
    }
    
    public boolean isMyTurn() {
        return isMyTurn;
    }
    
    /**
     * As an inner class, its callbacks write the enclosing view's remainingTime and canStart: the
     * wheel is locked while the timer ticks and opened when it finishes.
     */
    public class WheelCountDown extends CountDownTimer {
        WeakReference<TextView> textRef;
   
        public WheelCountDown(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            textRef = new WeakReference<>(textView);
        }
   
        @Override
        public void onTick(long millisUntilFinished) {
            if (null != textRef && null != textRef.get()) {
               remainingTime = millisUntilFinished;
               textRef.get().setText(TimeFormatUtils.formatTime(millisUntilFinished));
               canStart = false;
            } else {
                // Once cancelled, CountDownTimer does not call onFinish, so canStart stays false.
                this.cancel();
            }
        }

        @Override
        public void onFinish() {
            // 倒计时结束后的操作
            remainingTime = 0;
            // Only the broadcaster announces the end, so users who run their own timers do not
            // each send the message.
            if (isBroadcaster) {
                sendWheelMessage("wheel_start_time_finish");
            }
            canStart = true;
        }
    }
    
    /***
     * 创建转动的信息
     */
    public void sendWheelMessage(String action) {
        sendWheelMessageWithText(action, "");
    }
    
    /**
     * Carries the slot index in the last argument with empty text, and unlike
     * sendWheelMessageWithText it does not call showMessage.
     */
    public void sendWheelMessage(String action, int pos) {
        if (!TextUtils.isEmpty(action)) {
            if (null != messageListener) {
               WheelMessageBean messageBean = MessageComposer.createWheelMessage(action,"", 0, pos);
               messageListener.isBlocked(MessageComposer.toJson(messageBean));
            }
        }
    }
    
    /**
     * Passes the JSON form to messageListener.isBlocked and the bean itself to showMessage. An
     * empty action or a missing listener sends nothing.
     */
    public void sendWheelMessageWithText(String action, String text) {
        if (!TextUtils.isEmpty(action)) {
            if (null != messageListener) {
               WheelMessageBean messageBean = MessageComposer.createWheelMessage(action, text, 0, 0);
               messageListener.isBlocked(MessageComposer.toJson(messageBean));
               messageListener.showMessage(messageBean);
            }
        }
    }
    
    public void handleWheelMessage(WheelMessageBean messageBean) {
        // These are reset before the null checks, so any message, even one that is ignored, clears
        // isOwnTurn. A later message therefore keeps the pending hideIfLapsed check from hiding
        // the wheel.
        isOwnTurn = false;
        isFinished = false;
        if (null == messageBean || null == messageBean.wheel || handler == null) {
            return;
        }
        // wheel_lock gives the turn to the user whose uid sent it: that user may spin at once and
        // everyone else is locked out. Ten seconds later hideIfLapsed takes the turn back if it
        // was not used.
        if ("wheel_lock".equals(messageBean.wheel.wheel_status)) {
            //锁定号码
            if (LiveController.getInstance().getUserAccount().getUid().equals(messageBean.getUid())) {
               canStart = true;
               isOwnTurn = true;
               isMyTurn = true;
            } else {
               canStart = false;
            }
            isCountingDown = false;
            handler.postDelayed(() -> {
                hideIfLapsed();
            }, 10 * 1000); //10秒后查询
        } else if ("wheel_start_go".equals(messageBean.wheel.wheel_status)) {
            //开始了其它人不能转动和点落
            hasStarted = true;
            // The sender already rotated locally when it tapped, so only other users replay the
            // spin to luck_index and show the sender's avatar.
            if (!LiveController.getInstance().getUserAccount().getUid().equals(messageBean.getUid())) {
                //不是自己的转动
                this.setVisibility(VISIBLE);
                luckPanLayout.startRotate(messageBean.wheel.luck_index, 100);
                if (!TextUtils.isEmpty(messageBean.getAvatar())) {
                    ImageLoader.load(headView, messageBean.getAvatar());
                }
            }
        } else if ("wheel_start_time".equals(messageBean.wheel.wheel_status)) {
            isCountingDown = true;
            startCountDown(timeLimit);
        } else if ("luckNum".equals(messageBean.wheel.wheel_status)) {
            isMyTurn = false;
        } else if ("wheel_start_initial".equals(messageBean.wheel.wheel_status)) {
            isOwnTurn = false;
            //初始化
            if (messageBean.wheel.luck_time == 0) {
                if (1 == messageBean.wheel.luck_index) {
                    // 倒计时已经结束
                    isFinished = true;
                } else {
                    // 还在倒计时
                    isFinished = false;
                    canStart = false;
                    isCountingDown = false;
                }
                startCountDown(1);
            } else {
                // Otherwise the countdown resumes with the sender's remaining time.
                startCountDown(messageBean.wheel.luck_time);
            }
        } else if ("wheel_start_time_finish".equals(messageBean.wheel.wheel_status)) {
            isFinished = true;
        }
    }
    
    /**
     * Runs 10 s after a wheel_lock. The turn lapses only if this user still holds it (isMyTurn,
     * cleared once a spin stops) and no other message has arrived since (isOwnTurn). In that case
     * the wheel is hidden and wheel_start_time is sent, which starts the 5-minute countdown
     * wherever it is handled.
     */
    private void hideIfLapsed() {
        final Context context = this.getContext();
        if (AndroidUtilsCompat.isActivityDestroyed(context)) {
            return;
        }
        
        if (isMyTurn) {
            if (isOwnTurn) {
                this.setVisibility(GONE);
                isMyTurn = false;
                sendStartTime();
                ToastUtils.show(AppContext.getContext(), AppContext.getContext().getString(R.string.rotary_is_disabled));
            }
        }
    }
    
    /**
     * Sends the current timer state to one user id through messageListener.canSend, with
     * remainingTime as luck_time and luck_index 1 if the round is finished or 0 if not. The
     * wheel_start_initial branch of handleWheelMessage reads both values back.
     */
    public void sendInitialMessage(String userId, String owner) {
        if (!TextUtils.isEmpty(userId)) {
            if (null != messageListener) {
                if (isFinished) {
            	    WheelMessageBean messageBean = MessageComposer.createWheelMessage("wheel_start_initial","", remainingTime, 1);
                    messageListener.canSend(MessageComposer.toJson(messageBean), userId);
                } else {
                    WheelMessageBean messageBean = MessageComposer.createWheelMessage("wheel_start_initial","", remainingTime, 0);
                    messageListener.canSend(MessageComposer.toJson(messageBean), userId);
                }
            }
        }
    }
   
}
