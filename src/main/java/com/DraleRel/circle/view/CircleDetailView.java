/*
 * Renders the header of a circle detail screen and runs joining, quitting and sharing for it. The
 * host sets the topic id with setTopicId and then calls bindDetail with a CircleDetailBean.
 * bindDetail fills the cover, texts, member avatars and banner, and applies the starting join
 * state. Clicks read the stored bean and do nothing before it is bound. Join and quit requests go
 * through CircleRepository; successful results pass to updateJoinState, which posts applyJoinState
 * to relabel the button, adjust the member count and notify the Listener. Share menus and share
 * prompts build their links from the topic id.
 */
package com.DraleRel.circle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.circle.data.CircleDetailBean;
import com.DraleRel.circle.data.CircleJoinData;
import com.DraleRel.circle.data.CircleRepository;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.share.dialog.TopicShareDialog;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.share.platform.WhatsAppSharePlatform;
import com.DraleRel.utils.BlurUtils;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.view.LemonShareDialog;
import com.DraleRel.webview.WebViewActivity;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.dralerel.locale.LocaleManager;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the cover, join, invite, member title and avatar views. It
 * also implements LoginListener, so that after a login it can re-read the join state.
 */
public class CircleDetailView extends RelativeLayout implements View.OnClickListener, LoginListener {

    /**
     * Shows the resized cover; tapping it opens that cover as a media image.
     */
    private SimpleDraweeView coverView;
    private TextView themeNameView;
    private TextView themeIntroView;
    private TextView joinButton;
    private TextView inviteView;
    private TextView memberTitleView;
    private View arrowView;
    /**
     * Receives either the bean's hot spots or one default hot spot built in bindDetail.
     */
    private CircleBannerView bannerView;
    private TextView locationView;

    /**
     * Bound by bindDetail. While it is null, onClick, showJoinPopup, updateJoinState and
     * checkJoinAllowed all return early.
     */
    private CircleDetailBean detail;

    /**
     * Ordered like avatar1 to avatar3, so index i shows the i-th entry of the bean's users list.
     */
    private SimpleDraweeView[] avatarViews;
    /**
     * The 100 dp resized cover URL from bindDetail, reused for the blur, the full-screen image and
     * every share dialog image.
     */
    private String coverUrl;
    /**
     * Set only through setTopicId and never taken from the bean. Stats, navigation, join requests
     * and share URLs all read it, so it must be set before the user interacts.
     */
    private String topicId;
    /**
     * The last join state passed to updateJoinState. It is recorded even for type 3 topics, whose
     * button is not relabelled.
     */
    private boolean joined;
    private boolean memberCountPending; // 是否等待成员数量
    /**
     * Set when the user taps share in a prompt and WhatsApp is installed. Cleared by
     * resetSharePrompt when the prompt dialog's dismiss callback passes false.
     * showSimilarShareTipIfNeeded checks it.
     */
    private boolean sharePromptShown;

    /**
     * Sends the join and quit requests; built once in initViews.
     */
    private CircleRepository joinService;

    /**
     * Optional. Every callback checks for null, so the view works without a listener.
     */
    private Listener listener;

    /**
     * Each of the three constructors calls initViews, so the child views exist whichever one the
     * layout inflater uses.
     */
    public CircleDetailView(Context context) {
        super(context);
        initViews();
    }

