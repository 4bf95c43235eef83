/*
 * Connects CommentsFragment to CommentsModelImpl: it reads the activity item from the fragment
 * arguments to set the model's keys and initial count, forwards sends and likes to the model, and
 * reacts to count changes. attachView must run before initFromArguments, because the latter writes
 * the count to the view.
 */
package com.DraleRel.circle.activities.comment;

import android.os.Bundle;

import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

public class CommentsPresenterImpl implements CommentsContract.CommentsPresenter {

    private CommentsContract.CommentsModel model;
    private CommentsContract.CommentsView view;
    private CircleActivityItem activityItem;

    public CommentsPresenterImpl() {
        model = new CommentsModelImpl();
    }

    @Override
    public void attachView(CommentsContract.CommentsView view) {
        this.view = view;
        model.setCountListener(this);
    }

    @Override
    public BunRecycleView.DataSource getAdapter() {
        return model;
    }

    @Override
    public void sendComment(String content) {
        model.sendComment(content);
        // The stat event is sent only when an activity item was read from the arguments, and it is
        // tagged with that item's type.
        if(activityItem!=null){
            StatEntity entity=new StatEntity("native",activityItem.type);
            StatDispatcher.dispatch("games_comment",entity);
        }
    }

    @Override
    public void initFromArguments(Bundle args) {
        activityItem = (CircleActivityItem) args.getSerializable("activity_info");
        if(activityItem!=null) {
            int itemPos = args.getInt("item_position");
            model.setParams(activityItem.info.id,activityItem.type,itemPos);
            int count = activityItem.info.comment_count;
            view.setCommentCount(count);
        }
    }

    @Override
    public void onLikeChanged(int position) {
        model.likeComment(position);
    }

    @Override
    public void onCountChanged(final int count) {
        // Posted rather than run directly; the list is scrolled to row 0, where the model inserted
        // the new comment, and then the label is updated.
        DelayedExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                view.getRecycler().scrollToItem(0);
                view.setCommentCount(count);
            }
        });

    }
}
