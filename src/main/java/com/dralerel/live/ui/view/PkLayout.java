/*
 * Draws a two-sided PK (versus) panel: a per-round countdown, a score bar split between both
 * sides, three audience avatar seats per side, per-round result icons, a final win or loss badge
 * and a slide-in start animation. bindView must run first, because most methods dereference the
 * binding. updateRoleViews should run next, because isInitiator decides which side holds self and
 * isActive decides whether round results are cached. setPlayers must run before the first start
 * animation, which reads both players' name and avatar. startPk or restoreState starts the
 * RoundTimer, and setResult advances rounds through setPreRoundResult and nextRound until
 * maxRounds. Round, time, status and coin fields are shared with the getters, and reset tears
 * everything down.
 */
package com.dralerel.live.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.AudienceBean;
import com.dralerel.live.data.bean.PkRankInfo;
import com.dralerel.live.data.bean.PkResultInfo;
import com.dralerel.live.data.bean.PkUserInfo;
import com.dralerel.live.data.conf.PkConfig;
import com.dralerel.live.databinding.LayoutPkBinding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PkLayout extends ConstraintLayout {
    /**
     * binding
     */
    private LayoutPkBinding binding;
    /**
     * 是否是申请pk的一方
     */
    private boolean isInitiator;

    /**
     * 是否显示pk状态图标，并缓存每轮结果
     */
    private boolean isActive;
    /**
     * 用于延时的handler
     */
    private Handler handler  = new Handler();

    public PkLayout(Context context) {
        super(context);
    }

    public PkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定组合view和回调
     */
    public void bindView(LayoutPkBinding binding, PkCallback listener) {
        this.binding = binding;
        this.listener = listener;
        // The layout's click variable receives a ButtonHandler, whose methods forward confirm and
        // cancel to the listener stored on the line above.
        this.binding.setClick(new ButtonHandler());
    }

    /**
     * 根据房间状态，区分房间title icon
     */
    public void updateRoleViews(boolean isActive, boolean isInitiator) {
        this.isInitiator = isInitiator;
        this.isActive = isActive;
        // The status icon shows only for an active room; isActive also gates the caching of round
        // results in setPreRoundResult.
        this.binding.pkStatusIcon.setVisibility(this.isActive ? VISIBLE : GONE);
        this.binding.pkRightLogo.setImageResource(this.isInitiator ? R.drawable.ic_pk_local : R.drawable.ic_pk_remote);
        this.binding.pkLeftBadge.setImageResource(this.isInitiator ? R.drawable.ic_pk_remote : R.drawable.ic_pk_local);
    }

    /**
     * 当前 pk 的两个主播的信息
     */
    private PkUserInfo selfInfo;
    private PkUserInfo opponentInfo;

    /**
     * 缓存pk双方的 UserInfo信息。用于执行动画的加载，减少获取时间。
     */
    public void setPlayers(PkUserInfo self, PkUserInfo opponent) {
        // These are read only when playStartAnimation first builds its views; once the views are
        // cached, later calls do not refresh the names or avatars.
        selfInfo = self;
        opponentInfo = opponent;
    }

    /**
     * 恢复进行中的pk状态
     */
    public void restoreState(PkConfig config, long lastTime, int round, List<Integer> results) {
        this.config = config;
        // config.round of 2 means a three-round PK, and any other value means one round.
        this.maxRounds = config.round == 2 ? 3 : 1;
        remainingTime = lastTime;
        // currentRound is pinned to maxRounds while the saved results are replayed, so the check
        // in setPreRoundResult never calls nextRound, which would restart the timer and replay the
        // animation once per result. Example: round 2 of 3 with results [1]: during the replay 3 <
        // 3 is false, then currentRound becomes 2 and the timer resumes from lastTime.
        currentRound = maxRounds;
        if (results != null) {
            results.forEach(this::setPreRoundResult);
        }
        currentRound = round;
        startTimer(remainingTime);
    }

    /**
     * pk配置信息
     */
    private PkConfig config;
    /**
     * 当前轮次数
     */
    private int currentRound = 1;
    /**
     * 总轮次数
     */
    private int maxRounds;
    /**
     * PK倒计时
     */
    private long remainingTime;
    private PkCallback listener;

    /**
     * 当前 PK 状态
     * 2: PK中 4: PK结束
     */
    private int pkStatus = 1;

    /**
     * PK开始显示
     */
    public void startPk(PkConfig config) {
        pkStatus = 2;
        this.config = config;
        /*
         * 每轮时长
         * 1: 3m
         * 其他: 5m
         */
        remainingTime = this.config.time == 1 ? 3 * 60 * 1000 : 5 * 60 * 1000;
        maxRounds = this.config.round == 2 ? 3 : 1;
        currentRound = 1;
        accumulatedCoin = 0;
        currentCoin = 0;
        // The timer starts before the views are reset; its tick text goes to pkTitle, which none
        // of the resets below clear.
        startTimer(remainingTime);
        binding.pkContainer.setVisibility(VISIBLE);
        binding.pkStatusIcon.setVisibility(GONE);
        //初始化左右2个头像位置
        hidePanels();
        initSeats(binding.pkLeftPanel);
        initSeats(binding.pkRightPanel);
        //重置圆角背景
        binding.pkLeftScore.setBackgroundResource(isInitiator ? R.drawable.pk_progress_starter_bg :
                R.drawable.pk_progress_receiver_bg);
        binding.pkRightScore.setBackgroundResource(isInitiator ? R.drawable.pk_progress_receiver_bg :
                R.drawable.pk_progress_starter_bg);

        binding.pkLeftBar.setVisibility(GONE);
        binding.pkRightBar.setVisibility(GONE);

        binding.pkTimeText.setText("");
        binding.pkRightName.setText("");
        binding.pkCenterPanel.setVisibility(GONE);
        binding.pkBottomPanel.setVisibility(GONE);

        binding.pkLeftAvatar.setVisibility(GONE);
        binding.pkRightAvatar.setVisibility(GONE);

        //pk动画
        playStartAnimation();
        //回合结果
        if (preRoundResults != null)
            preRoundResults.clear();
        //记录pk开始的时间
        startTime = System.currentTimeMillis();
    }

    /**
     * 用于记录本地金币数量（多轮pk之间，需要累加）
     */
    private int accumulatedCoin;
    /**
     * 当前轮次之间金币
     */
    private int currentCoin;


    /**
     * 关闭PK
     */
    public void reset() {
        // The timer is stopped first so no onTick or onFinish reaches the views while they are
        // being cleared.
        stopTimer();
        binding.pkCenterPanel.removeAllViews();
        binding.pkBottomPanel.removeAllViews();
        binding.pkLeftPanel.removeAllViews();
        binding.pkRightPanel.removeAllViews();
        binding.pkContainer.setVisibility(GONE);
        // Pending delayed hides are dropped before removeAnimViews nulls the views they would
        // touch.
        handler.removeCallbacksAndMessages(null);
        // Dropping the cached animation views makes the next start re-inflate them with the
        // current players' names and avatars.
        removeAnimViews();
        binding.pkLeftBar.setVisibility(GONE);
        binding.pkRightBar.setVisibility(GONE);
        binding.pkLeftAvatar.setVisibility(GONE);
        binding.pkRightAvatar.setVisibility(GONE);
        binding.pkTimeText.setText("");
        binding.pkRightName.setText("");
        if (preRoundResults != null)
            preRoundResults.clear();
        //pk开始的时间也要重置
        startTime = 0;
    }

    /**
     * 设置pk结果
     */
    public void setResult(PkResultInfo info) {
        // Zero or negative fields mean absent. When both are present, the round icon is added
        // first and showFinalResult then clears the icon panels, unless the final result is a tie.
        if (info.pk_times_result > 0) setPreRoundResult(info.pk_times_result);
        if (info.pk_result > 0) setFinalResult(info.pk_result);
    }


    /**
     * 记录每轮次的胜负
     */
    public void setPreRoundResult(int pkResult) {
        // The left icon is a win when isInitiator and 1, or not initiator and 2. A value of 3
        // gives a tie on both sides, and any other value gives a left loss. Example: a
        // non-initiator receiving 1 shows loss on the left and win on the right. Left icons go
        // into pkCenterPanel and right icons into pkBottomPanel.
        if ((isInitiator && pkResult == 1) || (!isInitiator && pkResult == 2)) {
            addResultIcon(R.drawable.ic_pk_result_win, true);
            addResultIcon(R.drawable.ic_pk_result_loose, false);
        } else if (pkResult == 3) {
            addResultIcon(R.drawable.ic_pk_result_tie, true);
            addResultIcon(R.drawable.ic_pk_result_tie, false);
        } else {
            addResultIcon(R.drawable.ic_pk_result_loose, true);
            addResultIcon(R.drawable.ic_pk_result_win, false);
        }
        // Advances only below the last round: a one-round PK never calls nextRound, and in a
        // three-round PK the third result leaves currentRound at 3.
        if (currentRound < maxRounds)
            nextRound();
        //缓存本轮次结果
        if (isActive) {
            if (preRoundResults == null)
                preRoundResults = new ArrayList<Integer>();
            preRoundResults.add(pkResult);
        }
    }

    /**
     * pk最终结果
     */
    public void setFinalResult(int pkResult) {
        // stopTimer also hides pkTitle, so no countdown remains once the final result is shown.
        pkStatus = 4;
        showFinalResult(pkResult);
        stopTimer();
    }

    /**
     * 更新数值
     */
    public void updateStatus(int status, PkRankInfo myInfo, PkRankInfo oppoInfo) {
        pkStatus = status;
        // Below 2 only the dividers and status icon are hidden; container visibility is left as it
        // was.
        if (status < 2) {
            binding.pkStatusIcon.setVisibility(GONE);
            hidePanels();
        } else {
            binding.pkContainer.setVisibility(VISIBLE);
            binding.pkStatusIcon.setVisibility(GONE);
            hidePanels();
            // Rebuilding the seats clears any loaded avatars; updateRanking refills them just
            // after.
            initSeats(binding.pkLeftPanel);
            initSeats(binding.pkRightPanel);
            binding.pkLeftScore.setBackgroundResource(
                    isInitiator ? R.drawable.pk_progress_starter_bg : R.drawable.pk_progress_receiver_bg);
            binding.pkRightScore.setBackgroundResource(
                    isInitiator ? R.drawable.pk_progress_receiver_bg : R.drawable.pk_progress_starter_bg);
            updateRanking(myInfo, oppoInfo);
        }
    }

    /**
     * 更新 pk中排行榜
     */
    public void updateRanking(PkRankInfo self, PkRankInfo opponent) {
        // If either side is missing, nothing is updated, including the coin texts and bars.
        if (self == null || opponent == null) return;
        //适配发起者和接受者ui
        PkRankInfo leftInfo = isInitiator ? self : opponent;
        PkRankInfo rightInfo = isInitiator ? opponent : self;
        //避免NPE,需要重新初始化
        if (binding.pkLeftPanel.getChildCount() <= 0 || binding.pkRightPanel.getChildCount() <= 0) {
            initSeats(binding.pkLeftPanel);
            initSeats(binding.pkRightPanel);
        }
        updateProgressWeights(leftInfo.ratio, rightInfo.ratio);
        // The left side's coin goes into pkTimeText and the right side's into pkRightName.
        binding.pkTimeText.setText(String.valueOf(leftInfo.coin));
        binding.pkRightName.setText(String.valueOf(rightInfo.coin));
        // This is the left side's coin, which nextRound adds into accumulatedCoin when the round
        // changes.
        currentCoin = leftInfo.coin;
        //打赏的观众头像
        fillAvatars(leftInfo.ranking, binding.pkLeftPanel);
        fillAvatars(rightInfo.ranking, binding.pkRightPanel);

        if (leftInfo.ranking != null && leftInfo.ranking.size() > 0) {
            // The top image is set only when the bar first becomes visible; a null or empty
            // ranking hides it.
            if (binding.pkLeftBar.getVisibility() != VISIBLE) {
                binding.pkLeftBar.setImageResource(R.drawable.ic_pk_seat_top);
                binding.pkLeftBar.setVisibility(VISIBLE);
            }
        } else {
            binding.pkLeftBar.setVisibility(GONE);
        }

        if (rightInfo.ranking != null && rightInfo.ranking.size() > 0) {
            if (binding.pkRightBar.getVisibility() != VISIBLE) {
                binding.pkRightBar.setImageResource(R.drawable.ic_pk_seat_top);
                binding.pkRightBar.setVisibility(VISIBLE);
            }
        } else {
            binding.pkRightBar.setVisibility(GONE);
        }
    }

    /**
     * 添加回合结果图标
     */
    private void addResultIcon(int iconRes, boolean isLeft) {
        // Both icon panels are made visible on the first icon, and icons pile up, one per round on
        // each side.
        if (binding.pkCenterPanel.getVisibility() != VISIBLE) {
            binding.pkCenterPanel.setVisibility(View.VISIBLE);
        }
        if (binding.pkBottomPanel.getVisibility() != VISIBLE) {
            binding.pkBottomPanel.setVisibility(View.VISIBLE);
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(iconRes);
        // Each icon is 19 dp wide and fills the panel height, with an 8 dp margin on the start for
        // left icons and on the end for right icons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(19), ViewGroup.LayoutParams.MATCH_PARENT);
        if (isLeft) {
            params.setMarginStart(DensityUtils.dp2px(8));
            binding.pkCenterPanel.addView(imageView, params);
        } else {
            params.setMarginEnd(DensityUtils.dp2px(8));
            binding.pkBottomPanel.addView(imageView, params);
        }
    }

    /**
     * 更新进度条比例
     */
    public void updateProgressWeights(int leftWeight, int rightWeight) {
        // A negative ratio on either side leaves the bar unchanged. Both zero gives an even 1:1
        // split, and a single zero becomes 10:90 so the empty side still shows a sliver. Example:
        // 0 and 5 becomes 10 and 90, while 30 and 70 are used as they are.
        if (leftWeight < 0 || rightWeight < 0) return;
        if (leftWeight == 0 && rightWeight == 0) {
            leftWeight = 1;
            rightWeight = 1;
        } else if (leftWeight == 0) {
            leftWeight = 10;
            rightWeight = 90;
        } else if (rightWeight == 0) {
            leftWeight = 90;
            rightWeight = 10;
        }
        setWeight(binding.pkLeftScore, leftWeight);
        setWeight(binding.pkRightScore, rightWeight);
    }

    private void setWeight(AppCompatTextView textView, int weight) {
        // The score views must sit in a LinearLayout, because their params are cast to
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                textView.getLayoutParams();
        layoutParams.weight = weight;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * 观众头像填充
     */
    private void fillAvatars(List<AudienceBean> list, LinearLayout panel) {
        // A null list leaves the seats untouched. Otherwise exactly three seats are visited:
        // entries past the third are ignored, and missing entries fall back to the empty-seat
        // image.
        if (list != null) {
            for (int i = 0; i < 3; i++) {
                SimpleDraweeView avatar = (SimpleDraweeView) panel.getChildAt(i);
                if (list.size() > i) {
                    //填充头像
                    ImageLoader.load(avatar, list.get(i).getAvatar());
                } else {
                    //使用占位图
                    avatar.setImageResource(R.drawable.ic_pk_seat);
                }
            }
        }
    }

    /**
     * 自定义3个头像
     */
    private void initSeats(LinearLayout panel) {
        // Clearing first keeps exactly three seats on repeated calls. Each seat is circular, 32 dp
        // wide with a 12 dp end margin, and shows ic_pk_seat until an avatar loads.
        panel.removeAllViews();
        for (int i = 0; i < 3; i++) {
            SimpleDraweeView avatar = new SimpleDraweeView(getContext());
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(AppContext.get().getResources());
            avatar.setHierarchy(builder.setPlaceholderImage(R.drawable.default_icon)
                    .setRoundingParams(RoundingParams.asCircle())
                    .build());
            avatar.setImageResource(R.drawable.ic_pk_seat);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(32)
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMarginEnd(DensityUtils.dp2px(12));
            panel.addView(avatar, params);
        }
    }

    /**
     * 切换回合，重置圆圈
     */
    private void nextRound() {
        // config must already be set by startPk or restoreState, because the round length is read
        // from it here.
        currentRound++;//增加轮次
        //重置计时器
        remainingTime = this.config.time == 1 ? 3 * 60 * 1000 : 5 * 60 * 1000;
        startTimer(remainingTime);
        //重置两侧数据比例
        updateProgressWeights(50, 50);
        binding.pkTimeText.setText("");
        binding.pkRightName.setText("");
        //pk动画
        playStartAnimation();
        //记录当前轮次金币数量
        accumulatedCoin += currentCoin;
        currentCoin = 0;
    }


    /**
     * Holds one timer at a time; startTimer replaces it for every round.
     */
    private RoundTimer timer;

    /**
     * 计时器启动逻辑
     */
    public void startTimer(long remainingTime) {
        // Calls before bindView are ignored, because the timer writes into pkTitle.
        if (binding == null) return;
        // stopTimer nulls the field, so the check below always creates a fresh timer with the new
        // duration and a 1000 ms tick, and pkTitle is shown again after stopTimer hid it.
        stopTimer();
        if (timer == null) {
            timer = new RoundTimer(binding.pkTitle, remainingTime, 1000);
        }
        timer.start();
        binding.pkTitle.setVisibility(VISIBLE);
    }

    public void stopTimer() {
        if (timer != null) {
            // Cancelling and dropping the timer lets startTimer build a new one, because a
            // CountDownTimer's duration is fixed at construction.
            timer.cancel();
            timer = null;
        }
        binding.pkTitle.setVisibility(GONE);
    }

    /**
     * As an inner class it writes the outer remainingTime on every tick, so getCurrentTime returns
     * the time left as of the last tick, in whole-second steps.
     */
    public class RoundTimer extends CountDownTimer {
        WeakReference<TextView> timeText;

        public RoundTimer(TextView timeText, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.timeText = new WeakReference<>(timeText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The title is held weakly; once it is gone, the countdown cancels itself instead of
            // writing to it.
            if (timeText == null || timeText.get() == null) {
                cancel();
                return;
            }
            remainingTime = millisUntilFinished;
            timeText.get().setText(TimeFormatUtils.formatTime(remainingTime));
        }

        @Override
        public void onFinish() {
            // The listener is told at the end of every round. The next round does not start here;
            // it starts only when setPreRoundResult receives the round's result.
            remainingTime = 0;
            //通知本轮倒计时结束，最后一轮结束时标记pk结束
            if (listener != null) {
                listener.onRoundFinished();
            }
            // Only the last round's end marks the PK finished.
            if (currentRound >= maxRounds) {
                pkStatus = 4;
            }
        }
    }

    /**
     * 显示最终 pk的结果
     */
    private void showFinalResult(int pkResult) {
        // A tie returns at once: no badge is shown and the round icons stay on screen.
        if (pkResult == 3) {
            return;
        }
        // The same rule as setPreRoundResult decides which side gets the win badge.
        boolean initiatorWon = (isInitiator && pkResult == 1) || (!isInitiator && pkResult == 2);
        if (initiatorWon) {
            binding.pkLeftAvatar.setImageResource(R.drawable.pk_result_win);
            binding.pkRightAvatar.setImageResource(R.drawable.pk_result_loose);
        } else {
            binding.pkLeftAvatar.setImageResource(R.drawable.pk_result_loose);
            binding.pkRightAvatar.setImageResource(R.drawable.pk_result_win);
        }
        binding.pkLeftAvatar.setVisibility(VISIBLE);
        binding.pkRightAvatar.setVisibility(VISIBLE);
        // The round icons are cleared so only the final badges remain.
        binding.pkCenterPanel.removeAllViews();
        binding.pkCenterPanel.setVisibility(GONE);
        binding.pkBottomPanel.removeAllViews();
        binding.pkBottomPanel.setVisibility(GONE);
    }

    /**
     * 切换两侧面板的显示
     */
    public void setPanelMode(boolean bool) {
        // true shows pkDivider and hides pkBottomDivider, and false does the reverse;
        // isPanelHidden checks only pkDivider, so after false it reports hidden.
        if (bool) {
            binding.pkDivider.setVisibility(VISIBLE);
            binding.pkBottomDivider.setVisibility(GONE);
        } else {
            binding.pkDivider.setVisibility(GONE);
            binding.pkBottomDivider.setVisibility(VISIBLE);
        }
    }

    /**
     隐藏两侧的面板
     **/
    public void hidePanels() {
        if (binding != null){
            binding.pkDivider.setVisibility(GONE);
            binding.pkBottomDivider.setVisibility(GONE);
        }
    }

    /**
     * 当前是否选择隐藏两侧的面板
     */
    public boolean isPanelHidden() {
        // An unbound layout counts as hidden.
        return binding == null || binding.pkDivider.getVisibility() != VISIBLE;
    }

    /**
     PK是否结束
     */
    public boolean isFinished() {
        // Only status 4 counts as finished, whether it was set by a final result, by the last
        // round's timer end or by a caller.
        return pkStatus == 4;
    }

    /**
     获取当前PK的回合数
     */
    public int getCurrentRound() {
        return currentRound;
    }

    /**
     获取PK当前回合的剩余时间（毫秒）
     */
    public long getCurrentTime() {
        // This is in milliseconds, the same unit restoreState takes as lastTime, and it is 0 after
        // the timer finishes.
        return remainingTime;
    }

    /**
     设置对方名字（pk状态时有效）
     */
    public void setRemoteName(String name) {
        binding.pkLeftName.setText(name);
    }

    /**
     设置对方关注标识（pk状态时有效）
     */
    public void setRemoteFollow(int follow) {
        // Only a value of 1 hides the logo; any other value shows it.
        binding.pkLeftLogo.setVisibility(follow == 1 ? GONE : VISIBLE);
    }

    /**
     设置pk状态（2: PK中、4: PK结束、）
     */
    public void setPkStatus(int status) {
        pkStatus = status;
    }

    private List<Integer> preRoundResults;

    /**
     获取所有回合的结果列表
     */
    public List<Integer> getResultList() {
        // Returns the field itself, not a copy; it is null until a result is cached while active,
        // and startPk and reset clear it.
        return preRoundResults;
    }

    /**
     * pk状态（2: PK中、4: PK结束、）
     */
    public int getPkStatus() {
        return pkStatus;
    }

    /**
     获取PK进行中累计收到金币数
     */
    public int getTotalGiftCoin() {
        // Both branches give accumulatedCoin + currentCoin; example: 0 and 35 returns 35.
        if (accumulatedCoin == 0) {
            return currentCoin;
        }
        return accumulatedCoin + currentCoin;
    }

    private long startTime;
    /**
     获取PK时长（毫秒）
     */
    public long getPkTime() {
        // Returns 0 before startPk and after reset; otherwise the elapsed wall-clock milliseconds
        // since startPk.
        if (startTime != 0) {
            return System.currentTimeMillis() - startTime;
        }
        return 0;
    }

    /**
     * onStart and onCancel come from ButtonHandler; onRoundFinished comes from each RoundTimer
     * finish.
     */
    public interface PkCallback {
        void onStart();
        void onRoundFinished();

        void onCancel();
    }

    public class ButtonHandler {
        public void onConfirm() {
            if (listener != null) listener.onStart();
        }

        public void onCancelClick() {
            if (listener != null) listener.onCancel();
            // Besides notifying the listener, cancel also hides pkLeftLogo and shows a short
            // toast.
            binding.pkLeftLogo.setVisibility(GONE);
            showToast(R.string.attention_s);
        }
    }

    private void showToast(int resId) {
        // Falls back to the application context when the view's context is no longer usable.
        Context context = !AndroidUtilsCompat.isContextInvalid(getContext()) ?
                getContext() : AppContext.get();
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * pk左侧动画view.减少加载时间
     */
    private View leftAnimView;
    /**
     * pk右侧动画view.减少加载时间
     */
    private View rightAnimView;
    /**
     * 中间icon
     */
    private ImageView centerIcon;

    /**
     * 添加PK动画
     */
    private void playStartAnimation() {
        // The three views are built once and reused by later rounds until removeAnimViews drops
        // them.
        if (leftAnimView == null || rightAnimView == null || centerIcon == null) {
            leftAnimView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_anim_left, null);         //PK左侧以自己为main
            rightAnimView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_anim_right, null);
            LayoutParams leftParams = new Constraints.LayoutParams(DensityUtils.dp2px(200), ViewGroup.LayoutParams.WRAP_CONTENT);
            leftParams.startToStart = LayoutParams.PARENT_ID;
            // The two 200 dp halves are chained through the ids live_pk_anim_right and
            // live_pk_anim_left, and both are centred vertically in this layout.
            leftParams.endToStart = R.id.live_pk_anim_right;
            leftParams.topToTop = LayoutParams.PARENT_ID;
            leftParams.bottomToBottom = LayoutParams.PARENT_ID;
            addView(this.leftAnimView, leftParams);
            LayoutParams rightParams = new Constraints.LayoutParams(DensityUtils.dp2px(200), ViewGroup.LayoutParams.WRAP_CONTENT);
            rightParams.startToEnd = R.id.live_pk_anim_left;
            rightParams.endToEnd = LayoutParams.PARENT_ID;
            rightParams.topToTop = LayoutParams.PARENT_ID;
            rightParams.bottomToBottom = LayoutParams.PARENT_ID;
            addView(rightAnimView, rightParams);

            //如果pk左侧是自己，pk右侧就是远端在pk动画中的头像和name。
            TextView leftTvTitle = leftAnimView.findViewById(R.id.anim_title);
            // selfInfo and opponentInfo must be set through setPlayers before this point.
            leftTvTitle.setText(selfInfo.name);
            TextView rightTvTitle = rightAnimView.findViewById(R.id.anim_title);
            rightTvTitle.setText(opponentInfo.name);

            ImageLoader.load(leftAnimView.findViewById(R.id.iv_avatar), selfInfo.avatar);
            ImageLoader.load(rightAnimView.findViewById(R.id.iv_avatar), opponentInfo.avatar);
            //正中icon 添加
            centerIcon = new ImageView(getContext());
            centerIcon.setImageResource(R.drawable.ic_pk_start_m);
            LayoutParams centerParams = new Constraints.LayoutParams(
                    DensityUtils.dp2px(52),
                    DensityUtils.dp2px(42)
            );
            centerParams.startToStart = LayoutParams.PARENT_ID;
            centerParams.endToEnd = LayoutParams.PARENT_ID;
            centerParams.topToTop = LayoutParams.PARENT_ID;
            centerParams.bottomToBottom = LayoutParams.PARENT_ID;
            // The icon is centred in the layout, and the 40 dp bottom margin shifts it up.
            centerParams.bottomMargin = DensityUtils.dp2px(40);
            addView(centerIcon, centerParams);
        }

        // 启动动画
        View leftAnimatedView = leftAnimView;
        View rightAnimatedView = rightAnimView;
        ImageView centerAnimatedIcon = centerIcon;
        if (leftAnimatedView != null && rightAnimatedView != null && centerAnimatedIcon != null) {
            // 设置每个view的可见性为VISIBLE
            leftAnimatedView.setVisibility(View.VISIBLE);
            rightAnimatedView.setVisibility(View.VISIBLE);
            centerAnimatedIcon.setVisibility(View.VISIBLE);

            // 动画相关代码
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(centerAnimatedIcon, "scaleX", 0f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(centerAnimatedIcon, "scaleY", 0f, 1f);

            ObjectAnimator translationLeft = ObjectAnimator.ofFloat(leftAnimatedView, "translationX", -DensityUtils.dp2px(200), 0f);
            ObjectAnimator translationRight = ObjectAnimator.ofFloat(rightAnimatedView, "translationX", DensityUtils.dp2px(200), 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY, translationLeft, translationRight);
            animatorSet.setDuration(500);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 动画结束后延迟一秒再进行隐藏
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> hideAnimViews(), 1000);
                }
                private void hideAnimViews() {
                    // The fields are re-checked here because removeAnimViews may have nulled them
                    // during the delay.
                    if (leftAnimView != null && rightAnimView != null && centerIcon != null) {
                        // 隐藏每个view
                        leftAnimView.setVisibility(View.GONE);
                        rightAnimView.setVisibility(View.GONE);
                        centerIcon.setVisibility(View.GONE);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * 彻底销毁动画
     */
    private void removeAnimViews() {
        // Nulling the references makes the next playStartAnimation inflate and add fresh views.
        if (leftAnimView != null && rightAnimView != null && centerIcon != null) {
            // 从父布局中移除每个view
            removeView(leftAnimView);
            removeView(rightAnimView);
            removeView(centerIcon);

            // 将每个view的引用置空
            leftAnimView = null;
            rightAnimView = null;
            centerIcon = null;
        }
    }
}
