/*
 * Binds topic rows and opens a topic's detail page. Each opening also logs a topic_list_click
 * statistic tagged with the subclass's category, the trigger name and the topic id. Button clicks
 * and onItemAttached both go through openTopic, with the names "button" and "root".
 */
package com.DraleRel.social.topicitem;

import android.view.View;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.social.bean.SocialTopicBean;
import com.DraleRel.social.view.OneCityTopicItemView;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class BaseTopicBinder extends FeedItemViewHolder {

	public BaseTopicBinder(View itemView) {
		super(itemView);
	}

	@Override
	public View provideView(View view, ListItem item) {
		// Only a OneCityTopicItemView showing a SocialTopicBean gets the topic and button handler
		// bound; both branches end in the base provideView.
		if ((view instanceof OneCityTopicItemView) && item instanceof SocialTopicBean) {
			((OneCityTopicItemView) view).bindTopic((SocialTopicBean) item, v -> onButtonClick(v));
			return super.provideView(view, item);
		} else {
			return super.provideView(view, item);
		}
	}

	private void onButtonClick(View view) {
		openTopic(view, "button");
	}

	@Override
	public void onItemAttached(View view) {
		openTopic(view, "root");
	}

	protected void openTopic(View view, String name) {
		// The held item must be a SocialTopicBean, or this cast throws.
		SocialTopicBean topicBean = (SocialTopicBean) item;
		Navigator.openCircleDetail(view.getContext(), String.valueOf(topicBean.getId()), "");
		trackClick(name);
	}

	protected void trackClick(String name) {
		SocialTopicBean topicBean = (SocialTopicBean) item;
		StatDispatcher.dispatch("topic_list_click", new StatEntity("", getCategory(), name, "" + topicBean.getId()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Empty here; subclasses return their own category for the statistic.
	 */
	protected String getCategory() {
		return "";
	}
}
