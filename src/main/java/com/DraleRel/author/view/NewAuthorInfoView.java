/*
 * Renders an author's profile header: avatar, name, signature, age and gender, task and level
 * symbols, like, follow and follower counts, a follow button, message entries and a coin label.
 * The author must first be set through updateVipIcon. refresh() then runs two independent requests
 * whose results are posted to the UI thread: one re-renders the author through updateVipIcon and,
 * for the viewer's own profile, loads the coin balance into the VipManager singleton; the other
 * fills the counts and the follow state. Follow button changes come back through
 * followStateHandler, which adjusts the cached follower count, notifies followListener and swaps
 * the follow/followed widgets. identity2 decides whether the profile is treated as the viewer's
 * own.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.mine.model.AuthorInfoRemoteData;
import com.DraleRel.author.mine.model.LikeFollowNumberRemoteData;
import com.DraleRel.author.mine.model.UserExtData;
import com.DraleRel.author.mine.request.AuthorInfoRequest;
import com.DraleRel.author.mine.request.LikeFollowNumberRequest;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.home.bean.resource.UserSymbols;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.view.LemonFollowButton;
import com.DraleRel.view.TextStateButton;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.adapter.CoinDataHandler;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.DraleRel.vip.request.BalanceRequest;
import com.DraleRel.webview.LemonWebViewActivity;
import com.DraleRel.webview.WebViewActivity;
import com.cache.disk.FileCache;
import com.peldavo.gids.baselibs.activity.BunActivity;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * Extends AuthorInfoVipView and acts as the click listener for its own child views; ids it does
 * not handle fall through to the superclass onClick.
 */
