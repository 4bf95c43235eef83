/*
 * Shows a horizontal strip of hashtag cards inside a feed card, with a "more" link that opens a
 * web page. Each bind uses the hashtags already stored on the HashtagRemoteData item. If there are
 * none, it requests five from HomeFeedLoader and, on the UI thread, stores the result on that
 * item, showing it only if the holder is still bound to it. The inner adapter copies each list
 * into its own. Each card opens its topic on click and reports a show stat once per hashtag
 * object.
 */
package com.DraleRel.home.cards;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.home.bean.hashtag.HashtagRemoteData;
import com.DraleRel.home.feedload.HomeFeedLoader;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.webview.LemonWebViewActivity;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HashtagHolder extends FeedItemViewHolder {

    private int cardWidth;
    private int cardHeight;

    private RecyclerView hashtagList;
    private HashtagAdapter adapter;
    private HomeFeedLoader loader;

    public HashtagHolder(View itemView, BaseItemViewHolder.ItemActions actions) {
        super(itemView, actions);
        // The screen width less 24dp is divided by 2.8, so about 2.8 cards fit across, and the
        // height keeps a 114:118 width-to-height ratio. Example: a 1080 px screen at density 3
        // gives (1080 − 72) / 2.8 = 360 px wide and 360 * 118 / 114 = 372 px high after integer
        // division.
        cardWidth = (int) ((ScreenUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dp2px(itemView.getContext(), 24)) / 2.8f);
        cardHeight = cardWidth * 118 / 114;
    }

    @Override public View provideView(View view, ListItem item) {
        if (item instanceof HashtagRemoteData) {

            // more
            View more = view.findViewById(R.id.tv_more);
            // There is no null check, so the layout must contain tv_more.
            more.setOnClickListener(this);

            // hashtag list
            if (hashtagList == null) {
                hashtagList = (RecyclerView) view.findViewById(R.id.hashtag_rv);
                LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
                hashtagList.setLayoutManager(layoutManager);
                adapter = new HashtagAdapter();
                hashtagList.setAdapter(adapter);

                hashtagList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // The first card gets a 10dp left gap and the others 7dp. Only adapter
                        // position 4, the fifth card, gets a 10dp right gap, which matches the
                        // five hashtags requested in bindHashtags.
                        int pos = parent.getChildAdapterPosition(view);
                        outRect.left = DensityUtils.dp2px(view.getContext(), pos == 0 ? 10 : 7);
                        outRect.right = (pos == 4 ? DensityUtils.dp2px(view.getContext(), 10) : 0);
                    }
                });
            }

            bindHashtags((HashtagRemoteData) item);
        }
        return super.provideView(view, item);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_more) {
            Navigator.openLemonWebView(v.getContext(), LemonWebViewActivity.HOT_TALK_URL, true);
        } else {
            super.onClick(v);
        }
    }

    // use the data already on the item, otherwise load it from the server
    private void bindHashtags(HashtagRemoteData hashtagRemoteData) {
        if (hashtagRemoteData.data != null) {
            adapter.setItems(hashtagRemoteData.data);
        } else {
            // The loader is created lazily and kept for this holder. A request goes out on every
            // bind of an item whose data is still null.
            if (loader == null) {
                loader = new HomeFeedLoader();
            }
            loader.loadHashtagFeeds(5,
                    new ResultListenerDelegate<HashtagRemoteData>() {
                        @Override public void onSuccess(final HashtagRemoteData remoteData, RequestTracker processor) {
                            // Invalid results are dropped, as are results that arrive once the
                            // context is invalid or while there is no adapter.
                            if (remoteData.dataIsValid()) {
                                Context context = itemView.getContext();
                                if (!AndroidUtilsCompat.isContextInvalid(context) && adapter != null) {
                                    // View.post runs the merge on the UI thread before the adapter
                                    // is touched.
                                    itemView.post(new Runnable() {
                                        @Override public void run() {
                                            mergeData(hashtagRemoteData, remoteData);
                                        }
                                    });
                                }
                            }
                        }

                        // Stores the fetched list on the item that started the request, so later
                        // binds of that item skip the network. The adapter is updated only if this
                        // holder is still bound to that same item, because a recycled holder may
                        // now show another card.
                        private void mergeData(HashtagRemoteData dataMerge, HashtagRemoteData remoteData) {
                            dataMerge.data = remoteData.data;
                            if (item == dataMerge) {
                                adapter.setItems(dataMerge.data);
                            }
                        }
                    });
        }
    }

    private class HashtagAdapter extends RecyclerView.Adapter {

        private List<HashtagRemoteData.HashtagBean> items;

        public HashtagAdapter() {
            items = new ArrayList<>();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HashtagItemHolder) holder, position);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * A null or empty list is ignored and the old cards stay. Otherwise the entries are copied
         * into the adapter's own list, so later changes to the caller's list don't appear until
         * setItems runs again.
         */
        public void setItems(List<HashtagRemoteData.HashtagBean> items) {
            if (items == null || items.isEmpty()) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public HashtagItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_hashtag_item, parent, false);
            return new HashtagItemHolder(view);
        }

        public void bindHolder(HashtagItemHolder holder, int position) {
            HashtagRemoteData.HashtagBean hashtagBean = items.get(position);
            // A null entry leaves the recycled card showing whatever it was last bound to.
            if (hashtagBean != null) {
                holder.bind(hashtagBean);
            }
        }

        @Override public int getItemCount() {
            return items.size();
        }

        private class HashtagItemHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            private HashtagRemoteData.HashtagBean hashtag;

            private SimpleDraweeView cover;
            private TextView title;

            HashtagItemHolder(View itemView) {
                super(itemView);

                cover = (SimpleDraweeView) itemView.findViewById(R.id.cover);
                title = (TextView) itemView.findViewById(R.id.title);

                itemView.setOnClickListener(this);
                // The cover size is fixed once per card holder from the outer holder's computed
                // card size.
                cover.getLayoutParams().width = cardWidth;
                cover.getLayoutParams().height = cardHeight;
            }

            @Override public void onClick(View v) {
                // A card whose bind got a null hashtag ignores clicks.
                if (hashtag != null) {
                    Navigator.openCircleDetail(v.getContext(), hashtag.topic_id, "");
                    // new 热聊item点击
                    StatDispatcher.dispatch("huati_click", new StatEntity(hashtag.topic_name, "new", "", hashtag.topic_id));
                }
            }

            public void bind(HashtagRemoteData.HashtagBean hashtag) {
                this.hashtag = hashtag;
                if (this.hashtag == null) {
                    return;
                }

                // topic_name goes through Html.fromHtml, so markup in it is rendered as styling
                // rather than shown as text.
                title.setText(Html.fromHtml(this.hashtag.topic_name));
                ImageLoader.loadResized(cover, this.hashtag.topic_img, cardWidth, cardHeight);

                // hasShown lives on the hashtag object, so the show stat fires once per object
                // however often the card is rebound.
                if (!this.hashtag.hasShown) {
                    this.hashtag.hasShown = true;
                    // 热门话题
                    StatDispatcher.dispatch("huati_show", new StatEntity(hashtag.topic_name, "new", "", hashtag.topic_id));
                }
            }
        }
    }

}
