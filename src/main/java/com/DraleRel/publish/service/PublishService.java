/*
 * Each call hands the publish parameters to a new PublishRequest and leaves the HomeNewFeeds
 * answer to the given listener; no state is kept between calls.
 */
package com.DraleRel.publish.service;

import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.publish.bean.PublishParam;
import com.DraleRel.publish.remote.PublishRequest;
import com.peldavo.gids.baselibs.listener.ResultListener;

/**
 * Publishes an already uploaded post (uploads/publishFeeds) through {@link PublishRequest}.
 */
public class PublishService {

    public void publish(PublishParam param, ResultListener<HomeNewFeeds> listener) {
        new PublishRequest().submitPublish(param, listener);
    }
}