    public CircleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircleDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Can be set at any time; callbacks that fire later read the current value.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the header layout into this view and caches its children. Invite, member title,
     * arrow and avatars start invisible and the location line gone, until bindDetail shows what
     * fits the topic type.
     */
    private void initViews() {
        inflate(getContext(), R.layout.circle_detail_header, this);
        coverView = findViewById(R.id.cover);
        coverView.setOnClickListener(this);
        themeNameView = findViewById(R.id.theme_name);
        themeIntroView = findViewById(R.id.theme_intro);

        joinButton = findViewById(R.id.tv_join);
        joinButton.setOnClickListener(this);
        inviteView = findViewById(R.id.tv_invite);
        // INVISIBLE rather than GONE keeps the layout space, so the header does not jump when
        // bindDetail reveals these views.
        inviteView.setVisibility(INVISIBLE);
        inviteView.setOnClickListener(this);
        memberTitleView = findViewById(R.id.member_title);
        memberTitleView.setOnClickListener(this);
        memberTitleView.setVisibility(INVISIBLE);

        arrowView = findViewById(R.id.iv_arrow);
        arrowView.setVisibility(INVISIBLE);
        SimpleDraweeView avatar1 = findViewById(R.id.avatar1);
        avatar1.setVisibility(INVISIBLE);
        avatar1.setOnClickListener(this);
        SimpleDraweeView avatar2 = findViewById(R.id.avatar2);
        avatar2.setVisibility(INVISIBLE);
        avatar2.setOnClickListener(this);
        SimpleDraweeView avatar3 = findViewById(R.id.avatar3);
        avatar3.setVisibility(INVISIBLE);
        avatar3.setOnClickListener(this);
        avatarViews = new SimpleDraweeView[]{avatar1, avatar2, avatar3};

        bannerView = findViewById(R.id.banner_layout);
        locationView = findViewById(R.id.tv_location);
        locationView.setVisibility(GONE);

        // Created here so that the join paths and loginSuccess can use it without a null check.
        joinService = new CircleRepository();
    }

