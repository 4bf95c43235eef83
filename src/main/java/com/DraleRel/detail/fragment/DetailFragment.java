/*
 * Builds a base detail screen around one feed item, which comes from the fragment arguments or
 * from a remote detail request keyed by feed id. It inflates a shared layout, lets a subclass
 * choose and prepare a stub inside it, and wires a comment panel, a hidden back button and share
 * actions around that item. The feedItem field is shared state: the arguments seed it, the detail
 * callback replaces it, and comment binding, stat reports and every share path read it, returning
 * early while it is null. onViewCreated depends on onCreateView having already found the comment
 * panel.
 */
package com.DraleRel.detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.DraleRel.common.ChatLauncher;
import com.DraleRel.common.FeedHelper;
import com.DraleRel.detail.bean.CommentParam;
import com.DraleRel.detail.bean.DetailRemoteData;
import com.DraleRel.detail.comment.CommentConfig;
import com.DraleRel.detail.comment.CommentLayout;
import com.DraleRel.detail.data.FeedDetailRepository;
import com.DraleRel.detail.holder.DetailHeaderHolder;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.login.user.User;
import com.DraleRel.share.ShareActionListener;
import com.DraleRel.share.ShareDialogBuilder;
import com.DraleRel.share.ShareDialogs;
import com.DraleRel.share.image.ImageShareHelper;
import com.DraleRel.share.image.OnImagesDownloadedListener;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.platform.IntentShare;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.supplier.impl.VideoIdParser;
import com.DraleRel.utils.PermissionUtils;
import com.DraleRel.view.feeddetail.DetailBottomButtons;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.keyboard.KeyboardListener;
import com.peldavo.gids.baselibs.listener.RequestState;
import com.peldavo.gids.baselibs.listener.ResultCallback;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.AppContextProvider;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.wegoo.funny.R;

import java.util.List;

