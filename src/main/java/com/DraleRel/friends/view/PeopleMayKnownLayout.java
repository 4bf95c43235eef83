/*
 * List section that draws suggested people as PeopleMayKnownView rows. showPeople replaces the old
 * rows with one per non-null PeopleBean. When given nothing valid, it calls loadChatMessages with
 * a count of 4 and turns each HomeChatUser in the reply into a PeopleBean. It then calls
 * showPeople again on the main thread with the result. The current rows stay in place until that
 * reply arrives.
 */
package com.DraleRel.friends.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.DraleRel.friends.bean.PeopleBean;
import com.DraleRel.friends.bean.PeopleMayKnown;
import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

public class PeopleMayKnownLayout extends LinearLayout {
    /**
     * Created lazily by loadPeople and reused for later loads.
     */
    private LemonRemoteApi loader;

    public PeopleMayKnownLayout(Context context) {
        super(context);
    }

    public PeopleMayKnownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeopleMayKnownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void removeOldViews() {
        // Walks backward so removing a child does not shift the indexes still to be visited;
        // children of other types stay.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof PeopleMayKnownView) {
                removeViewAt(i);
            }
        }
    }

    /**
     * Each row gets full width and the height from friend_may_known_height, with a fresh params
     * object per child.
     */
    private LinearLayout.LayoutParams createItemParams() {
        Resources res = getResources();
        int itemHeight = res.getDimensionPixelSize(R.dimen.friend_may_known_height);
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
    }

    public void showPeople(PeopleMayKnown mayKnown) {


        // Both a null item and an invalid one take the fetch path, and existing rows are not
        // cleared first.
        if (mayKnown == null || !mayKnown.isValid()) {
            loadPeople(4);
            return;
        }

        removeOldViews();
        for (PeopleBean people : mayKnown.people) {
            // Null entries are skipped, so a list with one null among three beans yields two rows.
            if (people == null) {
                continue;
            }
            PeopleMayKnownView childView = PeopleMayKnownView.inflateView(getContext());
            childView.bind(people);
            addView(childView, createItemParams());
        }
    }

    protected void loadPeople(int count) {
        if (loader == null) {
            loader = new LemonRemoteApi();
        }

        if (loader != null) {
            loader.loadChatMessages(count, true, new NoOpResultListener<ChatRemoteData>() {
                @Override
                public void onSuccess(ChatRemoteData chatRemoteData, RequestTracker requestTracker) {
                    super.onSuccess(chatRemoteData, requestTracker);
                    final PeopleMayKnown known = new PeopleMayKnown();
                    // Only HomeChatUser items are kept; other item types in the reply are ignored.
                    for (ListItem item : chatRemoteData.getItems()) {
                        if (item instanceof HomeChatUser) {
                            PeopleBean bean = PeopleBean.FromChatItem((HomeChatUser) item);
                            // An empty sign is replaced with fixed text so each row shows a
                            // subtitle line.
                            if(TextUtils.isEmpty(bean.sign)){
                                bean.sign = "PERSONAS QUE QUIZÁ";
                            }
                            known.AddBean(bean);
                        }

                    }
                    // showPeople changes views, so it is posted to the main thread. If the built
                    // result still fails isValid, it is dropped and nothing more is loaded.
                    if (!known.isValid()) {
                        return;
                    }
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showPeople(known);
                        }
                    });
                }
            });
        }
    }
}