    /**
     * Routes taps by view id. The join button's action depends on detail.topic_type.
     */
    @Override
    public void onClick(View v) {
        // Ignores taps until bindDetail has stored a bean, since every branch needs the topic
        // data.
        if (detail == null) return;
        int viewId = v.getId();
        switch (viewId) {
            case R.id.avatar1:
            case R.id.avatar2:
            case R.id.avatar3:
            case R.id.member_title:
                // Any avatar or the member count opens the member list for the current topicId.
                Navigator.openCircleGroup(getContext(), topicId);
                StatDispatcher.dispatch("topic_members_click", new StatEntity(topicId));
                break;
            case R.id.cover:
                MediaImage image = new MediaImage(coverUrl, ImageLoader.convertUrl(coverUrl));
                Navigator.openMediaImage(getContext(), image);
                break;
            case R.id.tv_join:
                // Types 0, 1 and 4 send the join request directly with stats. Type 2 goes through
                // the popup, which sends its own stat. Type 3 clicks the activity's publish view
                // instead of joining. Unknown types do nothing.
                switch (detail.topic_type) {
                    case 0:
                    case 1:
                        requestJoin(false, true);
                        break;
                    case 2: // paid topic
                        showJoinPopup(false);
                        break;
                    case 4:
                        requestJoin(false, true);
                        break;
                    case 3: // publish topic
                        // Only works when this view's context is an Activity whose layout has a
                        // view with the circle_publish id; otherwise the tap is ignored.
                        if (getContext() instanceof Activity && ((Activity) getContext()).findViewById(R.id.circle_publish) != null) {
                            ((Activity) getContext()).findViewById(R.id.circle_publish).performClick();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_invite:
                onInviteClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the header from the bean. Cover and blur loading start, then the layout is adjusted
     * per topic type, then the member row, banner and button text are set. The last step applies
     * is_sub == 1 as the starting join state, so a value of 2 counts as not joined. Calling it
     * again with a new bean overwrites everything it set.
     */
    public void bindDetail(CircleDetailBean circleDetailBean) {
        detail = circleDetailBean;
        // Requests the cover at 100 dp by 100 dp in pixels. On a 3x density screen, for example,
        // that is 300 by 300.
        coverUrl = ImageLoader.resizeUrl(circleDetailBean.th_img, DensityUtils.dp2px(getContext(),100), DensityUtils.dp2px(getContext(),100));
        ImageLoader.load(coverView, coverUrl);
        // Runs alongside the direct load; the blurred copy goes to the listener, not to a view in
        // this header.
        loadBlurredCover(coverUrl);

        themeNameView.setBackgroundResource(R.color.transparent);
        themeNameView.setText(circleDetailBean.th_name);
        themeIntroView.setBackgroundResource(R.color.transparent);
        themeIntroView.setText(circleDetailBean.th_info);

        boolean isCircleSubmitTopic = false;
        // Types 1, 2 and 4 show the one-line intro plus the location line with sub_title, and
        // types 2 and 4 add the time icon. Types 0 and 3 allow a two-line intro. Other values keep
        // the layout defaults.
        switch (circleDetailBean.topic_type) {
            case 2:
                themeIntroView.setMaxLines(1);
                locationView.setVisibility(VISIBLE);
                locationView.setText(circleDetailBean.sub_title);
                locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_time_icon, 0, 0, 0);
                break;
            case 4:
                locationView.setText(circleDetailBean.sub_title);
                themeIntroView.setMaxLines(1);
                locationView.setVisibility(VISIBLE);
                locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_time_icon, 0, 0, 0);
                break;
            case 1:
                themeIntroView.setMaxLines(1);
                locationView.setVisibility(VISIBLE);
                locationView.setText(circleDetailBean.sub_title);
                break;
            case 3:
                isCircleSubmitTopic = true;
                themeIntroView.setMaxLines(2);
                break;
            case 0:
                themeIntroView.setMaxLines(2);
                break;
        }

        // Type 3 topics keep the member row and invite link hidden; all others reveal them.
        if (!isCircleSubmitTopic) {
            //xxx 加入人数|邀请好友（可点击）
            inviteView.setVisibility(VISIBLE);
            memberTitleView.setText(circleDetailBean.total + " " + circleDetailBean.mem);
            memberTitleView.setVisibility(VISIBLE);
            arrowView.setVisibility(VISIBLE);
            //成员头像
            for (SimpleDraweeView avatarView : avatarViews) {
                avatarView.setVisibility(VISIBLE);
            }
            if (circleDetailBean.users != null && !circleDetailBean.users.isEmpty()) {
                // Caps loading at the three avatar views. With 5 users only the first 3 are
                // loaded. With 2 users, slots 0 and 1 are loaded and slot 2 stays visible without
                // an image.
                int memberCount = circleDetailBean.users.size() <= 3 ? circleDetailBean.users.size() : 3;
                for (int i = 0; i < memberCount; i++) {
                    ImageLoader.load(avatarViews[i],circleDetailBean.users.get(i));
                }
            }
        }

        //话题内引导信息
        if (circleDetailBean.hot_spot == null || circleDetailBean.hot_spot.isEmpty()) {
            // With no hot spots, the banner gets one entry: the publish tip for type 3, or
            // otherwise the default tip formatted with the topic name.
            List<CircleDetailBean.HotSpot> hotSpotList = new ArrayList<>();
            CircleDetailBean.HotSpot defaultHotSpot = new CircleDetailBean.HotSpot();
            defaultHotSpot.title = isCircleSubmitTopic
                    ? getContext().getString(R.string.join_publish_tip)
                    : String.format(getContext().getString(R.string.circle_default_tip), circleDetailBean.th_name);
            hotSpotList.add(defaultHotSpot);
            bannerView.setHotSpots(hotSpotList);
        } else {
            bannerView.setHotSpots(circleDetailBean.hot_spot);
        }

        // 按钮
        joinButton.setText(circleDetailBean.btn_txt);
        //加入按钮
        updateJoinState(circleDetailBean.is_sub == 1);
    }

    /**
     * Shows the second share prompt after 500 ms, but only if the user already went through a
     * first share with WhatsApp installed.
     */
    public void showSimilarShareTipIfNeeded() {
        if (sharePromptShown) {
            showDelayedSharePrompt(false, getContext().getString(R.string.join_simi_share_tip));
        }
    }

    /**
     * Sends the join_topic request stat and then asks for confirmation. Quitting shows a confirm
     * dialog. Joining shows the age confirmation unless it was accepted before; in that case
     * requestJoin runs at once. Every requestJoin call here passes needStat false, so the request
     * stat is not sent twice.
     */
    private void showJoinPopup(boolean isAlreadyJoin) {
        if (detail == null) return;
        // The last field is "guest" or "user", depending on whether the current login is a guest
        // one.
        StatEntity statEntity = new StatEntity(topicId,
                String.valueOf(detail.topic_type),
                isAlreadyJoin ? "quit" : "join",
                "request",
                User.getInstance().isGuestLogin() ? "guest" : "user");
        StatDispatcher.dispatch("join_topic", statEntity);
        if (isAlreadyJoin) {
            new DraleRelDialog.Builder()
                    .setTitle(getContext().getString(R.string.leave_simi_tip))
                    .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                    .setNegativeButton(getContext().getString(R.string.Cancel), this::recordQuitCancel)
                    .setPositiveButton(getContext().getString(R.string.Confirm), v -> confirmQuit(isAlreadyJoin, v))
                    .build(getContext()).show();
            StatDispatcher.dispatch("popup_quit_18", new StatEntity("show", "", String.valueOf(detail.gold_coin)));
        } else {
            // The flag defaults to true, so the dialog appears until confirmSimi stores false;
            // later joins then skip straight to requestJoin.
            if (SpUtils.getBoolean("dralerel_config", "confirm_18_years_old", true)) {
                new DraleRelDialog.Builder()
                        .setMessage(getContext().getString(R.string.join_simi_tip_1))
                        .setStyle(DraleRelDialog.DialogStyle.ALERT)
                        .setNeutralButton(this::recordSimiCancel)
                        .setPositiveButton(getContext().getString(R.string.join_simi_tip_1_confirm), this::confirmSimi)
                        .build(getContext()).show();
                StatDispatcher.dispatch("popup_simi_18", new StatEntity("show", "", String.valueOf(detail.gold_coin)));
            } else {
                requestJoin(false,false);
            }
        }
    }

    /**
     * Only records the cancel; the join state is left unchanged.
     */
    private void recordQuitCancel(View v) {
        StatDispatcher.dispatch("popup_quit_18", new StatEntity("click", "no", String.valueOf(detail.gold_coin)));
    }

    /**
     * Sends the quit request, since the dialog that calls it is shown only when isAlreadyJoin is
     * true.
     */
    private void confirmQuit(boolean isAlreadyJoin, View v) {
        requestJoin(isAlreadyJoin, false);
        StatDispatcher.dispatch("popup_quit_18", new StatEntity("click", "yes", String.valueOf(detail.gold_coin)));
    }

    private void recordSimiCancel(View v) {
        StatDispatcher.dispatch("popup_simi_18", new StatEntity("click", "no", String.valueOf(detail.gold_coin)));
    }

    /**
     * Sends the join and stores that the confirmation was accepted, so showJoinPopup will not ask
     * again.
     */
    private void confirmSimi(View v) {
        requestJoin(false,false);
        SpUtils.put("dralerel_config", "confirm_18_years_old", false);
        StatDispatcher.dispatch("popup_simi_18", new StatEntity("click", "yes", String.valueOf(detail.gold_coin)));
    }

    /**
     * Sends a join (isAlreadyJoin false) or quit (true) request, but only after checkLogin passes.
     * A user who is not logged in sends nothing; loginSuccess later re-reads the state. needStat
     * is false when a popup has already sent the request stat.
     */
    private void requestJoin(boolean isAlreadyJoin, boolean needStat) {
        if (needStat) {
            StatEntity statEntity = new StatEntity(topicId,
                    String.valueOf(detail.topic_type),
                    isAlreadyJoin ? "quit" : "join",
                    "request",
                    User.getInstance().isGuestLogin() ? "guest" : "user");
            StatDispatcher.dispatch("join_topic", statEntity);
        }

        // When checkLogin returns false, no request, stat result or chat toggle follows.
        if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("join_topic"), AppContext.getContext().getString(R.string.login_title_circle))) {
            // The second argument encodes the action: 1 to quit, 0 to join.
            joinService.getCircleList(topicId, isAlreadyJoin ? 1 : 0, new LoadListenerAdapter<LemonRemoteData>() {
                @Override
                public void onSuccess(LemonRemoteData data, RequestTracker tracker) {
                    // The response can arrive after the screen is gone; touching views or dialogs
                    // then is skipped.
                    if (AndroidUtilsCompat.isDestroyed(getContext())) return;
                    StatEntity statEntity = new StatEntity(topicId,
                            String.valueOf(detail.topic_type),
                            isAlreadyJoin ? "quit" : "join",
                            "resultsucess");
                    StatDispatcher.dispatch("join_topic", statEntity);
                    // Set before updateJoinState so that applyJoinState adjusts the member count
                    // by one, only for user-made changes.
                    memberCountPending = true;
                    updateJoinState(!isAlreadyJoin);
                    if (listener != null) {
                        // Passes false after a success, matching the onError path; the true passed
                        // right after sending is withdrawn once the request finishes.
                        listener.setChatEnabled(false);
                    }
                }

                @Override
                public void onError(RequestTracker tracker, int errorCode, String errorMessage) {
                    if (AndroidUtilsCompat.isDestroyed(getContext())) return;
                    StatEntity statEntity = new StatEntity(topicId,
                            String.valueOf(detail.topic_type),
                            isAlreadyJoin ? "quit" : "join",
                            "resultfail-" + errorCode);
                    StatDispatcher.dispatch("join_topic", statEntity);
                    // Code 710 opens the first share prompt with the server's message. Code 13001
                    // shows the no-coins toast and reports "simi" to the listener. Any other code
                    // shows the generic join failure toast.
                    switch (errorCode) {
                        case 710:
                            showDelayedSharePrompt(true, errorMessage);
                            break;
                        case 13001:
                            ToastUtils.show(AppContext.getContext(), R.string.no_enough_coin);
                            if (listener != null) {
                                listener.onJoinBlocked("simi");
                            }
                            break;
                        default:
                            ToastUtils.show(AppContext.getContext(), R.string.join_team_failed);
                            break;
                    }
                    if (listener != null) {
                        listener.setChatEnabled(false);
                    }
                }
            });
            // Runs right after the request is queued and before any callback, so the listener sees
            // true first and then false from whichever callback fires.
            if (listener != null) {
                listener.setChatEnabled(true);
            }
        }
    }

