/*
 * Like button for a comment that sends like and unlike requests through LemonRemoteApi with the
 * stored comment id and a type value, which starts at 1. showErrorOnUi stores the comment id and
 * setType stores the type; both return this for chaining and must be called before a request to
 * take effect. setup puts the comment like icons on the right before running the parent setup,
 * while setupPlain keeps the parent's icons.
 */
package com.DraleRel.comment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.R;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.view.LemonLikeTextView;
import com.DraleRel.view.TextStateButton;
import com.peldavo.gids.baselibs.listener.ResultListener;

public class CommentLikeTextView extends LemonLikeTextView {
    private int type = 1;
    private String commentId;

    public CommentLikeTextView(Context context) {
        super(context);
    }

    public CommentLikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestState(String topicId, boolean likeIt, ResultListener listener) {
        LemonRemoteApi api = new LemonRemoteApi();
        String cmtId = commentId;
        // A missing comment id is sent as an empty string.
        api.setTopicSubscription(cmtId == null ? "" : cmtId, topicId, likeIt, type, listener);
    }

    public CommentLikeTextView setType(int value) {
        type = value;
        return this;
    }

    public CommentLikeTextView showErrorOnUi(String cmtId) {
        commentId = cmtId;
        return this;
    }

    @Override
    public void setup(int topicId, boolean isSelected, String type, TextStateButton.OnStateChangeListener listener) {
        setIconRes(R.drawable.ic_zan_undo, R.drawable.ic_zan_done);
        imagePosition = LemonLikeTextView.DRAW_IMGPOS.POS_RIGHT;
        super.setup(topicId, isSelected, type, listener);
    }

    // 不设置点赞图标，直接交给父类
    public void setupPlain(int topicId, boolean isSelected, String type, TextStateButton.OnStateChangeListener listener) {
        super.setup(topicId, isSelected, type, listener);
    }

    @Override
    public void applyState(int topicId, boolean isSelected, String type) {
    }

    @Override
    public String getReportEvent() {
        return "feed_likecomment";
    }

    @Override
    public String getReportLable() {
        return "";
    }
}
