/*
 * Holds one home-feed entry (counters, author, topic and media resources) and carries it through
 * an Android Parcel. getItemType picks the media kind by testing the resource fields in a fixed
 * priority order. writeToParcel writes that kind's index and then only that resource's payload.
 * The Parcel constructor reads the index back to decide which resource to rebuild, so both methods
 * must keep the same field order. getCoverUrl and getPreLoadUrl use the same derived type to
 * collect image URLs.
 */
package com.DraleRel.home.bean.feeditem;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.DraleRel.detail.bean.CommentItem;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.resource.ADPicsResource;
import com.DraleRel.home.bean.resource.AudioResouce;
import com.DraleRel.home.bean.resource.BannerResource;
import com.DraleRel.home.bean.resource.GifResouce;
import com.DraleRel.home.bean.resource.LivePicResource;
import com.DraleRel.home.bean.resource.LiveVideoResource;
import com.DraleRel.home.bean.resource.MusicResource;
import com.DraleRel.home.bean.resource.PicsResouce;
import com.DraleRel.home.bean.resource.TextPicResouce;
import com.DraleRel.home.bean.resource.TextResource;
import com.DraleRel.home.bean.resource.TextlinkResource;
import com.DraleRel.home.bean.resource.VideoResouce;

import java.util.ArrayList;

public class NewsFeedItem extends FeedEventItem implements Parcelable {
    public FeedTopic topic_info;
    public int topic_id;
    public String content_type;
    public String title;
    public int dislike_num;
    public int like_num;
    public int is_like;
    public int comment_num;

    public String share_url;
    public int share_num;
    // facebook 已分享数量
    public int fb_share_num;

    public CommentItem comment;
    public int download_num;
    // Feed所有者一起在玩的朋友数
    public int nowplay_friend;
    public FeedActivity feedact;
    public String feed_id;
    public FeedAuthor author_info;
    public long ready_time;

    public BannerResource banner;
    public AudioResouce audio;
    public TextlinkResource textlink;
    public PicsResouce pics;
    public VideoResouce vedio;
    public GifResouce gif;
    public TextPicResouce textpics;
    public MusicResource music_topic;
    // 广告 Feed;广告的是一个多图
    public ADPicsResource ad_pics;
    public TextResource text;

    // 直播图片 Feed
    public LivePicResource live_pic;
    // 直播视频 Feed
    public LiveVideoResource live_vedio;

    // feed 分享URL
    public String share_web_url;
    public String dynamic_id;
    public long top_time;

    /**
     * Defaults to 1 for items built with the no-argument constructor, while unparcelling
     * overwrites it with whatever value was written.
     */
    public int end_share_support = 1;
    public String share_download_url;

    public int height;
    public int width;

    public NewsFeedItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after the superclass block.
     * Adding, removing or reordering a field on one side without the other shifts every later
     * value. A null parcel returns early, after the superclass constructor has already run.
     */
    public NewsFeedItem(Parcel in) {
        super(in);
        if (in == null) return;

        dislike_num = in.readInt();
        like_num = in.readInt();
        is_like = in.readInt();
        comment_num = in.readInt();
        share_num = in.readInt();
        fb_share_num = in.readInt();
        download_num = in.readInt();
        nowplay_friend = in.readInt();
        title = in.readString();
        feed_id = in.readString();
        topic_id = in.readInt();
        content_type = in.readString();
        ready_time = in.readLong();

        // These two blocks are read without a guard because writeToParcel always writes them,
        // substituting empty objects when the fields are null.
        author_info = new FeedAuthor(in);
        topic_info = new FeedTopic(in);

        // The int is the type index that writeToParcel stored. Only the matching resource is
        // rebuilt and the others stay null, so getItemType on the new item normally yields the
        // same type again.
        HomeItemType type = HomeItemType.fromInt(in.readInt());
        switch (type) {
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                pics = new PicsResouce(in);
                break;
            case TYPE_VIDEO:
                vedio = new VideoResouce(in);
                break;
            case TYPE_GIF:
                gif = new GifResouce(in);
                break;
            case TYPE_TEXT:
                text = new TextResource(in);
                break;
            case TYPE_TP_BIG:
            case TYPE_TP_RIGHT:
            case TYPE_TP_THREE:
                textpics = new TextPicResouce(in);
                break;
            case TYPE_MUSIC:
                music_topic = new MusicResource(in);
                break;
            case TYPE_AD_PICS:
                ad_pics = new ADPicsResource(in);
                break;
            case TYPE_BANNER:
                banner = new BannerResource(in);
                break;
            case TYPE_AUDIO:
                audio = new AudioResouce(in);
                break;
            case TYPE_TEXT_LINK:
                textlink = new TextlinkResource(in);
                break;
            case TYPE_LIVE_PICS:
                live_pic = new LivePicResource(in);
                break;
            case TYPE_LIVE_VIDEO:
                live_vedio = new LiveVideoResource(in);
                break;
            // No payload follows an unknown type, which matches the writer emitting nothing for
            // it.
            case TYPE_UNKONOWN:
                break;
        }

        // These trailing fields come after the variable-length resource payload, so they can only
        // be read once that payload is fully consumed.
        share_url = in.readString();
        width = in.readInt();
        height = in.readInt();
        share_web_url = in.readString();
        dynamic_id = in.readString();
        top_time = in.readLong();
        end_share_support = in.readInt();
        share_download_url = in.readString();
    }

