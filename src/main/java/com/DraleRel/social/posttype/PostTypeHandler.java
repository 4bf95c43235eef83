/*
 * Defines the steps every post type implements: set up, add and bind its views, fill and submit
 * the shared topic bean, and build statistics. It also provides insertAfterView, which places a
 * type's input view right after a chosen child of a container.
 */
package com.DraleRel.social.posttype;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.social.bean.PostLocationTopicBean;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.stat.StatEntity;

public abstract class PostTypeHandler {
    public abstract void setup(Context context, OnTypeSelectedListener listener);
    public abstract void bindView(View parentView);
    public abstract PostLocationTopicBean fillBean(PostLocationTopicBean bean);
    public abstract boolean submit(PostLocationTopicBean bean, ResultListener listener);
    public abstract StatEntity buildStat(String eventType);
    public abstract StatEntity buildBasicStat(String eventType);
    public abstract void addInputView(LinearLayout parent, int location);

    /**
     * Finds the first child whose id equals linkId and inserts this type's input at the next
     * index. For example, children with ids A, B and C and linkId B give position 1, so the input
     * lands at index 2.
     */
    public void insertAfterView(LinearLayout container, int linkId){
        if (container == null)
            return;

        if (container.getChildCount() <= 0)
            return;

        if (linkId == 0)
            return;

        final int childCount = container.getChildCount();
        int linkPosition = 0;
        for (int i = 0; i < childCount; ++i) {
            View view = container.getChildAt(i);
            if (view == null)
                continue;
            int id = view.getId();
            if (id == -1)
                continue;

            if (id != linkId)
                continue;

            linkPosition = i;
            break;
        }
        // A match at index 0 also returns here, as does no match, so nothing is inserted when the
        // linked view is the first child.
        if (linkPosition <= 0)
            return;

        addInputView(container, linkPosition + 1);
    }

    public interface OnTypeSelectedListener {
        void onSelected(PostTypeHandler  handler);
    }

}
