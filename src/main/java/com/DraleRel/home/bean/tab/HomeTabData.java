/*
 * Tab descriptor for the home screen that carries a class id, a topic id and a deeplink. Factory
 * methods build the hot tab or a tab from a topic item, and both derive the tab id from the two
 * ids.
 */
package com.DraleRel.home.bean.tab;

import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.home.bean.topics.HomeTopicItem;
import com.peldavo.dralerel.views.tablayout.TabData;

public class HomeTabData extends TabData{
	public int classId;
	public int topicId;
	public String deeplink;

	public HomeTabData(Context context, int id, int titleId, boolean needReport) {
		super(context, id, titleId, needReport);
	}

	public HomeTabData(int titleId, String title, boolean needReport, String[] icons, int dotStyle) {
		super(titleId, title, needReport, icons, dotStyle);
	}

	public static HomeTabData createHotTab (Context context) {
		HomeTabData tabItem = new HomeTabData( context, 0, R.string.home_tab_hot, true);
		// The hot tab uses class -1 and topic 0, so its tab id is "-1_0".
		tabItem.setIds(-1,0);
		return tabItem;
	}

	public static HomeTabData fromTopic (HomeTopicItem topicItem) {
		HomeTabData tabItem = new HomeTabData(topicItem.topic_id, topicItem.topic_name, false, topicItem.topic_icon, topicItem.dot);
		tabItem.setIds(topicItem.class_id,topicItem.topic_id);
		if (topicItem.TabBkimg != null)
			tabItem.setIcon(topicItem.TabBkimg);
		tabItem.deeplink = topicItem.deeplink;
		return tabItem;
	}

	/**
	 * Null and empty deeplinks both count as empty.
	 */
	public boolean isDeeplinkEmpty() {
		return TextUtils.isEmpty(deeplink);
	}

	/**
	 * For class 3 and topic 12 the tab id becomes "3_12".
	 */
	private void setIds(int classId, int topicId)
	{
		this.classId = classId;
		this.topicId = topicId;
		setTabId(this.classId + "_" + this.topicId);
	}
}
