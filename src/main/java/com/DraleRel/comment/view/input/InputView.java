/*
 * Builds the bottom input bar for a detail screen. It inflates its own children and routes their
 * taps through onClick. setFeedItem fills the comment, share and like counts. setSubCmtHeader
 * wires the comment like and dislike buttons, and their callbacks write new counts back into the
 * stored header. setPolicy chooses which of those two button groups is visible, setHint sets the
 * edit hint, and share taps go to the policy. Between onAttachedToWindow and onDetachedFromWindow
 * a broadcast receiver keeps the feed like widget in step with updates for the stored feed item.
 */
package com.DraleRel.comment.view.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.comment.view.CommentDisLikeTextView;
import com.DraleRel.comment.view.CommentLikeTextView;
import com.DraleRel.detail.bean.SubCommentHeader;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.view.FeedLikeTextView;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.reciver.event.EventReporterAdapter;
import com.DraleRel.share.download.DownloadListener;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.List;

public class InputView extends CommentInputLayout implements View.OnClickListener {

    private TextView commentView;
    private TextView shareView;
    private FeedLikeTextView feedLikeView;
    private CommentDisLikeTextView commentDislikeView;
    private CommentLikeTextView commentLikeView;
    private TextView editTextView;
    private NewsFeedItem feedItem;
    private SubCommentHeader subCommentHeader;
    private BaseCommentProvider policy;
    private OnClickListener clickListener;
    private FeedUpdataRecevier feedUpdateReceiver;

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

    /**
     * Inflating with this as the root attaches the layout's children directly to this view. Only
     * the comment, share, feed-like and edit views are given this class as their click listener.
     */
    private void initViews() {
        View vs = inflate(getContext(), R.layout.input_bottom, this);
        commentView = vs.findViewById(R.id.comment);
        enableClick(commentView);
        shareView = vs.findViewById(R.id.share);
        enableClick(shareView);
        feedLikeView = vs.findViewById(R.id.zan);
        enableClick(feedLikeView);
        editTextView = vs.findViewById(R.id.edit_text);
        enableClick(editTextView);
        commentDislikeView = vs.findViewById(R.id.txt_dislike);
        commentLikeView = vs.findViewById(R.id.zan2);
    }

