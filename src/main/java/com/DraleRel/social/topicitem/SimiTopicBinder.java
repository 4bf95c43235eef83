/*
 * Binds topic rows for the "simi" category. After the base binding, it sets the user name's top
 * margin to dimen_7dp and hides the item's extra info.
 */
package com.DraleRel.social.topicitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.social.bean.SocialTopicBean;
import com.DraleRel.social.view.OneCityTopicItemView;
import com.DraleRel.supplier.ListItem;

public class SimiTopicBinder extends BaseTopicBinder {

	public SimiTopicBinder(View itemView) {
		super(itemView);
	}

	@Override
	public View provideView(View view, ListItem item) {

		if ((view instanceof OneCityTopicItemView) && item instanceof SocialTopicBean) {

			// The base binding runs first, so the margin and extra-info changes are applied on top
			// of it.
			View result = super.provideView(view, item);

			OneCityTopicItemView cityTopicItemView = (OneCityTopicItemView) view;

			TextView tv_user_name = (TextView) view.findViewById(R.id.user_name);
			if (tv_user_name != null) {
				// This cast assumes the name view's layout params are MarginLayoutParams.
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv_user_name.getLayoutParams();
				layoutParams.topMargin = view.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_7dp);
				tv_user_name.setLayoutParams(layoutParams);
			}

			cityTopicItemView.hideExtraInfo();

			return result;

		} else {
			return super.provideView(view, item);
		}
	}

	@Override
	protected String getCategory() {
		return "simi";
	}

}
