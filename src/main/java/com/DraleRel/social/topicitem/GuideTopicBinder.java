/*
 * Fills the guide row's link view with a header text followed by a link to the topic-publish
 * action, and leaves the rest of the binding to the base binder.
 */
package com.DraleRel.social.topicitem;

import android.view.View;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.expand.UrlSpanTextView;

public class GuideTopicBinder extends FeedItemViewHolder {

	public GuideTopicBinder(View itemView) {
		super(itemView);
	}

	@Override
	public View provideView(View view, ListItem item) {

		String guideHead = view.getContext().getResources().getString(R.string.social_simi_guide_header);
		String guideTail = view.getContext().getResources().getString(R.string.social_simi_guide_tail);

		// Produces the header, two spaces, then an anchor, for example Head  <a
		// href="uri">Tail</a>, where the uri comes from SchemeRouter with the type=4 parameter.
		String guideText = String.format("%1$s  <a href=\"%2$s\">%3$s</a>",
				guideHead,
				SchemeRouter.buildActionUri(view.getContext(), R.string.action_topic_publish, "type=4"),
				guideTail);

		UrlSpanTextView tv_link = (UrlSpanTextView) view.findViewById(R.id.view_link);
		if (tv_link != null) {
			tv_link.setHtmlText(guideText);
		}

		return super.provideView(view, item);
	}

}
