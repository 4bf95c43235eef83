/*
 * Builds the search recommendation page from SearchWord entries whose type picks the row: 1
 * history, 2 recommended words, 3 and 4 native ads, and 5 a banner placeholder. addAdPlaceholder
 * and updateWord edit the list in place and send fine-grained change notifications, keeping a
 * banner at the top and history right after it. createHolder passes the shared listener to history
 * and recommend holders, so setListener has to run before rows are created.
 */
package com.DraleRel.search.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.FeedAdUnits;
import com.DraleRel.search.recommend.data.SearchWord;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SearchFeedAdapter extends RecyclerView.Adapter {

    private ArrayList<SearchWord> items = new ArrayList<>();
    private OnKeyWordClickListener listener;

    public void setListener(OnKeyWordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when AdManager reports banners disabled; otherwise each call inserts another
     * placeholder at position 0.
     */
    public void addAdPlaceholder(){
        if (!AdManager.isBannerEnabled()) return;
        SearchWord data = new SearchWord(5);
        items.add(0, data);
        notifyItemInserted(0);
    }

    public void updateWord(SearchWord data) {
        if (data == null) return;
        // Types other than 1 and 2 are ignored.
        switch (data.type) {
            case 1:
                if (!items.isEmpty()) {
                    // history goes first, right after the banner placeholder if there is one
                    int position = -1;
                    int insert = 0;
                    // Scans until the first history entry, and a type 5 seen before it moves the
                    // insert point to 1. For example, [5, 2] has no history, so insert becomes 1
                    // and the list turns into [5, 1, 2], while [2] gives insert 0 and the list [1,
                    // 2].
                    for (int i = 0; i < items.size(); i++) {
                        SearchWord searchWord = items.get(i);
                        if (searchWord.type == 1) {
                            position = i;
                            break;
                        }
                        if (searchWord.type == 5)insert = 1;
                    }
                    // An existing history entry is removed when the new word list is empty.
                    // Otherwise only a change at its position is signalled, and the stored entry
                    // stays.
                    if (position != -1){
                        if (data.wordList.isEmpty()){
                            items.remove(position);
                            notifyItemRemoved(position);
                            return;
                        }
                        notifyItemChanged(position); return;
                    }
                    items.add(insert, data);
                    notifyItemInserted(insert); return;
                } else {
                    // An empty list takes the entry at 0 even when its word list is empty.
                    items.add(0, data);
                    notifyItemInserted(0);
                }
                break;
            case 2:
                // Hot words are appended at the end.
                items.add(data);
                notifyItemInserted(items.size() - 1);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    public BaseItemViewHolder createHolder(@NonNull ViewGroup parent, int viewType){
        switch (viewType){
            case 1:
                View recordView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_record_item, parent, false);
                // The listener is captured when the holder is created, so rows created before
                // setListener keep the earlier value.
                return new HistoryHolder(recordView).setClickListener(listener);
            case 2:
                View recommendView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_recommend_item, parent, false);
                return new RecommendHolder(recommendView).setClickListener(listener);
            case 3:
                View fbAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_fb_nativead, parent, false);
                return new FbAdHolder(fbAdView);
            case 4:
                View gpAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_gp_nativead, parent, false);
                return new GpAdHolder(gpAdView);
            case 5:
                String ad = FeedAdUnits.getInstance().getSearchRecBannerId();
                AdView adView = AdViewHolder.createBanner(parent.getContext(), ad);
                return new AdViewHolder(adView);
        }

        return  null;
    }

    public void bindHolder(BaseItemViewHolder holder, int position){
        SearchWord word = items.get(position);
        // A null holder is skipped without binding.
        if (holder != null) {
            // native ad holders bind the wrapped ad data instead of the word
            if (holder instanceof FbAdHolder || holder instanceof GpAdHolder)
                holder.bindItem(word._InnerData, position);
            else holder.bindItem(word, position);
        }
    }

}
