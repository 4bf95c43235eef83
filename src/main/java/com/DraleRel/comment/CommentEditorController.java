/*
 * Wraps a CommentEditorLayout, inflated and hidden in the constructor, behind the CommentView
 * interface, so callers can show, hide, configure and feed touches to the editor without reaching
 * into the layout. Each method after the constructor checks the layout for null before using it.
 */
package com.DraleRel.comment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.DraleRel.comment.callback.CommentView;
import com.DraleRel.comment.callback.SendCommentListener;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.comment.view.CommentEditorLayout;

public class CommentEditorController implements CommentView {
    private CommentEditorLayout editorLayout;

    public CommentEditorController(Context context) {
        editorLayout = CommentEditorLayout.inflateEditor(context);
        editorLayout.setVisibility(View.GONE);
    }

    @Override
    public void setSendListener(SendCommentListener sendListener) {
        if (editorLayout != null) {
            editorLayout.setSendCallback(sendListener);
        }
    }

    public void dismissEditor() {
        if (editorLayout != null) {
            editorLayout.hideEditor();
        }
    }

    @Override
    public View getView() {
        if (editorLayout != null) {
            return editorLayout;
        }
        return null;
    }

    @Override
    public boolean isInputVisible() {
        // The input counts as visible while the editor's GIF search panel is not hidden.
        return editorLayout != null && !editorLayout.isGifSearchHidden();
    }

    @Override
    public boolean isSending() {
        // Reports only whether the editor layout itself is visible, so it is true whenever the
        // editor is shown.
        return editorLayout != null && editorLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setCommentInfo(CommentInfo params) {
        if (editorLayout != null) {
            editorLayout.setCommentParam(params);
        }
    }

    @Override
    public void setProvider(BaseCommentProvider policy) {
        if (editorLayout != null) {
            editorLayout.setSendListener(policy);
        }
    }

    public void setEditorHeight(int height, int hiddenHeight) {
        if (editorLayout != null) {
            editorLayout.adjustPlaceholder(height);
        }
    }

    public void setEditorHint(String hint, String userId) {
        if (editorLayout != null) {
            editorLayout.showEditor(hint, userId);
        }
    }

    /**
     * Returns true only when an open editor was hidden, so a back handler can stop there. Returns
     * false when nothing was open.
     */
    public boolean tryDismissEditor() {
        if (editorLayout != null && isSending()) {
            editorLayout.hideEditor();
            return true;
        } else {
            return false;
        }
    }

    public boolean dispatchEditorTouch(MotionEvent event) {
        if (editorLayout != null) {
            return editorLayout.handleTouch(event);
        }
        // With no layout, the event is reported as handled.
        return true;
    }
}
