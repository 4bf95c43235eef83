/*
 * Maps a request name to an API call: "request_music_list" passes its first two arguments as
 * Integers, "request_music_detail" passes its first argument as a String, and any other name
 * returns null.
 */
package com.DraleRel.publish.newedition.data;

import com.DraleRel.api.ApiManager;
import com.DraleRel.videoeditor.data.EditorRequestImpl;

import io.reactivex.Observable;

public class VideoEditRequestImpl implements EditorRequestImpl {

    @Override
    public Observable getRequestObservable(String requestName, Object... args) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();

        switch (requestName) {
            case "request_music_list":
                return service.getMusicList(((Integer) args[0]), ((Integer) args[1]));

            case "request_music_detail":
                return service.getMusicDetail((String) args[0]);

            default:
                break;
        }

        return null;
    }
}
