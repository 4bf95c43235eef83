/*
 * Serializable gift record. selected marks the one highlighted entry in the pay screen's list.
 */
package com.DraleRel.chat.p2p.bonus;

import java.io.Serializable;

public class ChatBonusBean implements Serializable {
    public int gift_id;
    public String gift_name;
    public String gift_img;
    public String gift_anim;
    public int gift_coin;
    public boolean selected;
}
