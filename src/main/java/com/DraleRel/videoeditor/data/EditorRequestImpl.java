/*
 * Supplies an Observable request for each type key; the music loader passes these two keys with
 * page or id arguments.
 */
package com.DraleRel.videoeditor.data;

import io.reactivex.Observable;

import java.io.Serializable;

public interface EditorRequestImpl extends Serializable {
    String REQUEST_MUSIC_LIST = "request_music_list";
    String REQUEST_MUSIC_DETAIL = "request_music_detail";

    Observable getRequestObservable(String type, Object... araguments);

}
