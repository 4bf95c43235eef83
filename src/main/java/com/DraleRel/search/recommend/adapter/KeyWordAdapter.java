/*
 * Shows a list of KeyWord matches, where each row is either a banner ad or a clickable keyword.
 * The KeyWord's type is the view type: 10 and 11 become AdViewHolder banners with their own unit
 * ids, and anything else becomes a KeyWordHolder. Keyword taps reach the adapter's listener with
 * source 3.
 */
package com.DraleRel.search.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.income.FeedAdUnits;
import com.DraleRel.search.recommend.data.KeyWord;
import com.DraleRel.supplier.ListItem;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class KeyWordAdapter extends RecyclerView.Adapter {

    private ArrayList<KeyWord> keyWords = new ArrayList<>();
    private OnKeyWordClickListener listener;

    public void setListener(OnKeyWordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given entries into the adapter's own list, and null simply empties it. The whole
     * list is redrawn after each call.
     */
    public void setKeyWords(ArrayList<KeyWord> keyWords) {
        this.keyWords.clear();
        if (keyWords != null)this.keyWords.addAll(keyWords);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return keyWords.size();
    }

    @Override
    public int getItemViewType(int position) {
        return keyWords.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns FeedItemViewHolder subclasses.
        bindHolder((FeedItemViewHolder) holder, position);
    }

    public FeedItemViewHolder createHolder(@NonNull ViewGroup parent, int viewType){
        // view types 10 and 11 are banner ad slots
        if (viewType == 10){
            // The unit id may be empty, in which case createBanner leaves the AdView without one.
            String ad = FeedAdUnits.getInstance().getSearchMatchBanner1Id();
            AdView adView = AdViewHolder.createBanner(parent.getContext(), ad);
            return new AdViewHolder(adView);
        } else if (viewType == 11){
            String ad = FeedAdUnits.getInstance().getSearchMatchBanner2Id();
            AdView adView = AdViewHolder.createBanner(parent.getContext(), ad);
            return new AdViewHolder(adView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_matching_item, parent, false);
        return new KeyWordHolder(view);
    }

    public void bindHolder(FeedItemViewHolder holder, int position) {
        holder.bindItem(keyWords.get(position), position);
    }


    /**
     * Inner rather than static, so that clicks can reach the adapter's listener field.
     */
    public class KeyWordHolder extends FeedItemViewHolder {

        private TextView titleView;

        public KeyWordHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_word);
        }

        @Override
        public View bindItem(ListItem item, int position) {
            // The base binding runs for every item. A non-KeyWord item gets only that, with no
            // title and no click handler.
            View view = super.bindItem(item, position);
            if (!(item instanceof KeyWord)) return view;

            KeyWord keyWord = (KeyWord) item;
            titleView.setText(keyWord.title);
            // Set again on each bind so the captured keyword and position match the current row.
            // The position reported is the one at bind time and is not read again at click.
            itemView.setOnClickListener(v -> onItemClick(keyWord, position, v));

            return view;
        }

        private void onItemClick(KeyWord data, int position, View view){
            if (listener != null)
                listener.onKeyWordClick(data, position, 3);
        }
    }


}
