/*
 * Groups KeyWords under one section type for list display. addWord keeps a most-recent-first list
 * of at most MAX_SIZE words, and replaceWords swaps in a whole list. Only wordList and type go
 * through a parcel.
 */
package com.DraleRel.search.recommend.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;

public class SearchWord implements Parcelable, ListItem {

    private static final int MAX_SIZE = 10;

    public static final int TYPE_HISTORY 	= 1;
    public static final int TYPE_HOT 	    = 2;
    public static final int TYPE_FBAD       = 3;
    public static final int TYPE_GPAD       = 4;
    public static final int TYPE_BANNERAD   = 5;

    public int type;

    public ListItem _InnerData;

    public ArrayList<KeyWord> wordList;

    public SearchWord(int type) {
        this.type = type;
        wordList = new ArrayList<>();
    }

    public SearchWord(Parcel in) {
        wordList = new ArrayList<>();
        in.readList(wordList, getClass().getClassLoader());
        type = in.readInt();
    }

    public void replaceWords(ArrayList<KeyWord> words) {
        // The list object is kept and refilled, so HotSearchView's held reference sees the new
        // contents; null just empties it.
        wordList.clear();
        if(words != null){
            wordList.addAll(words);
        }
    }


    public void addWord(KeyWord word) {
        // contains and remove use KeyWord.equals, so a word with the same title and type moves to
        // the front instead of appearing twice.
        if (wordList.contains(word)){
            wordList.remove(word);
        }

        int size = wordList.size();
        //直接多一行，再删掉过多的
        if (size >= MAX_SIZE) {
            // With 10 items this drops index 9, leaving 9 before the insert brings the count back
            // to 10; a longer list from replaceWords is cut to 9 the same way.
            for (int i = size -1; i >= MAX_SIZE -1; --i){
                wordList.remove(i);
            }
        }
        wordList.add(0, word);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(wordList);
        dest.writeInt(type);
    }


    public static final Parcelable.Creator<SearchWord> CREATOR = new Parcelable.Creator<SearchWord>() {

        @Override
        public SearchWord createFromParcel(Parcel source) {
            return new SearchWord(source);
        }

        @Override
        public SearchWord[] newArray(int size) {
            return new SearchWord[size];
        }
    };
}
