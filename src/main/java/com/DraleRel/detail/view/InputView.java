/*
 * A bottom bar for a detail screen that shows either feed controls (comment count, share count,
 * feed like) or comment controls (like and dislike), chosen by the presenter's isFeed. A presenter
 * is attached with bindComment, then data comes from bindFeed for a feed or setCmtParamter for a
 * comment. Like and dislike results are written back into the held CommentParam. Taps on the
 * comment count or hint go to one stored listener with the bar as the source, while share taps go
 * to the presenter and refresh the count when it calls back.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.detail.bean.CommentParam;
import com.DraleRel.detail.comment.CommentPresenter;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.view.FeedLikeTextView;
import com.DraleRel.share.ShareCallback;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.funny.R;

import java.util.List;

public class InputView extends ConstraintLayout implements View.OnClickListener {
    private TextView commentCountView;
    private TextView shareCountView;
    private FeedLikeTextView feedLikeView;
    private TextView hintView;

    private CommentDisLikeTextView dislikeView;
    private CommentLikeTextView likeView;

    /**
     * setOnClickListener is overridden to store the listener here instead of passing it to the
     * layout.
     */
    private View.OnClickListener clickListener;

    private CommentPresenter commentProvider;
    private CommentParam commentParams;

    public InputView(Context context) {
        super(context);
        initViews();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with this as parent and attached, so the returned view is this layout and
        // lookups search its children.
        View view = inflate(getContext(), R.layout.fj, this);
        commentCountView = view.findViewById(R.id.fl);
        bindClickable(commentCountView);
        shareCountView = view.findViewById(R.id.vk);
        bindClickable(shareCountView);
        feedLikeView = view.findViewById(R.id.a33);
        bindClickable(feedLikeView);
        hintView = view.findViewById(R.id.hy);
        bindClickable(hintView);

        // The like and dislike views are not passed to bindClickable, so onClick never sees them.
        dislikeView = view.findViewById(R.id.a1c);
        likeView = view.findViewById(R.id.a34);
    }

    /**
     * A null view is skipped; returns this for chaining.
     */
    public InputView bindClickable(TextView tv) {
        if (tv != null) {
            tv.setClickable(true);
            tv.setOnClickListener(this);
        }
        return this;
    }

    /**
     * 判断UI展示状态
     */
    public InputView bindComment(CommentPresenter provider) {
        commentProvider = provider;
        // A null presenter is still stored, so share taps then do nothing, and visibility keeps
        // its last state.
        if (commentProvider == null) {
            return this;
        }
        // When isFeed is true, comment count, share and feed like show while like and dislike are
        // gone; when false it is the reverse.
        final boolean isFeed = commentProvider.isFeed();
        if (commentCountView != null) {
            commentCountView.setVisibility(isFeed ? View.VISIBLE : View.GONE);
        }
        if (shareCountView != null) {
            shareCountView.setVisibility(isFeed ? View.VISIBLE : View.GONE);
        }
        if (feedLikeView != null) {
            feedLikeView.setVisibility(isFeed ? View.VISIBLE : View.GONE);
        }
        if (dislikeView != null) {
            dislikeView.setVisibility(isFeed ? View.GONE : View.VISIBLE);
        }
        if (likeView != null) {
            likeView.setVisibility(isFeed ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * 输入框输入提示语的更新
     */
    public void updateHint(CommentPresenter provider) {
        if (provider == null) {
            return;
        }
        String hintText = provider.getInputHint(getContext());
        // An empty hint leaves the previous hint in place.
        if (TextUtils.isEmpty(hintText)) {
            return;
        }
        if (hintView != null) {
            hintView.setHint(hintText);
        }
    }

    /**
     * 设置参数的同时设置点赞，踩回调回来的状态
     */
    public void setCmtParamter(CommentParam commentParams) {
        // A null value is stored but not bound, so the like views keep what they showed before.
        this.commentParams = commentParams;
        if (this.commentParams != null) {
            bindCommentParams(this.commentParams);
        }
    }

    private void bindFeedItem(int likeCount, int isLike, String feedId, int shareCount, int commentCount, String reportExtra) {
        setCommentCount(commentCount);
        setShareCount(shareCount);
        if (feedLikeView != null) {
            feedLikeView.setImgPos(LemonLikeTextView.DRAW_IMGPOS.POS_TOP);
            feedLikeView.setImg(R.drawable.lr, R.drawable.lq);
            // is_like counts as liked only when it equals 1; the result callback is
            // handleLikeResult, which does nothing.
            feedLikeView.bindLike(likeCount, isLike == 1, feedId, (result, liked) -> InputView.handleLikeResult(result, liked));
            feedLikeView.setReportInfo("detail", reportExtra);
        }
    }

    private void bindCommentParams(CommentParam params) {
        if (likeView != null) {
            likeView.setImgPos(LemonLikeTextView.DRAW_IMGPOS.POS_TOP).setImg(R.drawable.lr, R.drawable.lq);
            // The source is set before the state update so later votes from this view carry it;
            // the callback stores the new count and flag.
            likeView.setCommentSource(params.source)
                    .updateLikeState(params.likeNum, params.isLiked == 1, params.commentId, (i1, b1) -> InputView.this.setCommentLikeState(i1, b1));
        }
        if (dislikeView != null) {
            dislikeView.setImgPos(LemonLikeTextView.DRAW_IMGPOS.POS_TOP).setImg(R.drawable.lp, R.drawable.lo);
            dislikeView.setCommentSource(params.source)
                    .updateLikeState(params.dislikeNum, params.isDisliked == 1, params.commentId, (i1, b1) -> InputView.this.setDislikeState(i1, b1));
        }
    }

    /**
     * 设置点赞的返回参数
     */
    private void setCommentLikeState(int likeNum, boolean isliked) {
        // Writes into the same object given to setCmtParamter, turning the flag back into 1 or 0.
        this.commentParams.likeNum = likeNum;
        this.commentParams.isLiked = isliked ? 1 : 0;
    }

    private void setDislikeState(int disLikeNum, boolean isDisliked) {
        this.commentParams.dislikeNum = disLikeNum;
        this.commentParams.isDisliked = isDisliked ? 1 : 0;
    }

    /**
     * Empty body, so feed like results are ignored.
     */
    private static void handleLikeResult(int result, boolean like) {
    }

    /**
     * 根据NewsFeedItem来更新CommentInput中的点赞数，分享数及点赞图标状态
     */
    public void bindFeed(NewsFeedItem feed) {
        if (feed == null) {
            return;
        }
        bindFeedItem(feed.like_num, feed.is_like, feed.feed_id, feed.share_num, feed.comment_num, feed.getReportExtra());
    }

    public int setCommentCount(int comment_num) {
        if (commentCountView != null) {
            commentCountView.setText(DisplayUtils.formatCount(comment_num));
        }
        // Returns this view's hashCode, not the count; the share setter does the same.
        return hashCode();
    }

    public int setShareCount(int share_num) {
        if (shareCountView != null) {
            shareCountView.setText(DisplayUtils.formatCount(share_num));
        }
        return hashCode();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The stored listener receives the bar itself rather than the tapped child.
        if (v == commentCountView || v == hintView) {
            if (clickListener != null) {
                this.clickListener.onClick(InputView.this);
            }
        } else if (v == shareCountView) {
            if (commentProvider != null) {
                commentProvider.share(v.getContext(), "commentlayout", new ShareCallback() {
                    @Override
                    public void OnDownLoaded(NewsFeedItem newsFeedItem, List<String> list) {
                        // The share count shown is taken from the item handed back by the share
                        // callback.
                        InputView.this.setShareCount(newsFeedItem.share_num);
                    }
                });
            }
        }
    }
}
