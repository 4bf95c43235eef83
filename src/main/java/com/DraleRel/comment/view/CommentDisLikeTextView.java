package com.DraleRel.comment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.R;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.view.LemonLikeTextView;
import com.DraleRel.view.TextStateButton;
import com.peldavo.gids.baselibs.listener.ResultListener;

/**
 * Dislike toggle that reuses the like-button base class with its own icons, stat event name and
 * remote call, and with the count display switched off.
 */
public class CommentDisLikeTextView extends LemonLikeTextView {
    /**
     * Passed unchanged to setTopicStatus; it starts at 1 unless setMode changes it.
     */
    private int mode = 1;
    private String source;

    public CommentDisLikeTextView(Context context) {
        super(context);
    }

    public CommentDisLikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDisLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentDisLikeTextView setMode(int mode){
        this.mode = mode;
        return this;
    }

    /**
     * Despite its name, this only stores the source string sent by requestState, and it returns
     * this for chaining.
     */
    public CommentDisLikeTextView showErrorOnUi(String source){
        this.source = source;
        return this;
    }

    @Override
    public String getReportEvent() {
        return "feed_dislike_comment";
    }

    @Override
    public String getReportLable() {
        return "";
    }

    @Override
    public void requestState(String actionId, boolean dataState, ResultListener listener) {
        (new LemonRemoteApi()).setTopicStatus(source == null ? "" : source, actionId, dataState, mode, listener);
    }

    @Override
    public void setup(int id, boolean state, String uuid, TextStateButton.OnStateChangeListener remote){
        setIconRes(R.drawable.ic_cai_undo, R.drawable.ic_cai_done);
        super.setup(id, state, uuid, remote);
    }

    /**
     * Runs the base setup without replacing the icons.
     */
    public void callSuperLike(int id, boolean state, String uuid, TextStateButton.OnStateChangeListener remote){
        super.setup(id, state, uuid, remote);
    }

    // remove 计数显示
    @Override
    protected void setCountText(int count){

    }
}
