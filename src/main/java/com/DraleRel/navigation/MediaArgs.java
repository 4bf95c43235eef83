/*
 * Packs and unpacks the Bundle a media viewer is opened with: either one video, or a list of
 * images plus a start index, each tagged with a RES_TYPE code. The create methods write the keys
 * that the get methods read, and the getters return a fallback instead of failing on a null
 * bundle.
 */
package com.DraleRel.navigation;

import android.os.Bundle;

import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.supplier.video.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class MediaArgs {
    /**
     * A null bundle gives -1, and a bundle without the key gives Bundle's default 0. The codes
     * written here are 1 for video, 3 for images and 4 for GIFs.
     */
    public static int getResType(Bundle b) {
        if (b == null) {
            return -1;
        }
        return b.getInt("RES_TYPE");
    }

    public static VideoItem getVideoInfo(Bundle b) {
        if (b == null) {
            return null;
        }
        return b.getParcelable("video_info");
    }

    public static List<MediaImage> getImagesList(Bundle b) {
        if (b == null) {
            return new ArrayList<>();
        }
        return b.getParcelableArrayList("images_list");
    }

    /** the images of the bundle (as getImagesList) */
    public static List<MediaImage> getImages(Bundle b) {
        return getImagesList(b);
    }

    /** the index of the first image shown (as getImagesIndex) */
    public static int getPosition(Bundle b) {
        return getImagesIndex(b);
    }

    /** the feed item a player screen was opened with, or null */
    public static NewsFeedItem getNewsItem(Bundle b) {
        if (b == null) {
            return null;
        }
        return b.getParcelable("news_item");
    }

    public static int getImagesIndex(Bundle b) {
        if (b == null) {
            return 0;
        }
        return b.getInt("images_indes", 0);
    }

    public static Bundle createVideoBundle(VideoItem vi) {
        Bundle b = new Bundle();
        // getVideoInfo reads back this parcel object, not the VideoItem passed in.
        b.putParcelable("video_info", vi.getParcelObject());
        b.putInt("RES_TYPE", 1);
        return b;
    }

    public static Bundle createImagesBundleFromUrls(List<String> list, int index, HomeItemType type) {
        ArrayList<MediaImage> imageList = new ArrayList<>();
        for (String item : list) {
            // Each URL becomes a MediaImage with an empty first field, so three URLs with index 1
            // start the viewer on the second image.
            imageList.add(new MediaImage("", item));
        }
        return createImagesBundle(imageList, index, type);
    }

    public static Bundle createImageBundle(MediaImage image) {
        ArrayList<MediaImage> imageList = new ArrayList<>();
        imageList.add(image);
        return createImagesBundle(imageList, 0, HomeItemType.TYPE_PICS1);
    }

    public static Bundle createImagesBundle(ArrayList<MediaImage> imageList, int index, HomeItemType type) {
        Bundle b = new Bundle();
        b.putParcelableArrayList("images_list", imageList);
        b.putInt("images_indes", index);
        // Any type but TYPE_GIF, null included, is tagged 3.
        if (type != HomeItemType.TYPE_GIF) {
            b.putInt("RES_TYPE", 3);
        } else {
            b.putInt("RES_TYPE", 4);
        }
        return b;
    }

}
