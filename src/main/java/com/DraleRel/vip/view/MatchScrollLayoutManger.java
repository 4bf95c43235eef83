/*
 * LinearLayoutManager whose smooth scrolls run through a LinearSmoothScroller with an adjustable
 * per-pixel speed. The scroller takes its direction from this manager's
 * computeScrollVectorForPosition.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.peldavo.gids.baselibs.utils.AppContext;

public class MatchScrollLayoutManger extends LinearLayoutManager {

    // 速度调节系数,根据这个系数来控制SmoothScroll的速度
    private float scrollSpeed = 0.03f;

    public MatchScrollLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return MatchScrollLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel, so a higher scrollSpeed scrolls more slowly.
                // With the default 0.03 on a density-3 screen this gives 0.01 ms per pixel, so
                // 1000px takes 10ms.
                return scrollSpeed / displayMetrics.density;
            }


        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Sets scrollSpeed to density times 0.1, which cancels the division by density. Every screen
     * then scrolls at 0.1 ms per pixel, or 100ms for 1000px.
     */
    public void updateScrollSpeed() {
        scrollSpeed = AppContext.getContext().getResources().getDisplayMetrics().density * 0.1f;
    }
}
