/*
 * Shows one feed item's detail page: a media view from a stub chosen by the subclass, an info
 * header and comment list inside the comment layout, an author strip and a bottom button bar.
 * onCreate reads the feed item or its id, plus display flags, from the arguments. onCreateView
 * inflates and wires the views. onViewCreated binds whatever item is already known, then refetches
 * it from the server, rebinds it and starts loading comments. The bottom bar and the more menu
 * lead to sharing, downloading and the pin-to-top request, and all of them read the shared
 * feedItem field, which loadDetail may replace at any time.
 */
package com.DraleRel.detail.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.comment.policy.FeedCommentProvider;
import com.DraleRel.comment.view.CommentLayout;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.detail.bean.DetailRemoteData;
import com.DraleRel.detail.cell.FeedInfoHolder;
import com.DraleRel.detail.remote.CommentRemoteLoader;
import com.DraleRel.detail.view.DetailAuthorInfoLayout;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.share.ShareHookListener;
import com.DraleRel.share.ShareDialogHelper;
import com.DraleRel.share.ShareParams;
import com.DraleRel.share.download.EmptyDownloadListener;
import com.DraleRel.share.download.FeedDownloader;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.utils.PermissionUtils;
import com.DraleRel.view.feeddetail.DetailBottomButtons;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.request.ProfileRequest;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.List;

/**
 * Subclasses give the stub layout id through getStubId and may configure the stub in onStubReady.
 * This base class handles the arguments, comments, author info and the bottom actions.
 */
public abstract class FeedDetailFragment extends Fragment implements View.OnClickListener, CommentLayout.TouchListener, DetailBottomButtons.ButtonActionListener {
    /**
     * Page name sent with stats events, share reports and the pin request. It is static, so every
     * instance shares it.
     */
    public static String pageName = "feed_detail";
    /**
     * Starts as the item passed in the arguments, and is replaced by the first feed of a
     * successful detail response.
     */
    protected NewsFeedItem feedItem;
    /**
     * Set to an empty string rather than null when there are no arguments. An empty id skips both
     * the detail request and comment loading.
     */
    private String feedId;
    private HomeItemType itemType;
    /**
     * Position of the feed in the list it was opened from. It is sent with the pin-to-top request
     * and the update notification.
     */
    private int feedPosition;
    protected boolean commentAllowed;
    protected boolean scrollToCommentsOnOpen;
    /**
     * Null until the first successful bind. It is reset in onDestroyView, so a recreated view gets
     * a fresh header.
     */
    private FeedInfoHolder detailAdapter;
    protected String sourceFrom;

    private CommentRemoteLoader detailLoader;
    protected CommentLayout commentLayout;
    private DetailAuthorInfoLayout authorInfoLayout;
    protected DetailBottomButtons bottomButtons;
    private Bundle args;
    protected View rootView;
    protected View inflatedView;
    /**
     * Created lazily on the first shareFeed call.
     */
    protected FeedDownloader shareHelper;

    protected ImageView backButton;

    /**
     * Created lazily and used only for the delayed scroll to comments.
     */
    private Handler handler;
    private ViewStub viewStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so getArgs can hand the same bundle to subclasses.
        args = getArguments();
        feedId = "";


        // Without arguments every field keeps its default and feedItem stays null, so onResume,
        // the bind and the share actions all return early.
        if (args == null)
            return;
        // The id of a passed item takes precedence over a separately passed id.
        this.feedItem = DetailRouter.getNewsFeedItem(args);
        if (feedItem != null) {
            this.feedId = feedItem.feed_id;
        } else {
            this.feedId = DetailRouter.getFeedId(args);
        }

