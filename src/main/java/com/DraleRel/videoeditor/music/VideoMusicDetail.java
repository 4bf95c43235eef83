/*
 * Remote response wrapping one track's info, received by the music detail request.
 */
package com.DraleRel.videoeditor.music;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

public class VideoMusicDetail extends DgRemoteData {

    public VideoMusicData.VideoMusicInfo data;
}
