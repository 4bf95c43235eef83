/*
 * A like button for feed trends. The like request goes through LemonRemoteApi, and the resulting
 * state is broadcast through FeedUpdataRecevier. The label always reads the fixed LIKE string. The
 * report label and extra come from setReportInfo and are returned with the event name "like".
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.R;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.listener.ResultListener;

public class TrendLikeTextView extends LemonLikeTextView {

	private String reportLabel;
	private String reportExtra;

	public TrendLikeTextView(Context context) {
		super(context);
	}

	public TrendLikeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrendLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public void requestState(String id, boolean isUpvote, ResultListener listener) {
		LemonRemoteApi api = new LemonRemoteApi();
		api.likeContent(getContext(), id, isUpvote, listener);
	}

	@Override
	public void applyState(int count, boolean isUpvote, String id) {
		// Sends this view's hashCode as the sender, the new count, and the state as 1 for liked or
		// 0 otherwise.
		FeedUpdataRecevier.sendLike(getContext(), hashCode(), id, count, isUpvote?1:0);
	}

	@Override
	protected void setCountText(int count) {
		// Ignores the count, so the text never shows a number.
		setText(R.string.LIKE);
	}

	@Override
	public String getReportLable() {
		return reportLabel;
	}

	@Override
	public String getReportExtra() {
		return reportExtra;
	}

	@Override
	public String getReportEvent() {
		return "like";
	}

	/**
	 * Both values stay null until set, and the getters return them as stored.
	 */
	public void setReportInfo(String label, String extra) {
		this.reportLabel = label;
		this.reportExtra = extra;
	}

}
