/*
 * A favourite toggle built on the like text view: the toggle request goes to the remote API, each
 * applied result is broadcast to other views, and it supplies the report fields the base class
 * reads.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.listener.ResultListener;

/**
 *
 * 动收藏
 */

public class FeedFavoriteTextView extends LemonLikeTextView {


    private String reportLabel;
    private String reportExtra;

    public FeedFavoriteTextView(Context context) {
        super(context);
    }

    public FeedFavoriteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedFavoriteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestState(String contentId, boolean isLiked, ResultListener listener) {
        LemonRemoteApi lemonRemoteApi = new LemonRemoteApi();
        lemonRemoteApi.toggleContentStatus(getContext(), contentId, isLiked, listener);
    }

    @Override
    public void applyState(int like_num, boolean isLiked, String feedId) {
        // Sends this view's hashCode as the sender id with the new count, and the favourite state
        // as 1 or 0.
        FeedUpdataRecevier.sendFavorite(getContext(),hashCode(), feedId,like_num,isLiked?1:0);
    }



    @Override
    public String getReportLable() {
        return reportLabel;
    }

    @Override
    public String getReportExtra() {
        return reportExtra;
    }

    /**
     * Set this before a tap so the base class reads the current values.
     */
    public void setReportInfo(String reportLabel, String reportExtra) {
        this.reportLabel = reportLabel;
        this.reportExtra = reportExtra;
    }

    @Override
    public String getReportEvent() {
        return "Favorite";
    }

}
