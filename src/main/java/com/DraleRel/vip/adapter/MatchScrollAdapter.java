/*
 * Feeds a RecyclerView an endless strip of match images. The item count is Integer.MAX_VALUE, and
 * each adapter position wraps onto the real list by modulo. One real index can show a substitute
 * image URL, and one index shows the cover overlay; setHighlight sets both to the same index.
 * Before setHighlight, no image is substituted and the overlay sits on index 1. Each image is a
 * third of the screen width less 10dp wide and 1.3 times that tall.
 */
package com.DraleRel.vip.adapter;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.vip.bean.MatchScrollItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MatchScrollAdapter extends RecyclerView.Adapter<MatchScrollAdapter.MatchViewHolder> {

    private List<MatchScrollItem> items;
    private String highlightUrl = "";
    /**
     * -1 matches no real index, so no substitute image is shown until setHighlight runs.
     */
    private int highlightIndex = -1;
    private int currentIndex = 1;

    public MatchScrollAdapter(List<MatchScrollItem> items) {
        this.items = items;
    }

    public List<MatchScrollItem> getItems() {
        return items;
    }

    public void setHighlight(int index, String highlight) {
        highlightIndex = index;
        currentIndex = index;
        highlightUrl = highlight;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return new MatchViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_match_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int pos) {
        //列表无限循环，按真实数据取模
        pos = pos % items.size();
        // Example: with 5 items, adapter position 12 maps to item 2. An empty list makes the
        // modulo throw ArithmeticException.
        MatchScrollItem item = items.get(pos);
        // An empty highlight URL falls back to the item's own image even at the highlighted index.
        if (pos == highlightIndex && !TextUtils.isEmpty(highlightUrl)) {
            ImageLoader.load(holder.imageView, highlightUrl);
        } else {
            ImageLoader.load(holder.imageView, item.imgUrl);
        }
        holder.coverLayout.setVisibility(pos == currentIndex ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // The list has no reachable end; onBindViewHolder folds each position back onto the real
        // items.
        return Integer.MAX_VALUE;
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView imageView;
        public View coverLayout;

        public MatchViewHolder(@NonNull View itemView) {
            super(itemView);
            coverLayout = itemView.findViewById(R.id.cover_layout);
            imageView = itemView.findViewById(R.id.img_icon);
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics(itemView.getContext());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Example: 1080 px wide with dpToPx(10) = 30 gives (1080 - 30) / 3 = 350 px wide and
            // 455 px tall. The cast requires the image view's parent to be a RelativeLayout.
            int size = (dm.widthPixels - DensityUtils.dpToPx(10f)) / 3;
            lp.width = size;
            lp.height = (int) (size * 1.3f);
        }

    }

}
