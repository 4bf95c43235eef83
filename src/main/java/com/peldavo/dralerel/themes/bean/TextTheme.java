/*
 * Text style made of background color, text color, boldness and size.
 */
package com.peldavo.dralerel.themes.bean;

import java.io.Serializable;

public class TextTheme implements Serializable {
    public String bkcolor;
    public String color;
    public int isbold;
    public int size;
    /**
     * isbold is stored as 1 for true and 0 for false.
     */
    public TextTheme(String bkcolor,String color,boolean isbold,int size){
        this.bkcolor=bkcolor;
        this.color=color;
        this.isbold=isbold?1:0;
        this.size=size;
    }
}