public class NewAuthorInfoView extends AuthorInfoVipView implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    protected TextView nameView2;

    /** 等级标记 */
    private SimpleDraweeView levelSymbolView;

    /** bonus */
    private TextView bonusView;

    /** 签名，一句话的 */
    private TextView signView;
    private TextView ageView;

    /** 如任务标签 */
    private LinearLayout tagLayout;

    protected TextView messageView;
    protected ImageView messageIcon;
    private TextView editView;
    private ViewGroup likeLayout;
    private TextView likeNumView;
    private TextView followNumView;
    private TextView followersNumView;
    protected LemonFollowButton followButton;

    protected ImageView followedIcon;

    /**
     * Current author; null until updateVipIcon runs, and while null both refresh requests do
     * nothing.
     */
    protected AuthorInfo authorInfo;
    /**
     * Last counts received; setVipIconState changes follower_num in place, so later increments
     * build on earlier ones.
     */
    private LikeFollowNumberRemoteData.LikeFollowNumber followNumber;
    /**
     * Both request objects are created on first use and reused by later refreshes.
     */
    private LikeFollowNumberRequest likeFollowRepository;
    private AuthorInfoRequest authorInfoRepository;
    private AuthorInfoListener authorInfoListener;
    /**
     * Derived from fans_status > 0; picks the friend icon over the plain followed icon once the
     * author is followed.
     */
    private boolean isFans;
    private TextStateButton.OnStateChangeListener followListener;
    /**
     * isSelf() is true only when this is 1, and it starts at 1, so the view behaves as the
     * viewer's own profile until setIdentity changes it.
     */
    protected int identity2 = 1;

    public NewAuthorInfoView(Context context) {
        this(context, null);
    }

    public NewAuthorInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before applyAttributes, because applyAttributes changes the visibility of
     * views that initViews looks up; openVipScheme is a hook called last.
     */
    public NewAuthorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        applyAttributes(attrs);
        openVipScheme();
    }

    private void applyAttributes(AttributeSet attrs) {
        // The four flags are read by styleable index. Index 3 (default true) shows likeLayout, 1
        // (default false) shows editView, 0 (default true) shows messageIcon and 2 (default true)
        // shows followButton.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NewAuthorInfoView);
        if (ta == null) {
            return;
        }
        boolean showLike = ta.getBoolean(3, true);
        likeLayout.setVisibility(showLike ? VISIBLE : GONE);

        boolean showEdit = ta.getBoolean(1, false);
        editView.setVisibility(showEdit ? VISIBLE : GONE);

        boolean showMessage = ta.getBoolean(0, true);
        messageIcon.setVisibility(showMessage ? VISIBLE : GONE);

        boolean showFollow = ta.getBoolean(2, true);
        followButton.setVisibility(showFollow ? VISIBLE : GONE);
        // The TypedArray is recycled only on the non-null path, after every flag is read.
        ta.recycle();
    }

    protected void initViews() {
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // findViewById below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.author_info_view, this, true);
        avatarView = (SimpleDraweeView) findViewById(R.id.author_avatar);
        avatarView.setOnClickListener(this);
        nameView2 = (TextView) findViewById(R.id.author_name);
        bonusView = (TextView) findViewById(R.id.tv_bonus);
        bonusView.setOnClickListener(this);

        boolean isVip = VipManager.getInstance().isVipUser();
        // The bonus label is shown at inflate time only for VIP users; refreshBonus updates it
        // later.
        bonusView.setVisibility(isVip ? View.VISIBLE : View.GONE);

        signView = (TextView) findViewById(R.id.author_sign);
        ageView = (TextView) findViewById(R.id.author_age);
        tagLayout = (LinearLayout) findViewById(R.id.author_info_tag);
        // When hosted in a BunActivity, tagLayout is passed to its addScrollBackExcludeView.
        if (getContext() instanceof BunActivity) {
            ((BunActivity) getContext()).addScrollBackExcludeView(tagLayout);
        }

        messageView = (TextView) findViewById(R.id.tv_author_msg);
        messageView.setOnClickListener(this);
        messageIcon = (ImageView) findViewById(R.id.iv_author_msg);
        messageIcon.setOnClickListener(this);

        followButton = (LemonFollowButton) findViewById(R.id.auth_follow_op);
        followedIcon = (ImageView) findViewById(R.id.iv_author_followed);
        followedIcon.setOnClickListener(this);
        // Java runs field initializers right after super() returns, before initViews in the
        // constructor body, so followStateHandler is already assigned when it is registered here
        // with status 0 and an empty uid.
        followButton.requestFollow(0, "", followStateHandler);

        likeLayout = (ViewGroup) findViewById(R.id.like_layout);
        likeNumView = (TextView) findViewById(R.id.author_like_num);
        followNumView = (TextView) findViewById(R.id.author_follow_num);
        followersNumView = (TextView) findViewById(R.id.author_followers_num);

        editView = (TextView) findViewById(R.id.tv_author_edit);

        // These ids are null-checked because the inflated layout may not contain them.
        View followersLay = findViewById(R.id.follower_layout);
        if (followersLay != null) {
            followersLay.setOnClickListener(this);
        }
        View followLay = findViewById(R.id.follow_layout);
        if (followLay != null) {
            followLay.setOnClickListener(this);
        }

        levelSymbolView = (SimpleDraweeView) findViewById(R.id.level_symbol);
        if (levelSymbolView != null) {
            levelSymbolView.setOnClickListener(this);
        }
        // Hands the name view to the superclass so it can decorate it.
        super.bindViews(nameView2);
    }

    /**
     * The two loads run independently, and their callbacks may arrive in either order.
     */
    public void refresh() {
        loadAuthorInfo();
        loadFollowNumbers();
    }

    /**
     * Besides hiding the bonus label, this resets the expire time on the VipManager singleton to
     * 0, which affects every reader of that value.
     */
    @Override
    public void hideBackgrounds() {
        super.hideBackgrounds();

        if (bonusView != null) {
            bonusView.setVisibility(View.GONE);
        }

        VipManager.getInstance().setExpireTime(0);
    }

    private boolean isSelf() {
        return identity2 == 1;
    }

    /**
     * 加载用户基本信息
     */
    private void loadAuthorInfo() {
        if (authorInfo == null) {
            return;
        }
        if (authorInfoRepository == null) {
            authorInfoRepository = new AuthorInfoRequest();
        }
        String uid = authorInfo != null ? authorInfo.getUid() : "";
        // UI work from the callback is posted with runOnUiThread, so it runs on the main thread
        // whatever thread delivers the result.
        authorInfoRepository.loadAuthorInfo(uid, new LoadListenerAdapter<AuthorInfoRemoteData>() {
            @Override
            public void onSuccess(final AuthorInfoRemoteData remote, RequestTracker tracker) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (remote == null || remote.data == null) {
                            return;
                        }
                        // Re-rendering through updateVipIcon also replaces authorInfo with the
                        // freshly fetched data.
                        updateVipIcon(AuthorInfo.fromAuthorInfoRemoteData(remote.data));
                    }
                });

                // 加载用户金币信息
                if (isSelf() && User.getInstance().isLogin()) {
                    BalanceRequest balanceRequest = new BalanceRequest();
                    balanceRequest.loadBalance(new CoinDataHandler() {
                        @Override
                        public void handleCoinData(final CoinRemoteData.CoinData data) {
                            // isSelf is checked again because the identity can change while the
                            // balance request is in flight; a destroyed context or null data is
                            // dropped too.
                            if (AndroidUtilsCompat.isDestroyed(getContext()) || !isSelf() || data == null) {
                                return;
                            }
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    applyCoin(data);
                                }
                            });
                        }

                        private void applyCoin(CoinRemoteData.CoinData data) {
                            // The coin value is stored as VipManager's expire time and then shown
                            // by refreshBonus; for example, coin 120 gives bonus text "120",
                            // visible only for a VIP.
                            VipManager.getInstance().setExpireTime(data.coin);
                            refreshBonus();
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载点赞和关注数
     */
    private void loadFollowNumbers() {
        if (authorInfo == null) {
            return;
        }
        if (likeFollowRepository == null) {
            authorInfo.getUid();
            likeFollowRepository = new LikeFollowNumberRequest();
        }
        // Counts are fetched for the same uid that gates the call above.
        likeFollowRepository.loadNumber(authorInfo.getUid(), new LoadListenerAdapter<LikeFollowNumberRemoteData>(null) {
            @Override
            public void onSuccess(final LikeFollowNumberRemoteData remote, RequestTracker tracker) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (remote == null || remote.data == null) {
                            return;
                        }
                        followNumber = remote.data;
                        // For example, fans_status 1 sets isFans true, so a followed author shows
                        // the friend icon.
                        isFans = (followNumber.fans_status > 0);
                        likeNumView.setText(ScreenUtils.formatCount(followNumber.like_num));
                        followersNumView.setText(ScreenUtils.formatCount(followNumber.follower_num));
                        followNumView.setText(ScreenUtils.formatCount(followNumber.follow_num));
                        // For the viewer's own profile updateFollowState returns at once, so the
                        // follow widgets keep their layout state.
                        updateFollowState(followNumber.follow_status);
                        if (followListener != null) {
                            // Here the listener's first argument is the follower count cast to
                            // int; followStateHandler instead passes the button's state through.
                            followListener.OnStateChange((int) followNumber.follower_num, followNumber.follow_status == 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Gives the button the status and the author's uid, then updates the widgets without
     * animation, because the change did not come from a click.
     */
    public void updateFollowState(int followStatus) {
        if (followButton == null || isSelf()) {
            return;
        }
        String uid = authorInfo != null ? authorInfo.getUid() : "";
        followButton.requestFollow(followStatus, uid, followStateHandler);
        updateFollowUi(followStatus, false);
    }

    /**
     * Stores the author and renders every field. Real name and signature are shown when the user
     * is logged in or identity2 is 2; otherwise placeholder strings appear and the name's compound
     * drawables are cleared.
     */
    @Override
    public void updateVipIcon(AuthorInfo authorInfo) {
        if (authorInfo == null) {
            return;
        }

        this.authorInfo = authorInfo;
        if (User.getInstance().isLogin() || identity2 == 2) {
            String userName = authorInfo.getName();
            if (userName == null) {
                userName = "";
            }
            // When the debug pref is on, the uid is prefixed in parentheses; for example, uid "42"
            // and name "Ann" give "(42)Ann".
            if (AppPrefsCache.isDebugDetailShowFeedInfo()) {
                String diff = "(" + this.authorInfo.getUid() + ")";
                userName = diff + userName;
            }

            nameView2.setText(userName);

            String sign = authorInfo.getSign();
            // An empty signature clears the text but leaves the view's visibility as it was.
            if (!TextUtils.isEmpty(sign)) {
                signView.setText(sign);
                signView.setVisibility(View.VISIBLE);
            } else {
                signView.setText("");
            }
        } else {
            nameView2.setText(getResources().getString(R.string.not_login_name));
            signView.setText(getResources().getString(R.string.not_login_sign));
            nameView2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Gender 1, 2 and 3 pick the female, male and x drawables; any other value removes the
        // drawable.
        if (authorInfo.gender == 1) {
            ageView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.author_gender_female), null, null, null);
        } else if (authorInfo.gender == 2) {
            ageView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.author_gender_male), null, null, null);
        } else if (authorInfo.gender == 3) {
            ageView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.author_gender_x), null, null, null);
        } else {
            ageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        ageView.setText(authorInfo.getAge());
        // && binds tighter than ||, so the view shows when the age is non-empty and not "0", or
        // when gender is non-zero; for example, age "0" with gender 2 shows it. INVISIBLE keeps
        // the view's space in the layout.
        if (!TextUtils.isEmpty(authorInfo.getAge()) && !"0".equals(authorInfo.getAge()) || authorInfo.getGender() != 0) {
            ageView.setVisibility(View.VISIBLE);
        } else {
            ageView.setVisibility(View.INVISIBLE);
        }

        // task symbol ext
        showTaskSymbols(authorInfo.ext);

        // level symbol
        loadLevelSymbol(authorInfo.ext);

        // listener
        if (authorInfoListener != null) {
            // The listener gets the new author before the avatar starts loading.
            authorInfoListener.onAuthorInfoChanged(authorInfo);
        }

        final String icon = authorInfo.getIcon();
        ImageLoader.load(avatarView, icon, new ControllerListener() {

            @Override
            public void onSubmit(String s, Object o) {

            }

            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {

            }

            @Override
            public void onIntermediateImageSet(String s, Object o) {

            }

            @Override
            public void onRelease(String s) {

            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                if (TextUtils.isEmpty(icon)) {
                    return;
                }

                String safeicon = (String) FileCache.get(icon);
                if (TextUtils.isEmpty(safeicon)) {
                    return;
                }

                if (avatarView != null) {
                    File file = new File(safeicon);
                    avatarView.setImageURI(Uri.fromFile(file));
                }

            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {

            }
        });

        // The superclass runs last, with the author just stored.
        super.updateVipIcon(this.authorInfo);
    }

    /**
     * A missing ext or icon becomes an empty string, so load is always called and a previous
     * symbol is replaced.
     */
    private void loadLevelSymbol(UserExtData userExt) {
        String levelSymbol = "";
        if (levelSymbolView != null) {
            if (userExt != null) {
                levelSymbol = userExt.getLevelSymbolIcon();
            }

            if (levelSymbol == null) {
                levelSymbol = "";
            }

            ImageLoader.load(levelSymbolView, levelSymbol);
        }
    }

    private void showTaskSymbols(UserExtData userExt) {
        // Old symbols are removed first so repeated updates don't pile up; an empty or null list
        // leaves the layout empty.
        tagLayout.removeAllViews();

        if (userExt == null) {
            return;
        }

        List<UserSymbols> list = userExt.tasksymbol;
        if (list == null || list.isEmpty()) {
            return;
        }

        // Each symbol is an 18dp square with a 3dp left margin; entries that are null or have no
        // icon are skipped.
        int spaceLeft = com.peldavo.gids.baselibs.utils.DensityUtils.dp2px(getContext(), 3);
        int size = com.peldavo.gids.baselibs.utils.DensityUtils.dp2px(getContext(), 18);
        for (final UserSymbols symbols : list) {
            if (symbols == null) {
                continue;
            }

            if (TextUtils.isEmpty(symbols.icon)) {
                continue;
            }

            SimpleDraweeView taskSymbolView = new SimpleDraweeView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = spaceLeft;
            ImageLoader.load(taskSymbolView, symbols.icon);
            tagLayout.addView(taskSymbolView, lp);
            taskSymbolView.setOnClickListener(v -> onSymbolClick(symbols, v));
        }
    }

    /**
     * Symbols without a scheme do nothing when tapped.
     */
    private void onSymbolClick(UserSymbols symbols, View view) {
        String scheme = symbols.scheme;
        if (!TextUtils.isEmpty(scheme)) {
            SchemeRouter.openScheme(getContext(), scheme);
        }
    }

    /**
     * 根据关注状态增减粉丝数
     */
    public void setVipIconState(boolean state) {
        if (followNumber == null) {
            return;
        }

        if (state) {
            followersNumView.setText(ScreenUtils.formatCount(++followNumber.follower_num));
        } else if (followNumber.follower_num > 0) {
            followersNumView.setText(ScreenUtils.formatCount(--followNumber.follower_num));
        }
    }

    public void setFollowListener(TextStateButton.OnStateChangeListener followListener) {
        this.followListener = followListener;
    }

    @Override
    public void setIdentity(int identity) {
        // Stored before the superclass call. A non-self identity hides the bonus label, but
        // switching back to self does not reshow it; refreshBonus does that.
        this.identity2 = identity;
        super.setIdentity(identity);
        if (bonusView != null && !isSelf()) {
            bonusView.setVisibility(View.GONE);
        }
    }

    public void setAuthorInfoListener(AuthorInfoListener authorInfoListener) {
        this.authorInfoListener = authorInfoListener;
    }

    /**
     * 只是刷新绑定显示
     */
    public void refreshBonus() {
        // Updates only for the viewer's own profile with a non-negative expire time; the text is
        // that stored value, and the label is visible only for a VIP.
        if (isSelf()
                && bonusView != null
                && VipManager.getInstance().getExpireTime() >= 0) {
            boolean isVip = VipManager.getInstance().isVipUser();

            bonusView.setText(String.valueOf(VipManager.getInstance().getExpireTime()));
            bonusView.setVisibility(isVip ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.author_avatar:
                if (authorInfo != null) {
                    // For identity2 2 the avatar opens a remotely configured deeplink, or the
                    // avatar preview when none is set, and logs a stat either way; other
                    // identities go to onAvatarClick.
                    if (identity2 == 2) {
                        String deeplink = RemoteConfigManager.getAuthorImageDeeplink();
                        if (!TextUtils.isEmpty(deeplink)) {
                            SchemeRouter.openScheme(v.getContext(), deeplink);
                        } else {
                            showAvatarPreview(authorInfo);
                        }

                        StatDispatcher.dispatch("user_click_avatar", new StatEntity());
                    } else {
                        onAvatarClick();
                    }
                }
                break;
            case R.id.tv_bonus:
                // The wallet page opens only when checkLogin returns true.
                if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("my_coin"))) {
                    Navigator.openActivityWebView(getContext(), LemonWebViewActivity.WALLET_URL, true);
                }
                break;
            case R.id.iv_author_msg:
            case R.id.tv_author_msg:
                openChat();
                break;
            case R.id.iv_author_followed:
                if (followButton != null) {
                    // The followed icon forwards the tap to the hidden follow button, so its
                    // toggle logic and followStateHandler run as for a direct tap.
                    followButton.performClick();
                }
                break;
            case R.id.follower_layout:
                onFollowClick(true, "my_followers");
                break;
            case R.id.follow_layout:
                onFollowClick(false, "my_follow");
                break;
            case R.id.level_symbol:
                onMedalClick();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    protected void openChat() {
        // Login is checked before authorInfo, so a logged-out tap goes to the login check even
        // when no author is set; the stat is sent only after the chat opens.
        if (!LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("user_1v1chat"),
                AppContext.get().getString(R.string.login_title_chat))) {
            return;
        }

        if (authorInfo == null) {
            return;
        }

        Navigator.openChatSession(getContext(),
                1,
                authorInfo.getName(),
                authorInfo.getUid(),
                "user");

        StatDispatcher.dispatch("user_click_chat1v1", new StatEntity());
    }


    private void onFollowClick(boolean isFollowers, String action) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Login is required only to view the viewer's own lists; another author's lists open
        // without it.
        boolean isSelf = isSelf();
        if (isSelf) {
            LoginFrom from = new LoginFrom(isFollowers ? "me_followers" : "me_follow");
            if (!LoginHelper.getInstance().checkLogin(context, from)) {
                return;
            }
        }

        if (authorInfo == null) {
            return;
        }

        String uid = authorInfo.getUid();
        if (isFollowers) {
            Navigator.openFollowerList(context, uid);
        } else {
            Navigator.openFollowingList(context, uid);
        }

        // The stat uses the given action name with the uid and "mine" or "other".
        StatDispatcher.dispatch(action, new StatEntity("view",
                uid, isSelf ? "mine" : "other"));
    }

    private void updateFollowUi(int state, boolean changeByClick) {
        // Only a click-driven change to followed (state 1) animates, applied after a 300 ms delay
        // on a Handler bound to the calling thread's looper; every other change is applied at
        // once.
        boolean animate = changeByClick && (state == 1);
        if (animate) {
            new Handler().postDelayed(() -> playFollowAnimation(state), 300);
        } else {
            updateFollowButtonState(state);
        }
    }

    private void playFollowAnimation(int state) {
        // Widget states change first so the visibility checks below see the followed layout.
        updateFollowButtonState(state);

        if (messageView.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.chat_scale_in);
            messageView.startAnimation(anim);
        }

        if (followedIcon.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.enter_alpha);
            followedIcon.startAnimation(anim);
        }
    }

    // Follow 按钮状态回调处理
    private TextStateButton.OnStateChangeListener followStateHandler = (state, animate) -> {
        // 更新粉丝数
        setVipIconState(animate);

        if (followListener != null) {
            followListener.OnStateChange(state, animate);
        }

        updateFollowUi(animate ? 1 : 0, true);
    };

    protected void updateFollowButtonState(int followStatus) {
        // Only status 1 counts as followed: the button hides and the followed icon and text
        // message entry show. Any other status restores the follow button and message icon.
        if (followStatus == 1) {
            followButton.setVisibility(View.GONE);
            followedIcon.setVisibility(View.VISIBLE);
            followedIcon.setImageResource(isFans ? R.drawable.author_friend : R.drawable.author_followed);
            messageIcon.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followedIcon.setVisibility(View.GONE);
            messageIcon.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook, called as the constructor's last step.
     */
    protected void openVipScheme() {

    }

    public void onVisibilityChanged(boolean visibility) {
    }

    private String getBonusCoinUrl() {
        // Appends "/reward" to WebViewActivity's base URL.
        return WebViewActivity.BASE_URL + "/reward";
    }

    public void showLiveEntry(final String uid, boolean showLive) {
        // Without an author uid the live view is left as it was.
        if (authorInfo == null || TextUtils.isEmpty(authorInfo.getUid())) {
            return;
        }

        final ImageView liveView = (ImageView) findViewById(R.id.iv_live);
        if (liveView != null) {
            // The live entry shows only when uid matches the current author and showLive is true;
            // otherwise it is hidden and its click listener cleared.
            if (authorInfo.getUid().equals(uid) && showLive) {
                liveView.setImageResource(R.drawable.ic_live_on);
                liveView.setVisibility(View.VISIBLE);
                liveView.setOnClickListener(v -> onLiveClick(uid, v));
            } else {
                liveView.setVisibility(View.GONE);
                liveView.setOnClickListener(null);
            }
        }
    }

    private void onLiveClick(String uid, View v) {
        LiveManager.getInstance().openRoom(getContext(), uid, "author");
    }

    /**
     * Called from updateVipIcon each time a non-null author is rendered, before the avatar loads.
     */
    public interface AuthorInfoListener {
        void onAuthorInfoChanged(AuthorInfo authorInfo);
    }
}
