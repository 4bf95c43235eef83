/*
 * A toggle text view that likes or unlikes a comment, sending the vote through
 * CommentVoteRequest.likeComment with the comment source. bindLike sets its own icons and puts the
 * image to the right before delegating to the base bind. updateLikeState delegates directly,
 * leaving icons and position as the caller set them.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.request.CommentVoteRequest;
import com.DraleRel.view.LemonLikeTextView;
import com.DraleRel.view.TextStateButton;
import com.peldavo.gids.baselibs.listener.ResultCallback;
import com.dralerel.wegoo.funny.R;

public class CommentLikeTextView extends LemonLikeTextView {
    /**
     * Defaults to 1 unless setCommentSource is called before a vote is sent.
     */
    private int commentSource = 1;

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
    public void sendLikeRequest(String feedId, boolean like, ResultCallback callback) {
        CommentVoteRequest request = new CommentVoteRequest();
        // The like flag says whether to add or remove the like; the result reaches the given
        // callback.
        request.likeComment(feedId, like, commentSource, callback);
    }

    public CommentLikeTextView setCommentSource(int source) {
        this.commentSource = source;
        return this;
    }

    @Override
    public void bindLike(int likeCount, boolean isLike, String feedId, TextStateButton.OnStateChangeListener callback) {
        setImg(R.drawable.m6, R.drawable.m5);
        // The position is set before the base bind runs.
        super.imgPos = DRAW_IMGPOS.POS_RIGHT;
        super.bindLike(likeCount, isLike, feedId, callback);
    }

    /**
     * 更新点赞状态
     */
    public void updateLikeState(int likeCount, boolean isLike, String feedId, TextStateButton.OnStateChangeListener callback) {
        // Bypasses setImg and the right-hand position, so InputView's top position and icons stay.
        super.bindLike(likeCount, isLike, feedId, callback);
    }

    @Override
    public void onLikeChanged(int likeCount, boolean isLike, String feedId) {
        //do nothing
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