public abstract class DetailFragment extends Fragment implements View.OnClickListener
        , CommentLayout.DragListener,
        DetailBottomButtons.OnButtonClickListener, KeyboardListener {
    protected View rootView;
    protected View stubView;
    private ViewStub viewStub;
    protected ImageView backButton;
    /**
     * Comment panel from the shared layout; it may be missing, so every use checks it for null
     * first.
     */
    private CommentLayout commentLayout;
    /**
     * Current item; it stays null until the arguments or the detail request supply one.
     */
    protected NewsFeedItem feedItem;
    private FeedDetailRepository feedRepository;
    protected ImageShareHelper shareHelper;
    /**
     * Header holder for the comment list; it is created once and then rebound, so the header view
     * is added only once.
     */
    private DetailHeaderHolder commentAdapter;

    /**
     * Reset to an empty string rather than null, so the TextUtils.isEmpty checks skip both the
     * detail and comment requests when no id is known.
     */
    private String feedId;
    private HomeItemType itemType;
    private Bundle arguments;
    /**
     * Source value taken from the arguments and passed unchanged to the share dialog builder.
     */
    private int shareSource;
    protected boolean isOwnedByUser;

    /**
     * Page name put into stat entities and share reports; a subclass can assign a different value.
     */
    protected String statPage = "feed_detail";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.arguments = this.getArguments();
        // Set before the arguments are checked, so feedId is never null even when the fragment has
        // no arguments.
        this.feedId = "";

        if (this.arguments != null) {
            // An item in the arguments takes priority, and its feed_id becomes the id; the
            // separate id extra is read only when no item was passed.
            this.feedItem = FeedHelper.getFeedItem(this.arguments);
            if (this.feedItem != null) {
                this.feedId = this.feedItem.feed_id;
            } else {
                this.feedId = FeedHelper.getFeedId(this.arguments);
            }

            this.itemType = FeedHelper.getItemType(this.arguments);
            this.shareSource = FeedHelper.getSource(this.arguments);
            // getBundle returns the arguments captured above, so this reads the same bundle.
            this.isOwnedByUser = FeedHelper.isOwnedByUser(this.getBundle());
        }
    }

    public Bundle getBundle() {
        return this.arguments;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an item there is no type to report, so the show event is skipped; an item that
        // arrives only through the detail request is reported on the next resume.
        if (this.feedItem == null) {
            return;
        }

        StatReporter.report("play_show", (new StatEntity(this.feedItem.getItemType().getName(), this.statPage)));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.e7, container, false);
        // If the subclass's stub id is not found, stubView stays null and the card adjustment
        // below is skipped.
        this.viewStub = (ViewStub)this.rootView.findViewById(this.getStubLayoutId());
        if (this.viewStub != null) {
            // Called before inflate so the subclass can still configure the stub; after inflate
            // the stub is replaced by the inflated view.
            this.onStubReady(this.viewStub);
            this.stubView = this.viewStub.inflate();
            this.viewStub.setVisibility(View.VISIBLE);
        }

        if (this.stubView != null) {
            // Only a CardView with this id gets its corner radius set to 0; other views or a
            // missing id are left unchanged.
            View cardView = this.stubView.findViewById(R.id.lu);
            if (cardView != null && cardView instanceof CardView) {
                ((CardView)cardView).setRadius(0.0F);
            }
        }

        this.backButton = (ImageView) this.rootView.findViewById(R.id.tj);
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = DetailFragment.this.getContext();
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }

                }
            });
            // The click handler is attached but the button starts hidden, so a subclass must make
            // it visible; finishing works only when the context is an Activity.
            this.backButton.setVisibility(View.GONE);
        }

        this.commentLayout = (CommentLayout) this.rootView.findViewById(R.id.d3);
        if (this.commentLayout != null) {
            // Registers this fragment for drag callbacks, and both callbacks below return false.
            this.commentLayout.setTouchListenner(this);
            this.commentLayout.setCommentConfig(new CommentConfig(false));
            // Closing the panel leads to onContentReady, which does nothing here unless a subclass
            // overrides it.
            this.commentLayout.setOnCloseListner((view) -> {
                DetailFragment.this.onCloseClicked((View) view);
            });
        }

        return this.rootView;
    }

    private void onCloseClicked(View view) {
        this.onContentReady();
    }

    public void onContentReady() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    abstract void onStubReady(ViewStub stub);

    abstract int getStubLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created only once, so a recreated view reuses the same repository.
        if (this.feedRepository == null) {
            this.feedRepository = new FeedDetailRepository();
        }

        // Binds at once when the arguments carried an item; while the item is still null this
        // returns false and nothing is shown yet.
        this.bindCommentLayout();
        if (!TextUtils.isEmpty(this.feedId)) {
            // The first feed of the response replaces the current item, and binding plus
            // onFeedLoaded are posted to the UI thread; a null or empty response leaves the item
            // as it was, and onFeedLoaded is not called.
            this.feedRepository.requestDetail(this.feedId, new ResultCallback<DetailRemoteData>() {

                @Override
                public void onResult(DetailRemoteData dataResult, RequestState reqStatus) {
                    if (dataResult == null || dataResult.data == null || dataResult.data.feeds == null || dataResult.data.feeds.isEmpty()) {
                        return;
                    }
                    DetailFragment.this.feedItem = dataResult.data.feeds.get(0);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DetailFragment.this.bindCommentLayout();
                            DetailFragment.this.onFeedLoaded(DetailFragment.this.feedItem);
                        }
                    });
                }
            });
        }

        // Comments are loaded by id separately from the detail request, so the comment list can
        // fill before the item arrives.
        if (!TextUtils.isEmpty(this.feedId) && this.commentLayout != null) {
            this.commentLayout.setCmtParam(new CommentParam(this.feedId));
            this.commentLayout.refreshRecycler();
        }

    }

    abstract void onFeedLoaded(NewsFeedItem feedItem);

    /**
     * Returns false when there is no item or no attached context. The first successful call
     * creates the header holder and adds its view to the recycler; later calls rebind that holder.
     * When the recycler is missing, the holder stays null and the next call tries again. The panel
     * is given the item on every successful call.
     */
    private boolean bindCommentLayout() {
        if (this.feedItem == null) {
            return false;
        } else if (this.getContext() == null) {
            return false;
        } else {
            if (this.commentAdapter == null) {
                BunRecycleView recyclerView = null;
                if (this.commentLayout != null) {
                    recyclerView = this.commentLayout.getRecycelView();
                }

                if (recyclerView != null) {
                    this.commentAdapter = new DetailHeaderHolder(this.getContext(), this.feedItem, recyclerView);
                    if (recyclerView != null) {
                        recyclerView.addHeaderView(this.commentAdapter.getItemView());
                    }
                }
            } else {
                this.commentAdapter.bind(this.feedItem);
            }

            if (this.commentLayout != null) {
                this.commentLayout.bindFeedItem(this.feedItem);
            }

            return true;
        }
    }

    @Override
    public boolean onDragMove(float percentToBottom) {
        return false;
    }

    @Override
    public boolean onDragRelease(int direction) {
        return false;
    }

    /**
     * Lets a caller pass touch events on to the comment panel; nothing happens when there is no
     * panel.
     */
    public void dispatchTouch(MotionEvent ev) {
        if (this.commentLayout != null) {
            this.commentLayout.handleOutsideTouch(ev);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void reportPlayClose(String closeBy, String subCloseBy) {
        String vid = "";
        // Only video items yield a video id, and the parsed value is cast to long before it
        // becomes text; every other item reports an empty vid.
        if (this.feedItem != null && this.feedItem.getItemType() == HomeItemType.TYPE_VIDEO) {
            vid = String.valueOf((long) VideoIdParser.parseId(this.feedItem.vedio.vedio_id));
        }

        StatReporter.report("play_close", (new StatEntity(closeBy, this.statPage, subCloseBy, vid)));
    }

    protected void reportPlayExchange(String exchangeBy, String exchangeDirection) {
        // The page field is left empty here, whereas the other reports pass statPage.
        StatReporter.report("play_exchange", new StatEntity(exchangeBy, "", exchangeDirection));
    }

    public void resetComments() {
        if (this.commentLayout != null) {
            // Forwards to the panel's input click trigger; nothing happens when there is no panel.
            this.commentLayout.triggerInputClick();
        }
    }

    @Override
    public void onKeyboardHeightChanged(int incrementHeight, int verticalMoveDuration) {
        if (this.commentLayout != null) {
            // Passes the keyboard height change and the move duration to the panel so it can shift
            // its input area.
            this.commentLayout.adjustInputMargin(incrementHeight, verticalMoveDuration);
        }
    }

    @Override
    public void onCommentClick() {
    }

    @Override
    public void onWhatsAppShareClick() {
        if (this.feedItem == null) {
            return;
        }
        // This direct button reports with the fixed "detail" name, while the dialog's platform
        // cases below use statPage.
        ChatLauncher.shareToWhatsApp(this.getActivity(),this.feedItem, new ShareReport("detail"));

        // The share stat is sent after the share is launched: feed id, "detail", "click", an empty
        // field and the platform name.
        StatReporter.report("share", (new StatEntity(this.feedItem.feed_id, "detail", "click", "", "whatsapp")));
    }

    @Override
    public void onMoreShareClick() {
        if (this.feedItem == null) {
            return;
        }

        // The listener sends image sharing to shareWithImages, shows a toast tip, finishes the
        // host Activity, or shares to one platform.
        ShareDialogBuilder feedShareDialog = new ShareDialogBuilder(new ShareActionListener() {
            @Override
            public void onImageShare() {
                DetailFragment.this.shareWithImages();
            }

            @Override
            public void onShowTip() {
                ToastUtils.show(DetailFragment.this.getContext(), DetailFragment.this.getString(R.string.hu));
            }

            @Override
            public void onFinishPage() {
                Context context = DetailFragment.this.getContext();
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }

            @Override
            public void onShare(SharePlatform platform) {
                // Each listed platform gets its own share call; any other platform hits default
                // and does nothing.
                switch(platform) {
                    case FACEBOOK:
                        // Targets a single app by passing its package name to the intent share.
                        new IntentShare().shareToApp(DetailFragment.this.getContext(), DetailFragment.this.feedItem, new ShareReport(DetailFragment.this.statPage), "com.facebook.katana");
                        break;
                    case WHATS_APP:
                        ChatLauncher.shareToWhatsApp(DetailFragment.this.getActivity(),DetailFragment.this.feedItem,new ShareReport(DetailFragment.this.statPage));
                        break;
                    case INSTAGRAM:
                        ChatLauncher.shareToPlatform(DetailFragment.this.getActivity(),DetailFragment.this.feedItem,SharePlatform.INSTAGRAM,new ShareReport(DetailFragment.this.statPage));
                        break;
                    case TWITTER:
                        ChatLauncher.shareToPlatform(DetailFragment.this.getActivity(),DetailFragment.this.feedItem,SharePlatform.TWITTER,new ShareReport(DetailFragment.this.statPage));
                        break;
                    case PLATFORM_MORE:
                        new IntentShare().shareToAll(DetailFragment.this.getActivity(), DetailFragment.this.feedItem, new ShareReport(DetailFragment.this.statPage));
                        break;
                    default:
                        break;
                }

            }
        });
        // The downloaded flag is true only when dl_status equals DL_STATUS_FINISH, and the author
        // flag comes from isAuthor.
        feedShareDialog.setDownloaded(this.feedItem.dl_status == NewsFeedItem.DL_STATUS_FINISH).setFeedItem(this.feedItem).setFrom(this.statPage).setSource(this.shareSource).setIsAuthor(this.isAuthor(this.feedItem));
        ShareDialogs.show(this.getActivity(), feedShareDialog);
    }

    /**
     * Returns false for a null item, missing author info or an empty author id, so an empty id
     * never counts as a match with the logged-in user's id.
     */
    private boolean isAuthor(NewsFeedItem item) {
        if (item != null && item.author_info != null && !TextUtils.isEmpty(item.author_info.id)) {
            return item.author_info.id.equals(User.getInstance().getId());
        }
        return false;
    }

    public void shareWithImages() {
        // Created lazily and kept for later image shares.
        if (this.shareHelper == null) {
            this.shareHelper = new ImageShareHelper();
        }
        if (this.shareHelper != null && this.feedItem != null) {
            // When requestIfMissing returns true the method stops here, so the share has to be
            // started again afterwards.
            if (this.getActivity() != null && PermissionUtils.requestIfMissing(this.getActivity(), PermissionUtils.getDownloadPermissions())) {
                return;
            }
            // The application context is used for the offline toast, not the fragment's context.
            Context context = AppContextProvider.getAppContext();
            if (!NetworkManager.isConnected(true)) {
                ToastUtils.show(context, context.getResources().getString(R.string.p0));
                return;
            }

            this.shareHelper.downloadImages(this.feedItem, new OnImagesDownloadedListener() {
                @Override
                public void OnDownLoaded(NewsFeedItem feedItem, List<String> photoUrls) {
                    // Uses the item passed to the listener, not the feedItem field, which may have
                    // changed during the download.
                    ImageShareHelper.shareImages(DetailFragment.this.getContext(),feedItem, photoUrls);
                }
            }, "detail");
        }

    }
}
