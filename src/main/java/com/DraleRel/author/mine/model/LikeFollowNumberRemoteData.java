package com.DraleRel.author.mine.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Answer of users/getUserLikeAndFollowNum: counters of one author and the follow relation with
 * the current user.
 */
public class LikeFollowNumberRemoteData extends LemonRemoteData {

    public LikeFollowNumber data;

    public static class LikeFollowNumber implements Serializable {
        public long like_num;
        public long follower_num;
        public long follow_num;
        /** 1 when the current user follows the author */
        public int follow_status;
        /** greater than 0 when the author follows the current user */
        public int fans_status;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }
}
