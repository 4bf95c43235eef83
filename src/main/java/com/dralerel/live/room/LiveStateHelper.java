/*
 * Drives timed room-state reports (join, follow, comment) through `LiveRoomViewModel` at random
 * delays, then turns the robot info in each `StateHelperResponse` into chat messages shown on the
 * `MessageView`. Two handlers are used: `handler` carries the report runnables, and
 * `anchorHandler` repeats a follow-cancel check on the anchor every five seconds. Join and follow
 * reports reschedule themselves while `audienceNumber` stays within 0 to `maxAudience`, and
 * comments are scheduled only from join responses. Both handlers use `new Handler()`, so the
 * constructor must run on a thread with a Looper, and `cancel` stops everything.
 */
package com.dralerel.live.room;

import android.os.Handler;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.LogUtils;
import com.dralerel.live.contract.MessageView;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.data.response.StateHelperResponse;
import com.dralerel.live.message.MessageComposer;
import com.dralerel.live.viewmodel.LiveMessageViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;

import java.util.Random;

public class LiveStateHelper {

    private LiveRoomViewModel2 roomViewModel;
    private LiveRoomViewModel liveRoomViewModel;
    private LiveMessageViewModel messageViewModel;

    String roomId;
    String anchorId;

    Handler handler;

    private Handler anchorHandler;

    /**
     * Set from a long and truncated to int. Every scheduling method checks it against the range 0
     * to `maxAudience`, inclusive.
     */
    int audienceNumber;
    /**
     * 用于判断，房间人数是否超过上限。
     */
    int maxAudience;
    private boolean running;
    private boolean followEnabled;


    public LiveStateHelper(LiveRoomViewModel2 roomViewModel,
                           LiveRoomViewModel liveRoomViewModel,
                           LiveMessageViewModel messageViewModel) {

        this.roomViewModel = roomViewModel;
        this.liveRoomViewModel = liveRoomViewModel;
        this.messageViewModel = messageViewModel;
        handler = new Handler();
        anchorHandler = new Handler();
    }

    /**
     * Reschedules itself, so join reports repeat until `cancel` runs or the audience count leaves
     * the allowed range.
     */
    Runnable joinRunnable = () -> {
        LogUtils.d("live", "LiveStateHelper JoinRunnable");
        reportState("join_room");
        scheduleJoin();
    };

    private Runnable followRunnable = () -> {
        LogUtils.d("live", "LiveStateHelper FollowRunnable");
        reportState("attention");
        scheduleFollow();
    };

    /**
     * Does not reschedule, so each comment report needs its own `scheduleComment` call.
     */
    Runnable commentRunnable = () -> {
        LogUtils.d("live", "LiveStateHelper CommentRunnable");
        reportState("comment");
    };

    /**
     * While running, cancels the follow on the current anchor and posts itself again, which
     * repeats every five seconds until `cancel` clears `running`.
     */
    private Runnable anchorCheckRunnable = () -> {
        if (running) {
            cancelFollow(anchorId);
            scheduleAnchorCheck();
        }
    };

    public void setMessageView(MessageView messageView) {
        this.messageView = messageView;
    }

    private MessageView messageView;

