/*
 * Reuses the find-friends list screen to show the signed-in user's topic circles instead of
 * friends. The empty loadFriendList override means the parent builds no friend rows. A list
 * refresh is started instead, and loadData, the list listener callback registered by the parent,
 * fetches circles through an AuthorCircleLoader. A button is also added to the host activity's
 * title bar that opens the topic-creation web page.
 */
package com.DraleRel.friends.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.loader.AuthorCircleLoader;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.login.user.User;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.webview.WebViewActivity;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class CreateTopicFragment extends FindFriendsFragment {
   private AuthorCircleLoader loader;

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);
       // super.onViewCreated has already run the empty loadFriendList, so this refresh is what
       // fills the list.
       recyclerView.refresh();
       if (shouldShowCreateTopic()){
           addCreateTopicButton();
       }
   }

   /**
    * Hook for subclasses; returning false skips the title-bar button.
    */
   protected boolean shouldShowCreateTopic(){
       return true;
   }

    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPos, boolean refresh, LoadListener<ListItem> loadListener) {
        // The loader is created on first use and reused on later loads.
        if (null == loader){
            loader = new AuthorCircleLoader();
        }
        if (null != loader){
            String uid = User.getInstance().getId();
            // Always asks for page 1, whatever loadPos is, using the current user's id; loadPos
            // and the listener go straight to the loader.
            int page = 1;
            loader.loadAuthorCircle(uid, ""+page, loadPos, loadListener, null);
        }
    }

    @Override
    protected void loadFriendList() {

    }

    // adds a "create topic" action to the host activity's title bar
    private void addCreateTopicButton() {
        // Needs a RelativeLayout with id title_layout in the host activity; without it nothing is
        // added.
        RelativeLayout rl_title = (RelativeLayout) getActivity().findViewById(R.id.title_layout);
        if (null == rl_title){
            return;
        }
        // The tag stops a second button from being stacked in the same title bar when the view is
        // created again.
        if (null != rl_title.findViewWithTag("create_topic_button")){
            return;
        }
        TextView tv_create = new TextView(getContext());
        tv_create.setTag("create_topic_button");
        tv_create.setText(getString(R.string.create_topic));
        tv_create.setTextColor(Color.parseColor("#0091FF"));
        // Text size is in sp; padding and margin are converted from dp.
        tv_create.setTextSize(13);
        tv_create.setPadding(DensityUtils.dpToPx(getContext(),2f), DensityUtils.dpToPx(getContext(),2f),DensityUtils.dpToPx(getContext(),2f), DensityUtils.dpToPx(getContext(),2f));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DensityUtils.dpToPx(getContext(),10f);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_title.addView(tv_create,params);
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the form page under WebViewActivity.BASE_URL, then logs a create_topic
                // stat event.
                Navigator.openLemonWebView(getContext(), WebViewActivity.BASE_URL + "/form/topic", true);
                StatDispatcher.dispatch("create_topic", new StatEntity());            }
        });
    }
}
