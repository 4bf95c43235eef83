/*
 * Shows an article author's avatar, name and follow button, and opens the author's profile when
 * the avatar or name is tapped. onFinishInflate looks up the child views and must run before
 * bindData, which stores the feed item, fills the views and starts the follow button. onClick
 * later reads the stored item. Follow results are written back into the same FeedAuthor object the
 * item holds.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.home.bean.feeditem.FeedAuthor;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.view.LemonFollowButton;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 介绍：文章作者底部
 */
public class DetailAuthorInfoLayout extends ConstraintLayout implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    private TextView nameView;//昵称
    private LemonFollowButton followButton;

    private View detailLine;

    /**
     * Set by bindData; while it is null, taps on the avatar or name do nothing.
     */
    private NewsFeedItem feedItem;

    public DetailAuthorInfoLayout( Context context ){
        super(context);
    }

    public DetailAuthorInfoLayout( Context context, AttributeSet attrs ){
        super(context, attrs);
    }

    public DetailAuthorInfoLayout( Context context, AttributeSet attrs, int defStyleAttr ){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        avatarView = findViewById(R.id.avatar);
        if(avatarView != null){
            avatarView.setOnClickListener(this);
        }
        nameView = findViewById(R.id.name);
        if(nameView != null){
            nameView.setOnClickListener(this);
        }

        // The layout is expected to contain the follow view, since it is used here without a null
        // check.
        followButton = findViewById(R.id.follow);
        followButton.setLoginReportFrom("feed_follow");
        detailLine = findViewById(R.id.detail_line);
    }

    public void bindData( final NewsFeedItem item ){
        feedItem = item;
        //autohr info
        final FeedAuthor author = item.author_info;
        if(avatarView != null && !TextUtils.isEmpty(author.avatar)){
            ImageLoader.loadImage(avatarView, author.avatar);
        }
        if(nameView != null){
            nameView.setText(author.name);
        }

        if(followButton != null){
            // The callback keeps the author's is_follow in step with the button's result.
            followButton.requestFollow(author.is_follow, author.id,
                    ( state, isFollow ) -> updateFollowState(author,state,isFollow));
            followButton.setReportLable("detail");
        }
    }

    private static void updateFollowState( FeedAuthor author,
            int state,
            boolean isFollow ){
        // Only the boolean is stored, as 1 or 0; the state code is not used.
        author.is_follow = isFollow ? 1 : 0;
    }

    public void setDetailLineVisible( boolean visible ){
        if(detailLine != null){
            if(visible){
                detailLine.setVisibility(View.VISIBLE);
            } else{
                // INVISIBLE keeps the line's space in the layout, so hiding it does not shift
                // neighbouring views.
                detailLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick( View v ){
        if(v == null) return;
        // Only the avatar and name are registered with this listener; clicks from any other view
        // fall through.
        if(v == avatarView || v == nameView){
            if(feedItem == null)
                return;
            // This AuthorInfo is the com.DraleRel.author.view type, not NewsDetailBean.AuthorInfo.
            AuthorInfo authorInfo =
                    AuthorInfo.fromFeedUserInfo(feedItem.author_info);
            Navigator.openAuthorInfo(v.getContext(), authorInfo, "detail_author_info");
        }
    }

}
