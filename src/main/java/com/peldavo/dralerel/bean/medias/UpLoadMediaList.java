/*
 * Serializable container that groups upload records into four lists by media kind. Items arrive
 * through AddItem with a numeric type code, and isValid reports whether anything has been added.
 */
package com.peldavo.dralerel.bean.medias;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpLoadMediaList implements ListItem, Serializable {
    public List<UploadMedia> pics = new ArrayList<>();
    public List<UploadMedia> videos = new ArrayList<>();
    public List<UploadMedia> gifs = new ArrayList<>();
    public List<UploadMedia> audios = new ArrayList<>();

    /**
     * `&&` binds tighter than `||`, so this is true as soon as any one list is non-null and
     * non-empty.
     */
    public boolean isValid(){
        return (pics != null) && !pics.isEmpty()
                || (gifs != null) && !gifs.isEmpty()
                || (videos != null) && !videos.isEmpty()
                || (audios != null) && !audios.isEmpty();
    }
    /**
     * Type codes: 1 goes to pics, 2 to videos, 3 to gifs and 5 to audios. Any other code, such as
     * 4, stores nothing and returns false, as does a null media.
     */
    public boolean AddItem(int type, UploadMedia media){
        if(media == null) return false;

        switch (type) {
            case 1:
                pics.add(media);
                break;
            case 2:
                videos.add(media);
                break;
            case 5:
                audios.add(media);
                break;
            case 3:
                gifs.add(media);
                break;
            default:
                return false;
        }
        return true;
    }
}
