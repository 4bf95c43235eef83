/*
 * Holds one song as parsed from list data, plus two UI fields that the list row reads and writes:
 * playing and fileState. fileState takes the three constants below; a new item holds 0, which
 * matches none of them.
 */
package com.DraleRel.music.data;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.MusicResource;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class MusicItem implements ListItem, Serializable {
    public static final int FILE_STATE_UNLOAD = 1;
    public static final int FILE_STATE_LOADING = 2;
    public static final int FILE_STATE_LOADED = 3;

    public String song_id = "";
    public String song_name = "";
    public int duration = 0;
    public int topic_id = -1;
    public String song_src = "";
    public String song_author = "";
    public String album_cover = "";
    public String albumid = "";
    public boolean playing;
    public int fileState;
    private NewsFeedItem feedItem;

    /**
     * Built once and cached, so later changes to song_id, song_src or song_name do not reach the
     * returned item. The feed id is the song id, and the resource carries the download url and the
     * title.
     */
    public NewsFeedItem buildFeedItem() {
        if (feedItem == null) {
            feedItem = new NewsFeedItem();
            feedItem.feed_id = song_id;
            MusicResource musicResource = new MusicResource();
            musicResource.downloadUrl = song_src;
            musicResource.title = song_name;
            feedItem.music_topic = musicResource;
        }

        return feedItem;
    }

    public MusicItem() {
    }

    /**
     * Copies only the song details; playing, fileState and the cached feed item start fresh in the
     * copy.
     */
    public MusicItem(MusicItem other) {
        this.song_id = other.song_id;
        this.song_name = other.song_name;
        this.duration = other.duration;
        this.topic_id = other.topic_id;
        this.song_src = other.song_src;
        this.song_author = other.song_author;
        this.album_cover = other.album_cover;
        this.albumid = other.albumid;
    }
}
