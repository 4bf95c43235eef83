/*
 * Static helper that makes a holder's row span every column of a StaggeredGridLayoutManager.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredItemHelper {

  /**
   * 设置流式布局的span，在瀑布流使用的时候需要设置
   */
  public static void setFullSpan(RecyclerView.ViewHolder holder) {
    ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
    // Other layout managers, or a view without layout params yet, leave the holder unchanged.
    if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
      StaggeredGridLayoutManager.LayoutParams p
          = (StaggeredGridLayoutManager.LayoutParams) lp;
      p.setFullSpan(true);
    }
  }
}