    public String getTaskSymbolIcon() {
        // Missing author data gives an empty string instead of null, and the next four accessors
        // follow the same rule.
        if (author_info == null) return "";
        return author_info.getTaskSymbolIcon();
    }

    public String getTaskSymbolJumpUrl() {
        if (author_info == null) return "";
        return author_info.getTaskSymbolJumpUrl();
    }

    public String getLevelSymbolIcon() {
        if (author_info == null) return "";
        return author_info.getLevelSymbolIcon();
    }

    public String getLevelJumpSchme() {
        if (author_info == null) return "";
        return author_info.getlvSymbolJumpUrl();
    }

    public String getLiveScheme() {
        if (author_info == null) return "";
        return author_info.live_src;
    }

    /**
     * The first non-null resource wins in the order gif, video, pics, text-pics, music, ad,
     * banner, text, audio, text-link, live pic, live video. An item with both gif and pics
     * therefore reports TYPE_GIF. Pics and text-pics defer to HomeItemType with pics.getSize() and
     * textpics.type. With no resource but a non-empty title, for example "Hi", the item is treated
     * as TYPE_TEXT; otherwise it is TYPE_UNKONOWN.
     */
    public HomeItemType getItemType() {
        if (gif != null)
            return HomeItemType.TYPE_GIF;
        else if (vedio != null)
            return HomeItemType.TYPE_VIDEO;
        else if (pics != null)
            return HomeItemType.fromImgSize(pics.getSize());
        else if (textpics != null)
            return HomeItemType.fromTextpicType(textpics.type);
        else if (music_topic != null)
            return HomeItemType.TYPE_MUSIC;
        else if (ad_pics != null)
            return HomeItemType.TYPE_AD_PICS;
        else if (banner != null)
            return HomeItemType.TYPE_BANNER;
        else if (text != null)
            return HomeItemType.TYPE_TEXT;
        else if (audio != null)
            return HomeItemType.TYPE_AUDIO;
        else if (textlink != null)
            return HomeItemType.TYPE_TEXT_LINK;
        else if (live_pic != null)
            return HomeItemType.TYPE_LIVE_PICS;
        else if (live_vedio != null)
            return HomeItemType.TYPE_LIVE_VIDEO;
        else if (!TextUtils.isEmpty(title))
            return HomeItemType.TYPE_TEXT; // auto convert text field as text
                                           // feed

        return HomeItemType.TYPE_UNKONOWN;
    }

    /**
     * Delegates to isContent on the derived type, so it shifts with the same priority order as
     * getItemType.
     */
    public boolean isContentFeed() {
        return getItemType().isContent();
    }

