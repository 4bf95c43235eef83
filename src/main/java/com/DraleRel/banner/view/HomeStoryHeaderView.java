/*
 * Shows story authors from banner topics as a horizontal list of cells with avatar, name and
 * follow button. bindTopics copies the given items into its own list, which the inner adapter
 * reads directly for count and binding. Tapping a cell opens its scheme. Tapping follow, after a
 * login check, calls setContentStatus and marks the topic followed locally. Each item's show stat
 * is sent at most once, tracked through its hasReport flag.
 */
package com.DraleRel.banner.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.banner.BannerView;
import com.DraleRel.banner.request.BannerTopicItem;
import com.DraleRel.login.LoginManager;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.remote.LemonRemoteApi;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * story header
 */

public class HomeStoryHeaderView extends RecyclerView implements BannerView {
    private StoryAdapter adapter;
    /**
     * The adapter reads this list directly, so each change must be followed by
     * notifyDataSetChanged.
     */
    private List<BannerTopicItem> topics;
    private String refer;

    public HomeStoryHeaderView(Context context) {
        this(context, null);
    }

    public HomeStoryHeaderView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public HomeStoryHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        topics = new ArrayList<>();
        setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        adapter = new StoryAdapter();
        setAdapter(adapter);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Every cell, including the last, gets 16dp on its right.
                outRect.right = DensityUtils.dpToPx(getContext(), 16);
            }
        });
    }

    @Override
    public void bindTopics(List<BannerTopicItem> topics) {
        // Skips binding once the hosting context is destroyed.
        if (AndroidUtilsCompat.isContextDestroyed(getContext())) {
            return;
        }

        // Clearing first means null or empty input empties the list instead of keeping old items.
        this.topics.clear();
        if (topics != null && !topics.isEmpty()) {
            this.topics.addAll(topics);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setRefer(String refer) {
        this.refer = refer;
    }

    /**
     * Nothing to release here, because avatars load through ImageLoader, not an animation
     * listener.
     */
    @Override
    public void stop() {

    }

    private class StoryAdapter extends RecyclerView.Adapter {
        /**
         * Requested decode size for the square avatar.
         */
        private int avatarSize = DensityUtils.dpToPx(getContext(), 51);

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateStoryView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindHolder((StoryViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        public StoryViewHolder inflateStoryView(ViewGroup parent, int viewType) {
            StoryView view = new StoryView(parent.getContext());
            // Fixed 68dp cell width, with the height wrapping the StoryView content.
            view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(getContext(), 68), ViewGroup.LayoutParams.WRAP_CONTENT));
            return new StoryViewHolder(view);
        }

        public void bindHolder(StoryViewHolder holder, int position) {
            holder.bind(topics.get(position));
        }

        private class StoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameView;
            private SimpleDraweeView avatar;
            private ImageView followButton;
            private BannerTopicItem story;

            StoryViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.story_name);
                avatar = (SimpleDraweeView) itemView.findViewById(R.id.story_avatar);
                followButton = (ImageView) itemView.findViewById(R.id.story_follow);
                // The follow button is always shown, and bind only swaps its image and enabled
                // state.
                followButton.setVisibility(VISIBLE);
                followButton.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            void bind(BannerTopicItem topic) {
                if (topic == null) {
                    return;
                }
                this.story = topic;
                nameView.setText(topic.title);
                ImageLoader.loadImage(avatar, topic.img, avatarSize, avatarSize);
                // is_follow 1 shows the followed image and disables the button. Any other value
                // shows follow and enables it.
                if (topic.is_follow == 1) {
                    followButton.setImageResource(R.drawable.story_followed);
                    followButton.setEnabled(false);
                } else {
                    followButton.setImageResource(R.drawable.story_follow);
                    followButton.setEnabled(true);
                }
                // The flag lives on the item object, so rebinding or scrolling back does not
                // report it again. A freshly parsed item reports once more.
                if (!topic.hasReport) {
                    topic.hasReport = true;
                    StatDispatcher.dispatch("new_livestory_show", new StatEntity("", topic.id));
                }
            }

            private void markFollowed() {
                if (story == null) {
                    return;
                }
                // Updates the item too, so a later bind keeps the followed state.
                story.is_follow = 1;
                followButton.setImageResource(R.drawable.story_followed);
                followButton.setEnabled(false);
            }

            @Override
            public void onClick(View v) {
                if (story == null) {
                    return;
                }

                // The button and the whole cell share this listener, and the view identity picks
                // the action.
                if (v == followButton) {
                    // Proceeds only when checkLogin returns true. Otherwise nothing is sent or
                    // changed.
                    if (LoginManager.getInstance().checkLogin(v.getContext())) {
                        new LemonRemoteApi().setContentStatus(v.getContext(), story.id, false, null);
                        // Marked followed right after the request call, not on any reply.
                        markFollowed();
                    }
                } else if (v == itemView) {
                    SchemeRouter.openScheme(v.getContext(), story.scheme);
                    // The click stat goes out after the scheme is opened, with an empty action and
                    // the story id.
                    StatDispatcher.dispatch("new_livestory_click", new StatEntity("", story.id));
                }
            }

        }
    }


}
