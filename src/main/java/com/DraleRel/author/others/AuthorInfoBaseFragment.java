/*
 * Drives the shared header of author profile pages from the author's VIP data. A subclass calls
 * bindViews, then setAuthorInfo, which issues one VIP request; applyVipPageInfo then stores the
 * exchange and menu data and starts the author animation (getTabId) and the background (getItem).
 * Both go through SvgaLoader, whose onLoaded/onLoadFailed callbacks route results by tag to the
 * matching view and enable the over-scroll header. Logged-in users with VIP enabled can tap the
 * background to pick, edit, compress, preview and upload a new one. A local broadcast receiver
 * refreshes the VIP data and opens the VIP charge screens.
 */
package com.DraleRel.author.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.Base.immersive.ImmersiveFragment;
import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.author.view.NewAuthorInfoView;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.circle.chat.action.ImageSizeFilter;
import com.DraleRel.config.PicDirectory;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.navigation.SvgaLoader;
import com.DraleRel.upload.EmptyUploadCallback;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.utils.PermissionUtils;
import com.DraleRel.view.OverScrollLayout;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.bean.VipExchangeInfo;
import com.DraleRel.vip.bean.VipInfo;
import com.DraleRel.vip.bean.VipInfoRemoteData;
import com.DraleRel.vip.request.VipRequest;
import com.DraleRel.vip.view.AuthorBottomSheetDialog;
import com.DraleRel.vip.view.VipButtonMenu;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ImageCompressor;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;
import java.util.Set;

