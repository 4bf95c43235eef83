/*
 * Lists the current user's topics by paged loading and puts a "create topic" link in the host
 * activity's title bar. onViewCreated starts the recycler load. onLoad then asks TopicsModel for
 * the topics of the current user id, passing "1" and the load position. The base class's contact
 * rows are skipped by an empty loadInitialItems. The button is added only while
 * shouldShowCreateButton returns true.
 */
package com.DraleRel.friends.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.author.model.TopicsModel;
import com.DraleRel.launcher.ChatLauncher;
import com.DraleRel.login.user.User;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.webview.WebViewActivity;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.wegoo.funny.R;

public class MyTopicsFragment extends FriendFragment{

    /**
     * Created on the first onLoad and reused for later pages.
     */
    private TopicsModel topicModel;

    /**
     * Kept so that a repeat call can take the earlier button out of the title bar before adding a
     * new one.
     */
    private TextView createTopicButton;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.startLoad();

        // Subclasses can override shouldShowCreateButton to return false and leave the title bar
        // untouched.
        if(shouldShowCreateButton()){
            addCreateTopicButton();
        }
    }


    public void onLoad(HttpLoader.HttpLoadPos loadPos, boolean refresh, DataCallback<ListItem> loadListener) {
        if (topicModel == null) {
            topicModel = new TopicsModel();
        }

        if (topicModel != null) {
            // The user id is read on each load, so every page uses whoever is signed in at that
            // moment.
            String uid = User.getInstance().getId();
            topicModel.load(uid, "1", loadPos, loadListener, null);
        }
    }



    // adds a "create topic" text button to the right side of the activity's title bar
    private void addCreateTopicButton() {
        // The title bar belongs to the host activity, and without it no button is added.
        RelativeLayout titleLayout = (RelativeLayout)(getActivity().findViewById(R.id.zo));
        if(titleLayout == null){
            return;
        }
        if (createTopicButton != null && createTopicButton.getParent() == titleLayout) {
            titleLayout.removeView(createTopicButton);
        }
        TextView tvRight = new TextView(getContext());
        createTopicButton = tvRight;
        tvRight.setText(getString(R.string.fj));
        tvRight.setTextColor(Color.parseColor("#0091FF"));
        tvRight.setTextSize(13);
        // Adds 2dp of padding on each side, converted to pixels for the current screen density.
        tvRight.setPadding(DensityUtils.dip2px(getContext(), 2),
                DensityUtils.dip2px(getContext(), 2),
                DensityUtils.dip2px(getContext(), 2),
                DensityUtils.dip2px(getContext(), 2));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Sets a 10dp right margin, so the button sits inside the title bar's right edge, centred
        // vertically.
        layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 10);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(tvRight,layoutParams);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the topic form at WebViewActivity.baseUrl followed by "/form/topic", then
                // records a create_topic event.
                ChatLauncher.launchUrl(
                        getContext(), WebViewActivity.baseUrl + "/form/topic", true);
                StatReporter.report("create_topic",new StatEntity());
            }
        });
    }


    @Override
    protected void loadInitialItems() {
    }

    protected boolean shouldShowCreateButton(){
        return true;
    }
}
