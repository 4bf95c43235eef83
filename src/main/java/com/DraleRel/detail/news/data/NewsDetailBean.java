/*
 * Holds one article's id, body HTML and author, and carries them between Android components as a
 * Parcelable. The main constructor receives the body as Base64 text of gzip data and inflates it
 * through GzipUtil. The Parcel constructor and writeToParcel move the already decoded HTML, so a
 * parceled copy never repeats the decoding.
 */
package com.DraleRel.detail.news.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.DraleRel.detail.news.codec.GzipUtil;

public class NewsDetailBean implements Parcelable {
    public String feed_id;

    public String html;//文章正文

    public AuthorInfo author_info;//作者信息

    /**
     * html stays null when encHtml is empty, when the decoded bytes lack the gzip header, or when
     * inflating fails.
     */
    public NewsDetailBean( String feed_id, String encHtml, AuthorInfo authorInfo ){
        this.feed_id = feed_id;
        this.author_info = authorInfo;
        if(!TextUtils.isEmpty(encHtml)){
            // encHtml is turned into bytes with the platform default charset before Base64
            // decoding; only the gzip header check decides whether decompression is tried.
            byte[] instHtmlData = Base64.decode(encHtml.getBytes(), Base64.DEFAULT);
            if(instHtmlData != null && GzipUtil.isGzip(instHtmlData)){
                html = GzipUtil.decompress(instHtmlData);
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    public NewsDetailBean( Parcel in ){
        feed_id = in.readString();
        html = in.readString();
        // The class loader lets the Parcel rebuild the nested AuthorInfo through its CREATOR.
        author_info = in.readParcelable(AuthorInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ){
        dest.writeString(feed_id);
        dest.writeString(html);
        dest.writeParcelable(author_info, flags);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public static final Parcelable.Creator<NewsDetailBean> CREATOR =
            new Parcelable.Creator<NewsDetailBean>(){
                @Override
                public NewsDetailBean createFromParcel( Parcel in ){
                    return new NewsDetailBean(in);
                }

                @Override
                public NewsDetailBean[] newArray( int size ){
                    return new NewsDetailBean[size];
                }
            };

    /**
     * Author id, name and avatar string, parceled as three strings in that order.
     */
    public static class AuthorInfo implements Parcelable {
        public String id;
        public String name;
        public String avatar;

        public AuthorInfo( String id, String name, String avatar ){
            this.id = id;
            this.name = name;
            this.avatar = avatar;
        }

        public AuthorInfo( Parcel in ){
            id = in.readString();
            name = in.readString();
            avatar = in.readString();
        }

        @Override
        public void writeToParcel( Parcel dest, int flags ){
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(avatar);
        }

        @Override
        public int describeContents(){
            return 0;
        }

        public static final Creator<AuthorInfo> CREATOR = new Creator<AuthorInfo>(){
            @Override
            public AuthorInfo createFromParcel( Parcel in ){
                return new AuthorInfo(in);
            }

            @Override
            public AuthorInfo[] newArray( int size ){
                return new AuthorInfo[size];
            }
        };
    }
}
