/*
 * Like button for feed items. It sends like requests through LemonRemoteApi and broadcasts the
 * resulting count and flag through FeedUpdataRecevier, tagged with this view's hash code. It
 * reports with the event name "like" and the label and extra set by setReportInfo.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.listener.ResultListener;

/**
 * Like button of a feed item.
 */
public class FeedLikeTextView extends LemonLikeTextView {

    private String extra;
    private String label;

    public FeedLikeTextView(Context context) {
        super(context);
    }

    public FeedLikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestState(String id, boolean isChange, ResultListener listener) {
        // A new API object is created for each request.
        LemonRemoteApi likeHelper = new LemonRemoteApi();
        likeHelper.likeContent(getContext(), id, isChange, listener);
    }

    @Override
    public void applyState(int count, boolean flag, String contentId) {
        // The boolean is sent as 1 or 0, and hashCode() identifies which view sent the broadcast.
        FeedUpdataRecevier.sendLike(getContext(), hashCode(), contentId, count, flag ? 1 : 0);
    }

    @Override
    public String getReportLable() {
        return label;
    }

    @Override
    public String getReportExtra() {
        return extra;
    }

    /**
     * Label and extra stay null until this is called, so reports made before it carry null values.
     */
    public void setReportInfo(String labelStr, String extraJsonStr) {
        label = labelStr;
        extra = extraJsonStr;
    }

    @Override
    public String getReportEvent() {
        return "like";
    }

}
