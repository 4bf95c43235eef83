package com.DraleRel.fcm.model;

import java.io.Serializable;

/**
 * Reward box notification. No parser in this class fills it.
 */
public class RewardBoxNotificationData extends CommonNotificationData implements Serializable {
    private static final long serialVersionUID = -4203803086581153043L;

    public String big_pic;
    public String preview_pic;
}
