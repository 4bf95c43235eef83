/*
 * Wraps one page of the music list response and exposes its songs as list items, using the page
 * flag to tell whether more pages follow.
 */
package com.DraleRel.music.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicListData extends LemonRemoteData {
    public HomeMusicBean data;

    @Override
    public boolean isLastPage() {
        if (data != null) {
            // last_page equal to 1 marks the final page; without data, the base class decides.
            return data.last_page == 1;
        }

        return super.isLastPage();
    }

    @Override
    public boolean dataIsValid() {
        if (!super.dataIsValid()) {
            return false;
        }

        // A page whose list is missing or empty counts as invalid, even if the base check passes.
        return data != null && data.music_list != null && !data.music_list.isEmpty();
    }

    @Override
    public List<ListItem> getItems() {
        // Returns a new list on each call, empty when there is no data.
        List<ListItem> dst = new ArrayList<>();
        if (data != null && data.music_list != null) {
            dst.addAll(data.music_list);
        }
        return dst;
    }

    /**
     * Stamps every song with the album id, turning null into an empty string; does nothing when
     * the list is missing or empty.
     */
    public void setAlbumId(String albumId) {
        if (data != null && data.music_list != null && !data.music_list.isEmpty()) {
            if (albumId == null) {
                albumId = "";
            }
            for (MusicItem item : data.music_list) {
                item.albumid = albumId;
            }
        }
    }

    public class HomeMusicBean implements Serializable {
        public int last_page;
        public int page;

        public List<MusicItem> music_list;
    }
}