    /**
     * Builds "topicId/classId/isVip". For example, topic_id 12, classId 3 and is_vip 1 give
     * "12/3/1". With neither topic_info nor author_info it gives "12//0".
     */
    public String getReportExtra() {
        String result = String.valueOf(topic_id);
        String classId = topic_info != null ? String.valueOf(topic_info.classId) : "";
        result = result + "/" + classId;
        String isVip = author_info != null ? String.valueOf(author_info.is_vip) : "0";
        result = result + "/" + isVip;
        return result;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null parcel returns before anything is written, including the superclass part.
        if (out == null) return;

        super.writeToParcel(out, flags);

        out.writeInt(dislike_num);
        out.writeInt(like_num);
        out.writeInt(is_like);
        out.writeInt(comment_num);
        out.writeInt(share_num);
        out.writeInt(fb_share_num);
        out.writeInt(download_num);
        out.writeInt(nowplay_friend);
        out.writeString(title);
        out.writeString(feed_id);
        out.writeInt(topic_id);
        out.writeString(content_type);
        out.writeLong(ready_time);
        // Creating empty author and topic objects keeps the reader's unconditional reads valid. As
        // a side effect, these fields on this item are no longer null after parcelling.
        if (author_info == null) author_info = new FeedAuthor();
        author_info.writeToParcel(out, flags);
        if (topic_info == null) topic_info = new FeedTopic();
        topic_info.writeToParcel(out, flags);

        // The index is written before the payload so the constructor knows which resource type to
        // parse next.
        HomeItemType type = getItemType();
        out.writeInt(type.getIndex());
        switch (type) {
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                pics.writeToParcel(out, flags);
                break;
            case TYPE_VIDEO:
                vedio.writeToParcel(out, flags);
                break;
            case TYPE_GIF:
                gif.writeToParcel(out, flags);
                break;
            case TYPE_TEXT:
                // TYPE_TEXT can come from the title-only fallback with text still null. An empty
                // TextResource gives the reader a payload to parse.
                if (text == null) text = new TextResource();
                text.writeToParcel(out, flags);
                break;
            case TYPE_TP_BIG:
            case TYPE_TP_RIGHT:
            case TYPE_TP_THREE:
                textpics.writeToParcel(out, flags);
                break;
            case TYPE_MUSIC:
                music_topic.writeToParcel(out, flags);
                break;
            case TYPE_AD_PICS:
                ad_pics.writeToParcel(out, flags);
                break;
            case TYPE_BANNER:
                banner.writeToParcel(out, flags);
                break;
            case TYPE_AUDIO:
                audio.writeToParcel(out, flags);
                break;
            case TYPE_TEXT_LINK:
                textlink.writeToParcel(out, flags);
                break;
            case TYPE_LIVE_PICS:
                live_pic.writeToParcel(out, flags);
                break;
            case TYPE_LIVE_VIDEO:
                live_vedio.writeToParcel(out, flags);
                break;
            case TYPE_UNKONOWN:
                break;
        }

        // The order must match the constructor's trailing reads.
        out.writeString(share_url);
        out.writeInt(width);
        out.writeInt(height);
        out.writeString(share_web_url);
        out.writeString(dynamic_id);
        out.writeLong(top_time);
        out.writeInt(end_share_support);
        out.writeString(share_download_url);
    }

    /**
     * Returns cover URLs only on the first call, marking the item preloaded through setPreLoad.
     * Every later call returns an empty list, so callers should not expect the URLs twice.
     */
    public ArrayList<String> getPreLoadUrl() {
        if (getPreLoad()) {
            return new ArrayList<String>();
        } else {
            setPreLoad(true);
            return getCoverUrl();
        }
    }

    /**
     * Multi-image types contribute every URL from pics.getResources(). Video adds front_pic, and
     * gif adds maskimg only when it is non-empty. Every other type yields an empty list.
     */
    public ArrayList<String> getCoverUrl() {
        ArrayList<String> urllist = new ArrayList<String>();
        switch (getItemType()) {
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9: {
                PicsResouce pics = this.pics;
                if (pics != null)
                    urllist.addAll(pics.getResources());
                break;
            }
            case TYPE_VIDEO: {
                VideoResouce vedio = this.vedio;
                if (vedio != null)
                    urllist.add(vedio.front_pic);
                break;
            }
            case TYPE_GIF: {
                GifResouce gif = this.gif;
                if (gif != null && !TextUtils.isEmpty(gif.maskimg)) {
                    urllist.add(gif.maskimg);
                }
                break;
            }

            case TYPE_MUSIC:
            case TYPE_AD_PICS:
            case TYPE_BANNER:
            case TYPE_TEXT:
            case TYPE_TP_BIG:
            case TYPE_TP_THREE:
            case TYPE_TP_RIGHT:
            case TYPE_UNKONOWN:
            case TYPE_AUDIO:
            case TYPE_TEXT_LINK:
            case TYPE_LIVE_PICS:
            case TYPE_LIVE_VIDEO:
                break;
        }
        return urllist;
    }

    public boolean hasComment() {
        return comment != null;
    }

    /** 初始化创建FeedAuthor */
    public void initAuthorInfo(String userId) {
        // An existing author is left untouched and userId is then ignored.
        if (author_info == null) {
            author_info = new FeedAuthor();
            author_info.id = userId;
        }
    }

    /**
     * Fills id, name and avatar only when no author exists yet; an existing author is left as is.
     */
    public void initAuthorInfo(String userId, String avatar, String nick_name) {
        if (author_info == null) {
            author_info = new FeedAuthor();
            author_info.id = userId;
            author_info.name = nick_name;
            author_info.avatar = avatar;
        }
    }

    /** 是否需要加载关注动画 */
    public boolean showFollowAnim() {
        // True only while the author is not followed (is_follow 0), follow_btn equals 2, and the
        // animation has not played yet. Without an author it is false.
        return author_info != null && author_info.is_follow == 0 && author_info.follow_btn == 2 && !author_info.hasPlayAnim;
    }

    /**
     * The Parcelable factory that the Android framework uses to rebuild items through the Parcel
     * constructor.
     */
    public static final Creator<NewsFeedItem> CREATOR = new Creator<NewsFeedItem>() {

        @Override
        public NewsFeedItem createFromParcel(Parcel source) {
            return new NewsFeedItem(source);
        }

        @Override
        public NewsFeedItem[] newArray(int size) {
            return new NewsFeedItem[size];
        }

    };
}
