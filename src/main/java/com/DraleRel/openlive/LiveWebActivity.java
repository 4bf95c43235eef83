/*
 * Hosts the live web page as a transparent overlay and serves the sign-in, notice and gift-pack
 * requests that LiveJsBridge forwards. A LiveRoomViewModel does the loading, and its observers
 * store the chosen sign-in entry, the notice response and the gift pack so later page calls can
 * reuse them. Sign-in goes through the SignInHelper dialog, whose refresh callback checks
 * permission and starts the view model sign-in. The outcome is then sent back to the page through
 * liveSignResult. Payment state from the base class decides whether a tap outside the content
 * closes the page.
 */
package com.DraleRel.openlive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.webview.JavascriptInterface;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.live.contract.Refreshable;
import com.dralerel.live.data.bean.GiftPackInfo;
import com.dralerel.live.data.response.LiveGiftPackResp;
import com.dralerel.live.data.response.LiveSignInListResp;
import com.dralerel.live.data.response.LiveSignInResp;
import com.dralerel.live.data.response.NoticeResp;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.room.SignInHelper;
import com.dralerel.live.ui.dialog.LevelUpDialog;
import com.dralerel.live.viewmodel.LiveRoomViewModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live page webview
 */

public class LiveWebActivity extends LiveWebBaseActivity {

    private SignInHelper mDialogHelper;
    private LiveRoomViewModel mViewModel;
    /**
     * Latest entry from the sign-in list; it stays null until the list loads, and while it is null
     * trySignIn does nothing.
     */
    private LiveSignInListResp.LiveSignIn mSelectedSignIn;

