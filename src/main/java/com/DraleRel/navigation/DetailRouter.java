/*
 * Builds Bundles for the feed and video detail screens, reads them back, and starts those
 * activities. The put and get helpers share the key constants and two literal keys, "images_index"
 * and "detail_feed_position", so renaming a key on one side requires the same change on the other.
 * Every getter accepts a null Bundle and returns a default. Activities are started through
 * startActivityWithFlags, which adds FLAG_ACTIVITY_NEW_TASK for non-activity contexts and a
 * slide-in animation for activities.
 */
package com.DraleRel.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.DraleRel.R;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.detail.FeedDetailActivity;
import com.DraleRel.detail.VideoDetailActivity;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.video.VideoItem;

public class DetailRouter {
    /**
     * Keys shared by the bundle builders and the getters below; they are mutable statics, so
     * reassigning one affects writers and readers alike.
     */
    public static String videoItemKey = "detail_video_item";                  // 视频项的键值
    public static String feedInfoKey = "detail_feed_info";                    // 信息流内容的键值
    public static String feedIdKey = "detail_feed_id";                        // 信息流条目ID的键值
    public static String showCommentKey = "detail_show_comment";              // 是否显示评论的键值
    public static String topCommentIdKey = "detail_top_comment_id";           // 顶级评论ID的键值
    public static String showKeyboardKey = "detail_show_keyboard";            // 是否显示键盘
    public static String typeKey = "detail_type";                             // 类型的键值
    public static String newsFeedKey = "detail_news_feed";                    // 新闻动态信息的键值
    public static String videoMaskKey = "video_mask";                         // 视频蒙层的键值
    public static String picListKey = "dtail_piclist";                        // 图片列表的键值
    /**
     * A null bundle gives TYPE_UNKONOWN; a bundle without a type reads as 0, which is passed to
     * fromInt like any other value.
     */
    public static HomeItemType getItemType(Bundle bundle) {
        // 从 Bundle 中获取 ItemType
        if (bundle == null)
            return HomeItemType.TYPE_UNKONOWN;

        int type = bundle.getInt(typeKey);
        return HomeItemType.fromInt(type);
    }

    public static String getFeedId(Bundle bundle) {

        // 从 Bundle 中获取 FeedId（信息流条目ID）
        if (bundle == null)
            return null;

        return bundle.getString(feedIdKey);
    }

    public static NewsFeedItem getNewsFeedItem(Bundle bundle) {
        // 从 Bundle 中获取 NewsFeedItem（新闻信息流条目）
        if (bundle == null)
            return null;

        return bundle.getParcelable(newsFeedKey);
    }

    /**
     * Returns -1 both for a null bundle and when no position was stored, so callers cannot tell
     * the two apart; only buildFeedBundle writes this key.
     */
    public static int getFeedPosition(Bundle bundle) {
        // 从 Bundle 中获取信息流条目的位置
        if (bundle == null)
            return -1;

        return bundle.getInt("detail_feed_position", -1);
    }

    /**
     * The builders store this flag as int 1 or 0, not as a boolean, so it has to be read with
     * getInt.
     */
    public static boolean isShowComment(Bundle bundle) {
        // 从 Bundle 中判断是否需要显示评论
        if (bundle == null)
            return false;

        return  bundle.getInt(showCommentKey, 0) == 1;
    }

    public static int getImagesIndex(Bundle bundle) {
        // 从 Bundle 中获取图片索引
        if (bundle == null)
            return 0;

        return bundle.getInt("images_index", 0);
    }

    /**
     * The empty string is returned only for a null bundle; a bundle without the key gives null,
     * and getTopCommentId below behaves the same way.
     */
    public static String getVideoMask(Bundle bundle) {
        // 从 Bundle 中获取视频遮罩
        if (bundle == null)
            return "";

        return bundle.getString(videoMaskKey);
    }

    public static String getTopCommentId(Bundle bundle) {
        // 从 Bundle 中获取顶级评论的ID
        if (bundle == null)
            return "";

        return bundle.getString(topCommentIdKey);
    }

    /**
     * Turns a missing value into an empty string, just as for a null bundle.
     */
    public static String getImageMask(Bundle bundle) {
        // 从 Bundle 中获取图片遮罩
        if (bundle == null)
            return "";

        String retValue = bundle.getString("detail_image_mask");
        return retValue != null ? retValue : "";
    }

    /**
     * No builder in this class sets this key; when it is absent the result is false.
     */
    public static boolean isShowKeyboard(Bundle bundle) {
        // 从 Bundle 中判断是否需要显示键盘
        if (bundle == null)
            return false;

        return bundle.getBoolean(showKeyboardKey, false);
    }

