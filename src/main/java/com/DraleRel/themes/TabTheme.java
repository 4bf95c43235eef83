/*
 * Pairs a theme with a tab identified by a class id and a topic id, and matches it against a text
 * id.
 */
package com.DraleRel.themes;

import android.text.TextUtils;

import com.peldavo.dralerel.callback.theme.AppTheme;

import java.io.Serializable;

public class TabTheme implements Serializable {

    public int ClassId;
    public int TopicId;
    public TabTheme(int classId,int  topicid,AppTheme  themes){
        ClassId =classId;
        TopicId=topicid;
        theme =themes;
    }
    public void setid(int classId, int  topicid){
        ClassId =classId;
        TopicId=topicid;
    }
    /**
     * Joins the two ids with an underscore; for example, class 25 and topic 0 give "25_0".
     */
    public String  getId(){
        return ClassId +"_"+ TopicId;
    }
    public AppTheme theme;
    /**
     * This overloads equals rather than overriding equals(Object); an empty id gives false, and
     * the comparison ignores case.
     */
    public boolean equals(String tabid){
        String themeid  =getId();
        if(TextUtils.isEmpty(tabid) ||TextUtils.isEmpty(themeid)){
            return false;
        }
        return  themeid.equalsIgnoreCase(tabid);
    }
}
