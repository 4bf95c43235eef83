/*
 * Serializable holder of a name and an int in_fans value; the no-argument constructor leaves both
 * at their defaults.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class UserFansInfo implements Serializable {

    public int in_fans;
    public String name;

    public UserFansInfo() {
    }

    public UserFansInfo(int in_fans, String name) {
        this.in_fans = in_fans;
        this.name = name;
    }
}
