/*
 * RecyclerView adapter for top entries, each showing an image and, when action is 1, a shimmer.
 * Each holder owns one ShimmerAnimator. bind either registers it in the animators map, keyed by
 * adapter position, or removes it, so setPlaying and release reach only the shimmers in use. The
 * first bind of an item sends a show statistic; a click opens the item's scheme and sends a click
 * statistic.
 */
package com.DraleRel.find.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.find.bean.FindTopData;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.SchemeRouter;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FindTopAdapter extends RecyclerView.Adapter {

    /**
     * Adapter-owned copy; setItems replaces its contents rather than keeping the caller's list.
     */
    private ArrayList<FindTopData.FindTopItem> items = new ArrayList<>();
    private int itemWidth, itemHeight;
    /**
     * Maps position to animator for holders whose item has action 1; a rebind at the same position
     * replaces that entry.
     */
    private HashMap<Integer, ShimmerAnimator> animators = new HashMap<>();

    public FindTopAdapter(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setItems(ArrayList<FindTopData.FindTopItem> items) {
        // Null or empty input keeps the current items instead of clearing them.
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setPlaying(boolean play) {
        // start and stop do nothing when the animator is already in that state.
        for (ShimmerAnimator animator : animators.values()) {
            if (play) {
                animator.start();
            } else {
                animator.stop();
            }
        }
    }

    public void release() {
        for (ShimmerAnimator animator : animators.values()) {
            animator.release();
        }
        // After release, each animator's start and stop do nothing, and the map is emptied.
        animators.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every view is a TopItemHolder, because onCreateViewHolder creates only that type.
        bindTopHolder((TopItemHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTopHolder(viewGroup, i);
    }

    public TopItemHolder createTopHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_top_item, parent, false);
        return new TopItemHolder(view);
    }

    public void bindTopHolder(TopItemHolder holder, int position) {
        FindTopData.FindTopItem topItem = items.get(position);
        holder.bind(topItem);
        // hasShown lives on the item object, so the show statistic is sent once per item even when
        // it is rebound.
        if (!topItem.hasShown) {
            topItem.hasShown = true;
            //statics
            StatDispatcher.dispatch("explore_tools",
                    new StatEntity("show", topItem.title, User.getInstance().isLogin() ? "user" : "guest"));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TopItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FindTopData.FindTopItem item;
        private SimpleDraweeView coverView;
        private ImageView lightView;
        private ShimmerAnimator animator;

        public TopItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            lightView = itemView.findViewById(R.id.iv_light);
            coverView = itemView.findViewById(R.id.cover);
            animator = new ShimmerAnimator(lightView);
        }

        public void bind(FindTopData.FindTopItem item) {
            this.item = item;
            // The size comes from the adapter's fields on each bind, overriding the layout's own
            // size.
            itemView.getLayoutParams().width = itemWidth;
            itemView.getLayoutParams().height = itemHeight;

            ImageLoader.load(coverView, item.img);

            if (item.action == 1) {
                // Keyed by adapter position; e.g. if position 2 is rebound with another action-1
                // item, the map still holds one entry for 2.
                animators.put(getAdapterPosition(), animator);
                animator.start();
            } else {
                // Removes this holder's animator from whatever position it was stored under, since
                // a recycled holder may now show an item without a shimmer.
                animators.values().removeAll(Collections.singleton(animator));
                animator.stop();
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks on items without a scheme do nothing and send no statistic.
            if (item != null && !TextUtils.isEmpty(item.scheme)) {
                SchemeRouter.openScheme(v.getContext(), item.scheme);

                //statics
                StatDispatcher.dispatch("explore_tools",
                        new StatEntity("click", item.title, User.getInstance().isLogin() ? "user" : "guest"));
            }
        }
    }
}
