/*
 * An author feed that lists content through AuthorNewsHistoryLoader and ContentFeedAdapter,
 * building on the parent's loading and paging. While attached, it listens for feed events and
 * reloads the whole list when the shown author is the logged-in user. The receiver is registered
 * on attach and unregistered on detach, so a new one is created each time the view is attached. It
 * also supplies its own view for one request type and leaves all other state views to the parent.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.author.loader.AuthorLoader;
import com.DraleRel.author.loader.AuthorNewsHistoryLoader;
import com.DraleRel.author.mine.feed.ContentFeedAdapter;
import com.DraleRel.author.mine.feed.FeedAdapter;
import com.DraleRel.login.user.User;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.reciver.event.EventReporterAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.UI.widgets.NoNetWorkView;

public class AuthorLikedFeedView extends AuthorFeedView implements BunRecycleView.StateViewProvider {

    public AuthorLikedFeedView(Context context) {
        super(context);
    }

    public AuthorLikedFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthorLikedFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AuthorLoader getHttpRequst() {
        return new AuthorNewsHistoryLoader();
    }

    @Override
    protected FeedAdapter getFeedFactory() {
        return new ContentFeedAdapter();
    }

    private FeedUpdataRecevier feedUpdateReceiver;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (feedUpdateReceiver == null) {
            feedUpdateReceiver = new FeedUpdataRecevier();
        }
        feedUpdateReceiver.register(getContext(), new EventReporterAdapter() {
            @Override
            public void reportStart(String srcName, int position, int click_position, int source) {
                // Reacts only for a logged-in viewer whose id matches authorId. The feed is
                // cleared before the reset so old items do not stay above the reloaded ones.
                if (!User.getInstance().isLogin()) {
                    return;
                }
                if (!TextUtils.isEmpty(authorId) && authorId.equals(User.getInstance().getId())) {
                    clearFeed();
                    resetFeed(authorId);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the receiver after unregistering means the next attach registers a fresh one.
        if (feedUpdateReceiver != null) {
            feedUpdateReceiver.unregister(getContext());
            feedUpdateReceiver = null;
        }
    }

    @Override
    public View createStateView(BunRecycleView br, LoadRequest loadRequest) {
        // When the inherited isMySafe flag is false, or no request is given, no state view is
        // created.
        if(false == isMySafe) {
            return null;
        }
        if(loadRequest == null ){
            return null;
        }
        // Type 20002 gets a NoNetWorkView, bound to the request so it shows the empty state, wrapped
        // in a RelativeLayout so the 30dp top margin applies. Other types use the parent's view.
        if(loadRequest.type == 20002){
            NoNetWorkView noNetWorkView = NoNetWorkView.create(getContext());
            noNetWorkView.setLoadRequest(loadRequest);
            RelativeLayout rl=new RelativeLayout(getContext());
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin=getContext().getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
            rl.addView(noNetWorkView,layoutParams);

            return rl;
        }else{
            return super.createStateView(br,loadRequest);
        }
    }
}
