/*
 * Shows banner topics in a five-column grid of image-and-title cells. Each cell opens its scheme
 * on click and reports show and click events under "fixed_entrance" with the current refer.
 * bindTopics passes the list to an inner adapter, whose holders bind images through one shared
 * AnimatableControllerListener. That listener's animations start when the view becomes visible or
 * is attached while visible, stop when it is hidden or detached, and are released by stop().
 */
package com.DraleRel.banner.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.banner.BannerView;
import com.DraleRel.banner.request.BannerTopicItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

public class DefaultBottomBannerView extends RecyclerView implements BannerView {
    /**
     * One instance is shared by every cell and by the lifecycle callbacks below.
     */
    private AnimatableControllerListener<ImageInfo> imageLoader;
    private BottomBannerAdapter adapter;
    /**
     * Sent with each show and click stat. Show stats fire during bind, so set this before binding.
     */
    private String refer;

    public DefaultBottomBannerView(Context context) {
        this(context, null);
    }

    public DefaultBottomBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultBottomBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The span count of 5 matches the five cells assumed in the spacing math below.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        setLayoutManager(layoutManager);
        adapter = new BottomBannerAdapter();
        setAdapter(adapter);
        // Spare pixels per gap: screen width minus 20dp and five 51dp cells, split ten ways. At
        // density 3 on a 1080px screen, (1080 - 60 - 765) / 10 = 25.
        final int boundaries = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 20) - DensityUtils.dpToPx(getContext(), 51) * 5) / 10;
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The first row, positions 0 to 4, gets no top offset, and every later row gets
                // 10dp.
                outRect.top = position / layoutManager.getSpanCount() == 0 ? 0 : DensityUtils.dpToPx(getContext(), 10);
                // The left offset grows by column. With boundaries 25, columns 0 to 4 get 0, 12,
                // 25, 37 and 50 px.
                outRect.left = (int) (position % 5 * 0.5 * boundaries);
            }
        });
        imageLoader = new AnimatableControllerListener<>();
    }

    @Override
    public void bindTopics(List<BannerTopicItem> topics) {
        if (getContext() == null) {
            return;
        }

        // setTopics ignores a null list, which leaves the previous topics shown.
        adapter.setTopics(topics);
    }

    @Override
    public void setRefer(String refer) {
        this.refer = refer;
    }

    @Override
    public void stop() {
        imageLoader.release();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any value other than VISIBLE, whether INVISIBLE or GONE, stops animations.
        if (visibility == VISIBLE) {
            imageLoader.startAnimations();
        } else {
            imageLoader.stopAnimations();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts animations on reattach only when the view itself is visible.
        if (getVisibility() == VISIBLE && imageLoader != null) {
            imageLoader.startAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageLoader.stopAnimations();
    }

    private class BottomBannerAdapter extends RecyclerView.Adapter {
        private List<BannerTopicItem> topics;
        /**
         * Scales 45dp by screen width against a 360dp baseline, multiplying before dividing to
         * keep integer precision. At density 3 on 1080px, 135 * 1080 / 1080 = 135px.
         */
        private int imageSize = DensityUtils.dpToPx(getContext(), 45) * ScreenUtils.getScreenWidth(getContext()) / DensityUtils.dpToPx(getContext(), 360);

        private void setTopics(List<BannerTopicItem> topics) {
            // Keeps the caller's list reference, so changes the caller makes to it appear on the
            // next rebind.
            if (topics != null) {
                this.topics = topics;
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because inflateHolder is the only holder factory.
            bindHolder((BottomBannerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return topics == null ? 0 : topics.size();
        }

        public BottomBannerViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_banner_item, parent, false);
            return new BottomBannerViewHolder(itemView);
        }

        public void bindHolder(BottomBannerViewHolder holder, int position) {
            if (topics != null) {
                holder.bind(topics.get(position));
            }
        }

        private class BottomBannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private BannerTopicItem topic;
            private SimpleDraweeView cover;
            private TextView nameView;

            BottomBannerViewHolder(View itemView) {
                super(itemView);
                cover = (SimpleDraweeView) itemView.findViewById(R.id.cover);
                nameView = (TextView) itemView.findViewById(R.id.name);
                itemView.setOnClickListener(this);
                // The cover size is set once per holder, before any bind.
                cover.getLayoutParams().width = imageSize;
                cover.getLayoutParams().height = imageSize;
            }

            private void bind(BannerTopicItem topic) {
                // Stored even when null, so onClick on that holder ignores the earlier item.
                this.topic = topic;
                if (topic == null) {
                    return;
                }
                nameView.setText(topic.title);
                imageLoader.bindImage(cover, topic.img, imageLoader);
                // A show stat is sent on every bind, so rebinding the same topic reports it again.
                StatDispatcher.dispatch("fixed_entrance", new StatEntity("show", topic.id, refer));
            }

            @Override
            public void onClick(View v) {
                if (topic == null || TextUtils.isEmpty(topic.scheme)) {
                    return;
                }

                // Schemes with the app's own prefix go to SchemeRouter and http/https go to the
                // web view. Any other scheme opens nothing, but the click is still reported.
                if (topic.scheme.startsWith(getContext().getString(R.string.action_data_schme_wegoo))) {
                    SchemeRouter.openScheme(getContext(), topic.scheme);
                } else if (topic.scheme.startsWith("http://") || topic.scheme.startsWith("https://")) {
                    Navigator.openLemonWebView(itemView.getContext(), topic.scheme, true);
                }
                StatDispatcher.dispatch("fixed_entrance", new StatEntity("click", topic.id, refer));
            }
        }
    }

}