    /**
     * Each new anchor id restarts the five-second check, and the runnable reads the field at run
     * time, so it always uses the latest id.
     */
    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
        scheduleAnchorCheck();
    }

    /**
     * Clearing `running` also stops an anchor check posted later through `setAnchorId`, because
     * the runnable checks the flag before doing anything.
     */
    public void cancel() {
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (anchorHandler != null) {
            anchorHandler.removeCallbacksAndMessages(null);
        }
    }

    public void start(boolean followEnabled) {
        // Repeated starts are ignored until `cancel`, which keeps duplicate join and follow loops
        // from piling up on the handler.
        if (running) return;
        running = true;
        this.followEnabled = followEnabled;
        if (maxAudience == 0) {
            // `nextInt(200)` gives 0 to 199, so the cap falls between 200 and 399, and it is kept
            // across restarts.
            maxAudience = new Random().nextInt(200) + 200;
        }
        scheduleJoin();
        scheduleFollow();
    }

    void scheduleJoin() {
        if (audienceNumber <= maxAudience && audienceNumber >= 0) {
            // The delay is 10 to 39 seconds, converted to milliseconds for `postDelayed`.
            int delay = 10 + new Random().nextInt(30);
            handler.postDelayed(joinRunnable, delay * 1000);
        }
    }

    private void scheduleFollow() {
        if (!followEnabled) return;
        if (audienceNumber <= maxAudience && audienceNumber >= 0) {
            // The follow delay is 60 to 119 seconds, and no follow is scheduled when following was
            // disabled at `start`.
            int delay = 60 + new Random().nextInt(60);
            handler.postDelayed(followRunnable, delay * 1000);
        }
    }

    private void scheduleAnchorCheck() {
        anchorHandler.removeCallbacks(anchorCheckRunnable); //只检查最新的一个
        anchorHandler.postDelayed(anchorCheckRunnable, 5 * 1000);
    }

    public void scheduleComment(int limit) {
        if (audienceNumber <= maxAudience && audienceNumber >= 0) {
            // `limit` must be positive, or `nextInt` throws. With 20 the delay is 10 to 29
            // seconds.
            int delay = 10 + new Random().nextInt(limit);
            handler.postDelayed(commentRunnable, delay * 1000);
        }
    }

    private void cancelFollow(String id) {
        if (roomViewModel != null && liveRoomViewModel != null && !TextUtils.isEmpty(id)) {
            liveRoomViewModel.cancelFollow(id);
        }
    }


    void reportState(String type) {
        if (roomViewModel == null || liveRoomViewModel == null) return;
        // Room and anchor ids are read from `roomViewModel` at send time, and the mic state is
        // sent as 1 or 0.
        liveRoomViewModel.loadStateHelper(type, roomViewModel.roomId.get(), roomViewModel.anchorId.get(),
                roomViewModel.micEnabled.get() ? 1 : 0);
    }

    public void onStateResponse(StateHelperResponse stateResponse) {
        // Null data or any non-zero error code drops the response, so nothing is shown and no
        // follow-up comment is scheduled.
        if (stateResponse == null || stateResponse.data == null ||
                stateResponse.getErrCode() != 0) {
            return;
        }
        MessageBean messageBean;
        StateHelperResponse.StateHelperInfo info = stateResponse.data;
        switch (info.type) {
            case "join_room":
                if (info.robot_info != null) {
                    messageBean = MessageComposer.createJoinMessage(info.robot_info);
                    if (messageView != null) {
                        messageView.isBlocked(MessageComposer.toJson(messageBean));
                        messageView.showMessage(MessageComposer.createJoinMessage(info.robot_info));
                    }
                    //继续评论
                    if (audienceNumber % 3 == 0) {
                        scheduleComment(20);
                    }
                }
                break;
            case "attention":
                if (info.robot_info != null) {
                    messageBean = MessageComposer.createFollowMessage(info.robot_info);
                    if (messageView != null) {
                        messageView.isBlocked(MessageComposer.toJson(messageBean));
                        messageView.showMessage(messageBean);
                    }
                }
                break;
            case "comment":
                if (info.robot_info != null && info.comment != null) {
                    // `createCommentMessage` may return null, which is checked before display.
                    messageBean = MessageComposer.createCommentMessage(info.robot_info, info.comment.message, false);
                    if (messageView != null && messageBean != null) {
                        messageView.isBlocked(MessageComposer.toJson(messageBean));
                        messageView.showMessage(messageBean);
                    }
                }
                break;
        }
    }

    public void setAudienceNumber(long num) {
        LogUtils.d("live", "motor  audienceNumber " + num);
        // Values beyond the int range wrap when cast, which could push the count outside the
        // allowed range.
        this.audienceNumber = (int) num;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }



}
