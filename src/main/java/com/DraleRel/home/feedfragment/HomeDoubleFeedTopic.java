/*
 * Two-column feed for one topic. The topic id and name are read from saved state or, failing that,
 * from the fragment arguments. They are written back to the state bundle for recreation. Loading
 * calls the base requestFeeds first, which creates the presenter and callback, and then asks the
 * presenter for this topic's feeds.
 */
package com.DraleRel.home.feedfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.home.adapter.DefaultFeedAdapter;
import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.callback.FeedConfig;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class HomeDoubleFeedTopic extends HomeDoubleFeed  {
	/**
	 * -1 means no topic id has been read yet. getTopicId then falls back to the arguments.
	 */
	private int topicId = -1;
	private String topicName = "";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Saved state takes priority over arguments, so a recreated fragment keeps the topic it
		// saved.
		if (savedInstanceState != null) {
			topicId = savedInstanceState.getInt("TOPIC_ID", -1);
			topicName = savedInstanceState.getString("TOPIC_NAME", "");
		} else if (getArguments() != null) {
			topicId = getArguments().getInt("TOPIC_ID", -1);
			topicName = getArguments().getString("TOPIC_NAME", "");
		}

		// Called after the topic is read, because the base onViewCreated marks the view ready for
		// the first load.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void notifyFeedsLoaded(HomeNewFeeds feeds, HttpLoader.HttpLoadPos pos) {
		super.notifyFeedsLoaded(feeds, pos);
	}

	@Override
	public void requestFeeds(HttpLoader.HttpLoadPos pos, boolean local, DataCallback<ListItem> callback) {
		// The super call must come first: it creates feedPresenter and feedCallback, which are
		// used below.
		super.requestFeeds(pos, local, callback);

		// 请求数据
		if (feedPresenter != null) {
			// Loads by topicId, so the fields set in onViewCreated must already hold the topic.
			feedPresenter.loadFeeds(topicId, pos, local, callback, feedCallback);
		}
	}

	@Override
	public FeedAdapter createHolderFactory(FeedConfig config) {
		return new DefaultFeedAdapter();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Uses the same keys that onViewCreated and onViewStateRestored read back.
		outState.putInt("TOPIC_ID", topicId);
		outState.putString("TOPIC_NAME", topicName);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		if (savedInstanceState != null) {
			topicId = savedInstanceState.getInt("TOPIC_ID", -1);
			topicName = savedInstanceState.getString("TOPIC_NAME", "");
		}
	}

	@Override
	public int getTopicId() {
		// Reads the arguments only while the field is still -1. An argument missing there also
		// gives -1.
		if (topicId == -1 && getArguments() != null) {
			return getArguments().getInt("TOPIC_ID", -1);
		}
		return topicId;
	}

	@Override
	public String getTopicName() {
		if (TextUtils.isEmpty(topicName) && getArguments() != null) {
			return getArguments().getString("TOPIC_NAME", "");
		}
		return topicName;
	}

	@Override
	public boolean deferUntilReady(Runnable callback) {
		return false;
	}

}
