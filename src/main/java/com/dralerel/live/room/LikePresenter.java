/*
 * Turns like gestures on a LikeView into like messages on the MessageView, and keeps a repeating
 * one-second task running on a Handler. attach and scheduleLike call each other through
 * postDelayed, so a single attach repeats every 1000 ms until cancel clears the handler. Only the
 * first non-null LikeView passed to attach or bindListener is kept, and both methods share it.
 */
package com.dralerel.live.room;

import android.os.Handler;

import com.dralerel.live.contract.MessageView;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.message.MessageComposer;
import com.dralerel.live.ui.view.likeview.LikeView;

public class LikePresenter {
    private LikeView likeView;
    private MessageView messageView;

    private Handler handler;
    public LikePresenter(MessageView messageView) {
        // Handler() binds to the Looper of the constructing thread, so the presenter must be
        // created on a thread that has one.
        this.handler = new Handler();
        this.messageView = messageView;
    }

    public void attach(LikeView likeView){
        // Later calls with a different view still schedule the task, but the task keeps acting on
        // the first stored view.
        if(this.likeView == null)
            this.likeView = likeView;
        if(handler == null || this.likeView == null) return;
        // Each run calls scheduleLike, which calls attach again. Each extra call to attach
        // therefore starts another independent 1000 ms chain.
        handler.postDelayed(() ->
                scheduleLike(), 1000);// 提交之后轮询任务
    }

    private void scheduleLike() {
        likeView.setAnimationEnabled(false);
        attach(likeView);
    }

    public void cancel(){
        if(handler != null) {
            // A null token removes every pending callback and message on this handler, which stops
            // all the repeating chains.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void bindListener(LikeView likeView){
        if(this.likeView == null)
            this.likeView = likeView;
        // The listener is installed only once. If the view already has a listener, nothing is
        // replaced and animation is not re-enabled.
        if(this.likeView != null && this.likeView.getLikeViewListener() == null){
            this.likeView.setLikeViewListener(new LikeView.LikeViewListener() {
                @Override
                public void onBurstLike() {
                    // A burst turns off quick clicking and sends a like count of 100, while a
                    // single like sends a count of 1. In both cases isBlocked is called with the
                    // JSON before showMessage.
                    LikePresenter.this.likeView.setQuickClickEnable(false);
                    if(messageView != null){
                        MessageBean message = MessageComposer.createLikeMessage(100);
                        messageView.isBlocked(MessageComposer.toJson(message));
                        messageView.showMessage(message);
                    }
                }

                @Override
                public void onSingleLike() {
                    if(messageView != null){
                        MessageBean message = MessageComposer.createLikeMessage(1);
                        messageView.isBlocked(MessageComposer.toJson(message));
                        messageView.showMessage(message);
                    }
                }
            });
            this.likeView.setAnimationEnabled(true);
        }
    }
}
