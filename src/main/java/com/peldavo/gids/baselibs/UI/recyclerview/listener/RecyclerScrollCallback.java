/*
 * Callbacks for scroll offsets, scroll state changes and the position that settles after snapping,
 * as driven by SnapPositionListener.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerScrollCallback {

  void onSnapped(int position, View snapView);

  void onStateChanged(RecyclerView recyclerView, int newState);

  void onScrollOffset(RecyclerView recyclerView, int dx, int dy);
}
