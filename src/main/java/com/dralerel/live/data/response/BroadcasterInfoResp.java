/*
 * Response describing a broadcaster. Its data field holds a BroadcasterInfo with profile text,
 * diamond and room numbers, role, follow flag, and nested noble, level and fans info, each with a
 * getter and setter. Two derived getters turn the nested noble and level objects into plain ints,
 * with 0 for a missing object. RoomInfo is a separate small holder whose only field is a slogan.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.LevelInfo;
import com.dralerel.live.data.bean.NobleInfo;
import com.dralerel.live.data.bean.UserFansInfo;

import java.io.Serializable;

public class BroadcasterInfoResp extends DgRemoteData {

    /**
     * Null when the response had no data object, so check before reading any broadcaster field.
     */
    public BroadcasterInfo data;

    public class BroadcasterInfo implements Serializable {
        private String nickname;
        private String avatar;
        /**
         * broadcaster_diamond and room_num are longs, so values beyond the int range are kept
         * whole.
         */
        private long broadcaster_diamond;
        private long room_num;
        private int role;
        private String pic;
        /**
         * room_info carries its own slogan, separate from the slogan field below; the two are not
         * linked by any code here.
         */
        private RoomInfo room_info;
        private String chat_id;
        private String slogan;
        /**
         * is_follow is stored as an int, not a boolean, and is returned unchanged.
         */
        private int is_follow;
        private NobleInfo noble;
        private LevelInfo level_info;
        /**
         * extra_info is kept as a raw string; nothing here parses it.
         */
        private String extra_info;
        private UserFansInfo fans_info;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getBroadcaster_diamond() {
            return broadcaster_diamond;
        }

        public void setBroadcaster_diamond(long broadcaster_diamond) {
            this.broadcaster_diamond = broadcaster_diamond;
        }

        public long getRoom_num() {
            return room_num;
        }

        public void setRoom_num(long room_num) {
            this.room_num = room_num;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public RoomInfo getRoom_info() {
            return room_info;
        }

        public void setRoom_info(RoomInfo room_info) {
            this.room_info = room_info;
        }

        public String getChat_id() {
            return chat_id;
        }

        public void setChat_id(String chat_id) {
            this.chat_id = chat_id;
        }

        public String getSlogan() {
            return slogan;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public NobleInfo getNoble() {
            return noble;
        }

        public void setNoble(NobleInfo noble) {
            this.noble = noble;
        }

        /**
         * Returns 0 when no noble object was received, otherwise that object's level field. For
         * example, a missing noble gives 0 and a noble with level 3 gives 3.
         */
        public int getNobleLevel() {
            return noble != null ? noble.level : 0;
        }

        /**
         * Same pattern for level_info: 0 when it is null, otherwise its level, so callers can
         * compare levels without their own null check.
         */
        public int getUserLevel() {
            return level_info != null ? level_info.level : 0;
        }

        public String getExtra_info() {
            return extra_info;
        }

        public void setExtra_info(String extra_info) {
            this.extra_info = extra_info;
        }

        public LevelInfo getLevel_info() {
            return level_info;
        }

        public void setLevel_info(LevelInfo level_info) {
            this.level_info = level_info;
        }

        public UserFansInfo getFans_info() {
            return fans_info;
        }

        public void setFans_info(UserFansInfo fans_info) {
            this.fans_info = fans_info;
        }
    }

    /**
     * Holds only the slogan. It is declared as a sibling of BroadcasterInfo inside the response
     * class.
     */
    public class RoomInfo implements Serializable {
        public String slogan;
    }

}
