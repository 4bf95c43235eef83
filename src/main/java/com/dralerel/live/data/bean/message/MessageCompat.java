/*
 * Serializable base of sender metadata for messages: client platform, user level, noble info and
 * noble level, and an extra string. The fields are protected so subclasses can set them directly,
 * and they are exposed through plain getter and setter pairs.
 */
package com.dralerel.live.data.bean.message;

import java.io.Serializable;

public class MessageCompat implements Serializable {
    /**
     * Defaults to "android" for every new instance until setPlatform replaces it.
     */
    protected String platform = "android"; //客户端类型
    protected int user_level; //用户等级
    /**
     * Stays null until setNoble_info is called; noble_level is stored separately and is not
     * derived from it.
     */
    protected CompatNoble noble_info; //贵族
    protected int noble_level;//骑士当前等级
    protected String extra_info;    //扩展字段

    public static class CompatNoble implements Serializable{
        public String noble_pendant;    //坐骑地址
        public String noble_medal;      //贵族勋章
        public String noble_join;       //入场效果用户需要回顾(待定)
    }

    /**
     * The only constructor takes the like count, so there is no no-argument constructor.
     */
    public static class CompatLike implements Serializable{
        public int likeNum;

        public CompatLike(int likeNum){
            this.likeNum = likeNum;
        }
    }

    public CompatNoble getNoble_info() {
        return noble_info;
    }

    public void setNoble_info(CompatNoble noble_info) {
        this.noble_info = noble_info;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }


    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }


}
