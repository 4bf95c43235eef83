/*
 * Serializable share payload for the Facebook path. An item is either a web link, built with the
 * title constructor, which sets shareWeb, or a typed photo or video share built by toPhoto or
 * toVideo. isValid checks only the typed media fields, and FacebookSharer checks shareWeb before
 * consulting isValid.
 */
package com.DraleRel.share.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class FacebookShareItem  implements ShareItem, Serializable {

    private static final long serialVersionUID = 8574536298778328167L;

    public FacebookShareItem() {
    }
    /**
     * In link form, type stays null, so isValid returns false, but shareWeb routes the item past
     * that check.
     */
    public FacebookShareItem(String title) {
        text = title;
        shareWeb = true;
    }

    public static FacebookShareItem toPhoto(String desc, List<String> paths){
        FacebookShareItem item = new FacebookShareItem();
        item.type = ShareType.PHOTO;
        item.text = desc;
        item.photoPaths = paths;
        return item;
    }

    public static FacebookShareItem toVideo(String desc, String path){
        FacebookShareItem item = new FacebookShareItem();
        item.type = ShareType.VIDEO;
        item.text = desc;
        item.videoPath = path;
        return item;
    }

    public enum ShareType {
        PHOTO,
        VIDEO
    }

    public ShareType type;

    public String text;

    public List<String> photoPaths;

    public String videoPath;

    public boolean shareWeb;

    @Override
    public boolean isValid() {
        if (type == null)
            return false;

        if (type == ShareType.PHOTO) {
            // An empty path list is invalid even when the type is PHOTO.
            return photoPaths != null && !photoPaths.isEmpty();
        } else if (type == ShareType.VIDEO) {
            return !TextUtils.isEmpty(videoPath);
        }

        return false;
    }

}
