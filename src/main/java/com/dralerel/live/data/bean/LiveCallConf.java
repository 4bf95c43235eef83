/*
 * Holds the call configuration for a live session.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class LiveCallConf implements Serializable {
    /**
     * 每分钟的价格
     */
    public int priceMinute;
}
