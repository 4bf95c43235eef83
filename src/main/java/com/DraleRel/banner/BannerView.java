/*
 * Contract for banner views that show topics, carry a refer value and release resources on stop.
 */
package com.DraleRel.banner;

import com.DraleRel.banner.request.BannerTopicItem;

import java.util.List;

public interface BannerView {
    void bindTopics(List<BannerTopicItem> topics);

    void setRefer(String refer);

    void stop();
}