    /**
     * Records the state at once, but type 3 topics stop there, with no button change, count change
     * or listener call. Other types apply the change on a later UI loop pass through post.
     */
    private void updateJoinState(boolean join) {
        if (detail == null) return;
        joined = join;
        if (detail.topic_type == 3) return;

        post(() -> applyJoinState(join));
    }

    /**
     * Relabels and styles the join button, adjusts the member count when a request just succeeded,
     * and reports the new state.
     */
    private void applyJoinState(boolean join) {
        // The posted runnable may run after the activity is destroyed, so it exits first.
        if (AndroidUtilsCompat.isDestroyed(getContext())) return;
        switch (detail.topic_type) {
            case 0:
            case 4:
            case 1:
                joinButton.setText(join ? getContext().getString(R.string.circle_joined) : getContext().getString(R.string.circle_join));
                break;
            case 2:
                joinButton.setPadding(DensityUtils.dp2px(getContext(),10), 0, DensityUtils.dp2px(getContext(),10), 0);
                // Type 2 shows the price while not joined. With gold_coin 50 the button reads "50
                // " followed by the coins string.
                joinButton.setText(join ? getContext().getString(R.string.circle_joined) : detail.gold_coin + " " + getContext().getString(R.string.coins));
                break;
            default:
                break;
        }

        // A joined button is disabled with white text, so it cannot be tapped again; quitting then
        // goes through the share menu's follow item.
        if (join) {
            joinButton.setEnabled(false);
            joinButton.setTextColor(Color.WHITE);
            // Consumes the pending flag once. For example, total 10 becomes 11 after a join and
            // would become 9 after a quit. When total is 0 or mem is empty, the count and the flag
            // are left as they are.
            if (memberCountPending && !TextUtils.isEmpty(detail.mem) && detail.total > 0) {
                memberCountPending = false;
                detail.total += 1;
                memberTitleView.setText(detail.total + " " + detail.mem);
            }
        } else {
            joinButton.setEnabled(true);
            joinButton.setTextColor(Color.parseColor("#333333"));
            if (memberCountPending && !TextUtils.isEmpty(detail.mem) && detail.total > 0) {
                memberCountPending = false;
                detail.total -= 1;
                memberTitleView.setText(detail.total + " " + detail.mem);
            }
        }
        // Fires on every applied state, including the one from bindDetail, not only after user
        // requests.
        if (listener != null) {
            listener.onJoinStateChanged(join);
        }
    }

