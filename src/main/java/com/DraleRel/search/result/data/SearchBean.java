/*
 * Wraps a search keyword and two int values in a Parcelable, so a search can be passed between
 * Android components. The Parcel constructor reads the fields in exactly the order that
 * writeToParcel writes them.
 */
package com.DraleRel.search.result.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.DraleRel.search.recommend.data.KeyWord;

public class SearchBean implements Parcelable {

    /**
     * Parcelable requires this creator to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<SearchBean> CREATOR =
            new Parcelable.Creator<SearchBean>() {
                @Override
                public SearchBean createFromParcel(Parcel source) {
                    return new SearchBean(source);
                }

                @Override
                public SearchBean[] newArray(int size) {
                    return new SearchBean[size];
                }
            };

    //搜索的关键字数据
    public KeyWord keywordBean;
    public int searchFrom;
    public int searchIndex;

    public SearchBean(KeyWord data, int from, int index){
        keywordBean = data;
        searchFrom = from;
        searchIndex = index;
    }

    public SearchBean(Parcel source) {
        // The read order of keyword, then searchFrom, then searchIndex must match writeToParcel
        // exactly. Swapping the two ints on either side would silently exchange their values.
        keywordBean = source.readParcelable(KeyWord.class.getClassLoader());
        searchFrom = source.readInt();
        searchIndex = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(keywordBean, flags);
        dest.writeInt(searchFrom);
        dest.writeInt(searchIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
