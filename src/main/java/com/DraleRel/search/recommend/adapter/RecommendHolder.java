/*
 * Binds a SearchWord to a HotSearchView and opens a web page from the more icon. Keyword clicks
 * inside HotSearchView go to the listener passed through setClickListener.
 */
package com.DraleRel.search.recommend.adapter;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.search.recommend.data.SearchWord;
import com.DraleRel.search.recommend.view.HotSearchView;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.webview.LemonWebViewActivity;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class RecommendHolder extends BaseItemViewHolder {

    private HotSearchView hotSearchView;

    RecommendHolder(View itemView) {
        super(itemView);

        hotSearchView = itemView.findViewById(R.id.hot_layout);
        // The holder itself handles this click, and onClick sends any other id to the base class.
        itemView.findViewById(R.id.iv_more).setOnClickListener(this);
    }

    @Override
    public View provideView(View cacheView, ListItem item) {
        if (item instanceof SearchWord){
            bindWord((SearchWord) item);
        }
        return cacheView;
    }

    @Override
    public void onItemAttached(View view) {
    }

    private void bindWord(SearchWord data){
        hotSearchView.setWords(data);
    }

    public RecommendHolder setClickListener(OnKeyWordClickListener listener){
        // Guards against a layout without the hot_layout view, in which case findViewById returned
        // null.
        if (hotSearchView != null){
            hotSearchView.setClickListener(listener);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.iv_more){
            super.onClick(v);
            return;
        }

        // Uses the clicked view's context, so the holder needs no stored context.
        Navigator.openLemonWebView(v.getContext(), LemonWebViewActivity.HOT_TALK_URL, true);
    }
}
