/*
 * Adds distance text, a sub_count value and an author block to the shared topic bean. The string
 * getters return empty text instead of null.
 */
package com.DraleRel.social.bean;

import com.DraleRel.Base.topic.TopicBean;

import java.io.Serializable;

public class SocialTopicBean extends TopicBean {
    private String distance;
    private int sub_count;

    private AuthorInfo author;

    public String getDistance() {
        // This CheckNullString must come from TopicBean, since the copy in AuthorInfo is an
        // instance method of the nested class.
        return CheckNullString(distance);
    }

    public int getSub_count() {
        return sub_count;
    }

    /**
     * Returns null when the reply had no author block, so check it before calling getName.
     */
    public AuthorInfo getAuthor() {
        return author;
    }

    public static class AuthorInfo implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return CheckNullString(name);
        }

        private String CheckNullString(String str) {
            if (str == null) {
                return "";
            }
            return str;
        }
    }

}
