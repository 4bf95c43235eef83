/*
 * Scroll listener that forwards each scroll event first to a RecyclerScrollCallback and then to an
 * optional delegate listener, and on each idle state reports the snapped position when it differs
 * from the last one reported.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class SnapPositionListener extends RecyclerView.OnScrollListener {

  private SnapHelper snapHelper;
  private RecyclerScrollCallback callback;
  private RecyclerView.OnScrollListener delegate;
  /**
   * Starts at -1 so the first idle state with a callback reports, even for position 0.
   */
  private int lastPosition = -1;

  public SnapPositionListener(SnapHelper snapHelper,
      RecyclerScrollCallback callback, RecyclerView.OnScrollListener delegate) {
    this.snapHelper = snapHelper;
    this.callback = callback;
    this.delegate = delegate;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    if (callback != null) {
      callback.onScrollOffset(recyclerView, dx, dy);
    }
    if (delegate != null) {
      delegate.onScrolled(recyclerView, dx, dy);
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    View snapView = snapHelper.findSnapView(layoutManager);
    // With no snap view, the position falls back to 0.
    int position = 0;
    if (snapView != null) {
      position = layoutManager.getPosition(snapView);
    }
    if (callback != null) {
      callback.onStateChanged(recyclerView, newState);
      // Equal positions are skipped: settling twice on position 3 yields one onSnapped.
      if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition != position) {
        //回调快照状态
        lastPosition = position;
        // findViewByPosition gives null when that position has no laid-out view.
        View positionView = layoutManager.findViewByPosition(position);
        callback.onSnapped(position, positionView);
      }
    }
    if (delegate != null) {
      delegate.onScrollStateChanged(recyclerView, newState);
    }
  }
}
