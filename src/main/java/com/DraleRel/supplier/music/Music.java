package com.DraleRel.supplier.music;

/**
 * One track the music player plays.
 */
public interface Music {

    String getId();

    /** the id downloads are kept under */
    String getdlId();

    String getTitle();

    /** cover image url */
    String getImage();

    int getDuration();

    /** the url or file of the audio */
    String getPath();

    String getAuthor();

    String getAlbumId();

    int getSize();
}
