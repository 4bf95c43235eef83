package com.DraleRel.config.listener;

/**
 * A screen with channel tabs that others can switch.
 */
public interface ChannelChangeListener {

    void setCurrentTab(int position);
}