    /**
     * Fetches the cover bitmap and passes a blurred copy to the listener. A fetch failure produces
     * no callback.
     */
    private void loadBlurredCover(final String coverUrl) {
        ImageLoader.fetchBitmap(coverUrl, new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Skips the work when the context is not an Activity or the activity is finishing.
                if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) return;
                if (bitmap == null || bitmap.isRecycled()) return;
                // Blurs inside the callback because the delivered bitmap is only guaranteed valid
                // during onNewResultImpl.
                Bitmap blurredBitmap = BlurUtils.blurScaled(AppContext.getApplication(), bitmap, 20, 1.0f);
                if (listener != null) {
                    listener.onBlurredCover(blurredBitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        });
    }

    //----------------------Public Methods-----------------------------
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Runs the same branch as a real tap on the join button, including the early return while no
     * bean is bound.
     */
    public void triggerJoin() {
        joinButton.performClick();
    }

    /**
     * Reflects the last requested state, which may already be set while the posted UI update has
     * not yet run.
     */
    public boolean isJoined() {
        return joined;
    }

    /**
     * Without a topic id no share link can be built, so nothing opens.
     */
    public void onInviteClicked() {
        if (TextUtils.isEmpty(topicId)) return;
        showShareMenu(false);
    }

    /**
     * Returns false when no bean is bound, true when joined. An unjoined type 2 or type 4 topic
     * returns false and, if asked, shows the join flow; every other type returns true.
     */
    public boolean checkJoinAllowed(boolean triggerIfForbidden) {
        if (detail == null) return false;
        // A joined user is allowed whatever the topic type.
        if (joined) return true;
        if (detail.topic_type == 2
                || detail.topic_type == 4) {
            if (triggerIfForbidden) {
                showJoinPopup(false);
            }
            return false;
        }
        return true;
    }

