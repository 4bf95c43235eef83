/*
 * Builds the top of a social feed. It holds a horizontal list of the user's topics that loads
 * itself, two entry cards sized to a fixed ratio, a match entry, and a moments block. After
 * inflation, onFinishInflate sets up the list and adds a fixed "more" item at index 0. It also
 * sizes the cards and keeps references that refresh, setMatchExpanded and isMomentVisible use
 * later. Taps on the cards and the list items open screens through Navigator and log a stat event.
 */
package com.DraleRel.home.view.social;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.home.bean.social.SocialTopicDefaultItem;
import com.DraleRel.home.bean.social.SocialTopicItem;
import com.DraleRel.home.view.MatchEntryLayout;
import com.DraleRel.social.topicapi.TopicRequests;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SocialHeaderLayout extends RelativeLayout implements View.OnClickListener, BunRecycleView.LoadAdapter {

    private SocialMomentLayout momentLayout;
    private MatchEntryLayout matchEntry;

    private BunRecycleView recyclerView;

    private View createEntry;
    private View ontCityEntry;
    /**
     * Nothing in this class changes this field, so the create card always shows the private-group
     * icon and text and opens the private groups.
     */
    private boolean simiMode = true;

    public SocialHeaderLayout(Context context) {
        super(context);
    }

    public SocialHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns null when context is null. Inflating with a null root means the layout params in the
     * XML root are not applied until a parent adds the view.
     */
    public static SocialHeaderLayout create(Context context) {
        SocialHeaderLayout headerLayout = null;
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            headerLayout = (SocialHeaderLayout) inflater.inflate(R.layout.layout_social_header_layout, null);
        }
        return headerLayout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = findViewById(R.id.my_tops_view);
        setRecyclerViewStyle(recyclerView);
        setupAdapter(recyclerView);

        // The default item is added before any load, so it sits at the list's first position,
        // ahead of the loaded topics.
        recyclerView.addItem(0, new SocialTopicDefaultItem());
        // create one city entry
        int screenWidth = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
        // Each card gets half of what is left after dimen_27dp is taken off the screen width, so
        // two cards fit side by side.
        int defaultCardWidth = (screenWidth - getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_27dp)) / 2;
        createEntry = findViewById(R.id.view_create_onecity_entry);

        if (createEntry != null) {
            createEntry.setOnClickListener(this);
            // At a 176:70 ratio, a 528 px wide card gets 528 * 70 / 176 = 210 px of height.
            setAspectSize(createEntry, 176, 70, defaultCardWidth);
        }
        ontCityEntry = findViewById(R.id.view_ontcity_entry);
        if (ontCityEntry != null) {
            ontCityEntry.setOnClickListener(this);
            setAspectSize(ontCityEntry, 176, 70, defaultCardWidth);
        }

        if (simiMode) {
            ImageView icon = findViewById(R.id.img_create);
            if (icon != null) {
                icon.setImageResource(R.drawable.img_simi_entry);
            }
            TextView text = findViewById(R.id.txt_creater);
            if (text != null) {
                text.setText(R.string.social_entry_simi);
            }
        }

        momentLayout = findViewById(R.id.moment_layout_inner);
        matchEntry = findViewById(R.id.match_entry);
        // The match entry spans the full screen at a 340:81 ratio; a 1080 px width gives 1080 * 81
        // / 340 = 257 px, the fraction being cut off.
        setAspectSize(matchEntry, 340, 81, screenWidth);
    }

    /**
     * The width is multiplied before the division so that the integer math keeps precision. A zero
     * ratio side or a null child leaves the view untouched, so there is no division by zero. The
     * child must already have layout params.
     */
    private void setAspectSize(View child, int width, int height, int defaultCardWidth) {
        if (child != null && height != 0 && width != 0) {
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.width = defaultCardWidth;
            layoutParams.height = defaultCardWidth * height / width;
            child.setLayoutParams(layoutParams);
        }
    }

    /**
     * @param recyclerView
     * To customize the style
     */

    protected void setRecyclerViewStyle(BunRecycleView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // This holds only for children bound to an adapter position; the first gets no
                // left gap, and each later item gets dimen_10dp.
                int childPosition = parent.getChildAdapterPosition(view);

                if (childPosition == 0) //The first item
                    outRect.left = 0;
                else {
                    outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
                }
            }

        });
        // The list's header and footer colors are set to the transparent color resource, so they
        // blend with this layout.
        final int transparent = getResources().getColor(R.color.transparent);
        recyclerView.setFooterColor(transparent);
        recyclerView.setHeaderColor(transparent);
    }

    /**
     * @param recyclerView
     *     To set the listener and the holder factory
     */

    protected void setupAdapter(BunRecycleView recyclerView) {
        recyclerView.setListener(this);
        recyclerView.setHolderFactory(new TopicAdapter());
    }

    /**
     * Loads the user's topics.
     */

    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPos, boolean clear, LoadListener<ListItem> loadListener) {
        // The clear flag is not used; loadPos and the listener go straight to the topic request,
        // which reports the items back to the list.
        TopicRequests requests = new TopicRequests();
        requests.loadMyTopics(loadPos, loadListener);
    }


    @Override
    public View createFooterView(BunRecycleView recyclerView, LoadRequest request) {
        // No view of its own: the list uses its own footer and state views.
        return null;
    }

    @Override
    public void onLoadComplete() {

    }

    /**
     * Reloads the topic list and refreshes the match entry. A field that is still null, because
     * the view was not inflated, is skipped.
     */
    public void refresh() {
        if (recyclerView != null)
            recyclerView.reload();
        if (this.matchEntry != null) {
            matchEntry.refresh(true);
        }
    }



    private class TopicHolder extends FeedItemViewHolder {
        public TopicHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onItemAttached(View itemView) {
            // The cast holds because TopicAdapter builds this holder only for the topic type,
            // which getItemType returns only for SocialTopicItem.
            SocialTopicItem topicItem = (SocialTopicItem) this.item;
            // The topic id is turned into a string to open the circle detail. The stat event then
            // logs the same id.
            Navigator.openCircleDetail(this.itemView.getContext(), String.valueOf(topicItem.id), "");
            StatDispatcher.dispatch("tanxun_mytopic", new StatEntity("click", "" + topicItem.id));
        }

        @Override
        public View provideView(final View feedItemView, ListItem data) {
            if (data != null && data instanceof SocialTopicItem) {
                SocialTopicItem topicItem = (SocialTopicItem) data;

                SimpleDraweeView imageView = feedItemView.findViewById(R.id.topic_img);
                // An empty image URL leaves the image view as it was. With holders being reused,
                // it can still show an earlier topic's image.
                if (imageView != null && !TextUtils.isEmpty(topicItem.image)) {
                    ImageLoader.display(imageView, topicItem.image);
                }

                TextView topicName = feedItemView.findViewById(R.id.topic_name);
                if (topicName != null) {
                    topicName.setText(topicItem.name);
                }
            }
            return feedItemView;
        }
    }

    // Holder factory for the topic list
    public class TopicAdapter extends BaseFeedDelegate {
        private final int TYPE_TOPIC = 1;
        private final int TYPE_DEFAULT = 2;

        @Override
        public int getItemType(ListItem item) {
            // Any other item type maps to 0, which gets no layout of its own.
            if (item instanceof SocialTopicItem) {
                return TYPE_TOPIC;
            } else if (item instanceof SocialTopicDefaultItem) {
                return TYPE_DEFAULT;
            } else {
                return 0;
            }
        }

        @Override
        public BaseItemViewHolder createHolder(ViewGroup parent, int view) {
            View itemView = createItemView(parent.getContext(), parent, view);
            // This is the fallback for an unknown type. It is a plain holder over the blank View
            // that createItemView returns for type 0.
            FeedItemViewHolder viewHolder = new FeedItemViewHolder(itemView);
            switch (view) {
                case TYPE_TOPIC:
                    viewHolder = new TopicHolder(itemView);
                    break;
                case TYPE_DEFAULT:
                    viewHolder = new MoreHolder(itemView);
                    break;
            }
            return viewHolder;
        }

        public View createItemView(Context context, ViewGroup viewGroup, int type) {
            int resId = 0;
            switch (type) {
                case TYPE_TOPIC:
                    resId = R.layout.layout_social_topic_item;
                    break;
                case TYPE_DEFAULT:
                    resId = R.layout.layout_social_topic_default_item;
                    break;
            }
            if (resId != 0) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                return inflater.inflate(resId, viewGroup, false);
            } else {
                // Any type without a layout gets an empty View, so createHolder never gets a null
                // item view.
                return new View(context);
            }
        }
    }

    private class MoreHolder extends FeedItemViewHolder {
        public MoreHolder(View view) {
            super(view);
        }

        @Override
        public void onItemAttached(View itemView) {
            // Opens the page named by the action_newfind_page string through a scheme link and
            // logs a "more" click.
            Navigator.openSchemeAction(itemView.getContext(), R.string.action_newfind_page);
            StatDispatcher.dispatch("tanxun_mytopic", new StatEntity("click", "more"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The views are matched by identity against the fields set in onFinishInflate; clicks from
        // any other view do nothing.
        if (v == ontCityEntry ) {
            Navigator.openNearbyGroups(v.getContext());
            trackClick("city");
        } else if (v == createEntry) {
            if(simiMode){
                Navigator.openPrivateGroups(v.getContext());
                trackClick("show_simi");
            }else{
                Navigator.openCreateCityGroup(v.getContext());
                trackClick("createcity");
            }
        }
    }

    private void trackClick(String act) {
        StatEntity entity = new StatEntity("click", act);
        StatDispatcher.dispatch("tanxun_qun", entity);
    }

    public void setMatchExpanded(boolean expanded) {
        // Expanding only stops the rotation. Collapsing stops it first and then starts it, so it
        // always starts over from a stopped state.
        if (expanded) {
            if (matchEntry != null) {
                matchEntry.cancelRotation();
            }
        } else {
            if (matchEntry != null) {
                matchEntry.cancelRotation();
                matchEntry.startRotation();
            }
        }
    }

    /**
     * Checks only the top edge of the moments block on screen: with a screen height of 1920, a top
     * at 2000 gives false and a top at 1900 gives true. It needs onFinishInflate to have found
     * momentLayout, or it throws.
     */
    public boolean isMomentVisible(int screenHeight) {
        int[] location = new int[2];
        momentLayout.getLocationOnScreen(location);
        if (location[1] <= screenHeight)
            return true;
        return false;
    }
}
