/*
 * Shows an author's posted items as a feed, building on AuthorFeedView with an AuthorNewsLoader
 * for data and a ListFeedAdapter for rows. As a BunRecycleView.ViewBuilder it swaps in an inflated
 * empty layout for load requests of type 20002 or 10001, and that layout's txt_dopublish view
 * opens the publish screen. While attached to a window it listens for local PUBLISH_ACTION
 * broadcasts and reloads the feed when the shown author is the logged-in user.
 */
package com.DraleRel.author.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.R;
import com.DraleRel.author.loader.AuthorLoader;
import com.DraleRel.author.loader.AuthorNewsLoader;
import com.DraleRel.author.mine.feed.ListFeedAdapter;
import com.DraleRel.author.mine.feed.FeedAdapter;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;

public class AuthorPostedFeedView extends AuthorFeedView implements BunRecycleView.ViewBuilder{

    /**
     * One receiver instance per view, so the object registered in onAttachedToWindow is the same
     * one unregistered in onDetachedFromWindow.
     */
    private PublishReceiver receiver = new PublishReceiver();

    public AuthorPostedFeedView(Context context) {
        super(context);
    }

    public AuthorPostedFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthorPostedFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AuthorLoader getHttpRequst() {
        return new AuthorNewsLoader();
    }

    @Override
    protected FeedAdapter getFeedFactory() {
        return new ListFeedAdapter();
    }

    @Override
    public View buildItemView(BunRecycleView bunRecycle,LoadRequest loadRequest) {
        // When isMySafe is false or there is no request, null is returned and no layout is
        // inflated.
        if(!isMySafe||loadRequest ==null){
            return null;
        }
        // Only request types 20002 and 10001 get the empty layout; every other type falls through
        // to AuthorFeedView's builder.
        if (loadRequest.type == 20002 || loadRequest.type == 10001) {
            // Inflated with a null parent and attachToRoot false, so the caller decides where the
            // returned view is placed.
            View emptyView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_author_error_empty, null, false);
            View view = emptyView.findViewById(R.id.txt_dopublish);
            if (view != null) {
                view.setOnClickListener(v -> onLoginClick(v));
            }
            return emptyView;
        } else {
           return super.buildItemView(bunRecycle,loadRequest);
        }
    }

    /**
     * Although named onLoginClick, it opens the publish screen with the same arguments as
     * AuthorTrendFeedView's publish handler.
     */
    private void onLoginClick(View v) {
        Navigator.openPublish(getContext(), 100, "my0","topic");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PUBLISH_ACTION");
        // Undone in onDetachedFromWindow; otherwise LocalBroadcastManager would keep holding the
        // inner receiver, and through it this view, after detach.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public class PublishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"PUBLISH_ACTION".equals(intent.getAction())){
                return;
            }
            if(!User.getInstance().isLogin()){
                return;
            }
            // Reloads only when authorId is non-empty and equals the logged-in user's id;
            // clearFeed empties the list before resetFeed loads it again for the same author.
            if(!TextUtils.isEmpty(authorId)&& authorId.equals(User.getInstance().getId())){
                clearFeed();
                resetFeed(authorId);
            }
        }
    }
}
