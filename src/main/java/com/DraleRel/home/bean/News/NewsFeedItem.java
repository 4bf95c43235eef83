/*
 * Models one news feed entry and moves it across Android Parcels. An entry carries counters,
 * author and topic details, and one media resource picked by type. getItemType derives that type
 * from the first non-null resource field. writeToParcel writes the type's index and then only that
 * resource, and the Parcel constructor reads the index back to decide which resource to rebuild.
 * Reader and writer must keep the same field order, or every later field shifts. Helper methods
 * derive cover URLs, preload URLs and author badge data from the same fields.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.DraleRel.detail.bean.CommentItem;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.resource.ADPicsResource;
import com.DraleRel.home.bean.resource.GifResouce;
import com.DraleRel.home.bean.resource.TextPicResouce;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedItem extends FeedEventItem implements Parcelable {


    /**
     * Android rebuilds items through this creator; both overrides delegate to helpers, so reading
     * from a Parcel goes through the Parcel constructor.
     */
    public static final Creator<NewsFeedItem> CREATOR = new Creator<NewsFeedItem>() {
        @Override
        public NewsFeedItem createFromParcel(Parcel source) {
            return readItem(source);
        }

        @Override
        public NewsFeedItem[] newArray(int size) {
            return newItemArray(size);
        }

        public NewsFeedItem readItem(Parcel source) {
            return new NewsFeedItem(source);
        }

        public NewsFeedItem[] newItemArray(int size) {
            return new NewsFeedItem[size];
        }
    };
    /*****
     * feed流普通数据
     **/
    public String title;
    public Topic topic_info;
    public String share_url;

    /*****
     * feed流作者数据
     **/
    public FeedAuthor author_info;

    /**
     * 关联的评论
     */
    public CommentItem comment;
    /*****
     * feed流统计数据的list
     *
     * **/
    public int like_num;
    public int dislike_num;
    public int is_like;
    public int comment_num;
    public int share_num;
    public int fb_share_num;
    public int download_num;
    public String feed_id;
    public int topic_id;
    public String content_type;
    public long ready_time;
    public int width;
    public int height;
    public String share_web_url;

    /*****
     * 以下是不同类型的feed流的数据类型
     *
     * */
    public PicsResouce pics;
    public VideoResouce vedio;
    public TextPicResouce textpics;
    public GifResouce gif;
    public MusicResource music_topic;
    public ADPicsResource ad_pics;
    public BannerResource banner;


    public NewsFeedItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null source returns early,
     * leaving an empty item with every field at its default.
     */
    public NewsFeedItem(Parcel source) {
        this();
        if (source == null) {
            return;
        }
        dislike_num = source.readInt();
        like_num = source.readInt();
        is_like = source.readInt();
        comment_num = source.readInt();
        share_num = source.readInt();
        fb_share_num = source.readInt();
        download_num = source.readInt();
        title = source.readString();
        feed_id = source.readString();
        topic_id = source.readInt();
        content_type = source.readString();
        ready_time = source.readLong();
        // Author and topic blocks are read unconditionally, which is why writeToParcel writes
        // empty objects in place of null ones.
        author_info = new FeedAuthor(source);
        topic_info = new Topic(source);
        // The type index decides which single resource follows in the Parcel. A type without a
        // case, such as the unknown type, reads no resource, and the trailing fields come next.
        int index = source.readInt();
        HomeItemType type = HomeItemType.fromInt(index);
        switch (type) {
            case TYPE_VIDEO:
                vedio = new VideoResouce(source);
                break;
            case TYPE_GIF:
                gif = new GifResouce(source);
                break;
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                pics = new PicsResouce(source);
                break;
            case TYPE_TP_BIG:
            case TYPE_TP_RIGHT:
            case TYPE_TP_THREE:
                textpics = new TextPicResouce(source);
                break;
            case TYPE_MUSIC:
                music_topic = new MusicResource(source);
                break;
            case TYPE_AD_PICS:
                ad_pics = new ADPicsResource(source);
                break;
            case TYPE_BANNER:
                banner = new BannerResource(source);
                break;
            default:

                break;
        }
        // These four fields come after the resource block, so they read correctly only if the
        // resource read consumed exactly what its writer wrote.
        share_url = source.readString();
        width = source.readInt();
        height = source.readInt();
        share_web_url = source.readString();
    }

    /**
     * Forwards to the author's first task symbol; gives an empty string when there is no author,
     * and the author side does the same when there is no symbol.
     */
    public String getTaskSymbolIcon() {
        if (author_info == null) {
            return "";
        }
        return author_info.getTaskSymbolIcon();
    }

    public String getTaskSymbolJumpUrl() {
        if (author_info == null) {
            return "";
        }
        return author_info.getTaskSymbolJumpUrl();
    }

    /**
     * Same pattern as the task icon, using the author's first level symbol.
     */
    public String getLevelSymbolIcon() {
        if (author_info == null) {
            return "";
        }
        return author_info.getLevelSymbolIcon();
    }

    /**
     * Forwards to getlvSymbolJumpUrl, so it yields the scheme of the first level symbol, or an
     * empty string.
     */
    public String getLevelJumpSchme() {
        if (author_info == null) {
            return "";
        }
        return author_info.getlvSymbolJumpUrl();
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    public static final int DL_STATUS_UNDO = 0;
    public static final int DL_STATUS_START = 1;
    public static final int DL_STATUS_DOING = 2;
    public static final int DL_STATUS_FINISH = 3;



    /**
     * Checks resources in a fixed priority: gif, video, pictures, text-pictures, music, ad
     * pictures, banner. If several are set, the first wins and only that one gets parceled. For
     * pictures the type comes from the number of src URLs, and for text-pictures from their own
     * type field. With no resource set, the result is TYPE_UNKONOWN.
     */
    public HomeItemType getItemType() {
        if (gif != null) {
            return HomeItemType.TYPE_GIF;
        } else if (vedio != null) {
            return HomeItemType.TYPE_VIDEO;
        } else if (pics != null) {
            return HomeItemType.fromImgSize(pics.src.size());
        } else if (textpics != null) {
            return HomeItemType.fromTextpicType(textpics.type);
        } else if (music_topic != null) {
            return HomeItemType.TYPE_MUSIC;
        } else if (ad_pics != null) {
            return HomeItemType.TYPE_AD_PICS;
        } else if (banner != null) {
            return HomeItemType.TYPE_BANNER;
        } else {
            return HomeItemType.TYPE_UNKONOWN;
        }
    }

    /**
     * Rests on getItemType, so the answer changes whenever a different resource field is filled.
     */
    public boolean isContentFeed() {
        return getItemType().isContent();
    }

    /**
     * Joins topic_id and the topic's class id with a slash. For example, topic_id 12 and classId 5
     * give "12/5", and without topic_info the result is "12/".
     */
    public String getReportExtra() {
        return String.valueOf(topic_id) + "/" + (topic_info != null ? String.valueOf(topic_info.classId) : "");
    }

    /**
     * Topic details. Every field starts non-null, so a topic built by hand can be parceled. As an
     * inner class, each Topic keeps a reference to its enclosing NewsFeedItem.
     */
    public class Topic implements Serializable {
        public String img = "";
        public int hot = 0;
        public List<String> avatars = new ArrayList<>();
        public String description = "";
        public int topic_id = 0;
        public int classId = 0;
        public String name = "";
        public String im_id = "";
        public int total = 0;

        public Topic() {

        }

        /**
         * Read order mirrors writeToParcel below, with the avatar list last. The null check keeps
         * a list in place because readStringList fills an existing list.
         */
        public Topic(Parcel source) {
            img = source.readString();
            hot = source.readInt();
            description = source.readString();
            topic_id = source.readInt();
            classId = source.readInt();
            name = source.readString();
            total = source.readInt();
            im_id = source.readString();
            if (avatars == null) {
                avatars = new ArrayList<>();
            }
            source.readStringList(avatars);
        }

        /**
         * A null avatar list is replaced on this object by an empty one before writing, so the
         * reader always finds a list entry.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img);
            dest.writeInt(hot);
            dest.writeString(description);
            dest.writeInt(topic_id);
            dest.writeInt(classId);
            dest.writeString(name);
            dest.writeInt(total);
            dest.writeString(im_id);
            if (avatars == null) {
                avatars = new ArrayList<>();
            }
            dest.writeStringList(avatars);

        }
    }


    /**
     * Author details with two badge lists. The getters below only look at the first element of
     * each list.
     */
    public class FeedAuthor implements Serializable {

        public String id = "";
        public String avatar = "";
        public String name = "";
        public int is_follow = 0;
        public String sign = "";
        public ArrayList<UserSymbols> tasksymbol;
        public ArrayList<UserSymbols> levelsymbol;

        public FeedAuthor() {

        }

        /**
         * Reads in the writer's order. Each badge list is rebuilt as UserSymbols through that
         * class's loader, and a null list becomes empty, so the getters never meet a null list
         * from a Parcel.
         */
        public FeedAuthor(Parcel source) {

            id = source.readString();
            avatar = source.readString();
            name = source.readString();
            is_follow = source.readInt();
            sign = source.readString();
            tasksymbol = source.readArrayList(UserSymbols.class.getClassLoader());
            if (tasksymbol == null) {
                tasksymbol = new ArrayList<>();
            }
            levelsymbol = source.readArrayList(UserSymbols.class.getClassLoader());
            if (levelsymbol == null) {
                levelsymbol = new ArrayList<>();
            }
        }

        /**
         * Null badge lists are replaced by empty ones on this object before writing, which changes
         * the author itself.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(avatar);
            dest.writeString(name);
            dest.writeInt(is_follow);
            dest.writeString(sign);
            if (tasksymbol == null) {
                tasksymbol = new ArrayList<>();
            }
            dest.writeList(tasksymbol);
            if (levelsymbol == null) {
                levelsymbol = new ArrayList<>();
            }
            dest.writeList(levelsymbol);
        }

        /**
         * Null when the list is missing or empty; otherwise the first entry.
         */
        private UserSymbols getTaskSymbol() {
            if (tasksymbol == null || tasksymbol.isEmpty()) {
                return null;
            } else {
                return tasksymbol.get(0);
            }
        }

        private UserSymbols getLevelSymbol() {
            if (levelsymbol == null || levelsymbol.isEmpty()) {
                return null;
            }

            return levelsymbol.get(0);
        }

        /**
         * Empty string when there is no level symbol; otherwise that symbol's icon.
         */
        public String getLevelSymbolIcon() {
            UserSymbols levelSymbol = getLevelSymbol();
            if (levelSymbol == null) {
                return "";
            }
            return levelSymbol.icon;
        }

        public String getlvSymbolJumpUrl() {
            UserSymbols levelSymbol = getLevelSymbol();
            if (levelSymbol == null) {
                return "";
            }
            return levelSymbol.scheme;
        }

        /**
         * Empty string when there is no task symbol; otherwise its icon, and the jump URL getter
         * below works the same way with the scheme.
         */
        public String getTaskSymbolIcon() {
            UserSymbols taskSymbol = getTaskSymbol();
            if (taskSymbol == null) {
                return "";
            }

            return taskSymbol.icon;
        }

        public String getTaskSymbolJumpUrl() {
            UserSymbols taskSymbol = getTaskSymbol();
            if (taskSymbol == null) {
                return "";
            }

            return taskSymbol.scheme;
        }
    }


    /**
     * Mirror of the Parcel constructor: a field added here must be read at the same position
     * there. A null author or topic is replaced by an empty instance on this object before
     * writing, because the reader always expects both blocks.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        dest.writeInt(dislike_num);
        dest.writeInt(like_num);
        dest.writeInt(is_like);
        dest.writeInt(comment_num);
        dest.writeInt(share_num);
        dest.writeInt(fb_share_num);
        dest.writeInt(download_num);
        dest.writeString(title);
        dest.writeString(feed_id);
        dest.writeInt(topic_id);
        dest.writeString(content_type);
        dest.writeLong(ready_time);
        if (author_info == null) {
            author_info = new FeedAuthor();
        }
        author_info.writeToParcel(dest, flags);
        if (topic_info == null) {
            topic_info = new Topic();
        }
        topic_info.writeToParcel(dest, flags);
        // The index written here is what the reader passes to HomeItemType.fromInt, so getIndex
        // and fromInt must round-trip for the right resource to be rebuilt.
        HomeItemType itemType = getItemType();
        dest.writeInt(itemType.getIndex());
        // Each case writes the resource whose presence made getItemType return that type. The
        // unknown type writes nothing, matching the reader's default branch.
        switch (itemType) {
            case TYPE_VIDEO:
                vedio.writeToParcel(dest, flags);
                break;
            case TYPE_GIF:
                gif.writeToParcel(dest, flags);
                break;
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                pics.writeToParcel(dest, flags);
                break;
            case TYPE_TP_BIG:
            case TYPE_TP_RIGHT:
            case TYPE_TP_THREE:
                textpics.writeToParcel(dest, flags);
                break;
            case TYPE_MUSIC:
                music_topic.writeToParcel(dest, flags);
                break;
            case TYPE_AD_PICS:
                ad_pics.writeToParcel(dest, flags);
                break;
            case TYPE_BANNER:
                banner.writeToParcel(dest, flags);
                break;
            default:
                break;
        }
        // The comment, dl_status, reportShow, preload and clicked values are never written, so an
        // item rebuilt from a Parcel has them at their defaults.
        dest.writeString(share_url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(share_web_url);
    }


    /**
     * Returns cover URLs only once per object. The first call sets the preload flag and returns
     * getCoverUrl, and later calls return an empty list. For example, a three-picture item gives
     * three URLs and then an empty list. Because the flag is not parceled, an item rebuilt from a
     * Parcel starts over.
     */
    public ArrayList<String> getPreLoadUrl() {
        if (getPreLoad()) {
            return new ArrayList<>();
        }
        setPreLoad(true);
        ArrayList<String> coverUrl = getCoverUrl();

        return coverUrl;
    }

    /**
     * Builds a new list on each call. A video gives its front picture, even if that is empty. A
     * gif gives its mask image only when it is non-empty. Pictures give every src URL. Banners, ad
     * pictures, text-pictures and the unknown type give an empty list.
     */
    public ArrayList<String> getCoverUrl() {
        ArrayList<String> imgsTomove = new ArrayList<>();
        switch (this.getItemType()) {
            case TYPE_VIDEO:
                if (this.vedio != null) {
                    imgsTomove.add(vedio.front_pic);
                }
                break;
            case TYPE_GIF:
                if (this.gif != null) {
                    if (!TextUtils.isEmpty(this.gif.maskimg)) {
                        imgsTomove.add(this.gif.maskimg);
                    }
                }
                break;
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                if (this.pics != null) {
                    imgsTomove.addAll(pics.src);
                }
                break;
            case TYPE_BANNER:
            case TYPE_AD_PICS:
            case TYPE_TP_BIG:
            case TYPE_TP_RIGHT:
            case TYPE_TP_THREE:
            default:
                break;
        }
        return imgsTomove;
    }

    /**
     * The comment is never read from a Parcel, so this is false for an item rebuilt by the Parcel
     * constructor.
     */
    public boolean hasComment() {
        return comment != null;
    }

    /**
     * Only fills in a missing author. An existing author keeps its own id, even if userId differs.
     */
    public void initAuthorInfo(String userId) {
        if (author_info == null) {
            author_info = new FeedAuthor();
            author_info.id = userId;
        }
    }
}
