/*
 * A chat message that also carries like data as a MessageCompat.CompatLike object.
 */
package com.dralerel.live.data.bean;

import com.dralerel.live.data.bean.message.MessageCompat;

public class LikeMessageBean extends MessageBean {
    /**
     * Stays null until setLike is called.
     */
    private MessageCompat.CompatLike like;

    public MessageCompat.CompatLike getLike() {
        return like;
    }

    public void setLike(MessageCompat.CompatLike like) {
        this.like = like;
    }
}
