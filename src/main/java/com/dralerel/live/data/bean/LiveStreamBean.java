/*
 * Public fields for a stream: duration, start time, feed id, url and a time distance value.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class LiveStreamBean implements Serializable {
    public long stream_duration;
    public long stream_start_time;
    public String stream_feed_id;
    public String stream_url;

    /**
     * Copied along with the other fields by the LiveRoomInfo copy constructor.
     */
    public long mTimeDistance;
}
