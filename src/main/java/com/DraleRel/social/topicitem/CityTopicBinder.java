/*
 * Topic binder whose click statistics are tagged with the category "city".
 */
package com.DraleRel.social.topicitem;

import android.view.View;

public class CityTopicBinder extends BaseTopicBinder {

	public CityTopicBinder(View itemView) {
		super(itemView);
	}

	@Override
	protected String getCategory() {
		return "city";
	}

}
