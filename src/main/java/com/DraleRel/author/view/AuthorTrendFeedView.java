/*
 * Shows an author's trend feed in a vertical list, loaded by AuthorTrendLoader and rendered by a
 * TrendFeedAdapter that is given the hosting Context as its player callback. Its empty-state views
 * and PUBLISH_ACTION reload behave as in AuthorPostedFeedView. Attaching to a window registers the
 * publish receiver, a fresh FeedUpdataRecevier tied to the same adapter, and a
 * VisibleItemsScrollListener on feedList; detaching undoes all three. The scroll listener is built
 * with this view as its VisibleRangeListener, and on a range change playback is stopped once the
 * player container lies wholly outside the list's on-screen span.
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
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.DraleRel.R;
import com.DraleRel.author.loader.AuthorLoader;
import com.DraleRel.author.loader.AuthorTrendLoader;
import com.DraleRel.author.mine.feed.TrendFeedAdapter;
import com.DraleRel.author.mine.feed.FeedAdapter;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.home.VisibleItemsScrollListener;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.login.user.User;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;

import java.util.Iterator;

public class AuthorTrendFeedView extends AuthorFeedView implements VisibleItemsScrollListener.VisibleRangeListener,BunRecycleView.ViewBuilder {
    private PublishReceiver receiver = new PublishReceiver();
    /**
     * Created in initView and returned by getFeedFactory, so the list, the update receiver and its
     * action handler all share this one adapter.
     */
    private TrendFeedAdapter feedFactory2;
    private VisibleItemsScrollListener scrollListener;
    private FeedUpdataRecevier feedUpdateReceiver;

    public AuthorTrendFeedView(Context context) {
        super(context);
    }

    public AuthorTrendFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthorTrendFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(){
        super.initView();
        // Built after super.initView() with whatever getPlayerProxy returns, which is null when
        // the Context is not a FeedPlayerCallback.
        feedFactory2 = new TrendFeedAdapter(getPlayerProxy());
    }

    @Override
    protected void setupFeedList() {
        // A default LinearLayoutManager lays the feed out as a single vertical column.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        feedList.setLayoutManager(linearLayoutManager);
    }

    @Override
    public AuthorLoader getHttpRequst() {
        return new AuthorTrendLoader();
    }

    @Override
    protected FeedAdapter getFeedFactory() {
        return feedFactory2;
    }

    @Override
    public View buildItemView(BunRecycleView bunRecycle,LoadRequest loadRequest) {
        if(!isMySafe||loadRequest ==null){
            return null;
        }
        // Types 20002 and 10001 get the publish prompt layout; all other types go to
        // AuthorFeedView's builder.
        if (loadRequest.type == 20002 || loadRequest.type == 10001) {
            View emptyView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_author_error_empty, null, false);
            View view = emptyView.findViewById(R.id.txt_dopublish);
            if (view != null) {
                view.setOnClickListener(v -> onPublishClick(v));
            }
            return emptyView;
        } else {
            return super.buildItemView(bunRecycle,loadRequest);
        }
    }

    private void onPublishClick(View t) {
        Navigator.openPublish(getContext(), 100, "my0","topic");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PUBLISH_ACTION");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,intentFilter);
        // A new receiver on each attach, registered with feedFactory2 and also using it as the
        // action handler; onDetachedFromWindow unregisters and drops it, so a later attach starts
        // fresh.
        feedUpdateReceiver = new FeedUpdataRecevier();
        feedUpdateReceiver.register(getContext(), feedFactory2);
        feedUpdateReceiver.setActionHandler(feedFactory2);
        if(feedList!=null){
            // getFeedListScrollListener reuses one listener, so each attach adds the same object
            // that detach removes.
            feedList.addScrollListener(getFeedListScrollListener());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        if(feedUpdateReceiver!=null) {
            feedUpdateReceiver.unregister(getContext());
            // Clearing the field makes a second detach skip the unregister call.
            feedUpdateReceiver = null;
        }
        if(feedList!=null&&scrollListener!=null){
            // scrollListener itself is kept, so the next attach adds this same instance back.
            feedList.removeScrollListener(scrollListener);
        }
    }
    /**
     * 获取播放器
     */
    protected FeedPlayerCallback getPlayerProxy(){
        Context context = getContext();
        // Returns the hosting Context cast to FeedPlayerCallback, or null for a Context that does
        // not implement it.
        return(context!=null&&context instanceof FeedPlayerCallback)?(FeedPlayerCallback)context:null;
    }

    protected VisibleItemsScrollListener getFeedListScrollListener(){
        if(scrollListener==null){
            scrollListener  = new VisibleItemsScrollListener(this);
        }
        return scrollListener;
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
            if(!TextUtils.isEmpty(authorId)&& authorId.equals(User.getInstance().getId())){
                clearFeed();
                resetFeed(authorId);
            }
        }
    }

    @Override
    public void onVisibleViews(Iterator<View> views) {

    }

    @Override
    public void onVisibleRangeChanged(int first, int last) {
        Context context = getContext();
        // Nothing is stopped unless the hosting Context is a FeedPlayerCallback that has a player
        // container.
        if(context==null||!(context instanceof FeedPlayerCallback)){
            return;
        }

        FeedPlayerCallback playerProxy = (FeedPlayerCallback)context;
        ViewGroup viewGroup = playerProxy.getPlayerContainer();
        if(viewGroup==null){
            return;
        }

        int[] positions = new int[2];
        viewGroup.getLocationOnScreen(positions);
        int top = positions[1];
        int bottom = top+viewGroup.getHeight();
        int[] topAndBottom = getTopAndBottom();
        // Compares screen y ranges: with the list spanning 200 to 1200, a container at top 50 with
        // height 100 ends at 150, less than 200, so onPlayerStop is called; a container partly
        // overlapping the span keeps playing.
        if(bottom<topAndBottom[0]||top>topAndBottom[1]){
            playerProxy.onPlayerStop();
        }
    }

    @Override
    public void onPrefetch(int firstVisibleItemPosition,int lastVisibleItemPosition){

    }

    /**
     * Returns the list's top and bottom y on screen, for comparison with the player container.
     */
    public int[] getTopAndBottom(){
        int[] positions = new int[2];
        feedList.getLocationOnScreen(positions);
        // Index 0 takes the screen y first, so index 1 becomes y plus height; for y 200 and height
        // 1000 the result is [200, 1200].
        positions[0] = positions[1];
        positions[1] = positions[0] + feedList.getHeight();
        return positions;
    }
}
