/*
 * Banner entry for the publish page, usable only when valid() finds both the image and the scheme
 * non-empty.
 */
package com.DraleRel.config.global.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class PublishBannerConfig implements Serializable {
    public String img;          //横幅图片
    public String scheme;       //跳转
    public boolean valid() {
        return !TextUtils.isEmpty(img) && !TextUtils.isEmpty(scheme);
    }
}
