/*
 * Builds the signed-in user's own profile screen: a profile header, a tabbed feed of the user's
 * posts, a banner, optional wallet, level and live entries, and one-time VIP dialogs. View binding
 * happens in onBgMenuItemClick and onViewCreated, then login, scroll, banner and feed-load
 * callbacks drive updates. Scroll offsets toggle a compact header title, and banner index changes
 * recompute the scroll limit from the laid-out heights. A feed page load past the first can show
 * the VIP top dialog, but while the VIP tips dialog is open that request is parked in
 * pendingScrollY and replayed when the tips dialog is dismissed.
 */
package com.DraleRel.author.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.others.AuthorInfoBaseFragment;
import com.DraleRel.author.callback.AuthorLoadCallback;
import com.DraleRel.author.view.AuthorFeedTabView;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.author.view.NewAuthorInfoView;
import com.DraleRel.banner.view.LemonBannerView;
import com.DraleRel.dialog.VipButtonDialog;
import com.DraleRel.dialog.VipTopDialog;
import com.DraleRel.home.callback.StatCallback;
import com.DraleRel.home.callback.TabIdProvider;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.reciver.event.EventReporterAdapter;
import com.DraleRel.view.OverScrollLayout;
import com.DraleRel.view.ScrollableLayout;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.bean.VipInfoRemoteData;
import com.DraleRel.webview.LemonWebViewActivity;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.dralerel.callback.page.PageItem;
import com.peldavo.dralerel.callback.page.PageItemProvider;
import com.dralerel.live.LiveConfig;

/**
 * Registered as listener with the author view, feed tab, banner, login manager and feed update
 * receiver, so their events arrive at the overrides below.
 */
public class MineFragment extends AuthorInfoBaseFragment implements View.OnClickListener, AuthorLoadCallback, NewAuthorInfoView.AuthorInfoListener, LemonBannerView.VisibilityListener, StatCallback, TabIdProvider, LoginListener, PageItemProvider {

    private View settingButton;
    private OverScrollLayout scrollLayout;
    private TextView headerTitle;
    /**
     * Compared against the scroll offset passed to onScroll; the header title is hidden below it
     * and shown at or above it.
     */
    private int headerThreshold = DensityUtils.dp(300);

    private NewAuthorInfoView authorView;
    private AuthorFeedTabView feedTabView;
    private LemonBannerView bannerView;
    private View editView;
    private View likeLayout;
    private View walletLayout;
    private View avatarView;
    /**
     * Cached copy of the persisted "vip_top_dialog" flag, so SpUtils is read only while it is
     * still false.
     */
    private boolean vipTopShown;
    private boolean vipTipsShown;
    /**
     * True from showing the VIP tips dialog until its dismiss listener runs; while set,
     * showVipTopDialog defers instead of showing.
     */
    private boolean vipTipsShowing;
    /**
     * Feed tab y parked while the tips dialog is open; 0 means nothing is pending.
     */
    private int pendingScrollY;
    private FeedUpdataRecevier feedUpdateReceiver;

    /**
     * A null bundle leaves the fragment's arguments unset.
     */
    public static MineFragment newInstance(Bundle bundle) {
        MineFragment fragment = new MineFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_new_mine, container, false);

        // Fills the view fields and listeners first, since every later step and lifecycle callback
        // reads those fields.
        onBgMenuItemClick(view);
        setBgClickable(true);

        setImmersiveMode(true);

        // Paired with removeLoginListener in onDestroyView, so each created view adds exactly one
        // registration.
        LoginManager.getInstance().addLoginListener(this);

        // A fresh receiver per view, unregistered in onDestroyView; this fragment is handed in as
        // its action handler.
        feedUpdateReceiver = new FeedUpdataRecevier();
        feedUpdateReceiver.register(getContext(), new EventReporterAdapter());
        feedUpdateReceiver.setActionHandler(this);

