/*
 * Shows a horizontal strip of fixed-size cards that loads its own top list when built. It starts
 * at zero width and height, then grows to the card height once valid data arrives. The constructor
 * sizes the cards from the screen width and wires the adapter, layout manager and spacing before
 * starting the load. The load callback posts back to the view, fills the adapter and animates the
 * height through the shared layoutParams object. setAutoScroll and release forward to the adapter.
 */
package com.DraleRel.find.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.find.bean.FindTopData;
import com.DraleRel.find.feed.FindDataLoader;
import com.DraleRel.find.holder.FindTopAdapter;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class FindBannerItemView extends RecyclerView {
    private FindTopAdapter adapter;
    private int cardWidth;
    private int cardHeight;
    private LinearLayout.LayoutParams layoutParams;

    public FindBannerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindBannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before loadData, because the load callback uses the adapter, cardHeight and
        // layoutParams created here.
        setupViews();
        loadData();
    }

    private void setupViews() {
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 1080*98/360
        // = 294 px wide, and the next line gives 294*72/98 = 216 px high.
        cardWidth = ScreenUtils.getScreenWidth(getContext()) * 98 / 360;
        cardHeight = cardWidth * 72 / 98;
        setHasFixedSize(true);
        adapter = new FindTopAdapter(cardWidth, cardHeight);
        setAdapter(adapter);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // A view with no adapter position gets a position other than 0, so it receives the
                // 7dp gap like every card after the first.
                int viewPosition = parent.getChildAdapterPosition(view);
                // no gap before the first card
                outRect.left = DensityUtils.dip2px(getContext(), viewPosition == 0 ? 0 : 7f);
            }
        });
        // starts collapsed until data arrives
        layoutParams = new LinearLayout.LayoutParams(0, 0);
        setLayoutParams(layoutParams);
    }

    private void loadData() {
        new FindDataLoader().loadTopList(new LoadListenerAdapter<FindTopData>() {
            @Override
            public void onSuccess(FindTopData data, RequestTracker tracker) {
                // On invalid data the view stays collapsed at 0x0 and nothing is shown.
                if (!data.dataIsValid() || getContext() == null) {
                    return;
                }
                // Defers the layout changes to the view's message queue instead of running them
                // inside the loader callback.
                post(() -> showData(data));
            }

            private void showData(FindTopData data) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, cardHeight);
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(animation -> updateHeight(animation));
                // The margin and full width only take effect when the first animation frame calls
                // setLayoutParams in updateHeight.
                layoutParams.topMargin = DensityUtils.dip2px(getContext(), 15f);
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                adapter.setItems(data.data);
                valueAnimator.start();
            }

            private void updateHeight(ValueAnimator animator) {
                int height = (int) animator.getAnimatedValue();
                layoutParams.height = height;
                // Reassigning the same params object each frame makes the parent lay the view out
                // again at the new height.
                setLayoutParams(layoutParams);
            }
        });
    }

    public void setAutoScroll(boolean autoScroll) {
        if (adapter != null) {
            adapter.setPlaying(autoScroll);
        }
    }

    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }
}