    public static void openVideoDetail(Context context, Bundle bundle) {
        // 打开视频详情页面
        startDetailActivity(context, bundle, VideoDetailActivity.class);
    }

    /**
     * Although it carries a NewsFeedItem, this bundle goes to VideoDetailActivity through
     * openVideoDetail.
     */
    public static void openFeedDetail(Context context, NewsFeedItem item, boolean showComment, int imgIndex, int position) {
        // 用信息流条目打开视频详情页面
        Bundle bundle = buildFeedBundle(item, showComment, imgIndex, position);
        openVideoDetail(context, bundle);
    }

    /**
     * The bundle carries no item, so the detail screen gets only the id and type, with an empty
     * mask and an empty top comment id.
     */
    public static void openFeedDetailById(Context context, String feedId, int type, boolean showComment) {
        // 通过信息流条目ID打开视频详情页面
        Bundle bundle = buildDetailBundle(feedId, type, "", showComment, "");
        openVideoDetail(context, bundle);
    }

    /**
     * controlData is stored under the top comment id key. Example: ("42", 3, "", true, "") gives
     * type 3, feed id "42", show comment 1 and an empty top comment id and mask.
     */
    public static Bundle buildDetailBundle(String feedId, int type, String mask, boolean showComment, String controlData) {
        // 构建详情页面需要的Bundle数据
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, type);
        bundle.putString(feedIdKey, feedId);
        bundle.putInt(showCommentKey, showComment ? 1 : 0);
        bundle.putString(topCommentIdKey, controlData);
        bundle.putString(videoMaskKey, mask);
        return bundle;
    }

    /**
     * item must be non-null because its type index is read here; the image index and feed position
     * keys are written here, and openFeedDetailAt writes the image index as well.
     */
    public static Bundle buildFeedBundle(NewsFeedItem item, boolean showComment, int imgIndex, int position) {
        // 用信息流条目构建详情页面需要的Bundle数据
        Bundle bundle = new Bundle();
        bundle.putParcelable(newsFeedKey, item);
        bundle.putInt(typeKey, item.getItemType().getIndex());
        bundle.putInt(showCommentKey, showComment ? 1 : 0);
        bundle.putInt("images_index", imgIndex);
        bundle.putInt("detail_feed_position", position);
        return bundle;
    }

    /**
     * Copies video fields from item.vedio, so both item and its vedio must be non-null; the
     * supplier is the app name plus "_feed", and download is always enabled.
     */
    public static VideoItem toVideoItem(NewsFeedItem item) {
        // 将 NewsFeedItem 转换为 VideoItem
        String supplier = AppHelper.getAppName() + "_feed";
        LemonVideoItem retValue = new LemonVideoItem(supplier);
        retValue.videoid = item.vedio.vedio_id;
        retValue.videourl = item.vedio.src;
        retValue.dlVideourl = item.vedio.dlsrc;
        retValue.enableDownload = true;
        retValue.title = item.title;
        retValue.image = item.vedio.front_pic;
        retValue.duration = item.vedio.feed_time;
        retValue.size = item.vedio.size;

        return retValue;
    }

    /**
     * The bundle's extras are copied into a new explicit Intent aimed at clazz.
     */
    public static void startDetailActivity(Context context, Bundle bundle, final Class<? extends Activity> clazz) {
        // 启动详情页面
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, clazz);

        startActivityWithFlags(context, intent);
    }

    /**
     * Does nothing for a null context or intent. setFlags replaces any flags already on the
     * intent. The slide-in animation is applied only when the context is an Activity, with no exit
     * animation.
     */
    public static void startActivityWithFlags(Context context, Intent intent) {
        // 使用 Intent 启动 Activity，并添加一些标志
        if (intent == null || context == null)
            return;

        boolean isActivity = context instanceof Activity;

        if (!isActivity)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        if (isActivity)
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, 0);
    }

    /**
     * Opens FeedDetailActivity at the first image, index 0.
     */
    public static void openFeedDetailDefault(Context context, NewsFeedItem item) {
        // 打开默认的信息流详情页面
        openFeedDetailAt(context, item, 0);
    }

    /**
     * Unlike openFeedDetail, this targets FeedDetailActivity and stores no feed position, so
     * getFeedPosition returns -1 for this bundle.
     */
    public static void openFeedDetailAt(Context context, NewsFeedItem item, int imgIndex) {
        // 打开指定图片位置的信息流详情页面
        Bundle bundle = new Bundle();
        bundle.putParcelable(newsFeedKey, item);
        bundle.putInt(typeKey, item.getItemType().getIndex());
        bundle.putInt(showCommentKey, 0);
        bundle.putInt("images_index", imgIndex);

        startDetailActivity(context, bundle, FeedDetailActivity.class);
    }
}