    /**
     * The caller pairs true and false calls, for example across its lifecycle. While registered,
     * every login makes this view re-read the topic's join state.
     */
    public void setLoginListening(boolean enable) {
        if (enable) {
            LoginManager.getInstance().addListener(this);
        } else {
            LoginManager.getInstance().removeListener(this);
        }
    }

    //----------------------LoginListener-----------------------------
    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void onClickLogin(int loginType) {

    }

    /**
     * After any login while registered, asks the server for this topic's state and applies
     * data.is_sub. memberCountPending stays untouched, so the count does not change.
     */
    @Override
    public void loginSuccess() {
        joinService.joinCircle(topicId, new LoadListenerAdapter<CircleJoinData>() {
            @Override
            public void onSuccess(CircleJoinData entity, RequestTracker tracker) {
                // A null data field leaves the current state as it is.
                if (entity.data != null) {
                    updateJoinState(entity.data.is_sub);
                }
            }
        });
    }

    @Override
    public void logOut() {

    }

    //----------------------ShareDialog-----------------------------

    public void showShareMenu(boolean fromDialog) {
        // Builds four share items. Each opens a TopicShareDialog with the cover image and the
        // public topic link, then records the platform in the topic_share stat. fromDialog adds a
        // follow or unfollow item.
        LemonShareDialog.ShareItem whatsAppItem = new LemonShareDialog.ShareItem(
                getContext().getString(R.string.WhatsApp),
                R.drawable.group_share_whatsapp,
                new LemonShareDialog.ItemAction() {
                    @Override
                    public boolean shouldDismiss() {
                        return true;
                    }

                    @Override
                    public void onItemClick(View v, LemonShareDialog dialog) {
                        new TopicShareDialog(getContext())
                                .setImageUrl(coverUrl)
                                .setPlatform(SharePlatform.WHATS_APP)
                                .setLinkUrl(getTopicShareUrl())
                                .show();
                        StatDispatcher.dispatch("topic_share", new StatEntity(topicId, "whatsapp"));
                    }
                });

        LemonShareDialog.ShareItem facebookItem = new LemonShareDialog.ShareItem(
                getContext().getString(R.string.Facebook),
                R.drawable.group_share_facebook,
                new LemonShareDialog.ItemAction() {
                    @Override
                    public boolean shouldDismiss() {
                        return true;
                    }

                    @Override
                    public void onItemClick(View v, LemonShareDialog dialog) {
                        new TopicShareDialog(getContext())
                                .setImageUrl(coverUrl)
                                .setPlatform(SharePlatform.FACEBOOK)
                                .setLinkUrl(getTopicShareUrl())
                                .show();
                        StatDispatcher.dispatch("topic_share", new StatEntity(topicId, "facebook"));
                    }
                });
        LemonShareDialog.ShareItem twitterItem = new LemonShareDialog.ShareItem(
                getContext().getString(R.string.Twitter),
                R.drawable.share_twitter,
                new LemonShareDialog.ItemAction() {
                    @Override
                    public boolean shouldDismiss() {
                        return true;
                    }

                    @Override
                    public void onItemClick(View v, LemonShareDialog dialog) {
                        new TopicShareDialog(getContext())
                                .setImageUrl(coverUrl)
                                .setPlatform(SharePlatform.TWITTER)
                                .setLinkUrl(getTopicShareUrl())
                                .show();
                        StatDispatcher.dispatch("topic_share", new StatEntity(topicId, "twitter"));
                    }
                });
        LemonShareDialog.ShareItem moreItem = new LemonShareDialog.ShareItem(
                getContext().getString(R.string.share_more),
                R.drawable.share_more,
                new LemonShareDialog.ItemAction() {
                    @Override
                    public boolean shouldDismiss() {
                        return true;
                    }

                    @Override
                    public void onItemClick(View v, LemonShareDialog dialog) {
                        new TopicShareDialog(getContext())
                                .setImageUrl(coverUrl)
                                .setPlatform(SharePlatform.PLATFORM_MORE)
                                .setLinkUrl(getTopicShareUrl())
                                .show();
                        StatDispatcher.dispatch("topic_share", new StatEntity(topicId, "more"));
                    }
                });

        // The follow item shows the current joined state. Tapping it requires login, then sends
        // type 2 topics through showJoinPopup and other types straight to requestJoin with stats.
        if (fromDialog) {
            LemonShareDialog.ShareItem followItem = new LemonShareDialog.ShareItem(
                    joined ? getContext().getString(R.string.circle_joined) : getContext().getString(R.string.circle_join),
                    joined ? R.drawable.group_unfollow : R.drawable.group_follow,
                    new LemonShareDialog.ItemAction() {
                        @Override
                        public boolean shouldDismiss() {
                            return true;
                        }

                        @Override
                        public void onItemClick(View v, LemonShareDialog dialog) {
                            // Stops here if checkLogin returns false.
                            if (!LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("join_topic"), AppContext.getContext().getString(R.string.login_title_circle))) return;

                            if (detail == null || AndroidUtilsCompat.isDestroyed(getContext())) return;
                            // A joined type 2 topic gets the quit confirmation; an unjoined one
                            // gets the age confirmation or a direct join.
                            if (detail.topic_type == 2) {
                                showJoinPopup(joined);
                            } else {
                                requestJoin(joined, true);
                            }
                        }
                    });
            new LemonShareDialog.ShareBuilder()
                    .addItem(whatsAppItem)
                    .addItem(facebookItem)
                    .addItem(twitterItem)
                    .addItem(moreItem)
                    .addItem(followItem)
                    .show(getContext());
        } else {
            new LemonShareDialog.ShareBuilder()
                    .addItem(whatsAppItem)
                    .addItem(facebookItem)
                    .addItem(twitterItem)
                    .addItem(moreItem)
                    .show(getContext());
        }
    }

    /**
     * Public share link. For topic id 42 it is BASE_URL + "/share-topic?topic_id=42&m2=" followed
     * by the NetworkManager value.
     */
    private String getTopicShareUrl(){
        return WebViewActivity.BASE_URL
                + "/share-topic?topic_id="
                + topicId
                + "&m2="
                + NetworkManager.getInstance().getM2();
    }

    /**
     * Link used by the share prompt's WhatsApp button. Besides topic id and m2 it adds the current
     * user id and the app language.
     */
    private String getChargeTopicShareUrl() {
        return WebViewActivity.BASE_URL
                + "/privateTopic?topic_id="
                + topicId
                + "&m2="
                + NetworkManager.getInstance().getM2()
                + "&uid=" + User.getInstance().getId()
                + "&lang=" + LocaleManager.getLanguage(getContext());
    }
    //----------------------Share Tips-----------------------------

    private void showDelayedSharePrompt(final boolean firstShare, final String reason) {
        // The first prompt, from error code 710, opens on the next loop pass; the second, from
        // showSimilarShareTipIfNeeded, opens after 500 ms.
        postDelayed(() -> showSharePrompt(reason, firstShare), firstShare ? 0 : 500);

    }

    /**
     * Shows the share prompt with the given message. The button text differs between the first and
     * the second prompt, and each show is recorded under popup_sharetopic.
     */
    private void showSharePrompt(String reason, boolean firstShare) {
        if (AndroidUtilsCompat.isDestroyed(getContext())) return;
        new DraleRelDialog.Builder()
                .setMessage(reason)
                .setStyle(DraleRelDialog.DialogStyle.ALERT)
                .setPositiveButton(getContext().getString(firstShare ? R.string.join_simi_share_1 : R.string.join_simi_share_2), v -> shareTopicWhatsApp(firstShare, v))
                .setNeutralButton(v -> recordSharePromptClose(firstShare, v))
                .setDismissCallback(this::resetSharePrompt)
                .build(getContext()).show();
        StatDispatcher.dispatch("popup_sharetopic", new StatEntity("show", "", firstShare ? "first" : "second"));
    }

    /**
     * Opens WhatsApp sharing with the charge topic link. sharePromptShown is set only when
     * WhatsApp is installed, so only then is the second prompt offered.
     */
    private void shareTopicWhatsApp(boolean firstShare, View v) {
        new TopicShareDialog(getContext())
                .setImageUrl(coverUrl)
                .setPlatform(SharePlatform.WHATS_APP)
                .setLinkUrl(getChargeTopicShareUrl())
                .show();
        StatDispatcher.dispatch("popup_sharetopic", new StatEntity("click", "yes", firstShare ? "first" : "second"));
        if (WhatsAppSharePlatform.isWhatsAppInstalled(getContext())) {
            sharePromptShown = true;
        }
    }

    /**
     * Only records the close; static because it reads no instance state.
     */
    private static void recordSharePromptClose(boolean firstShare, View v) {
        StatDispatcher.dispatch("popup_sharetopic", new StatEntity("click", "close", firstShare ? "first" : "second"));
    }

    /**
     * Keeps the flag when the dismiss callback passes true, and clears it otherwise, which stops
     * the second prompt from showing.
     */
    private void resetSharePrompt(boolean isPrompt) {
        if (!isPrompt) {
            sharePromptShown = false;
        }
    }

    //----------------------Listener-----------------------------
    public interface Listener {
        /**
         * Receives the blurred cover on the thread that delivers the bitmap result; nothing here
         * posts it to the UI thread.
         */
        void onBlurredCover(Bitmap bitmap);
        /**
         * Called with "simi" when the join request returns code 13001.
         */
        void onJoinBlocked(String reason);
        /**
         * Called with true right after a join or quit request is sent, and with false when it
         * succeeds or fails.
         */
        void setChatEnabled(boolean isJoined);
        /**
         * Called after each applied join state for every topic type except type 3.
         */
        void onJoinStateChanged(boolean joined);
    }
}
