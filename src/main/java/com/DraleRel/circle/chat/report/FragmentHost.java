package com.DraleRel.circle.chat.report;

/**
 * What a hosted form fragment asks of its activity: show or hide the loading indicator while it
 * submits.
 */
public interface FragmentHost {
    void setLoading(boolean isLoading);
}
