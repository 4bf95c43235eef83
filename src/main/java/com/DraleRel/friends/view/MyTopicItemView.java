/*
 * Row view for one topic: bind fills image, name and intro, sets the button text from isFollow and
 * sends a show stat once per followed item. A tap on the row or button opens the topic if it is
 * followed. Otherwise it requires login and sends a request through CircleRepository. On success
 * it marks the item followed, refreshes the button on the main thread and sends a join stat.
 * Position, refer and reportExtra must be set before bind, since the stats read them.
 */
package com.DraleRel.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.circle.data.CircleRepository;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MyTopicItemView extends RelativeLayout implements View.OnClickListener {
    /**
     * Created on the first tap of an unfollowed topic and reused after.
     */
    private CircleRepository topicRepository;

    public MyTopicItemView(Context context) {
        super(context);
    }

    public MyTopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AuthorCircleData.CircleItem circleItem;
    private int position;

    /**
     * Used unless setRefer is called; MyTopicHolder calls it on every bind, even with null.
     */
    private String refer = "mytopic";
    public void setRefer(String refer) {
        this.refer = refer;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    private String reportExtra;

    public void setReportExtra(String reportExtra) {
        this.reportExtra = reportExtra;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void bind(AuthorCircleData.CircleItem circleItem) {
        this.circleItem = circleItem;

        SimpleDraweeView avatar = findViewById(R.id.user_avatar);
        if (avatar != null) {
            // The image is requested at 72 by 68 dp, turned into pixels for the current screen
            // density.
            ImageLoader.loadResizedImage(avatar, circleItem.themeImage, DensityUtils.dpToPx(getContext(),72.0F), DensityUtils.dpToPx(getContext(),68.0F));
        }

        TextView userName = findViewById(R.id.user_name);
        if (userName != null) {
            userName.setText(circleItem.themeName);
        }
        TextView userSign = findViewById(R.id.user_sign);
        if (userSign != null) {
            userSign.setText(circleItem.themeIntro);
        }
        TextView chat = findViewById(R.id.chat_button);
        if (chat != null) {
            chat.setOnClickListener(this);
        }
        updateFollowButton();

        // hasShown lives on the item, not the view, so rebinding the same item does not send the
        // show stat again; unfollowed items never send it.
        if (!circleItem.hasShown && circleItem.isFollow) {
            circleItem.hasShown = true;
            StatEntity entity = new StatEntity("show",String.valueOf(position),refer,circleItem.themeId,circleItem.themeName,reportExtra);
            StatDispatcher.dispatch("topic_list", entity);
        }
    }

    /**
     * Reads circleItem, so it only works after bind.
     */
    private void updateFollowButton() {
        TextView chat = findViewById(R.id.chat_button);
        if (chat == null) {
            return;
        }
        if (circleItem.isFollow) {
            chat.setText(R.string.enter);
        } else {
            chat.setText(R.string.follow_botton_follow);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int viewId = view.getId();
        if (view == this || viewId == R.id.chat_button) {
            // Followed topics open straight away with an empty extra argument and send a click
            // stat with the same fields as the show stat.
            if (circleItem.isFollow) {
                Navigator.openCircleDetail(view.getContext(), circleItem.themeId, "");
                StatEntity entity = new StatEntity("click",String.valueOf(position),refer,circleItem.themeId,circleItem.themeName,reportExtra);
                StatDispatcher.dispatch("topic_list", entity);

            } else {
                LoginHelper loginHandler = LoginHelper.getInstance();
                // If ensureLogin returns false, no request is made and the button stays unchanged.
                if(loginHandler.ensureLogin(getContext(),new LoginFrom("join_topic_friend"))){
                    if (topicRepository == null) {
                        topicRepository = new CircleRepository();
                    }

                    // Only onSuccess is overridden, so a failed request leaves isFollow false and
                    // the button text as it was.
                    topicRepository.getCircleList(circleItem.themeId, 0, new LoadListenerAdapter<LemonRemoteData>() {
                        @Override
                        public void onSuccess(LemonRemoteData data, RequestTracker requestTracker) {
                            // The flag is set on the shared item, so a later bind of that item
                            // also shows the followed text.
                            circleItem.isFollow = true;
                            // The button update is posted to the main thread, since views must be
                            // changed there.
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateFollowButton();
                                }
                            });

                            // Uses a fixed mytopic source rather than the refer field.
                            StatEntity entity = new StatEntity(circleItem.themeId, "mytopic", "join");
                            StatDispatcher.dispatch("join_topic", entity);
                        }
                    });
                }

            }
        }
    }
}
