/*
 * Builds a bottom-anchored share sheet from a ShareParams. It has a first row of platform targets,
 * an optional second row of feed actions chosen by the filter, VIP state and channel, and an
 * optional header with a cover and titles. Each item's handler usually dismisses the sheet and
 * reports to the params' ShareListener; some handlers also send stats or open confirm dialogs.
 * Building the sheet also starts a short-link request that may later rewrite the feed item's
 * share_web_url. The locked flag, set through lockForFeed, disables the download action.
 */
package com.DraleRel.share;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.DraleRel.R;
import com.DraleRel.detail.feed.FeedDetailFragment;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.share.dialog.ShareItemView;
import com.DraleRel.share.feedaction.FeedDeleter;
import com.DraleRel.share.model.ShareMenuItem;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.bean.BonusParam;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

    private ShareParams params;


    /**
     * Order matters: params must be assigned before populate, which reads it to pick rows, header
     * and the short link.
     */
    public ShareDialog(Context context, ShareParams params) {
        super(context, R.style.bottom_in_dialog_theme);
        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(LayoutInflater.from(context).inflate(R.layout.share_dialog, null), dialogParams);
        setupWindow();
        this.params = params;
        populate();
    }


    public void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottom_in_dialog_style);
        }
        // The window width is set to the default display's width in pixels, so the sheet spans the
        // screen while gravity keeps it at the bottom.
        DisplayMetrics dm = new DisplayMetrics();
        Context appContext = getContext().getApplicationContext();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        setWindowWidth(dm.widthPixels);
    }

    private void setWindowWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams param = window.getAttributes();
            param.width = width;
            window.setAttributes(param);
        }
    }

    /**
     * The first row always gets the five platform items; the second row is filled only when
     * showSecondRow is true, otherwise its scroll view is hidden.
     */
    private void populate() {
        Context context = getContext();
        List<ShareItemView> shareItems = buildShareItems(context);
        LinearLayout shareContainer1 = (LinearLayout) findViewById(R.id.share_item_container1);
        for (ShareItemView view : shareItems) {
            shareContainer1.addView(view.buildView());
        }

        if (params.getShowSecondRow()) {
            List<ShareItemView> extraList = buildExtraItems(context);
            LinearLayout shareContainer2 = (LinearLayout) findViewById(R.id.share_item_container2);
            for (ShareItemView view : extraList) {
                shareContainer2.addView(view.buildView());
            }
        } else {
            findViewById(R.id.share_scroll_view2).setVisibility(View.GONE);
        }

        findViewById(R.id.share_cancel).setOnClickListener(v -> onCancelClicked(v));

        // The header stub is inflated only when a header is set, and its cover, title and
        // sub_title views exist only after that inflate.
        if (params.getHeader() != null) {
            ViewStub headerStub = (ViewStub) findViewById(R.id.share_header);
            headerStub.inflate();
            View ivCover = findViewById(R.id.cover);
            TextView title = (TextView) findViewById(R.id.title);
            TextView subTitle = (TextView) findViewById(R.id.sub_title);
            String url = params.getHeader().coverUrl;
            // A cover path under the external storage directory is loaded as a local file; any
            // other value is loaded as a URL.
            if (url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                ImageLoader.loadFile(ivCover, url);
            } else {
                ImageLoader.loadUrl(ivCover, url);
            }
            title.setText(params.getHeader().title);
            subTitle.setText(params.getHeader().subTitle);
        }
        // Runs on every build; a null feed item makes it do nothing.
        createShortLink(params.getFeedItem());
    }

    /**
     * Only the cancel button reports onCancel here; closing the sheet by touching outside does not
     * call it.
     */
    private void onCancelClicked(View v) {
        this.params.getListener().onCancel();
        dismiss();
    }

    /**
     * First-row order is WhatsApp, Facebook, Instagram, Twitter, then More; each platform handler
     * captures the context it uses for canShareTo.
     */
    private List<ShareItemView> buildShareItems(Context context) {
        Resources res = context.getResources();
        List<ShareItemView> result = new ArrayList<>();
        result.add(createItem(context, R.drawable.group_share_whatsapp, res.getString(R.string.WhatsApp), v -> onWhatsAppClicked(context, v)));
        result.add(createItem(context, R.drawable.group_share_facebook, res.getString(R.string.Facebook), v -> onFacebookClicked(context, v)));
        result.add(createItem(context, R.drawable.share_ins, res.getString(R.string.Instagram), v -> onInstagramClicked(context, v)));
        result.add(createItem(context, R.drawable.share_twitter, res.getString(R.string.Twitter), v -> onTwitterClicked(context, v)));
        result.add(createItem(context, R.drawable.share_more, res.getString(R.string.share_more), v -> onMoreClicked(v)));
        return result;
    }

    /**
     * If canShareTo refuses (no network, a permission request, or the app missing), the sheet
     * stays open and nothing is reported. Otherwise the sheet closes before the listener starts
     * the share, and a click stat is sent only when statEnabled is true.
     */
    private void onWhatsAppClicked(Context ctx, View v) {
        if (ShareDialogHelper.canShareTo(ctx, SharePlatform.WHATS_APP)) {
            dismiss();
            params.getListener().shareTo(SharePlatform.WHATS_APP);
            if (params.getStatEnabled()) {
                StatEntity entity = new StatEntity(params.getFeedId(), params.getChannel(), "click", "", "whatsapp");
                StatDispatcher.dispatch("share", entity);
            }
        }

    }

    /**
     * Same flow as the WhatsApp handler, for Facebook, with stat label facebook.
     */
    private void onFacebookClicked(Context ctx, View v) {
        if (ShareDialogHelper.canShareTo(ctx, SharePlatform.FACEBOOK)) {
            dismiss();
            params.getListener().shareTo(SharePlatform.FACEBOOK);
            if (params.getStatEnabled()) {
                StatEntity entity = new StatEntity(params.getFeedId(), params.getChannel(), "click", "", "facebook");
                StatDispatcher.dispatch("share", entity);
            }
        }
    }

    /**
     * Same flow as the WhatsApp handler, for Instagram, with stat label instagram.
     */
    private void onInstagramClicked(Context ctx, View v) {
        if (ShareDialogHelper.canShareTo(ctx, SharePlatform.INSTAGRAM)) {
            dismiss();
            params.getListener().shareTo(SharePlatform.INSTAGRAM);
            if (params.getStatEnabled()) {
                StatEntity entity = new StatEntity(params.getFeedId(), params.getChannel(), "click", "", "instagram");
                StatDispatcher.dispatch("share", entity);
            }
        }
    }

    /**
     * Same flow as the WhatsApp handler, for Twitter, with stat label twitter.
     */
    private void onTwitterClicked(Context ctx, View v) {
        if (ShareDialogHelper.canShareTo(ctx, SharePlatform.TWITTER)) {
            dismiss();
            params.getListener().shareTo(SharePlatform.TWITTER);
            if (params.getStatEnabled()) {
                StatEntity entity = new StatEntity(params.getFeedId(), params.getChannel(), "click", "", "twitter");
                StatDispatcher.dispatch("share", entity);
            }
        }
    }

    /**
     * Unlike the platform handlers, this skips canShareTo, so no network, permission or install
     * check runs before the listener gets PLATFORM_MORE.
     */
    private void onMoreClicked(View v) {
        dismiss();
        params.getListener().shareTo(SharePlatform.PLATFORM_MORE);
        if (params.getStatEnabled()) {
            StatEntity entity = new StatEntity(params.getFeedId(), params.getChannel(), "click", "", "more");
            StatDispatcher.dispatch("share", entity);
        }
    }

    /**
     * A null filter shows every item the other conditions allow. Order: download, bonus, VIP
     * promote, pin, report, dislike, delete, mute. Bonus also needs the current user to be VIP,
     * while promote, pin and delete depend on the params' vipEnabled flag instead.
     */
    private List<ShareItemView> buildExtraItems(Context context) {
        Resources res = context.getResources();
        List<ShareItemView> result = new ArrayList<>();
        ShareActionFilter filter = params.getFilter();

        if (filter == null || filter.showDownload()) {
            result.add(createItem(context, R.drawable.share_down, res.getString(R.string.detail_popup_download), v -> onDownloadClicked(v)));
        }

        boolean isVip = VipManager.getInstance().isVipUser();

        if ((filter == null || filter.showBonus()) && isVip) {
            result.add(createItem(context, R.drawable.share_bonus, res.getString(R.string.bonus), v -> onBonusClicked(v)));
        }

        if (this.params.getVipEnabled()) {
            if (filter == null || filter.showVipPromote()) {
                result.add(createItem(context, R.drawable.share_vip_tg, res.getString(R.string.vip_promote), v -> onVipPromoteClicked(context, v)));
            }
            // Pin appears only on the feed detail channel and only with a feed item. Its icon and
            // label follow top_time: top_time 0 gives share_vip_top with share_top, and any
            // positive value gives share_vip_top_s with cancel_top.
            if ((filter == null || filter.showTop()) && FeedDetailFragment.pageName.equals(params.getChannel())) {
                if (this.params.getFeedItem() != null) {
                    boolean isPinned = this.params.getFeedItem().top_time > 0;
                    result.add(createItem(context, isPinned ? R.drawable.share_vip_top_s : R.drawable.share_vip_top, res.getString(isPinned ? R.string.cancel_top : R.string.share_top), v -> onPinClicked(v)));
                }
            }
        }

        if (filter == null || filter.showReport()) {
            result.add(createItem(context, R.drawable.share_report, res.getString(R.string.report), v -> onReportClicked(v)));
        }
        if (filter == null || filter.showDislike()) {
            result.add(createItem(context, R.drawable.share_dislike, res.getString(R.string.dislike), v -> onDislikeClicked(v)));
        }
        if ((filter == null || filter.showDelete()) && params.getVipEnabled()) {
            result.add(createItem(context, R.drawable.share_delete, res.getString(R.string.delete), v -> onDeleteClicked(v)));
        }
        if (filter == null || filter.showMute()) {
            // The icon reflects the current muted flag, share_mute when muted and share_mute2 when
            // not; the label is the same either way.
            result.add(createItem(context, params.getMuted() ? R.drawable.share_mute : R.drawable.share_mute2, res.getString(R.string.mute), v -> onMuteClicked(v)));
        }
        return result;
    }

    private void onDownloadClicked(View v) {
        // While locked, a tap does nothing at all, not even closing the sheet.
        if (params.getLocked()) return;
        this.params.getListener().downloadVideo();
        dismiss();
    }

    private void onBonusClicked(View v) {
        // Needs a feed item with author info; without either, the tap is ignored and the sheet
        // stays open.
        if (params.getFeedItem() == null) {
            return;
        }
        if (params.getFeedItem().author_info == null) {
            return;
        }
        NewsFeedItem feedItem = params.getFeedItem();
        BonusParam param = new BonusParam(feedItem.author_info.id, feedItem.author_info.name, "share");
        Navigator.openBonus(getContext(), param);
        dismiss();
    }

    private void onVipPromoteClicked(Context ctx, View v) {
        // A user who has already joined only gets the listener call and a toast. Otherwise a
        // confirm dialog offers joining and a show stat is sent. In both cases the sheet closes
        // and a click stat records the joined flag as 1 or 0.
        if (params.getVipJoined()) {
            params.getListener().onVipJoined();
            ToastUtils.show(getContext(), R.string.vip_promote_done);
        } else {
            DraleRelDialog.Builder builder = new DraleRelDialog.Builder();
            builder.setTitle(getContext().getString(R.string.vip_promote_dialog))
                    .hideContent()
                    .setPositiveButton(getContext().getString(R.string.vip_join),
                            v1 -> ShareDialog.this.onVipJoinClicked(v1))
                    .setNegativeButton(getContext().getString(R.string.Cancel), null)
                    .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                    .build(ctx)
                    .show();
            StatDispatcher.dispatch("vip_hot_recommend", new StatEntity("show", params.getFeedId()));
        }
        dismiss();
        StatDispatcher.dispatch("vip_hot_click", new StatEntity("", params.getFeedId(), params.getVipJoined() ? "1" : "0"));
    }

    private void onVipJoinClicked(View view) {
        // The join scheme comes from remote config. An empty one logs err_scheme instead of
        // navigating, and the click stat is sent in both cases.
        String scheme = RemoteConfigManager.getVipScheme();
        if (!TextUtils.isEmpty(scheme)) {
            SchemeRouter.openScheme(getContext(), scheme);
        } else {
            StatDispatcher.dispatch("vip_hot_recommend", new StatEntity("err_scheme", params.getFeedId()));
        }
        StatDispatcher.dispatch("vip_hot_recommend", new StatEntity("click", params.getFeedId()));
    }

    private void onPinClicked(View v) {
        params.getListener().onPin();
        dismiss();
    }

    private void onReportClicked(View v) {
        dismiss();
        // With reportDialog on, which is the default, the report page opens at the stored position
        // and reads feed_id from the feed item, so one must be set. With it off, the listener's
        // onReport handles reporting.
        if (params.getReportDialog()) {
            openWithPosition(params.getFeedItem().feed_id, params.getChannel(), params.getPositionX(), params.getPositionY());
        } else {
            params.getListener().onReport();
        }
    }

    private void onDislikeClicked(View v) {
        dismiss();
        params.getListener().onDislike();
    }

    private void onDeleteClicked(View v) {
        // Only shows a confirm dialog; the sheet stays open until the user confirms.
        Resources res = getContext().getResources();
        DraleRelDialog.Builder builder = new DraleRelDialog.Builder();
        DraleRelDialog dialog = builder.setTitle(res.getString(R.string.delete_dialog_title))
                .setNegativeButton(res.getString(R.string.Cancel), null)
                .setPositiveButton(res.getString(R.string.Confirm), v1 -> ShareDialog.this.onDeleteConfirmed(v1))
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                .build(getContext());
        dialog.show();
    }

    private void onDeleteConfirmed(View v) {
        // The listener hears onDelete before the delete request starts for the feed id, the
        // current user id and reportType.
        dismiss();
        params.getListener().onDelete();
        new FeedDeleter(params.getChannel()).deleteFeed(params.getFeedId(), User.getInstance().getId(), params.getReportType());
    }

    private void onMuteClicked(View v) {
        dismiss();
        // Passes the toggled value: muted true yields onMuteChanged(false).
        params.getListener().onMuteChanged(!params.getMuted());
    }

    private ShareItemView createItem(Context context, int icon, String label, View.OnClickListener listener) {
        // Wraps icon, label and click listener in a ShareMenuItem; populate renders it later
        // through buildView.
        ShareMenuItem item = new ShareMenuItem();
        item.iconRes = icon;
        item.title = label;
        item.clickListener = listener;
        return new ShareItemView(context, item);
    }

    public void lockForFeed(String feedId) {
        // Locks only when this sheet's feed id is non-empty and equals the given id. This method
        // never clears the flag, so once locked the sheet stays locked.
        if (params.getLocked()) return;
        if (!TextUtils.isEmpty(params.getFeedId())) {
            if (params.getFeedId().equals(feedId)) {
                this.params.setLocked(true);
            }
        }
    }

    private void openWithPosition(String feedId, String channel, int x, int y) {
        Navigator.openFeedReport(getContext(), feedId, channel, x, y);
    }

    // Replaces share_web_url with a Firebase short link when it is not one yet
    private void createShortLink(NewsFeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        // A link is requested only when share_web_url is empty or lacks the short-link host and
        // share_url is set; share_url becomes the deep link.
        if (TextUtils.isEmpty(feedItem.share_web_url) || !feedItem.share_web_url.contains("shortlinks.example")) {
            if (TextUtils.isEmpty(feedItem.share_url)) {
                return;
            }
            String deepLink = feedItem.share_url;
            LogUtils.d("share", "ShareDialog " + deepLink);
            // The request is asynchronous. share_web_url changes only later, on success with a
            // non-null short link, and the change lands on the feed item held by the params. A
            // failure only logs and leaves the field as it was.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(deepLink))
                    .setDomainUriPrefix("https://shortlinks.example")
                    .buildShortDynamicLink()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            LogUtils.d("share", "ShareDialog shortLink onFailure!!!");

                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                            if (task.isSuccessful()) {
                                if (task.getResult() != null) {
                                    Uri shortLink = task.getResult().getShortLink();
                                    if (shortLink != null) {
                                        LogUtils.d("share", "ShareDialog shortLink=" + shortLink.toString());
                                        feedItem.share_web_url = shortLink.toString();
                                    }

                                }
                            }
                        }
                    });
        }

    }


}
