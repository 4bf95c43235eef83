/*
 * A toggle text view that casts and withdraws a dislike on a comment. It reuses the base like
 * widget's count and state handling but sends the vote through CommentVoteRequest's dislike call,
 * tagged with the comment source. bindLike sets its own icons before delegating, while
 * updateLikeState delegates straight away.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.request.CommentVoteRequest;
import com.DraleRel.view.LemonLikeTextView;
import com.DraleRel.view.TextStateButton;
import com.peldavo.gids.baselibs.listener.ResultCallback;
import com.dralerel.wegoo.funny.R;

public class CommentDisLikeTextView extends LemonLikeTextView {
    /**
     * Defaults to 1 unless setCommentSource is called before a vote is sent.
     */
    private int commentSource = 1;

    public CommentDisLikeTextView(Context context) {
        super(context);
    }

    public CommentDisLikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDisLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this so the source can be set and a state update chained in one expression, as
     * InputView does.
     */
    public CommentDisLikeTextView setCommentSource(int source) {
        this.commentSource = source;
        return this;
    }

    @Override
    public void sendLikeRequest(String feedId, boolean like, ResultCallback callback) {
        CommentVoteRequest request = new CommentVoteRequest();
        // Here the like flag means adding or removing the dislike, not a like.
        request.dislikeComment(feedId, like, commentSource, callback);
    }

    @Override
    public void bindLike(int likeCount, boolean isLike, String feedId, TextStateButton.OnStateChangeListener callback) {
        setImg(R.drawable.ll, R.drawable.lk);
        super.bindLike(likeCount, isLike, feedId, callback);
    }

    /**
     * 更新点赞状态
     */
    public void updateLikeState(int likeCount, boolean isLike, String feedId, TextStateButton.OnStateChangeListener callback) {
        // Skips setImg, so icons and image position set earlier by the caller are kept.
        super.bindLike(likeCount, isLike, feedId, callback);
    }

    @Override
    public String getReportEvent() {
        return "feed_dislike_comment";
    }

    @Override
    public String getReportLable() {
        // Empty label reported with the dislike event.
        return "";
    }

    /**
     * Left empty, so a change in count triggers nothing extra in this view.
     */
    @Override
    protected void onCountChanged(int likeStatus) {
        // do nothing
    }
}
