package com.dralerel.live.data.bean;

import java.io.Serializable;

/**
 * A banner on the live home (live/home/banner): picture and the web page it opens.
 */
public class LiveBannerInfo implements Serializable {
    private String img_url;
    private String web_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
