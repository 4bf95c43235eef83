/*
 * A base activity that creates three helpers on first use: a ZanAnimManager, a share
 * CallbackManager and a comment editor controller. Once the comment controller exists, it sees
 * every touch event, and it can take the back press while it is sending. Submitted comment text
 * only reaches the editor hint when a subclass accepts the touched view in isCommentTouchTarget,
 * which returns false here. Share results reach the CallbackManager through onActivityResult, but
 * only after getShareController has been called once.
 */
package com.DraleRel.Base.activity;

import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.comment.CommentEditorController;
import com.DraleRel.comment.callback.CommentHost;
import com.DraleRel.comment.callback.CommentView;
import com.DraleRel.view.zan.ZanAnimManager;
import com.peldavo.dralerel.base.DgBaseActivity;
import com.facebook.CallbackManager;

public abstract class BunBaseActivity extends DgBaseActivity implements CommentHost {
    private CallbackManager shareController;
    protected CommentEditorController commentController;
    private ZanAnimManager praiseHelper;

    /**
     * Creates the ZanAnimManager on the first call and returns that same instance on every later
     * call.
     */
    public ZanAnimManager hideLoadingDialog() {
        if (praiseHelper == null) {
            praiseHelper = new ZanAnimManager();
        }
        return praiseHelper;
    }

    @Override
    protected boolean interceptBackPress() {
        return consumeBackPress();
    }

    public void startStateHelper() {
        // When setLightStatusBar(true) returns true, the immersive view is left as it is.
        if (setLightStatusBar(true)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = findViewById(R.id.immersive_view);
            // The view is optional in the layout, and subclasses can turn the colouring off by
            // overriding usesImmersiveBackground.
            if (view != null && usesImmersiveBackground()) {
                view.setBackgroundColor(getResources().getColor(R.color.main_Immerse_color));
            }
        }
    }

    /** whether the immersive view under the status bar gets the main immersive colour */
    protected boolean usesImmersiveBackground() {
        return true;
    }

    public CallbackManager getShareController() {
        if (shareController == null) {
            // Created on the first call only, so every caller shares one callback registry.
            shareController = CallbackManager.Factory.create();
        }
        return shareController;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once getShareController has created the manager; before that
        // they stop at super.
        if (shareController != null)
            shareController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public CommentView getCommentView() {
        if (null == commentController) {
            // Until this runs, scrollComments, dismissComments, consumeBackPress and the touch
            // forwarding in dispatchTouchEvent all do nothing.
            commentController = new CommentEditorController(this);
        }
        return commentController;
    }

    @Override
    public void onCommentSubmitted(CommentView commentView, String placeholder, String content) {
        View touchTarget = commentView.getView();
        if (touchTarget == null) {
            return;
        }
        // This returns false by default, so the base class ignores every submission until a
        // subclass accepts the view.
        if (!isCommentTouchTarget(touchTarget)) {
            return;
        }
        if (null != commentController) {
            commentController.setEditorHint(placeholder, content);
        }
    }

    protected boolean isCommentTouchTarget(View touchTarget) {
        return false;
    }

    public void scrollComments(int y, int duration) {
        if (null != commentController) {
            commentController.setEditorHeight(y, duration);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != commentController) {
            // The editor sees each event before normal dispatch, and its result does not change
            // what this method returns.
            commentController.dispatchEditorTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void dismissComments() {
        if (null != commentController) {
            commentController.dismissEditor();
        }
    }

    /**
     * Undoes dismissComments when the screen that covered the comments goes away. The editor
     * opens again on the next comment tap, so nothing is shown here.
     */
    protected void restoreComments() {
    }

    protected boolean consumeBackPress() {
        // Back is consumed only while a comment is sending and tryDismissEditor returns true; in
        // every other case it falls through to normal handling.
        if (commentController != null && commentController.isSending()) {
            return commentController.tryDismissEditor();
        }
        return false;
    }
}
