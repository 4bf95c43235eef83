/*
 * Central launcher for the app's screens. Each static method builds an explicit Intent, fills it
 * with string-keyed extras that the target screen reads, and starts it. Feed and mood details
 * instead build a Bundle that is handed to DetailRouter, and sharing shows a FeedShareDialog. Most
 * Context-based launchers pass the intent through addNewTaskFlag, which adds
 * FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, and several then call
 * overridePendingTransition to choose an enter animation. Methods taking a Fragment, or an
 * Activity with a request code, use startActivityForResult so the caller receives the result. The
 * class holds no state, so the extra keys are the only contract with each screen.
 */
package com.DraleRel.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.author.mine.AboutActivity;
import com.DraleRel.author.mine.DebugInfoActivity;
import com.DraleRel.author.mine.FeedbackActivity;
import com.DraleRel.author.mine.FollowListActivity;
import com.DraleRel.author.mine.LicenseActivity;
import com.DraleRel.author.mine.UserInfoEditActivity;
import com.DraleRel.author.mine.language.LanguageSelectActivity;
import com.DraleRel.author.others.AuthorInfoActivity;
import com.DraleRel.author.others.AuthorLiveInfoActivity;
import com.DraleRel.author.recommend.AuthorRecommendActivity;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.chat.p2p.bonus.ChatBonusAttachment;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.share.ShareActivityActivity;
import com.DraleRel.circle.chat.gift.ChatGiftActivity;
import com.DraleRel.circle.chat.report.ChatReportActivity;
import com.DraleRel.circle.chat.report.ChatReportBean;
import com.DraleRel.circle.chat.setting.CircleChatSettingActivity;
import com.DraleRel.circle.group.CircleGroupActivity;
import com.DraleRel.detail.MoodDetailActivity;
import com.DraleRel.detail.news.NewsDetailActivity;
import com.DraleRel.detail.news.data.NewsDetailBean;
import com.DraleRel.find.SchemeActivity;
import com.DraleRel.guide.InterestGuideActivity;
import com.DraleRel.guide.data.InterestRemoteData;
import com.DraleRel.guide.login.GuideLoginActivity;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media.FullScreenMediaActivity;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.message.system.InteractiveMessageActivity;
import com.DraleRel.moodnote.MoodPublishActivity;
import com.DraleRel.moodnote.MoodSpaceActivity;
import com.DraleRel.music.MusicListActivity;
import com.DraleRel.openlive.LiveWebActivity;
import com.DraleRel.photoeditor.PhotoEditorActivity;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.publish.activity.SelectCircleActivity;
import com.DraleRel.publish.newedition.PublishAtActivity;
import com.DraleRel.publish.newedition.template.TemplateSelectorActivity;
import com.DraleRel.search.SearchActivity;
import com.DraleRel.setting.PushSettingActivity;
import com.DraleRel.setting.SetupActivity;
import com.DraleRel.share.download.DownloadListener;
import com.DraleRel.share.dialog.FeedShareDialog;
import com.DraleRel.share.feedback.FeedbackNoInterstActivity;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.share.report.FeedReportActivity;
import com.DraleRel.social.SocialActivity;
import com.DraleRel.supplier.video.VideoItem;
import com.DraleRel.vip.BonusActivity;
import com.DraleRel.vip.MatchActivity;
import com.DraleRel.vip.PayLimitActivity;
import com.DraleRel.vip.VipChargeActivity;
import com.DraleRel.vip.bean.BonusParam;
import com.DraleRel.webview.LemonWebViewActivity;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Navigator {

    /**
     * Delegates with a null intent, so a fresh Intent is created and only the MainActivity
     * component and the new-task flag end up on it.
     */
    public static void openMainActivity(Context context) {
        openMainActivity(null, context);
    }

    /**
     * Reuses the caller's intent when one is given, so its action, data and extras reach
     * MainActivity. A null context makes the whole call a no-op.
     */
    public static void openMainActivity(Intent intent, Context context) {
        if(context != null) {
            if(intent == null) {
                intent = new Intent();
            }
            // setClass replaces any component already on the caller's intent, so the intent always
            // goes to MainActivity.
            intent.setClass(context, MainActivity.class);
            // Unlike addNewTaskFlag, this runs for Activity contexts too. setFlags replaces every
            // flag the caller had set on the intent with FLAG_ACTIVITY_NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openCircleDetail(Context context, String circleId, String topicName) {
        // Defaults to an empty feed id and marks the open as not coming from the message page.
        openCircleDetail(context, circleId, topicName, "", false);
    }

    public static void openCircleDetail(Context context, String circleId, String topicName, String feedId, boolean isFromMessageFragment) {
        Intent intent = new Intent();
        intent.setClass(context, CircleDetailActivity.class);
        // The topic name is stored under "session_id" and the circle id under "topic_id".
        // CircleDetailActivity reads them by these keys, so keep the pairing if either side
        // changes.
        intent.putExtra("session_id", topicName);
        intent.putExtra("topic_id", circleId);
        intent.putExtra("feed_id", feedId);
        intent.putExtra("from_msg_page", isFromMessageFragment);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openNewsDetail(Context context, NewsFeedItem newsFeedItem, boolean showKeyboard, int position) {
        // Passes 0 as the last argument, after the keyboard flag and list position.
        DetailRouter.openFeedDetail(context, newsFeedItem, showKeyboard, position, 0);
    }

    public static void openNewsDetailWithMask(Context context, NewsFeedItem newsFeedItem, boolean showKeyboard, boolean imageOnly, int position, String mask) {
        // Builds the standard feed bundle first, so the two puts below add to it and override one
        // of its values before the video detail screen opens.
        Bundle bundle = DetailRouter.buildFeedBundle(newsFeedItem, showKeyboard, 0, position);
        bundle.putString("detail_image_mask", mask);
        // This put runs after buildFeedBundle, so the value left under showKeyboardKey is
        // imageOnly. It replaces the showKeyboard value the builder wrote.
        bundle.putBoolean(DetailRouter.showKeyboardKey, imageOnly);
        DetailRouter.openVideoDetail(context, bundle);
    }

    public static void openHomeItem(Context context, String id, HomeItemType type, boolean replayFirst) {
        // type must not be null, since its index is read here. The id and replay flag go to
        // DetailRouter unchanged.
        DetailRouter.openFeedDetailById(context, id, type.getIndex(), replayFirst);
    }

    public static void openNewsDetail(Context context, NewsFeedItem newsFeedItem) {
        DetailRouter.openFeedDetailDefault(context, newsFeedItem);
    }

    public static void openNewsDetailAt(Context context, NewsFeedItem newsFeedItem, int position) {
        DetailRouter.openFeedDetailAt(context, newsFeedItem, position);
    }

    public static void openAuthorInfo(Context context, AuthorInfo authorInfo, String fromWhere) {
        Intent intent = new Intent(context, AuthorInfoActivity.class);
        Bundle bundle = new Bundle();
        // AuthorInfo is written with putSerializable under AUTHOR_INFO_KEY, so its type has to
        // stay Serializable for this extra to be stored.
        bundle.putSerializable("AUTHOR_INFO_KEY", authorInfo);
        bundle.putString("from", fromWhere);
        intent.putExtras(bundle);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openAuthorLiveInfo(Context context, AuthorInfo authorInfo, String fromWhere) {
        // Uses the same extras and keys as openAuthorInfo; only the target screen differs.
        Intent intent = new Intent(context, AuthorLiveInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AUTHOR_INFO_KEY", authorInfo);
        bundle.putString("from", fromWhere);
        intent.putExtras(bundle);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openAuthorInfoAnimated(Context context, AuthorInfo authorInfo, String fromWhere) {
        // The transition override must follow startActivity to replace the default animation. A
        // non-Activity context gets no override and keeps the system animation.
        openAuthorInfo(context, authorInfo, fromWhere);
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.in_from_right, 0);
        }
    }

    public static void openVipCharge(Context context, boolean designed, boolean fullState, String fromWhere) {
        Intent intent = new Intent(context, VipChargeActivity.class);
        // designed is sent as "key_is_vip" and fullState as "key_is_full".
        intent.putExtra("key_is_vip", designed);
        intent.putExtra("key_is_full", fullState);
        intent.putExtra("from", fromWhere);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        // The bottom slide-in applies only to the non-full variant. When fullState is true, or the
        // context is not an Activity, the default transition is kept.
        if(!fullState && context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.bottom_in, 0);
        }
    }

    public static void openBonus(Context context, BonusParam bonusParam) {
        // Sends only the recipient id, name and source. The payment, attachment, purchase title
        // and room id extras are set only by the for-result variants below.
        Intent intent = new Intent(context, BonusActivity.class);
        intent.putExtra("key_author_id", bonusParam.toUid);
        intent.putExtra("key_author_name", bonusParam.toName);
        intent.putExtra("key_from", bonusParam.from);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.bottom_in, 0);
        }
    }

    /**
     * The fragment itself starts the activity, so the result is delivered to it under requestCode.
     * No new-task flag is added here.
     */
    public static void openBonusForResult(Fragment fragment, BonusParam bonusParam, int requestCode, ChatBonusAttachment chatBonusAttachment) {
        Intent intent = new Intent(fragment.getActivity(), BonusActivity.class);
        intent.putExtra("key_author_id", bonusParam.toUid);
        intent.putExtra("key_author_name", bonusParam.toName);
        intent.putExtra("key_payment", bonusParam.showPayment);
        intent.putExtra("key_from", bonusParam.from);
        intent.putExtra("key_attachment", chatBonusAttachment);
        intent.putExtra("key_purchase_title", bonusParam.purchaseTitle);
        intent.putExtra("room_id", bonusParam.roomId);
        fragment.startActivityForResult(intent, requestCode);
        // getActivity() returns null once the fragment is detached, so the animation is skipped in
        // that case.
        if(fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(R.anim.bottom_in, 0);
        }
    }

    /**
     * Carries the same extras as the Fragment version. Here activity is dereferenced directly, so
     * it must be non-null, and it always gets the bottom slide-in.
     */
    public static void openBonusForResult(Activity activity, BonusParam bonusParam, int requestCode, ChatBonusAttachment chatBonusAttachment) {
        Intent intent = new Intent(activity, BonusActivity.class);
        intent.putExtra("key_author_id", bonusParam.toUid);
        intent.putExtra("key_author_name", bonusParam.toName);
        intent.putExtra("key_payment", bonusParam.showPayment);
        intent.putExtra("key_from", bonusParam.from);
        intent.putExtra("key_attachment", chatBonusAttachment);
        intent.putExtra("key_purchase_title", bonusParam.purchaseTitle);
        intent.putExtra("room_id", bonusParam.roomId);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.bottom_in, 0);
    }

    public static void openPayLimit(Context context, String from, Serializable serializable, String roomId) {
        Intent intent = new Intent(context, PayLimitActivity.class);
        intent.putExtra("key_from", from);
        // serializable is any Serializable payload stored under "key_data"; its concrete type is
        // not checked here.
        intent.putExtra("key_data", serializable);
        intent.putExtra("room_id", roomId);
        addNewTaskFlag(context, intent);
        // addFlags has to come after addNewTaskFlag, because that helper uses setFlags and would
        // wipe FLAG_ACTIVITY_SINGLE_TOP if it ran second. SINGLE_TOP hands the intent to an
        // instance already on top of the task instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Unlike openPayLimit, the product details go under upper-case keys and no single-top flag is
     * set. Repeated calls can therefore stack instances.
     */
    public static void openPayLimitForProduct(Context context, String from, String productId,  int productCoin, String roomId) {
        Intent intent = new Intent(context, PayLimitActivity.class);
        intent.putExtra("key_from", from);
        intent.putExtra("KEY_PRODUCT_ID", productId);
        intent.putExtra("KEY_PRODUCT_COIN", productCoin);
        intent.putExtra("room_id", roomId);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openMatch(Context context) {
        Intent intent = new Intent(context, MatchActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * Starts through the fragment so the result returns to it under requestCode. Here from is an
     * int, not a string as in most launchers.
     */
    public static void openUserInfoEditForResult(Fragment fragment, int requestCode, int from) {
        Intent intent = new Intent(fragment.getActivity(), UserInfoEditActivity.class);
        intent.putExtra("key_from", from);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openUserInfoEdit(Context context, int from) {
        Intent intent = new Intent(context, UserInfoEditActivity.class);
        intent.putExtra("key_from", from);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openSetup(Context context) {
        Intent intent = new Intent(context, SetupActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openPushSettings(Context context) {
        Intent intent = new Intent(context, PushSettingActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openLanguageSelect(Context context) {
        Intent intent = new Intent(context, LanguageSelectActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        // Slides the selector in from the right, but only when launched from an Activity.
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.in_from_right, 0);
        }
    }

    public static void openFeedback(Context context) {
        openFeedbackWithParams(context, null);
    }

    public static void openFeedbackWithParams(Context context, Map<String, String> params) {
        // Flattened as key, value, key, value, ...
        ArrayList<String> optParams = new ArrayList<>();
        if(params != null) {
            // Pairs follow the map's key iteration order. For example, {"a"="1","b"="2"} iterated
            // in that order gives ["a","1","b","2"]. A null value is added as a null element after
            // its key.
            for (String key : params.keySet()) {
                optParams.add(key);
                optParams.add(params.get(key));
            }
        }

        Intent intent = new Intent(context, FeedbackActivity.class);
        // A null or empty map leaves the list empty, so the extra is left out entirely. Any single
        // entry yields two elements and passes this check.
        if(optParams.size() >= 2) {
            intent.putStringArrayListExtra("optparam", optParams);
        }
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openLogin(Context context, LoginFrom from, String from_pos) {
        // A null context returns silently, so callers may pass a context that can be null.
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // The LoginFrom object goes under "key_from", and the from_pos string is sent under
        // "key_title".
        intent.putExtra("key_from", from);
        intent.putExtra("key_title", from_pos);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.bottom_in, 0);
        }
    }

    public static void openAuthorRecommend(Context context) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, AuthorRecommendActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.bottom_in, 0);
        }
    }

    public static void openFollowingList(Context context, String userID) {
        openFollowListOfType(context, 1, userID);
    }

    public static void openFollowerList(Context context, String userID) {
        openFollowListOfType(context, 2, userID);
    }

    /**
     * type 1 lists the accounts the user follows and 2 lists the user's followers, as chosen by
     * the two public wrappers. No other value is passed from this class.
     */
    private static void openFollowListOfType(Context context, int type, String userID) {
        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("follow_type", type);
        intent.putExtra("userid", userID);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openChatReport(Context context, ChatReportBean chatReportBean) {
        Intent intent = new Intent(context, ChatReportActivity.class);
        intent.putExtra("report_bean", chatReportBean);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * Plays a video (e.g. a local file picked for sending) full screen, without a download key.
     */
    public static void openVideoPreview(Context context, VideoItem videoItem) {
        openFullScreenMedia(context, MediaArgs.createVideoBundle(videoItem));
    }

    public static void openVideoDownload(Context context, VideoItem videoItem) {
        // Uses an empty download key by default.
        openVideoDownload(context, videoItem, "");
    }

    public static void openVideoDownload(Context context, VideoItem videoItem, String key) {
        Bundle bundle = MediaArgs.createVideoBundle(videoItem);
        // createVideoBundle can return null. In that case the key is not added and the null bundle
        // is passed on as is.
        if(bundle != null) {
            bundle.putString("download_key", key);
        }
        openFullScreenMedia(context, bundle);
    }

    public static void openMediaImage(Context context, String url) {
        // A null or empty url opens nothing.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // Wraps the bare URL with an empty first constructor argument, and opens it with no
        // download key.
        MediaImage mediaImage = new MediaImage("", url);
        openMediaImageWithKey(context, mediaImage, "");
    }

    public static void openMediaImage(Context context, MediaImage image) {
        openMediaImageWithKey(context, image, "");
    }

    public static void openMediaImageWithKey(Context context, MediaImage image, String key) {
        // A null or invalid image opens nothing. prepare() runs before the bundle is built, so the
        // bundle is made from the image as prepare leaves it.
        if(image != null && image.isValid()) {
            image.prepare();
            Bundle bundle = MediaArgs.createImageBundle(image);
            if(bundle != null) {
                bundle.putString("download_key", key);
            }
            openFullScreenMedia(context, bundle);
        }
    }

    public static void openMediaList(Context context, List<String> mediaList, int position, HomeItemType type) {
        // A null or empty list opens nothing.
        if (mediaList != null && mediaList.size() > 0) {
            List<String> list = new ArrayList<>(mediaList.size());
            Iterator<String> it = mediaList.iterator();
            while (it.hasNext()) {
                String url = it.next();
                // Null and empty entries are dropped, so the list passed on can be shorter than
                // the input.
                if (!TextUtils.isEmpty(url)) {
                    // Local files on external storage need a file:// scheme
                    if (url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        list.add("file://" + url);
                    } else {
                        list.add(url);
                    }
                }
            }
            // position and type go to MediaArgs unchanged, together with the rebuilt list.
            Bundle bundle = MediaArgs.createImagesBundleFromUrls(list, position, type);
            openFullScreenMedia(context, bundle);
        }
    }

    /**
     * Shared by every media viewer path. It merges the bundle into the intent and fades the viewer
     * in with enter_alpha when started from an Activity.
     */
    private static void openFullScreenMedia(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, FullScreenMediaActivity.class);
        intent.putExtras(bundle);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.enter_alpha, 0);
        }
    }

    public static void openInteractiveMessage(Context context, String title, String type) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        // Setting the extras before the component is harmless, because setClass only sets the
        // target.
        intent.setClass(context, InteractiveMessageActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openAssistantMessage(Context context, String title) {
        // Reuses the interactive message screen with the fixed type "assistant".
        openInteractiveMessage(context, title, "assistant");
    }

    public static void openLicense(Context context, String url) {
        Intent intent = new Intent(context, LicenseActivity.class);
        // The url is stored under the key "page".
        intent.putExtra("page", url);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openPublish(Context context, int requestCode, String from, String type) {
        // Passes null for the topic id and name, so those extras are present but hold null.
        openPublish(context, null, null, requestCode, from, type);
    }

    public static void openPublish(Context context, String topicId, String topicName, int requestCode, String from, String type) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("TOPIC_ID", topicId);
        intent.putExtra("TOPIC_NAME", topicName);
        intent.putExtra("REPORT_FROM", from);

        intent.putExtra("PUBLISH_TYPE", type);
        addNewTaskFlag(context, intent);
        // With an Activity context, addNewTaskFlag added nothing, so startActivityForResult can
        // return a result and the slide animations apply. With any other context, requestCode is
        // unused and the screen starts in a new task with no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.bottom_in_without_alpha, R.anim.bottom_out_without_alpha);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openSelectCircle(Context context, int requestCode, int selectCircleCount, String selectCircleParams, String from) {
        Intent intent = new Intent(context, SelectCircleActivity.class);
        intent.putExtra("SELECTED_COUNT", selectCircleCount);
        intent.putExtra("SELECTED_TYPE", selectCircleParams);
        intent.putExtra("JUMP_FROM", from);
        addNewTaskFlag(context, intent);
        // Follows the same split as openPublish: only an Activity caller receives a result, and
        // otherwise requestCode is unused.
        if(context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
    /**
     * The fragment starts the activity, so the result is routed back to it under requestCode.
     * addNewTaskFlag adds nothing when the fragment's context is an Activity.
     */
    public static void openSelectCircleForResult(Fragment fragment, int requestCode, int selectCircleCount,
                                         String selectCircleParams, String from) {
        Intent intent = new Intent(fragment.getContext(), SelectCircleActivity.class);
        intent.putExtra("SELECTED_COUNT", selectCircleCount);
        intent.putExtra("SELECTED_TYPE", selectCircleParams);
        intent.putExtra("JUMP_FROM", from);
        addNewTaskFlag(fragment.getContext(), intent);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openPublishAt(Fragment fragment, int requestCode, String from) {
        Intent intent = new Intent(fragment.getContext(), PublishAtActivity.class);
        // The caller's source string is sent under "open_from".
        intent.putExtra("open_from", from);
        addNewTaskFlag(fragment.getContext(), intent);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Detail mode sets JUMP_DETAIL to true, sends no SELECTED_COUNT, and starts without asking for
     * a result.
     */
    public static void openSelectCircleDetail(Context context, String signal, String from) {
        Intent intent = new Intent(context, SelectCircleActivity.class);
        intent.putExtra("SELECTED_TYPE", signal);
        intent.putExtra("JUMP_FROM", from);
        intent.putExtra("JUMP_DETAIL", true);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openShareActivity(Context context, CircleActivityItem activityInfo, int position) {
        Intent intent = new Intent(context, ShareActivityActivity.class);
        // The activity item and its list position are passed under "activity_info" and
        // "item_position".
        intent.putExtra("activity_info", activityInfo);
        intent.putExtra("item_position", position);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        // Pairs the bottom slide-in with bottom_out, but only for Activity callers.
        if(context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }

    public static void openChatGift(Context context, int giftType, String topicId, String sessionId, int giftId, String giftUUId, boolean closePayLimit) {
        Intent intent = new Intent(context, ChatGiftActivity.class);
        intent.putExtra("gift_type", giftType);
        intent.putExtra("topic_id", topicId);
        // sessionId is stored under "group_id" and closePayLimit under "is_p2p_chat".
        // ChatGiftActivity reads these keys.
        intent.putExtra("group_id", sessionId);
        intent.putExtra("gift_id", giftId);
        intent.putExtra("gift_uuid", giftUUId);
        intent.putExtra("is_p2p_chat", closePayLimit);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }

    public static void openChatSession(Context context, int type, String sessionId, String senderId, String entrance) {
        // Defaults im_toast to an empty string.
        openChatSession(context, type, sessionId, senderId, entrance, "");
    }

    public static void openChatSession(Context context, int type, String sessionId, String senderId, String entrance, String im_toast) {
        Intent intent = new Intent(context, LemonChatActivity.class);
        intent.putExtra("session_type", type);
        // sessionId is stored under "session_name", senderId under "session_id" and im_toast under
        // "nick_name". LemonChatActivity reads these keys, so match them when editing either side.
        intent.putExtra("session_name", sessionId);
        intent.putExtra("session_id", senderId);
        intent.putExtra("session_from", entrance);
        intent.putExtra("nick_name", im_toast);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openLiveWeb(Context context, String url, boolean needAuthor, String roomId) {
        Intent intent = new Intent(context, LiveWebActivity.class);
        // room_id is added before startWebIntent fills in the URL, the flag and the new-task flag.
        intent.putExtra("room_id", roomId);
        startWebIntent(context, intent, url, needAuthor);
    }

    public static void openWebPage(Context context, String url, boolean needAuthor) {
        // General web pages also open in LiveWebActivity, with an empty room id.
        openLiveWeb(context, url, needAuthor, "");
    }

    public static void openLemonWebView(Context context, String url, boolean needAuthor) {
        Intent intent = new Intent(context, LemonWebViewActivity.class);
        startWebIntent(context, intent, url, needAuthor);
    }

    public static void openActivityWebView(Context context, String url, boolean needAuthor) {
        Intent intent = new Intent(context, ActivityWebViewActivity.class);
        startWebIntent(context, intent, url, needAuthor);
    }

    /**
     * Public so callers can pass an intent for another web screen; the intent must already name
     * its target component. needAuthor is sent under "from_native".
     */
    public static void startWebIntent(Context context, Intent intent, String url, boolean needAuthor) {
        intent.putExtra("url_content", url);
        intent.putExtra("from_native", needAuthor);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openNewsDetailBean(Context context, NewsDetailBean newsBean) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("news_detail", newsBean);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void shareNews(Context context, NewsFeedItem newsFeedItem, ShareReport report) {
        // Defaults to WhatsApp with the short link on and no download listener.
        shareNews(context, newsFeedItem, SharePlatform.WHATS_APP, report, null, true);
    }

    public static void shareNews(Context context, NewsFeedItem newsFeedItem, ShareReport report, DownloadListener downloadListener) {
        // Same WhatsApp and short-link defaults, with a caller-supplied listener.
        shareNews(context, newsFeedItem, SharePlatform.WHATS_APP, report, downloadListener, true);
    }

    public static void shareNews(Context context, NewsFeedItem newsFeedItem, SharePlatform platform, ShareReport report) {
        // The explicit-platform variant turns the short link off and passes no listener.
        shareNews(context, newsFeedItem, platform, report, null, false);
    }

    public static void shareNews(Context context, NewsFeedItem newsFeedItem, SharePlatform platform, ShareReport report, DownloadListener downloadListener, boolean needShareLink) {
        // A null context shows nothing, since the dialog needs a context to be built.
        if(context == null) {
            return;
        }
        FeedShareDialog dialog = new FeedShareDialog(context);
        // The builder chain configures the dialog and then show() displays it. The listener may be
        // null, as the shorter overloads pass.
        dialog.setFeedItem(newsFeedItem).setPlatform(platform).setShareReport(report).setShareListener(downloadListener).setNeedShortLink(needShareLink).show();
    }

    public static void openCreateCityGroup(Context context) {
        openSocialPage(context, 2);
    }
    public static void openNearbyGroups(Context context) {
        openSocialPage(context, 1);
    }
    public static void openPrivateGroups(Context context) {
        openSocialPage(context, 3);
    }
    public static void openCreatePrivateGroup(Context context) {
        openSocialPage(context, 4);
    }
    /**
     * page is 1 to 4, matching the four helpers above.
     */
    private static void openSocialPage(Context context, int page) {
        Intent intent = new Intent(context, SocialActivity.class);
        Bundle bundle = new Bundle();
        // PAGE_TYPE travels in a Bundle merged by putExtras, which the target reads the same way
        // as an extra put straight on the intent.
        bundle.putInt("PAGE_TYPE", page);
        intent.putExtras(bundle);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    // Starting an activity from a non-activity context requires a new task.
    public static void addNewTaskFlag(Context context, Intent intent) {
        // Does nothing when the context or the intent is null.
        if(context != null && intent != null) {
            if(!(context instanceof Activity)) {
                // setFlags replaces any flags already on the intent. Callers that add other flags
                // must do so after this call, as openPayLimit does.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }

    public static void openCircleGroup(Context context, String topicId) {
        Intent intent = new Intent(context, CircleGroupActivity.class);
        // The circle's topic id is the only extra.
        intent.putExtra("topic_id", topicId);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openMusicList(Context context, String albumName, String albumId, String albumImg) {
        Intent intent = new Intent(context, MusicListActivity.class);
        intent.putExtra("ALBUM_NAME", albumName);
        intent.putExtra("ALBUM_ID", albumId);
        // albumImg is sent under ALBUM_COVER, next to the album name and id.
        intent.putExtra("ALBUM_COVER", albumImg);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openPhotoEditor(Activity activity, String photoPath, int requestCode, String source) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra("photo_path", photoPath);
        intent.putExtra("from", source);
        // Started from the activity so the edited result comes back under requestCode. No new-task
        // flag is needed because the caller is an Activity.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPhotoEditor(Fragment fragment, String photoPath, int requestCode, String source) {
        Intent intent = new Intent(fragment.getContext(), PhotoEditorActivity.class);
        intent.putExtra("photo_path", photoPath);
        intent.putExtra("from", source);
        // Fragment variant: the result is delivered to the fragment rather than its host activity.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openFeedReport(Context context, String feedId, String pageId, int position, int senderType) {
        Intent intent = new Intent(context, FeedReportActivity.class);
        intent.putExtra("key_feed_id", feedId);
        intent.putExtra("from_page_id", pageId);
        // These keys mix naming styles, such as "key.view.pos" and "KEY.MSG.SENDER", and must
        // match what FeedReportActivity reads character for character.
        intent.putExtra("key.view.pos", position);
        intent.putExtra("KEY.MSG.SENDER", senderType);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }

    public static void openFeedbackNoInterest(Context context, String feedlist) {
        Intent intent = new Intent(context, FeedbackNoInterstActivity.class);
        Bundle bundle = new Bundle();
        // The feed list is sent as a single String inside a Bundle.
        bundle.putString("feedlist", feedlist);
        intent.putExtras(bundle);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openInterestGuide(Context context, InterestRemoteData.InterestInfo interestInfo) {
        Intent intent = new Intent(context, InterestGuideActivity.class);
        // interestInfo is put under "INTEREST_INFO".
        intent.putExtra("INTEREST_INFO", interestInfo);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openCircleChatSettingForResult(Fragment fragment, String topicId, String sessionId, int code) {
        Intent intent = new Intent(fragment.getActivity(), CircleChatSettingActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("session_id", sessionId);
        // No new-task flag is set, so the result returns to the fragment under code.
        fragment.startActivityForResult(intent, code);
    }

    public static void openGuideLogin(Context context) {
        Intent intent = new Intent(context, GuideLoginActivity.class);
        // Uses the default source LoginFrom("welcome") and adds no title extra.
        intent.putExtra("key_from", new LoginFrom("welcome"));
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openGuideLogin(Context context, LoginFrom from, String from_pos) {
        Intent intent = new Intent(context, GuideLoginActivity.class);
        // Here the caller supplies both the title and the source.
        intent.putExtra("key_title", from_pos);
        intent.putExtra("key_from", from);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openDebugInfo(Context context, boolean defaultPage) {
        Intent intent = new Intent(context, DebugInfoActivity.class);
        // defaultPage is sent under "default_page".
        intent.putExtra("default_page", defaultPage);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openMoodSpace(Context context, boolean isEnterFolder) {
        Intent intent = new Intent(context, MoodSpaceActivity.class);
        // isEnterFolder is sent under "key_space".
        intent.putExtra("key_space", isEnterFolder);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openMoodDetail(Context context, MoodFeedItem mood, boolean replyFirst) {
        // Builds the detail bundle by hand with DetailRouter's keys instead of its feed bundle
        // builder. replyFirst is stored under showKeyboardKey.
        Bundle bundle = new Bundle();
        bundle.putParcelable(DetailRouter.newsFeedKey, mood);
        bundle.putBoolean(DetailRouter.showKeyboardKey, replyFirst);
        // DetailRouter starts MoodDetailActivity with this bundle.
        DetailRouter.startDetailActivity(context, bundle, MoodDetailActivity.class);
    }

    public static void openMoodPublish(Context context, String reportFrom) {
        Intent intent = new Intent(context, MoodPublishActivity.class);
        intent.putExtra("report_from", reportFrom);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openMoodPublishForResult(Fragment fragment, int code, String reportFrom) {
        Intent intent = new Intent(fragment.getContext(), MoodPublishActivity.class);
        intent.putExtra("report_from", reportFrom);
        addNewTaskFlag(fragment.getContext(), intent);
        fragment.startActivityForResult(intent, code);
    }

    public static void openSchemeAction(Context context, int resAction) {
        // resAction is a string resource id. getString throws Resources.NotFoundException for an
        // unknown id, and the resolved text becomes the intent action for SchemeActivity.
        String action = context.getString(resAction);
        Intent intent = new Intent(context, SchemeActivity.class);
        intent.setAction(action);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openTemplateSelector(Fragment fragment, int requestCode) {
        // Starts through the fragment so the chosen template returns to it under requestCode.
        Intent intent = new Intent(fragment.getContext(), TemplateSelectorActivity.class);
        addNewTaskFlag(fragment.getContext(), intent);
        fragment.startActivityForResult(intent, requestCode);
    }
}
