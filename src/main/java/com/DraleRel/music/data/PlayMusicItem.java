/*
 * Presents a MusicItem to the player through the Music interface by returning its fields.
 */
package com.DraleRel.music.data;

import com.DraleRel.supplier.music.Music;

public class PlayMusicItem extends MusicItem implements Music {

    public PlayMusicItem(){

    }
    public PlayMusicItem(MusicItem other){
        super(other);
    }

    @Override
    public String getId() {
        return song_id;
    }

    /**
     * Returns the same value as getId.
     */
    @Override
    public String getdlId() {
        return song_id;
    }

    @Override
    public String getTitle() {
        return song_name;
    }

    @Override
    public String getImage() {
        return this.album_cover;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getPath() {
        return song_src;
    }

    @Override
    public String getAuthor() {
        return song_author;
    }

    @Override
    public String getAlbumId() {
        return albumid;
    }

    /**
     * Reports 0 whatever the song.
     */
    @Override
    public int getSize() {
        return 0;
    }
}
