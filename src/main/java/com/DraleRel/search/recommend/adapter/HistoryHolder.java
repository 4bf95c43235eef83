/*
 * Renders a SearchWord group as a titled block of tappable keyword tags. bindWord sets the header
 * by group type, then rebuilds the FlowLayout with one TextView per keyword. Each tag click, like
 * the delete icon, goes to the OnKeyWordClickListener set through setClickListener, together with
 * a source code that tells history tags from hot ones.
 */
package com.DraleRel.search.recommend.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.search.recommend.data.KeyWord;
import com.DraleRel.search.recommend.data.SearchWord;
import com.DraleRel.search.recommend.view.FlowLayout;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class HistoryHolder extends BaseItemViewHolder {

    private TextView titleView;
    private View deleteView;
    private FlowLayout flowLayout;
    private OnKeyWordClickListener listener;

    public HistoryHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_title);
        deleteView = itemView.findViewById(R.id.iv_delete);
        // The listener is read at click time, so setClickListener may run after construction.
        deleteView.setOnClickListener(this::onDeleteClick);
        flowLayout = itemView.findViewById(R.id.flow_layout);
    }

    private void onDeleteClick(View v){
        if (listener != null)listener.onClearClick();
    }

    public HistoryHolder setClickListener(OnKeyWordClickListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public View provideView(View cacheView, ListItem item) {
        if (null != item && item instanceof SearchWord){
            bindWord((SearchWord) item);
        }
        // Returns the cached view unchanged; only SearchWord items are bound, and any other item
        // leaves the previous content on screen.
        return cacheView;
    }

    @Override
    public void onItemAttached(View view) {

    }

    public void bindWord(SearchWord data){
        // Click source is 4 for type 1 groups and 2 otherwise. A type other than 1 or 2 also
        // leaves the title and delete icon as the last bind set them.
        int source = 2;
        switch (data.type){
            case 1:
                source = 4;
                titleView.setText(itemView.getContext().getString(R.string.search_history));
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                deleteView.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleView.setText(itemView.getContext().getString(R.string.hot_search));
                titleView.setCompoundDrawablesWithIntrinsicBounds(itemView.getContext().getResources().getDrawable(R.drawable.fire_small), null, null, null);
                deleteView.setVisibility(View.GONE);
                break;
        }
        // Holders are reused, so without this clear the tags of the previous group would stay in
        // the layout.
        flowLayout.removeAllViews();
        for (KeyWord word : data.wordList){
            TextView view = createTagView(word.title);
            // Copied into a final local because the lambda cannot capture source, which the switch
            // reassigns.
            int finalSource = source;
            view.setOnClickListener(v-> onKeywordClick(word, data, finalSource, v));
            flowLayout.addView(view);
        }
    }

    private void onKeywordClick(KeyWord word, SearchWord data, int source, View view) {
        if (listener != null) {
            // indexOf uses equals, so when the list holds equal keywords the index of the first
            // one is reported.
            listener.onKeyWordClick(word, data.wordList.indexOf(word), source);
        }
    }

    private TextView createTagView(String title){
        TextView view = new TextView(itemView.getContext());
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setBackground(itemView.getResources().getDrawable(R.drawable.find_input_bg));
        view.setTextSize(13);
        view.setTextColor(Color.parseColor("#ff666666"));
        // Tags use 11dp horizontal and 6dp vertical padding and are capped at 220dp wide, so a
        // long title ends in an ellipsis on one line.
        view.setPadding(DensityUtils.dip2px(itemView.getContext(), 11),
                DensityUtils.dip2px(itemView.getContext(), 6),
                DensityUtils.dip2px(itemView.getContext(), 11),
                DensityUtils.dip2px(itemView.getContext(), 6));
        view.setMaxWidth(DensityUtils.dip2px(itemView.getContext(), 220));

        view.setText(title);

        return view;
    }

}
