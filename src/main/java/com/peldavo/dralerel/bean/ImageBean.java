/*
 * Serializable image description holding its size plus either a drawable resource id (local) or a
 * URL (remote), with an optional thumbnail URL. Validity needs both dimensions above zero and at
 * least one source.
 */
package com.peldavo.dralerel.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageBean implements Serializable {
    public int resid;
    public int width;
    public int height;
    public String url;
    public String dlsrc;
    public String thumb;
    public ImageBean(int width, int height){
        this.width = width;
        this.height = height;
    }
    // 本地图片
    public ImageBean(int resId, int width, int height){
        this(width, height);
        this.resid = resId;
    }
    // 远程图片
    public ImageBean(String localUrl, int width, int height){
        this(width, height);
        this.url = localUrl;
    }
    // 缩略图，模糊的临时显示图片（一般作为远程图的缩略图首先显示）
    public void setThumb(String thumby){
        this.thumb = thumby;
    }

    /**
     * Example: a (0, 100, 200) image is invalid because resid 0 counts as no local source and url
     * is unset.
     */
    public boolean isValided(){
        return (width > 0) && (height > 0) && (isLocal() || isRemote());
    }
    /**
     * The URL constructor leaves resid at 0, so URL-built images are never local.
     */
    public boolean isLocal(){
        return resid != 0;
    }
    public boolean isRemote(){
        return !TextUtils.isEmpty(url);
    }

    public boolean hasThumb(){
        return !TextUtils.isEmpty(thumb);
    }
}
