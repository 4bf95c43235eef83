/*
 * Keeps the comments loaded for one activity and acts as both their list data source and
 * CommentLoader's callback. setParams fixes the activity id, the second key stored as topicId and
 * the list row; loadData then pages through CommentLoader, and onCommentsLoaded appends each valid
 * page. A successful send arrives in onLikeResult, which puts the new comment at the top, pushes
 * it to the list listener as an up-refresh, broadcasts the count change for the stored row and
 * reports the new total.
 */
package com.DraleRel.circle.activities.comment;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.circle.activities.comment.data.CircleActivityCommentData;
import com.DraleRel.circle.activities.comment.data.CircleActivityCommentItem;
import com.DraleRel.circle.activities.comment.data.CircleActivityLikeData;
import com.DraleRel.circle.activities.comment.data.CommentLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class CommentsModelImpl implements CommentsContract.CommentsModel {

    private CommentLoader commentsApi;
    private LoadListener<ListItem> listener;
    private String topicId;
    private List<CircleActivityCommentItem> comments;
    private int activityId;
    private CommentsContract.CommentCountListener countListener;
    private int position =-1;

    public CommentsModelImpl() {
        commentsApi = new CommentLoader();
        comments = new ArrayList<>();
    }

    @Override
    public void setParams(int activityId, String topicId, int position) {
        this.activityId = activityId;
        this.topicId = topicId;
        this.position=position;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos type, boolean flag, LoadListener<ListItem> loadListener) {
       // Only the first listener is kept, for pushing sent comments later; each load still hands
       // its own listener to the loader.
       if(listener==null){
           listener=loadListener;
       }
        commentsApi.loadComments(activityId,topicId,type,loadListener, this);
    }

    @Override
    public void sendComment(String content) {
        // The comment text goes to CommentLoader.likeComment along with both keys and this object
        // as callback.
        commentsApi.likeComment(activityId,topicId,content,this);
    }

    @Override
    public void likeComment(int position) {
        if(position>=0&&position<comments.size()){
            CircleActivityCommentItem item=comments.get(position);
            // The last argument is 0 when the item already has has_zan set and 1 when it does not.
            commentsApi.submitComment(activityId,topicId,item.id,(item.has_zan)?0:1);
        }
    }

    @Override
    public View createView(BunRecycleView recycler, LoadRequest request) {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void onCommentsLoaded(CircleActivityCommentData data) {
       if(data.dataIsValid()){
           comments.addAll(data.data.lists);
       }
    }

    @Override
    public void onLikeResult(CircleActivityLikeData data) {
        if(data==null||data.data==null){
            return;
        }else {
            // The new comment is inserted at index 0, so the total passed to onCountChanged
            // includes it: 5 loaded comments give 6.
            comments.add(0, data.data);
            if(listener!=null){
                PageResult result=new PageResult();
                List<CircleActivityCommentItem> resultList=new ArrayList<>(1);
                resultList.add(data.data);
                result.items=resultList;
                listener.onSuccess(result, HttpLoader.HttpLoadPos.POSTION_UP_REFRESH);
                // The broadcast is sent only when a list listener exists; it carries the stored
                // row position so the activity list adds one to that row's comment count.
                Intent intent = new Intent("action_update_comment_count");
                intent.putExtra("item_position", position);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                        .getInstance(AppContext.getContext());
                localBroadcastManager.sendBroadcast(intent);
            }
            if(countListener!=null){
                countListener.onCountChanged(comments.size());
            }
        }
    }

    @Override
    public void setCountListener(CommentsContract.CommentCountListener countListener) {
        this.countListener=countListener;

    }
}
