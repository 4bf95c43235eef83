/*
 * Remote response for one page of music: a bean with the track list and a last-page flag, plus
 * per-track info that also carries local playback state for the list rows.
 */
package com.DraleRel.videoeditor.music;

import com.DraleRel.supplier.ListItem;
import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoMusicData extends DgRemoteData {

    @Override
    public boolean isLastPage() {
        // A last_page of 1 marks the final page and any other value means more follow; a missing
        // bean defers to the base class.
        return data != null ? data.last_page == 1 : super.isLastPage();
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.music_list != null && !data.music_list.isEmpty();
    }

    public class VideoMusicBean implements Serializable {
        public List<VideoMusicInfo> music_list;

        public int last_page;
    }

    public class VideoMusicInfo implements ListItem, Serializable {
        public static final int STATE_IDEL = 0;
        public static final int STATE_LOADING = 1;
        public static final int STATE_PLAYING = 2;

        public String id;
        public String name;
        public String author;
        public String src;
        public int duration;

        //不需要解析字段
        public String localPath;
        public int playState;
        public int position;
    }

    public VideoMusicBean data;

    @Override
    @SuppressWarnings("unchecked")
    public List<ListItem> getItems() {
        // Returns a new list on each call, so callers may change it; an invalid or empty response
        // yields an empty list.
        return dataIsValid() ?
                new ArrayList<>(data.music_list) :
                new ArrayList();
    }
}
