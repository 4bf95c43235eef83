/*
 * A friend suggestion with its follow state. FromChatItem copies uid, name, avatar, sign and
 * is_follow from a chat user, which must not be null.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class PeopleBean implements ListItem, Serializable {
    public int uid = 0;
    public String name = "";
    public String avatar = "";
    public String sign = "";
    public int is_follow = 0;

    public static PeopleBean FromChatItem(HomeChatUser chatItem){
        PeopleBean bean = new PeopleBean();
        bean.uid = chatItem.uid;
        bean.name = chatItem.name;
        bean.avatar = chatItem.avatar;
        bean.sign = chatItem.sign;
        bean.is_follow = chatItem.is_follow;
        return bean;
    }
}