public class AuthorInfoBaseFragment
        extends ImmersiveFragment
        implements View.OnClickListener, SvgaLoader.Callback {

    /**
     * Server flag for VIP features; for a non-VIP user it stays true only if the enable_vip remote
     * value is positive.
     */
    protected boolean vipEnabled;
    protected boolean isVip;
    /**
     * Ensures setAuthorInfo requests VIP info only once; loginSuccess clears it so the next call
     * requests again.
     */
    private boolean loaded;
    private VipRequest vipInfoLoader;
    private AuthorInfo authorInfo;
    private VipInfo vipInfo;
    private VipExchangeInfo exchangeInfo;
    private VipButtonMenu buttonMenu;
    /**
     * Set by subclasses; gates the background menu and the onVipStateChanged hook.
     */
    private boolean bgClickable;
    /**
     * True when a refresh result arrived, meaning the author animation is deferred until onResume.
     */
    private boolean pendingLoad;

    private NewAuthorInfoView authorInfoView;
    private OverScrollLayout overScrollLayout;
    private View bgFrame;
    private SVGAImageView authorSvg;
    private SVGAImageView authorSvgBg;
    private SimpleDraweeView authorBg;

    private VipReceiver vipReceiver;
    private final String vipTag = "vip";

    /**
     * Reassigned three times in turn: the picked file, the edited file, then the compressed
     * output.
     */
    private File bgFile;
    private final int REQUEST_PICK_IMAGE = 101;
    private final int REQUEST_CROP_IMAGE = 400;

    public AuthorInfoBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime rather than its view's, so the handlers
        // guard against an invalid activity and null views.
        vipReceiver = new VipReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_author_info");
        filter.addAction("action_jump_vip_price_dialog");
        filter.addAction("action_jump_vip_price_page");
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(vipReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (vipReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(vipReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Views are nulled so that late SVGA callbacks and getTabId return early once the view is
        // gone.
        if (null != authorSvg) {
            authorSvg.stopAnimation(true);
            authorSvg = null;
        }
        if (null != authorSvgBg) {
            authorSvgBg.stopAnimation(true);
            authorSvgBg = null;
        }
        if (null != authorInfoView) {
            authorInfoView.release();
        }
        SvgaLoader.getInstance().unregisterCallback(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses any stretched over-scroll header when the page pauses.
        if (overScrollLayout != null) {
            overScrollLayout.resetHeaderHeight();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && overScrollLayout != null) {
            overScrollLayout.resetHeaderHeight();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays the deferred author animation only when every condition holds; otherwise
        // pendingLoad stays set for a later resume.
        if (getUserVisibleHint() && pendingLoad && User.getInstance().isLogin() && isVip && authorSvg != null) {
            pendingLoad = false;
            getTabId();
        }
    }

    /**
     * Expects views with the bg_frame, author_svg, author_svg_bg and author_bg ids. Over-scroll
     * stays off until applyHeaderHeight finds a measured background.
     */
    protected void bindViews(View view, NewAuthorInfoView authorInfoView, OverScrollLayout overScrollLayout) {
        this.authorInfoView = authorInfoView;
        this.overScrollLayout = overScrollLayout;
        this.overScrollLayout.setEnableOverScroll(false);

        bgFrame = view.findViewById(R.id.bg_frame);
        authorSvg = view.findViewById(R.id.author_svg);
        authorSvgBg = this.authorInfoView.findViewById(R.id.author_svg_bg);
        authorBg = this.authorInfoView.findViewById(R.id.author_bg);

        authorBg.setOnClickListener(this);
        authorSvgBg.setOnClickListener(this);

        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(AppContext.getContext());
        // The animation is half the screen height, so a 2400px-tall display gives 1200px.
        int height = displayMetrics.heightPixels / 2;
        RelativeLayout.LayoutParams svgLayoutParams = (RelativeLayout.LayoutParams) authorSvg.getLayoutParams();
        if (svgLayoutParams.height != height) {
            svgLayoutParams.height = height;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgFrame.getLayoutParams();
        // The background frame height is one third of the screen width, so a 1080px-wide display
        // gives 360px.
        layoutParams.height = displayMetrics.widthPixels / 3;
    }

    /**
     * A null value is ignored. authorInfo is replaced on every call, but the VIP request runs only
     * the first time.
     */
    protected void setAuthorInfo(AuthorInfo authorInfo) {
        if (authorInfo == null) {
            return;
        }

        this.authorInfo = authorInfo;
        if (!loaded) {
            loaded = true;

            // Passing false as isRefresh makes the author animation play as soon as the data
            // arrives.
            onStatusChanged(this.authorInfo.getUid(), false);

            onAuthorUidChanged(this.authorInfo.getUid());
        }

    }

    protected void onAuthorUidChanged(String uid) {
    }

    protected void onVipStateChanged() {
    }

    protected void setBgClickable(boolean enable) {
        this.bgClickable = enable;
    }

    protected void loginSuccess() {
        this.loaded = false;
    }

    /**
     * Returns the header to the bundled default background and hides any animated one.
     */
    protected void logOut() {
        if (authorSvgBg != null) {
            authorSvgBg.setVisibility(View.GONE);
        }
        if (authorBg != null) {
            authorBg.setVisibility(View.VISIBLE);
            authorBg.setImageResource(R.drawable.author_bg);
        }
    }

    protected void openVipScheme(Context context){
        String vipScheme = RemoteConfigManager.getVipScheme();
        if (!TextUtils.isEmpty(vipScheme)) {
            SchemeRouter.openScheme(context, vipScheme);
        }
    }

    /**
     * Lazily creates one VipRequest and reuses it. Only a success result is handled: it is moved
     * to the main thread, and null data is dropped.
     */
    private void onStatusChanged(String uid, final boolean isRefresh) {
        if (AndroidUtilsCompat.isActivityInvalid(getActivity())) {
            return;
        }

        if (vipInfoLoader == null) {
            vipInfoLoader = new VipRequest();
        }
        vipInfoLoader.requestVipInfo(uid, new LoadListenerAdapter<VipInfoRemoteData>() {
            @Override
            public void onSuccess(final VipInfoRemoteData data, RequestTracker requestTracker) {
                ThreadUtils.runOnMainThread(() -> onVipDataCallBack(data, isRefresh));
            }

            private void onVipDataCallBack(VipInfoRemoteData data, boolean refresh) {
                if (null != data && null != data.data) {
                    applyVipPageInfo(data.data, refresh);
                }
            }
        });
    }

    protected void applyVipPageInfo(VipInfoRemoteData.VipPageInfo info, boolean refresh) {
        if (info == null || info.vip_info == null) {
            return;
        }
        if (AndroidUtilsCompat.isActivityInvalid(getActivity())) {
            return;
        }

        // The server's vip flag and is_vip combine as follows: vip true with is_vip true keeps VIP
        // enabled; vip true with is_vip false defers to remote config; vip false disables it.
        this.vipEnabled = info.vip;
        vipInfo = info.vip_info;
        isVip = vipInfo.is_vip;
        // The manager gets the user's VIP status, not the vipEnabled feature flag.
        VipManager.getInstance().setEnabled(isVip);
        if (vipEnabled && !isVip) {
            vipEnabled = RemoteConfigHelper.getLong3(R.string.enable_vip) > 0;
        }
        exchangeInfo = info.exchange;
        buttonMenu = info.btn_list;

        // On a refresh, getTabId is skipped here and run from onResume instead, while the
        // background is always reapplied.
        pendingLoad = refresh;
        if (!pendingLoad) {
            getTabId();
        }
        getItem();

        // Lets subclasses react when background editing is available but the user is logged out or
        // not VIP.
        if (bgClickable && vipEnabled) {
            if (!User.getInstance().isLogin() || !isVip) {
                onVipStateChanged();
            }
        }

        // Publishes the new VIP status to other local receivers under key_is_vip.
        Intent intent = new Intent("action_update_vip");
        intent.putExtra("key_is_vip", isVip);
        LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Loads the author animation when mt_info exists and otherwise hides the animation view; the
     * height is reset again in case it changed.
     */
    private void getTabId() {
        if (AndroidUtilsCompat.isActivityInvalid(getActivity())) {
            return;
        }
        if (authorSvg == null) {
            return;
        }

        if (null != exchangeInfo && exchangeInfo.mt_info != null) {
            String mt_svga_src = exchangeInfo.mt_info.mt_svga_src;
            DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(AppContext.getContext());
            int height = displayMetrics.heightPixels / 2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) authorSvg.getLayoutParams();
            if (layoutParams.height != height) {
                layoutParams.height = height;
            }
            playSvgAnim("author_anim", mt_svga_src);
        } else {
            authorSvg.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers an SVGA background, then a static image, then nothing. In the SVGA case the header
     * height is applied later, from onLoaded or onLoadFailed.
     */
    private void getItem() {
        if (this.bgFrame == null || AndroidUtilsCompat.isActivityInvalid(getActivity())) {
            return;
        }

        if (null != exchangeInfo && exchangeInfo.bg_info != null) {
            String bg_svga_src = exchangeInfo.bg_info.bg_svga_src;
            String bg_src = exchangeInfo.bg_info.bg_src;
            if (!TextUtils.isEmpty(bg_svga_src)) {
                playSvgAnim("author_bg", bg_svga_src);
            } else if (!TextUtils.isEmpty(bg_src)) {
                ImageLoader.load(authorBg, bg_src);
                authorBg.setVisibility(View.VISIBLE);
                if (authorSvgBg != null) {
                    authorSvgBg.setVisibility(View.GONE);
                }
                applyHeaderHeight(bgFrame, bgFrame.getHeight());
            } else {
                if (authorSvgBg != null) {
                    authorSvgBg.setVisibility(View.GONE);
                }
                applyHeaderHeight(bgFrame, bgFrame.getHeight());
            }
        } else {
            applyHeaderHeight(bgFrame, bgFrame.getHeight());
        }
    }

    /**
     * Acts only once, because after over-scroll is enabled later calls do nothing. A height of 0,
     * as before layout, is skipped so a later call can succeed.
     */
    private void applyHeaderHeight(View headView, int height) {
        if (headView != null && overScrollLayout != null
                && height > 0 && !overScrollLayout.isOverScrollEnabled()) {
            overScrollLayout.setEnableOverScroll(true);
            overScrollLayout.setHeaderView(headView);
            overScrollLayout.setDrawAbleHeight(height);
        }
    }

    /**
     * The tag is the key the load callbacks use to pick the target view.
     */
    private void playSvgAnim(String tag, String svgDir) {
        SvgaLoader.getInstance().loadAnimation(svgDir, tag, this);
    }

    @Override
    public void onLoaded(String tag, SVGAVideoEntity videoItem) {
        if (AndroidUtilsCompat.isActivityInvalid(getActivity())) return;
        // Both animation views must exist, even though only one is used for a given tag.
        if (null == authorSvg || null == authorSvgBg) {
            return;
        }

        SVGAImageView targetView = null;
        if ("author_anim".equals(tag)) {
            LogUtils.d("svg", "onSVGAComplete author_anim");
            targetView = authorSvg;
        } else if ("author_bg".equals(tag)) {
            LogUtils.d("svg", "onSVGAComplete author_bg");
            targetView = authorSvgBg;
            // A loaded SVGA background replaces the static image, and the header can now be sized.
            authorBg.setVisibility(View.GONE);
            applyHeaderHeight(bgFrame, bgFrame.getHeight());
        }

        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
            targetView.setVideoItem(videoItem);
            targetView.startAnimation();
        }
    }

    /**
     * Hides the view whose animation failed; for the background, the static image is shown again
     * instead.
     */
    @Override
    public void onLoadFailed(String tag) {
        if (AndroidUtilsCompat.isActivityInvalid(getActivity())) return;
        if (null == authorSvg || null == authorSvgBg) {
            return;
        }

        SVGAImageView targetView = null;
        if ("author_anim".equals(tag)) {
            targetView = authorSvg;
        } else if ("author_bg".equals(tag)) {
            targetView = authorSvgBg;
            authorBg.setVisibility(View.VISIBLE);
            applyHeaderHeight(bgFrame, bgFrame.getHeight());
        }

        if (targetView != null) {
            targetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.author_bg || id == R.id.author_svg_bg) {
            showBgMenu();
        }
    }

    protected void showBgMenu() {
        // The first item is always the upload option, and the rest come from buttonMenu.bg. For
        // example, 2 server buttons give count 3, with items[1] taken from bg.get(0).txt.
        if (vipEnabled && bgClickable && User.getInstance().isLogin()) {
            int count = 1;
            if (buttonMenu != null && buttonMenu.bg != null) {
                count += buttonMenu.bg.size();
            }
            String[] items = new String[count];
            for (int i = 0; i < items.length; i++) {
                if (i == 0) {
                    items[0] = getResources().getString(R.string.upload_background);
                } else {
                    items[i] = buttonMenu.bg.get(i - 1).txt;
                }
            }
            AuthorBottomSheetDialog dialog = new AuthorBottomSheetDialog(getActivity(), items);
            dialog.setItemClickListener(view -> onBgMenuItemClick(view));
            dialog.show();
            StatDispatcher.dispatch("vip_background_popup_show", new StatEntity());
        }
        // Sent on every background tap, whether or not the menu was shown.
        StatDispatcher.dispatch("user_click_bg", new StatEntity());
    }

    private void onBgMenuItemClick(View view) {
        if (authorInfo == null || view.getTag() == null) {
            return;
        }

        // The tag is read as the item index: 0 starts image picking, and 2 opens the scheme of
        // bg.get(1).
        int tag = (int) view.getTag();
        if (tag == 0) {
            pickBgImage();
        } else {
            String scheme = buttonMenu.bg.get(tag - 1).scheme;
            if (!TextUtils.isEmpty(scheme)) {
                SchemeRouter.openScheme(getContext(), scheme);
            }
        }
    }

    private void pickBgImage() {
        // Any denied storage permission shows a toast and stops here; no permission is requested.
        List<String> permission = BaseMPermission.getDeniedPermissions(getActivity(), PermissionUtils.getDefaultStoragePermissions());
        if (permission != null && permission.size() > 0) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.error_permission));
            return;
        }

        Set<MimeType> mimeTypeSet = MimeType.ofImage();
        // GIF is removed so that only still images can be picked.
        mimeTypeSet.remove(MimeType.GIF);
        Matisse
                .from(this)
                .choose(mimeTypeSet)
                .a(R.style.Matisse_DraleRel)
                .b(false)
                .a(new ImageSizeFilter(5242880))
                .b(1)
                .d(true)
                .a(0.7f)//缩放比例
                .c(5242880)//最大图片尺寸
                .a(new com.zhihu.matisse.a.a.a())//图片加载器
                .a(true)
                .d(REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pick result sends the first chosen path to the photo editor, whose result comes back
        // here under REQUEST_CROP_IMAGE.
        if (REQUEST_PICK_IMAGE == requestCode) {
            if (data == null) {
                return;
            }
            List<String> picList = Matisse.obtainPathResult(data);
            if (picList != null && picList.size() > 0) {
                String path = picList.get(0);
                bgFile = new File(path);
                Navigator.openPhotoEditor(this, path, REQUEST_CROP_IMAGE, "upload_bg");
            }
        } else if (REQUEST_CROP_IMAGE == requestCode) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("result_path");
            bgFile = new File(path);
            // Compression runs off the main thread, with 1080 and 1920 passed as target dimensions
            // and output to PicDirectory.picDir; the preview is then posted back to the main
            // looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bgFile = ImageCompressor.compress(bgFile.getPath(), 1080.0F, 1920.0F, PicDirectory.picDir);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showLocalBg();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Shows the local file at once in place of any animated background, then starts the upload.
     */
    private void showLocalBg() {
        if (bgFile == null || authorSvgBg == null) {
            return;
        }

        String path = bgFile.getAbsolutePath();
        if (!TextUtils.isEmpty(path)) {
            authorBg.setVisibility(View.VISIBLE);
            authorBg.setImageURI(TextUtils.isEmpty(path) ? Uri.parse("") : Uri.fromFile(bgFile));
            authorSvgBg.setVisibility(View.GONE);
            uploadBgImage();
        }
    }

    /**
     * A successful upload passes the returned URL to requestVipState. The success toast appears
     * only when errCode is 0 and the activity is still valid.
     */
    private void uploadBgImage() {
        UploadManager.getInstance().upload("", bgFile, new EmptyUploadCallback() {
            @Override
            public void onSuccess(String url) {
                if (vipInfoLoader == null) {
                    vipInfoLoader = new VipRequest();
                }
                vipInfoLoader.requestVipState(url, new LoadListenerAdapter<LemonRemoteData>() {
                    @Override
                    public void onSuccess(final LemonRemoteData data, RequestTracker requestTracker) {
                        ThreadUtils.runOnMainThread(() -> onUploadSuccess(data));
                    }

                    private void onUploadSuccess(LemonRemoteData data) {
                        if (null == data || data.getErrCode() != 0) {
                            return;
                        }
                        if (AndroidUtilsCompat.isActivityInvalid(getActivity())) {
                            return;
                        }
                        ToastUtils.showToastLong(getActivity(), getResources().getString(R.string.upload_success));
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils.showToastLong(getActivity(), R.string.upload_fail);
            }
        });
    }

    /**
     * Handles three local actions. Updating author info re-requests VIP data as a refresh, but
     * only when the user is logged in and the author is known. The two jump actions open the VIP
     * charge screen, differing in the third argument and in the source value.
     */
    private class VipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(vipTag, "VipReceiver onReceive");
            if (intent == null) {
                return;
            }

            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            if (AndroidUtilsCompat.isActivityInvalid(getActivity())) {
                return;
            }

            switch (intent.getAction()) {
                case "action_update_author_info":
                    intent.getStringExtra("key_author_id");
                    if (User.getInstance().isLogin() && authorInfo != null) {
                        onStatusChanged(authorInfo.getUid(), true);
                    }
                    break;
                case "action_jump_vip_price_dialog": {
                    String from = intent.getStringExtra("from");
                    Navigator.openVipCharge(
                            getActivity(),
                            isVip,
                            false,
                            TextUtils.isEmpty(from) ? "web" : from
                    );
                }
                break;
                case "action_jump_vip_price_page": {
                    Navigator.openVipCharge(
                            getActivity(),
                            isVip,
                            true,
                            "web"
                    );
                }
                break;
            }
        }
    }
}
