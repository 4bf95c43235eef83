/*
 * Serializable upload record. Strings start empty rather than null, numbers start at 0 and
 * duration starts at -1.
 */
package com.peldavo.dralerel.bean.medias;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class UploadMedia implements ListItem, Serializable {
    public String url = "";
    public String dlurl = "";
    public int size = 0;

    public int duration = -1;
    public String md5 = "";

    public int width = 0;
    public int height = 0;
    public String front_pic = "";
}