        return view;
    }

    /**
     * Looks up the header, settings button, author view, feed tabs, scroll layout and wallet
     * entries and wires their listeners; avatar, edit and like views are searched inside the
     * author view and null-checked before use.
     */
    protected void onBgMenuItemClick(View view) {
        headerTitle = view.findViewById(R.id.mine_header);
        settingButton = view.findViewById(R.id.mine_setting);
        settingButton.setOnClickListener(this);
        settingButton.setOnLongClickListener(this::onSettingLongClick);

        scrollLayout = view.findViewById(R.id.mine_scroll);

        authorView = view.findViewById(R.id.mine_author_view);
        authorView.setOnClickListener(this);
        authorView.setAuthorInfoListener(this);
        authorView.setIdentity(1);

        avatarView = authorView.findViewById(R.id.author_avatar);
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }

        editView = authorView.findViewById(R.id.tv_author_edit);
        if (editView != null) {
            editView.setOnClickListener(this);
        }

        likeLayout = authorView.findViewById(R.id.like_layout);
        if (likeLayout != null) {
            likeLayout.setOnClickListener(this);
        }

        feedTabView = view.findViewById(R.id.mine_feed_tab_view);
        feedTabView.setReportLabelPrefix("my");
        // The feed is tied to the current user's id here; loginSuccess and logOut later reload it
        // with the new id or an empty one.
        feedTabView.setAuthorId(User.getInstance().getId());
        feedTabView.setIsMySafe(true);
        feedTabView.setFeedLoadResultListener(this);
        scrollLayout.getHelper().setScrollableViewProvider(feedTabView);
        scrollLayout.setOnScrollListener(new ScrollableLayout.ScrollListener() {
            @Override
            public void onScroll(int y, int maxY) {
                updateHeaderVisibility(y);
            }
        });

        // The scroll limit is read once the page is laid out; onIndexSelected sets it again as the
        // banner changes.
        scrollLayout.post(this::uploadBgImage);
        // showLocalBg fills the header from the cached User, and pickBgImage starts loading the
        // first feed page for that user.
        showLocalBg();
        pickBgImage();

        // The wallet block appears only when remote config enables it, and the live entry also
        // needs live not to be hidden; otherwise walletLayout stays null, which uploadBgImage
        // checks.
        if (RemoteConfigManager.isWalletEnabled()) {
            walletLayout = view.findViewById(R.id.wallet_layout);
            walletLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.my_wallet).setOnClickListener(this);
            view.findViewById(R.id.my_level).setOnClickListener(this);
            if (!RemoteConfigManager.isLiveHidden()) {
                View live = view.findViewById(R.id.my_live);
                live.setVisibility(View.VISIBLE);
                live.setOnClickListener(this);
            }
        }

        // Passed to the base class last, after every field it may rely on has been set.
        super.bindViews(view, authorView, scrollLayout);
    }

    /**
     * Returning true consumes the long press, so the normal settings click does not also fire.
     */
    private boolean onSettingLongClick(View v) {
        Navigator.openDebugInfo(getContext(),true);

        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The banner is set up once the view exists, and VipManager is reset for each new view.
        bannerView = view.findViewById(R.id.banner_layout);
        bannerView.setVisibilityListener(this);
        bannerView.setRoundCorner(7f);
        bannerView.requestBanners("my", "");
        bannerView.setStatParams("my_banner", "");

        VipManager.getInstance().reset();
    }

    /**
     * On becoming visible again the header is rebuilt from the current User; on hiding, the author
     * view gets the same signal onPause sends.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            showLocalBg();
        } else if (authorView != null) {
            authorView.onVisibilityChanged(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (authorView != null) {
            authorView.onVisibilityChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden via hide() can still be resumed, so visibility is signalled only when
        // it is not hidden.
        if (authorView != null && !isHidden()) {
            authorView.onVisibilityChanged(true);
            authorView.refreshBonus();
        }
    }

    private void pickBgImage() {
        feedTabView.loadFeedPage(User.getInstance().getId());
    }


    /**
     * Rebuilds AuthorInfo from the User singleton and refreshes the header; the edit button is
     * visible only when logged in. Called on creation, unhide, login, logout and a successful edit
     * result.
     */
    private void showLocalBg() {
        AuthorInfo authorInfo = AuthorInfo.parse(User.getInstance());
        authorView.updateVipIcon(authorInfo);
        authorView.refresh();

        if (editView != null) {
            if (User.getInstance().isLogin()) {
                editView.setVisibility(View.VISIBLE);
            } else {
                editView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Receiver and banner are released before super.onDestroyView, while the views are still
        // attached.
        if (feedUpdateReceiver != null) {
            feedUpdateReceiver.unregister(getContext());
        }

        if (bannerView != null) {
            bannerView.release();
        }
        super.onDestroyView();

        LoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.author_avatar:
                // The author view handles the avatar tap only after the login check passes, but
                // the "head" stat is sent either way.
                if (LoginHelper.getInstance().checkLogin(getActivity(), new LoginFrom("me_signin"))) {
                    authorView.onClick(v);
                }
                StatDispatcher.dispatch("head", new StatEntity());
                break;
            case R.id.mine_author_view:
                LoginHelper.getInstance().checkLogin(getActivity(), new LoginFrom("me_signin"));
                break;
            case R.id.tv_author_edit:
                // Request code 200 is matched in onActivityResult to refresh the header after
                // editing.
                Navigator.openUserInfoEditForResult(this, 200, 2);
                StatDispatcher.dispatch("edit", new StatEntity());
                break;
            case R.id.mine_setting:
                Navigator.openSetup(getActivity());
                StatDispatcher.dispatch("setting", new StatEntity());
                break;
            case R.id.like_layout:
                StatDispatcher.dispatch("my_like", new StatEntity());
                break;
            case R.id.my_wallet:
                if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("my_wallet"))) {
                    Navigator.openWebPage(getContext(), LemonWebViewActivity.WALLET_URL, true);
                }
                break;
            case R.id.my_live:
                if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("my_live"))) {
                    Navigator.openWebPage(getContext(), LiveConfig.userUrl, true);
                    StatDispatcher.dispatch("my_live", new StatEntity("click", "mine"));
                }
                break;
            case R.id.my_level:
                if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("my_level"))) {
                    Navigator.openActivityWebView(getContext(), LemonWebViewActivity.LEVEL_URL, true);
                }
                break;
            default:
                // Ids not handled here fall through to the base fragment.
                super.onClick(v);
                break;
        }
    }


    @Override
    public void onIndexSelected(int index) {
        // Posted so the heights are read after the banner has re-laid out for the new index.
        if (bannerView != null) {
            bannerView.post(this::uploadBgImage);
        }
    }

    /**
     * Sums the author view height plus the banner and wallet heights when visible, minus 42dp, and
     * sets that as the scroll limit. Example: author 600 px, visible banner 300 px, wallet gone,
     * and 42dp giving 126 px yields maxY = 900 - 126 = 774.
     */
    private void uploadBgImage() {
        if (scrollLayout != null) {
            int height = 0;
            if (authorView != null) {
                height += authorView.getHeight();
            }

            if (bannerView != null) {
                if (bannerView.getVisibility() == View.VISIBLE) {
                    height += bannerView.getHeight();
                }
            }

            if (walletLayout != null) {
                if (walletLayout.getVisibility() == View.VISIBLE) {
                    height += walletLayout.getHeight();
                }
            }

            // A total of 0, such as before layout, leaves the previous limit unchanged.
            if (height > 0) {
                int maxY = height - DensityUtils.dp(42);
                scrollLayout.setMaxY(maxY);
            }
        }
    }

    @Override
    public void guestLoginSuccess() {
    }

    /**
     * Hides the title below headerThreshold and shows it with a 200 ms fade-in at or above it.
     */
    private void updateHeaderVisibility(int y) {
        if (headerTitle == null) {
            return;
        }

        if (y < headerThreshold) {
            // Visibility is compared first, so the fade-in starts only on the hidden-to-visible
            // transition and not on every scroll event.
            if (headerTitle.getVisibility() != View.GONE) {
                headerTitle.setVisibility(View.GONE);
            }
        } else {
            if (headerTitle.getVisibility() != View.VISIBLE) {
                headerTitle.setVisibility(View.VISIBLE);
                final AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(200);
                headerTitle.startAnimation(animation);
                // The name is set only for a logged-in user with a non-empty name; otherwise the
                // title keeps its previous text.
                if (User.getInstance().isLogin()) {
                    if (!TextUtils.isEmpty(User.getInstance().getName()))
                        headerTitle.setText(User.getInstance().getName());
                }
            }
        }
    }


    @Override
    public void loginSuccess() {
        super.loginSuccess();
        if (feedTabView != null) {
            // Reloads the feed for the newly logged-in id before refreshing the header.
            feedTabView.refreshFeedPage(User.getInstance().getId());
        }
        showLocalBg();
    }

    @Override
    public void logOut() {
        super.logOut();
        if (authorView != null) {
            // Clears backgrounds and tabs, then loads the feed with an empty id before rebuilding
            // the header.
            authorView.hideBackgrounds();
        }
        if (feedTabView != null) {
            feedTabView.resetTabs();
            feedTabView.loadFeedPage("");
        }
        showLocalBg();
    }

    @Override
    public void onStatStart(String feedId, int feedType) {
        if (feedTabView != null) {
            // Removes the matching item at stat start; onStatEnd reloads the whole feed for the
            // current user.
            feedTabView.removeFeedItem(feedId, feedType);
        }
    }

    @Override
    public void onStatEnd(String feedId, int feedType) {
        if (feedTabView != null) {
            feedTabView.reloadFeed(User.getInstance().getId());
        }
    }

    @Override
    public void onAuthorInfoChanged(AuthorInfo info) {
        // Forwards author data from the author view to the base fragment.
        setAuthorInfo(info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen started with request code 200 triggers a refresh.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            showLocalBg();
        }
    }

    @Override
    protected void applyVipPageInfo(VipInfoRemoteData.VipPageInfo vipPageInfo, boolean isAuthor) {
        super.applyVipPageInfo(vipPageInfo, isAuthor);
        if (authorView != null) {
            // VIP info is bound only while the hosting activity is still alive.
            if (!AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
                authorView.bindVipInfo(vipPageInfo, isAuthor);
            }
        }
    }

    @Override
    public void onLoadStart(int pageNum) {
        if (feedTabView != null) {
            // Page 0 never triggers the dialog; later pages do when vipEnabled is set, passing the
            // feed tab's y truncated to an int.
            if (pageNum > 0 && vipEnabled) {
                showVipTopDialog(getActivity(), (int) feedTabView.getY());
            }
        }
    }

    @Override
    public void onLoadSuccess(int pageNum) {

    }

    @Override
    public void onLoadFailed(int pageNum) {

    }

    public void showVipTopDialog(Activity activity, final int y) {
        // Skips when the activity is gone or the fragment is not resumed, visible and unhidden.
        if (AndroidUtilsCompat.isActivityDestroyed(activity)) {
            return;
        }
        if (!isResumed() || !isVisible() || isHidden()) {
            return;
        }
        if (vipTipsShowing) {
            // Deferred until the tips dialog is dismissed
            pendingScrollY = y;
            return;
        }
        pendingScrollY = 0;

        // Once the cached flag is true it is not reread, so the dialog shows at most once while
        // the stored flag stays set.
        if (!vipTopShown) {
            vipTopShown = (Boolean) SpUtils.get("author_conf", "vip_top_dialog", false);
        }

        if (!vipTopShown) {
            // For a logged-out user nothing is stored, so a later call can still show the dialog
            // after login.
            if (User.getInstance().isLogin()) {
                vipTopShown = true;
                // The flag is stored before show(), so the dialog counts as shown even if it is
                // closed at once.
                SpUtils.put("author_conf", "vip_top_dialog", true);
                VipTopDialog vipTopDialog = new VipTopDialog(activity, y);
                vipTopDialog.setDialogClickListener(v -> onVipTopClick(vipTopDialog, v));
                vipTopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 如果Dialog消失了，清除掉
                        // vip记录的未展示的内容区域顶部浮窗的位置
                        pendingScrollY = 0;
                    }
                });
                vipTopDialog.show();

                StatDispatcher.dispatch("vip_me_top_show", new StatEntity());
            }
        }
    }

    private void onVipTopClick(VipTopDialog dialog, View view) {
        // Dismissing after opening the VIP scheme also runs the dismiss listener, which clears
        // pendingScrollY.
        openVipScheme(dialog.getContext());
        dialog.dismiss();
    }

    /**
     * Shows the VIP tips dialog once under the same guards as showVipTopDialog, using the
     * "vip_tips_show" flag stored in SpUtils.
     */
    @Override
    protected void onVipStateChanged() {
        if (AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
            return;
        }
        if (!isResumed() || !isVisible() || isHidden()) {
            return;
        }
        if (!vipTipsShown) {
            vipTipsShown = (Boolean) SpUtils.get("author_conf", "vip_tips_show", false);
        }

        if (!vipTipsShown) {
            vipTipsShown = true;
            SpUtils.put("author_conf", "vip_tips_show", true);

            VipButtonDialog buttonTwoDialog = new VipButtonDialog(getActivity());
            buttonTwoDialog.setDialogClickListener(v -> onVipButtonClick(buttonTwoDialog, v));
            buttonTwoDialog.setOnDismissListener(this::onVipTipsDismissed);
            buttonTwoDialog.show();
            // Set after show(), so top-dialog requests from here until dismissal are deferred.
            vipTipsShowing = true;

            StatDispatcher.dispatch("vip_me_member_show", new StatEntity());
        }
    }

    private void onVipButtonClick(VipButtonDialog dialog, View view) {
        openVipScheme(dialog.getContext());
        dialog.dismiss();
    }

    /**
     * Replays a top-dialog request parked while the tips dialog was open; for example y = 850
     * stored during the tips dialog leads to showVipTopDialog(activity, 850) here. A parked y of 0
     * is not replayed.
     */
    private void onVipTipsDismissed(DialogInterface dialog) {
        vipTipsShowing = false;
        if (pendingScrollY > 0) {
            showVipTopDialog(getActivity(), pendingScrollY);
        }
    }

    @Override
    public void onClickLogin(int type) {
    }

    @Override
    public String getTabId() {
        // Fixed id for this tab.
        return "me_tab";
    }

    @Override
    public PageItem getItem() {
        // Returns null as this screen's page item.
        return null;
    }

}
