/*
 * Defines the comment screen's pieces: a model that is the list's data source and CommentLoader's
 * callback, a view that shows the count and exposes its recycler, and a presenter that forwards
 * likes and sends while listening for count changes reported by the model.
 */
package com.DraleRel.circle.activities.comment;

import android.os.Bundle;

import com.DraleRel.circle.activities.comment.adapter.CommentViewHolder;
import com.DraleRel.circle.activities.comment.data.CommentLoader;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class CommentsContract {

    public interface CommentsModel extends BunRecycleView.DataSource,CommentLoader.LoadCallback{
        /**
         * Sets which activity's comments load and which list row the count broadcast targets.
         */
        void setParams(int activityId,String activityType, int position);
        void likeComment(int position);
        void setCountListener(CommentCountListener listener);
        void sendComment(String content);
    }

    public interface CommentsView{

        void setCommentCount(int count);

        BunRecycleView getRecycler();
    }

    public interface CommentsPresenter extends CommentViewHolder.LikeListener,CommentCountListener{
        void initFromArguments(Bundle args);
        void attachView(CommentsContract.CommentsView view);

        BunRecycleView.DataSource getAdapter();

        void sendComment(String content);
    }

    public interface CommentCountListener{
        void onCountChanged(int count);
    }
}