    /**
     * Cached notice and gift pack responses; once set, showNotice and showGiftPack reuse them
     * instead of asking the view model again.
     */
    private NoticeResp noticeResp;
    private GiftPackInfo giftPackData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTransparentTheme returns true in this class, so the overlay layout is applied unless a
        // subclass overrides it.
        if (isTransparentTheme()) {
            setupLayout();
        }
        // Created before the view model is wired up so that sign-in results arriving later find
        // the helper set; onSignInResult treats a null helper as a failure.
        mDialogHelper = new SignInHelper();
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        if (mDialogHelper != null) {
            mDialogHelper.clearDialog();
        }
        super.onDestroy();
    }

    @Override
    protected JavascriptInterface getJsInterface() {
        if (jsInterface == null) {
            // Created lazily and then reused; the bridge gets this activity as its context and no
            // web view wrapper.
            jsInterface = new LiveJsBridge(this, null);
        }
        return jsInterface;
    }

    @Override
    public boolean isTransparentTheme() {
        return true;
    }

    private void setupLayout() {
        View rootLayout = findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        rootLayout.setOnClickListener(this::onRootClick);

        findViewById(R.id.immersive_view).setVisibility(View.GONE);
        findViewById(R.id.title_layout).setVisibility(View.GONE);
        findViewById(R.id.divider).setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
        // Pushes the content down by a fifth of the screen height, so a 2000-pixel-tall screen
        // gives a 400-pixel margin with the transparent root showing above it.
        layoutParams.topMargin = DensityUtils.getMetrics().heightPixels / 5;
    }

    private void onRootClick(View view) {
        // Tapping the transparent root closes the page only while neither this activity's paying
        // flag nor the billing helper reports a payment in progress.
        if (!paying && !isPaymentBusy()) {
            finish();
        }
    }

    private void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(LiveRoomViewModel.class);
        mViewModel.getSignInListResult().observe(this, this::setSelectedSignIn);
        mViewModel.getSignInResult().observe(this, this::onSignInResult);
        mViewModel.getNoticeResult().observe(this, this::onNoticeLoaded);
        mViewModel.getGiftPackResult().observe(this, this::onGiftPackLoaded);
        // The sign-in list is requested only for logged-in users, so for guests mSelectedSignIn
        // stays null and liveSign calls have no effect.
        if (LiveController.getInstance().getUiCallback().isLoggedIn()) {
            mViewModel.loadSignInList(User.getInstance().getId());
        }
    }

    private void setSelectedSignIn(LiveSignInListResp.LiveSignIn signIn) {
        this.mSelectedSignIn = signIn;
    }

    private void onSignInResult(LiveSignInResp resp) {
        // Success needs a response with error code 0 and an existing helper; a null response or
        // any other code takes the failure branch.
        if (resp != null && resp.getErrCode() == 0 && mDialogHelper != null) {
            toast(R.string.live_sign_success);
            // Reports the outcome to the page: 0 for success and -1 for failure.
            evaluateJs("liveSignResult(0)");
            mDialogHelper.applySignInResult(resp, mSelectedSignIn);
            mDialogHelper.dismissDialog();

            showLevelUpDialog(resp);

            StatDispatcher.dispatch("7_check_in_get",
                    new StatEntity("result", "my_live", "1"));

        } else {
            toast(R.string.live_sign_fail);
            evaluateJs("liveSignResult(-1)");

            // A null response is logged with an empty error code.
            String errorCode = resp != null ? String.valueOf(resp.getErrCode()) : "";
            StatDispatcher.dispatch("7_check_in_get",
                    new StatEntity("result", "my_live", "0", String.valueOf(errorCode)));
        }
    }

    private void onNoticeLoaded(NoticeResp resp) {
        noticeResp = resp;
        // Every loaded notice response is cached and shown at once.
        showNoticeDialog(noticeResp);
    }

    private void onGiftPackLoaded(LiveGiftPackResp resp) {
        // Only a pack with at least one gift bag entry is cached and shown; an empty or failed
        // result leaves the cache unset, so the next request loads again.
        if (resp != null && resp.data != null && resp.data.gift_bag_info != null
                && resp.data.gift_bag_info.size() > 0) {
            giftPackData = resp.data;
            showGiftPackDialog(giftPackData);
        }
    }

    public void startLiveSign() {
        trySignIn();
    }

    public void openUrlFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // Expects JSON such as an object with a url key; an empty url or malformed JSON is
            // dropped without any feedback.
            String url = new JSONObject(json).optString("url");
            if (!TextUtils.isEmpty(url)) {
                Navigator.openLiveWeb(this, url, true, LiveController.getInstance().getGiftPackPage());
            }
        } catch (JSONException e) {
        }
    }

    public void showNotice() {
        // After the first load, later requests reuse the cached response; the first request only
        // starts loadNotices, and the dialog then comes from the observer.
        if (noticeResp != null) { // from cache
            showNoticeDialog(noticeResp);
        } else {
            if (mViewModel != null) {
                mViewModel.loadNotices();
            }
        }
    }

    public void showGiftPack() {
        if (giftPackData != null) { // from cache
            showGiftPackDialog(giftPackData);
        } else {
            // Without a cached pack, the load uses the uid of the live controller's user account,
            // and the observer shows the result.
            if (mViewModel != null) {
                mViewModel.loadGiftPack(LiveController.getInstance().getUserAccount().getUid());
            }
        }
    }

    private void trySignIn() {
        // Nothing happens until the sign-in list has delivered an entry.
        if (AndroidUtilsCompat.isDestroyed(this) || mSelectedSignIn == null || mDialogHelper == null) {
            return;
        }
        mDialogHelper.showSignInDialog(this, mSelectedSignIn, new Refreshable() {
            @Override
            public void refresh() {
                // Runs when the dialog triggers its refresh callback, which may be after the
                // activity is gone.
                if (AndroidUtilsCompat.isDestroyed(LiveWebActivity.this)) {
                    return;
                }
                // checkPermission decides whether the sign-in request is sent; both outcomes are
                // logged as clicks, with 1 or 0.
                if (LiveController.getInstance().getUiCallback().checkPermission(LiveWebActivity.this,
                        "my_live", AppContext.getContext().getString(R.string.login_live_sign))) {
                    mViewModel.signIn(User.getInstance().getId());
                    StatDispatcher.dispatch("7_check_in_get", new StatEntity("click", "my_live", "1"));
                } else {
                    StatDispatcher.dispatch("7_check_in_get", new StatEntity("click", "my_live", "0"));
                }
            }
        });
        StatDispatcher.dispatch("7_check_in", new StatEntity("click", "my_live"));
    }

    private void showLevelUpDialog(LiveSignInResp resp) {
        if (AndroidUtilsCompat.isDestroyed(this)) {
            return;
        }
        if (resp == null || resp.data == null || resp.data.level_info == null) {
            return;
        }
        // The level-up dialog appears only when the response's level_up is above 0.
        if (resp.data.level_info.level_up > 0) {
            LevelUpDialog dialog = new LevelUpDialog(this);
            dialog.show();
        }
    }

    private void showNoticeDialog(NoticeResp resp) {
        if (AndroidUtilsCompat.isDestroyed(this)) {
            return;
        }
        // filterData supplies the notices to show. The first entry's url opens at index 0 with the
        // whole list passed along, and an empty or null list shows nothing.
        List<NoticeResp> noticeList = resp.filterData();
        if (noticeList != null && noticeList.size() > 0) {
            NoticeResp first = noticeList.get(0);
            LiveManager.getInstance().openNotices(this, 0, first.url, noticeList);
            StatDispatcher.dispatch("live_notice", new StatEntity("show", "h5"));
        }
    }

    private void showGiftPackDialog(GiftPackInfo bean) {
        LiveManager.getInstance().openPage(this, bean, LiveController.getInstance().getGiftPackPage());
    }

    protected void onPageReady() {
    }

}