        this.itemType = DetailRouter.getItemType(args);
        this.feedPosition = DetailRouter.getFeedPosition(args);
        this.commentAllowed = DetailRouter.isShowComment(args);
        this.scrollToCommentsOnOpen = DetailRouter.isShowKeyboard(args);
        // This value is later given to the comment provider as its source id.
        this.sourceFrom = DetailRouter.getTopCommentId(args);
    }

    public Bundle getArgs() {
        return args;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stats and the comment guide need an item, so nothing happens until one is known.
        if (feedItem == null)
            return;
        StatDispatcher.dispatch("play_show", new StatEntity(feedItem.getItemType().getName(), pageName));
        if (this.commentAllowed) {
            // Each resume of a comment-enabled page adds one to a stored counter. When the
            // returned count is 2, the guide is attempted. If showGuide reports false, the count
            // is taken back by one, so the next resume returns 2 again and retries.
            if (AppPrefsCache.addCommentShowTime(1) == 2) {
                if (commentLayout != null) {
                    if (!commentLayout.showGuide()) {
                        AppPrefsCache.addCommentShowTime(-1);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        // A zero id means the subclass uses no stub, so nothing is inflated and inflatedView stays
        // null.
        int stubID = getStubId();
        if (stubID != 0) {
            viewStub = rootView.findViewById(stubID);
            if (viewStub != null) {
                // The hook runs before inflate, so the subclass can still configure the stub
                // before it is replaced by its content.
                onStubReady(viewStub);
                inflatedView = viewStub.inflate();
                viewStub.setVisibility(View.VISIBLE);
            }

            //详情页中去掉卡片圆角
            if (inflatedView != null) {
                View cardView = inflatedView.findViewById(R.id.home_pic_root_layout);
                if (cardView != null && cardView instanceof CardView) {
                    ((CardView) cardView).setRadius(0);
                }
            }
        }
        backButton = rootView.findViewById(R.id.returntoback);
        if (backButton != null) {
            backButton.setOnClickListener(v -> closeActivity(v));
            // The button starts hidden. Its listener is already attached, so showing it later is
            // enough to make it finish the host activity.
            backButton.setVisibility(View.GONE);
        }
        commentLayout = rootView.findViewById(R.id.bottom_layout);
        if (commentLayout != null) {
            commentLayout.setTouchListenner(this);
            commentLayout.setHeadVisible(false);
            BaseCommentProvider provider = new FeedCommentProvider();
            // Comments are loaded through a feed provider that carries the id read from the
            // arguments.
            provider.setSourceId(sourceFrom);
            commentLayout.setProvider(provider);
            // Closing the comments calls onFeedBound, which is empty here and left for subclasses
            // to override.
            commentLayout.setOnCloseListner(v -> onCommentsClosed(v));
        }
        authorInfoLayout = rootView.findViewById(R.id.author_info_layout);
        bottomButtons = rootView.findViewById(R.id.bottom_buttons_layout);
        if (bottomButtons != null) {
            bottomButtons.bindViews();
            bottomButtons.applyLightTheme();
            bottomButtons.setActionListener(this);
        }

        // At this point the bar only has the item from the arguments. onFeedItemChanged rebinds it
        // once the server copy arrives.
        updateBottomButtons(feedItem);

        return rootView;
    }

    /**
     * Finishes the host only when the context is an Activity; otherwise the tap does nothing.
     */
    private void closeActivity(View v) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void onCommentsClosed(View v) {
        onFeedBound();
    }

    /**
     * Called once from onCreateView, just before the stub is inflated.
     */
    abstract void onStubReady(ViewStub stub);

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Drops the pending delayed scroll so it cannot run against a destroyed view.
            handler.removeCallbacksAndMessages(null);
        }
        detailAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader lives on the fragment rather than the view, so it is reused when the view is
        // recreated.
        if (detailLoader == null)
            detailLoader = new CommentRemoteLoader();
        // Binding the argument item first fills the page at once. loadDetail then replaces that
        // item with the server copy.
        bindFeedToViews();
        loadDetail();
        if (!TextUtils.isEmpty(feedId) && commentLayout != null) {
            commentLayout.setCommentInfo(new CommentInfo(feedId));
            commentLayout.loadMoreComments();
        }
        // With the keyboard flag, the comment hint is shown after a one-second delay. Otherwise
        // the VIP guide may be shown. Never both.
        if (scrollToCommentsOnOpen)
            scheduleScrollToComments();
        else
            showVipUpgrade();
    }


    public void loadDetail() {
        // Text items keep the copy from the arguments and are not refetched.
        if (feedItem != null && feedItem.getItemType() == HomeItemType.TYPE_TEXT)
            return;
        if (!TextUtils.isEmpty(feedId)) {
            detailLoader.loadDetail(feedId, new NoOpResultListener<DetailRemoteData>() {
                @Override
                public void onSuccess(DetailRemoteData response, RequestTracker tracker) {
                    // The first feed of the response becomes the shown item, replacing the
                    // argument copy.
                    feedItem = response.data.feeds.get(0);
                    // Rebinding touches views, so it is posted to the main thread instead of
                    // running in the response callback.
                    ThreadUtils.runOnMain(()->rebindFeed());
                }

                private void rebindFeed() {
                    bindFeedToViews();
                    onFeedItemChanged(feedItem);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }


    public void onFeedBound() {

    }

    /**
     * Returns false and changes nothing when there is no item or the fragment is detached. The
     * first successful call builds the info header inside the comment layout's list. Later calls
     * only rebind the header's title, while the author strip and the comment layout are rebound on
     * every call.
     */
    private boolean bindFeedToViews() {
        if (feedItem == null)
            return false;
        if (getContext() == null)
            return false;
        if (detailAdapter == null) {
            BunRecycleView detailListView = null;
            if (commentLayout != null)
                detailListView = commentLayout.getRecycelView();
            if (detailListView != null) {
                detailAdapter = new FeedInfoHolder(getContext(), feedItem, detailListView);
                if (detailListView != null)
                    detailListView.addHeaderView(detailAdapter.getView());

                // The author strip's divider is hidden while position 0 is completely visible, and
                // shown once it scrolls even partly out. For example, if the first completely
                // visible position is 3, the divider is shown.
                detailListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                            if (firstVisiblePosition == 0)
                                authorInfoLayout.setDetailLineVisible(false);
                            else
                                authorInfoLayout.setDetailLineVisible(true);
                        }
                    }
                });
            }
        } else
            detailAdapter.bindTitle(feedItem);
        if (authorInfoLayout != null)
            authorInfoLayout.bindData(feedItem);
        if (commentLayout != null)
            commentLayout.bindFeedItem(feedItem);

        return true;
    }

    /**
     * Hook for when the item is replaced by the server copy. Overrides should call super to keep
     * the bottom bar in step.
     */
    protected void onFeedItemChanged(NewsFeedItem feedItem) {
        updateBottomButtons(feedItem);
    }

    /**
     * Sends a play_exchange event with the from and to values and an empty middle field.
     */
    protected void reportExchange(String from, String to) {
        StatDispatcher.dispatch("play_exchange", new StatEntity(from, "", to));
    }


    /**
     * Returning false from both touch callbacks leaves drag and release handling to the comment
     * layout.
     */
    @Override
    public boolean onDrag(float translation) {
        return false;
    }

    @Override
    public boolean onRelease(int payload) {
        return false;
    }

    @Override
    public void onCommentClick() {
    }

    /**
     * Despite its name, this only closes the comment guide.
     */
    public void refreshComments() {
        if(commentLayout!=null)
            commentLayout.closeGuide();
    }


    @Override
    public void onShareClick() {
        if (feedItem == null)
            return;

        Navigator.shareNews(getActivity(), feedItem, new ShareReport("detail"));
        // Records the tap as a share click from the detail page.
        StatDispatcher.dispatch("share", new StatEntity(feedItem.feed_id, "detail", "click", "", "whatsapp"));
    }

    @Override
    public void onMoreClick() {
        if (feedItem == null)
            return;

        // Callbacks from the more-menu dialog. Each one works on the feedItem that is current when
        // it fires.
        ShareParams shareParams = new ShareParams(new ShareHookListener() {
            @Override
            public void onShare() {
                shareFeed();
            }

            @Override
            public void onDislike() {
                ToastUtils.showToast(getContext(), getString(R.string.feed_dislike_toast));
            }

            @Override
            public void onClose() {
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onTop() {
                if (feedItem == null)
                    return;
                boolean topped;
                // The item counts as pinned when its top_time is positive.
                if (feedItem.top_time > 0) {
                    topped = true;
                } else {
                    topped = false;
                }

                // The request sends the current pinned state. Only on success is the local item
                // flipped to match.
                new ProfileRequest(pageName).requestRemote(feedItem.feed_id, topped, feedPosition, new LoadListenerAdapter<LemonRemoteData>() {
                    @Override
                    public void onSuccess(LemonRemoteData response, RequestTracker tracker) {
                        // The first stat field is 0 when unpinning and 1 when pinning. The last
                        // field is 1 here and 0 in onError.
                        StatDispatcher.dispatch("vip_top_click", new StatEntity(topped ? "0" : "1", feedItem.feed_id, "1"));
                        if (getActivity() == null) {
                            return;
                        }
                        ThreadUtils.runOnMain(() -> updateTopState());
                    }

                    private void updateTopState() {
                        // The result is ignored if the activity was destroyed while the request
                        // was running.
                        if (!AndroidUtilsCompat.isContextDestroyed(getActivity())) {
                            // Flips the local state: a pinned item gets top_time 0, and an
                            // unpinned one gets the current time. For example, top_time 5 becomes
                            // 0, so the next tap sends false.
                            feedItem.top_time = (topped ? 0 : System.currentTimeMillis());
                            // Tells other screens, through FeedUpdataRecevier, which item at which
                            // position changed.
                            FeedUpdataRecevier.sendTop(AppContext.getGlobalContext(),
                                    feedItem.feed_id, feedPosition);
                            ToastUtils.showToastRes(getActivity(), R.string.operation_success);
                            StatDispatcher.dispatch("feed_top", new StatEntity("", pageName, "success"));
                        }
                    }

                    @Override
                    public void onError(RequestTracker tracker, int errorCode, String errorDesc) {
                        StatDispatcher.dispatch("vip_top_click", new StatEntity(topped ? "0" : "1", feedItem.feed_id, "0"));
                        if (getActivity() == null) {
                            return;
                        }
                        ThreadUtils.runOnMain(() -> reportTopFailed());
                    }

                    private void reportTopFailed() {
                        if (!AndroidUtilsCompat.isContextDestroyed(getActivity())) {
                            StatDispatcher.dispatch("feed_top", new StatEntity("", pageName, "fail"));
                        }
                    }
                });
            }

            @Override
            public void onPlatformClick(SharePlatform platform) {
                // Each listed platform gets the same item with this page's share report. Any other
                // value is ignored.
                switch (platform) {
                    case FACEBOOK:
                        Navigator.shareNews(getActivity(), feedItem, SharePlatform.FACEBOOK, new ShareReport(pageName));
                        break;
                    case WHATS_APP:
                        Navigator.shareNews(getActivity(), feedItem, SharePlatform.WHATS_APP, new ShareReport(pageName));
                        break;
                    case INSTAGRAM:
                        Navigator.shareNews(getActivity(), feedItem, SharePlatform.INSTAGRAM, new ShareReport(pageName));
                        break;
                    case TWITTER:
                        Navigator.shareNews(getActivity(), feedItem, SharePlatform.TWITTER, new ShareReport(pageName));
                        break;
                    case PLATFORM_MORE:
                        Navigator.shareNews(getActivity(), feedItem, SharePlatform.PLATFORM_MORE, new ShareReport(pageName));
                        break;
                    default:
                        break;
                }

            }
        });

        // The dialog is locked when the item's download status is finished. The VIP flags come
        // from the global VIP manager and from whether the logged-in user wrote the item.
        shareParams.setLocked(feedItem.dl_status == NewsFeedItem.DL_STATUS_FINISH)
                .setFeedItem(feedItem).setFeedId(feedItem.feed_id).setChannel(pageName)
                .setReportType(feedPosition).setVipJoined(VipManager.getInstance().isEnabled()).setVipEnabled(isOwnFeed(feedItem));
        ShareDialogHelper.showDialog(getActivity(), shareParams);
    }

    /**
     * Returns false when the author or the author id is missing or empty. Otherwise it compares
     * the author id with the logged-in user's id.
     */
    private boolean isOwnFeed(NewsFeedItem feedItem) {
        return feedItem != null && feedItem.author_info != null
                && !TextUtils.isEmpty(feedItem.author_info.id)
                && feedItem.author_info.id.equals(User.getInstance().getId());
    }

    public void shareFeed() {
        if (shareHelper == null)
            shareHelper = new FeedDownloader();

        if (shareHelper == null || feedItem == null) {
            return;
        }

        // When the permission helper returns true, the share stops here, and nothing in this
        // method resumes it afterwards.
        if (getActivity() != null && PermissionUtils.requestPermissionsIfNeeded(getActivity(), PermissionUtils.getReadWriteStoragePermissions()))
            return;
        Context applicationContext = AppContext.getAppContext();
        // With no connection, a toast is shown on the app context and nothing is downloaded.
        if (!NetworkManager.isConnected(true)) {
            ToastUtils.showToast(applicationContext, applicationContext.getResources().getString(R.string.share_no_network_tip));
            return;
        }

        // The downloaded files are handed to FeedDownloader.onDownloadFinished together with the
        // current context.
        shareHelper.download(feedItem, new EmptyDownloadListener() {
            @Override
            public void OnDownLoaded(NewsFeedItem feedItem, List<String> files) {
                FeedDownloader.onDownloadFinished(getContext(), feedItem, files);
            }
        }, "detail");
        // The start is reported right after download is called, without waiting for the listener.
        FeedDownloader.reportFeedStart(getContext(), feedItem);
    }

    private void scheduleScrollToComments() {
        if (handler == null)
            handler = new Handler();
        // Waits 1000 ms, giving the list and its header time to be laid out before the hint is
        // shown.
        handler.postDelayed(() -> scrollToComments(), 1000);
    }

    private void scrollToComments() {
        if (commentLayout != null)
            commentLayout.showDefaultHint();
    }

    private void showVipUpgrade() {
        // The guide appears only for the user's own feeds that are not text items.
        if (!isOwnFeed(feedItem)) {
            return;
        }
        if (feedItem == null || feedItem.getItemType() == HomeItemType.TYPE_TEXT) {
            return;
        }
        VipManager.getInstance().showDetailGuide(getActivity());
    }

    private void updateBottomButtons(NewsFeedItem feedItem) {
        if (bottomButtons != null && feedItem != null) {
            bottomButtons.bindFeedItem(feedItem);
        }
    }

    protected void setBottomButtonsVisible(boolean visible) {
        if (bottomButtons != null) {
            bottomButtons.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Layout id of the stub inside fragment_detail. Return 0 when there is none.
     */
    abstract int getStubId();

}
