/*
 * Describes a live room: cover picture, slogan, tag, numeric and string room ids, owner uid, type,
 * live and stream ints, stream details, name and tag type. Getters and setters store values as
 * given. The copy constructor builds an independent copy, including the stream details.
 * meIsInTaFansTeam derives a boolean from tag_type.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class LiveRoomInfo implements Serializable {
    private String pic;
    private String slogan;
    private String live_tag;
    /**
     * room_num is a long while room_id is a String, and the two are stored separately with no link
     * enforced.
     */
    private long room_num;
    private String room_id;
    private String uid;
    private int room_type;

    /**
     * live and stream are raw ints, and no values are checked here.
     */
    private int live;
    private int stream;
    private LiveStreamBean stream_info;
    private String name;
    private int tag_type;

    public LiveRoomInfo() {
    }

    /**
     * Throws a NullPointerException if info is null. Strings are shared by reference, which is
     * harmless because Strings are immutable.
     */
    public LiveRoomInfo(LiveRoomInfo info) {
        this.pic = info.pic;
        this.slogan = info.slogan;
        this.live_tag = info.live_tag;

        this.room_num = info.room_num;
        this.room_type = info.room_type;
        this.room_id = info.room_id;
        this.uid = info.uid;
        this.name = info.name;

        this.live = info.live;
        this.stream = info.stream;
        this.tag_type = info.tag_type;
        // stream_info is deep-copied, so editing the copy's stream details leaves the source room
        // unchanged. A null source stays null.
        if (info.stream_info != null) {
            LiveStreamBean streamBean = new LiveStreamBean();
            streamBean.stream_duration = info.stream_info.stream_duration;
            streamBean.stream_start_time = info.stream_info.stream_start_time;
            streamBean.stream_feed_id = info.stream_info.stream_feed_id;
            streamBean.stream_url = info.stream_info.stream_url;
            streamBean.mTimeDistance = info.stream_info.mTimeDistance;
            this.stream_info = streamBean;
        }
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getLive_tag() {
        return live_tag;
    }

    public void setLive_tag(String live_tag) {
        this.live_tag = live_tag;
    }

    public long getRoom_num() {
        return room_num;
    }

    public void setRoom_num(long room_num) {
        this.room_num = room_num;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public LiveStreamBean getStream_info() {
        return stream_info;
    }

    public void setStream_info(LiveStreamBean stream_info) {
        this.stream_info = stream_info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Example: tag_type 3 returns true, and any other value, including the default 0, returns
     * false.
     */
    public boolean meIsInTaFansTeam() {
        return tag_type == 3;
    }
}
