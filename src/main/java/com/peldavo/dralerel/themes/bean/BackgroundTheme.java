/*
 * Describes one background: a solid hex color, an image, or a list of gradient colors with an
 * angle, plus a corner radius. Each constructor fills only its own kind and leaves the others
 * null, and hasBk reports whether any kind is present. Because the class is Serializable, every
 * field type must stay serializable.
 */
package com.peldavo.dralerel.themes.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.peldavo.dralerel.bean.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BackgroundTheme implements Serializable {
    public ImageBean bkimg;//图片
    public String bkcolor;//背景色
    public List<String> Linearcolor;//Linear颜色
    public int engle;
    public int radius;

    public boolean isRadius(){
        return radius>0;
    };

    public BackgroundTheme(String bkcolor){
        setBkcolor(bkcolor);
    }

    public BackgroundTheme(String bg, int width, int height) {
        boolean flag = bg.startsWith("http://") ||
                bg.startsWith("https://") || bg.startsWith("res://");
        if(flag) {
            this.bkimg =new ImageBean(bg,width,height);
        }
    }

    public BackgroundTheme(int etDrawable, int width, int height) {
        this.bkimg = new ImageBean(etDrawable,width,height);
    }

    public BackgroundTheme(String startcolor ,String endcolor,int engle) {
        this.Linearcolor =new ArrayList();
        this.Linearcolor.add(startcolor);
        this.Linearcolor.add(endcolor);
        this.engle=engle;
    }

    /**
     * Ignores empty values and values without a leading '#', so a value such as "red" keeps the
     * old bkcolor.
     */
    public void setBkcolor(String bkcolor) {
        if(TextUtils.isEmpty(bkcolor)){
            return;
        }
        if(bkcolor.startsWith("#")) {
            this.bkcolor = bkcolor;
        }
    }

    /**
     * A null or empty list leaves Linearcolor null. A non-empty list is stored as the caller's own
     * list rather than a copy, so later edits to it show up here.
     */
    public BackgroundTheme(List<String> colors ,int engle) {
        if(colors!=null&&!colors.isEmpty()) {
            this.Linearcolor = colors;
        }
        this.engle=engle;
    }

    /**
     * 是否有背景色
     */
    public boolean hasBk(){
        if(TextUtils.isEmpty(bkcolor)&&!ImageIsvalid()&&(Linearcolor==null||Linearcolor.isEmpty())){
            return false;
        }
        return true;
    }
    /**
     * 是否有白色背景色
     */
    public boolean isWhiteBk(){
        // A bkcolor that Color.parseColor rejects counts as not white. The mask drops alpha, e.g. "#80FFFFFF"
        // gives 0x80FFFFFF & 0xFFFFFF = 0xFFFFFF, so it counts as white.
        try {
            if(!TextUtils.isEmpty(bkcolor)&&(Color.parseColor(bkcolor)&0xffffff)==0xffffff){
                return true;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        return false;
    }

    public boolean ImageIsvalid(){
        return bkimg!=null&&bkimg.isValided();
    }

}