    /**
     * Null lookups are skipped, so a layout missing an id just loses that button. It returns this
     * so calls can be chained.
     */
    public InputView enableClick(TextView view) {
        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(this);
        }
        return this;
    }

    /**
     * Callers must pass a non-null item; setFeedItem filters out null. An is_like value of 1 marks
     * the item as liked, and any other value as not liked.
     */
    private void bindFeedItem(NewsFeedItem feedItem, String extraJson) {
        setCommentCount(feedItem.comment_num);
        setShareCount(feedItem.share_num);
        if (feedLikeView != null) {
            feedLikeView.setImagePosition(LemonLikeTextView.DRAW_IMGPOS.POS_TOP);
            feedLikeView.setIconRes(R.drawable.ic_comment_bottom_zan_undo, R.drawable.ic_comment_bottom_zan_done);
            feedLikeView.setup(feedItem.like_num, feedItem.is_like == 1, feedItem.feed_id, InputView::onFeedLikeChanged);
            feedLikeView.setReportInfo("detail", extraJson);
        }
    }

    private static void onFeedLikeChanged(int likeCnt, boolean isLike) {
    }

    /**
     * is_like or is_dislike equal to 1 means the state is on. Each widget's callback stores the
     * new count and state back into the stored header, so it keeps matching what the user sees.
     */
    private void bindSubComment(SubCommentHeader header) {
        if (commentLikeView != null) {
            commentLikeView.setImagePosition(LemonLikeTextView.DRAW_IMGPOS.POS_TOP)
                    .setIconRes(R.drawable.ic_comment_bottom_zan_undo, R.drawable.ic_comment_bottom_zan_done);
            commentLikeView.setType(1)
                    .showErrorOnUi(header.feed_id)
                    .setupPlain(header.like_num, header.is_like == 1, header.comment_id, (int likeCnt, boolean isLike) -> {
                        updateSubCommentLike(likeCnt, isLike);
                    });
        }
        if (commentDislikeView != null) {
            commentDislikeView.setImagePosition(LemonLikeTextView.DRAW_IMGPOS.POS_TOP)
                    .setIconRes(R.drawable.ic_comment_bottom_dislike_undo, R.drawable.ic_comment_bottom_dislike_done);
            commentDislikeView.setMode(1)
                    .showErrorOnUi(header.feed_id)
                    .callSuperLike(header.dislike_num, header.is_dislike == 1, header.comment_id, (int likeCnt, boolean isLike) -> {
                        updateSubCommentDislike(likeCnt, isLike);
                    });
        }
    }

    /**
     * Turns the boolean back into the header's 1/0 encoding; true with 5 stores like_num 5 and
     * is_like 1.
     */
    private void updateSubCommentLike(int likeCnt, boolean isLike) {
        subCommentHeader.like_num = likeCnt;
        subCommentHeader.is_like = isLike ? 1 : 0;
    }

    private void updateSubCommentDislike(int dislikeCnt, boolean isDisLike) {
        subCommentHeader.dislike_num = dislikeCnt;
        subCommentHeader.is_dislike = isDisLike ? 1 : 0;
    }

    /**
     * The count is widened to long for formatCount. The return value is this view's hashCode, not
     * the count.
     */
    public int setShareCount(int shareCount) {
        if (shareView != null) {
            shareView.setText(ScreenUtils.formatCount((long) shareCount));
        }
        return hashCode();
    }

    /**
     * The listener is only stored and super is not called, so taps on the bar's background do not
     * reach it. It fires only from onClick, when the comment or edit view is tapped, and receives
     * this InputView as the clicked view.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public int setCommentCount(int commentCount) {
        if (commentView != null) {
            commentView.setText(ScreenUtils.formatCount((long) commentCount));
        }
        return hashCode();
    }

    @Override
    public void setSubCmtHeader(SubCommentHeader subCommentHeader) {
        this.subCommentHeader = subCommentHeader;
        if (this.subCommentHeader != null) {
            bindSubComment(this.subCommentHeader);
        }
    }

    @Override
    public void setFeedItem(NewsFeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        this.feedItem = feedItem;
        bindFeedItem(feedItem, feedItem.getReportExtra());
    }

    @Override
    public void setHint(BaseCommentProvider policy) {
        if (policy == null) {
            return;
        }
        String newHint = policy.getHint(getContext());
        if (TextUtils.isEmpty(newHint)) {
            return;
        }
        if (editTextView != null) {
            editTextView.setHint(newHint);
        }
    }

    @Override
    public void setPolicy(BaseCommentProvider policy) {
        // A null policy is stored, but the button visibility stays as it was. For example,
        // allowsImages() true shows comment, share and feed like, and hides comment like and
        // dislike; false does the reverse.
        this.policy = policy;
        if (this.policy == null) return;
        // Shows either the comment/share/like buttons or the comment like/dislike buttons
        boolean canImge = this.policy.allowsImages();
        if (commentView != null) {
            commentView.setVisibility(canImge ? VISIBLE : GONE);
        }
        if (shareView != null) {
            shareView.setVisibility(canImge ? VISIBLE : GONE);
        }
        if (feedLikeView != null) {
            feedLikeView.setVisibility(canImge ? VISIBLE : GONE);
        }
        if (commentDislikeView != null) {
            commentDislikeView.setVisibility(canImge ? GONE : VISIBLE);
        }
        if (commentLikeView != null) {
            commentLikeView.setVisibility(canImge ? GONE : VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == commentView || v == editTextView) {
            if (clickListener != null) {
                clickListener.onClick(InputView.this);
            }
        } else if (v == shareView) {
            if (policy != null) {
                policy.share(v.getContext(), "commentlayout", new DownloadListener() {
                    @Override
                    public void OnDownLoaded(NewsFeedItem feedItem, List<String> imagePath) {
                        setShareCount(feedItem.share_num);
                    }
                });
            }
        }

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        feedUpdateReceiver = new FeedUpdataRecevier();
        // Keeps the shown like state of the current feed in sync with broadcast updates
        feedUpdateReceiver.register(getContext(), new EventReporterAdapter() {
            @Override
            public void reportStart(String id, int type, int likeNum, int isLike) {
                // Broadcasts that arrive before setFeedItem, or that carry an empty id, are
                // dropped. Ids are compared ignoring case, so "AB12" matches "ab12".
                if (feedItem == null) {
                    return;
                }
                if (TextUtils.isEmpty(feedItem.feed_id) || TextUtils.isEmpty(id))
                    return;
                if (!id.equalsIgnoreCase(feedItem.feed_id)) return;
                feedItem.is_like = isLike;
                feedItem.like_num = likeNum;
                // Updates the widget's displayed state directly instead of calling setup again, so
                // its icons and callback stay as bound.
                feedLikeView.setStateValues(likeNum, (isLike == 1), feedItem.feed_id);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (feedUpdateReceiver != null) {
            feedUpdateReceiver.unregister(getContext());
            feedUpdateReceiver = null;
        }
        super.onDetachedFromWindow();
    }
}
