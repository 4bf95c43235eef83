/*
 * Shows one topic's staggered feed, identified by a topic id and name. Both come from saved state
 * when present, otherwise from the fragment arguments, under the keys TOPIC_ID and TOPIC_NAME, and
 * both are written back when state is saved. The id drives loadTabFeeds and getFeedId, and the
 * inherited remote request also uses getFeedId.
 */
package com.DraleRel.home.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class TopicFeedFragment extends StaggeredFeedFragment {
    private int topicId = -1;
    private String topicName = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state wins over arguments, and the fields are filled before super.onViewCreated
        // runs.
        if (null != savedInstanceState) {
            topicId = savedInstanceState.getInt("TOPIC_ID", -1);
            topicName = savedInstanceState.getString("TOPIC_NAME", "");
        } else if (null != getArguments()) {
            topicId = getArguments().getInt("TOPIC_ID", -1);
            topicName = getArguments().getString("TOPIC_NAME", "");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void notifyFeedsLoaded(RemoteNewsFeeds remoteFeeds, HttpLoader.HttpLoadPos pos) {
        super.notifyFeedsLoaded(remoteFeeds, pos);
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean needRefresh, final LoadListener<ListItem> listener) {
        super.loadData(pos, needRefresh, listener);
        if (dataLoader != null) {
            // Requested after the base loadData; topicId stays -1 if neither saved state nor
            // arguments supplied it.
            dataLoader.loadTabFeeds(this, topicId, pos, needRefresh, listener, loadCallback);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("TOPIC_ID", topicId);
        outState.putString("TOPIC_NAME", topicName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (null != savedInstanceState) {
            topicId = savedInstanceState.getInt("TOPIC_ID", -1);
            topicName = savedInstanceState.getString("TOPIC_NAME", "");
        }
    }

    @Override
    public int getFeedId() {
        // While topicId is still -1, the id is read straight from the arguments, and is -1 if they
        // lack it.
        if (topicId == -1 && getArguments() != null) {
            return getArguments().getInt("TOPIC_ID", -1);
        }
        return topicId;
    }

    @Override
    public String getFeedTag() {
        // An empty name falls back to the arguments in the same way, and to an empty string if
        // they lack one.
        if (TextUtils.isEmpty(topicName) && getArguments() != null) {
            return getArguments().getString("TOPIC_NAME", "");
        }
        return topicName;
    }
}
