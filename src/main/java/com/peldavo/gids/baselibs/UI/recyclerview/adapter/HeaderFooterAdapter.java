/*
 * Base adapter whose rows are fixed views held as ExtraViewInfo in a list, one row per view in
 * insertion order. A view's id serves as both its row's view type and its lookup key, so ids must
 * be set and unique. Binding and attaching go to the overridable bindItem and attachViewHolder
 * hooks, which require every holder to be a BaseItemViewHolder; subclasses create the holders.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.wrapper.StaggeredItemHelper;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {

  private volatile List<ExtraViewInfo> items = new ArrayList<>();

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((BaseItemViewHolder) holder, position);
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    attachViewHolder((BaseItemViewHolder) holder);
  }

  @Override public int getItemViewType(int position) {
    ExtraViewInfo info = items.get(position);
    return info.viewType;
  }

  @Override public synchronized int getItemCount() {
    return items != null ? items.size() : 0;
  }

  public synchronized void addFixedView(View view) {
    int viewId = view.getId();
    // A view without an id throws before anything is added.
    if (viewId == View.NO_ID) {
      throw new InvalidParameterException(
          "the view must be set id,and id must be only in this recycle view");
    }
    // A known id short-circuits before add, leaving the list unchanged and skipping the notify.
    boolean sucess = getFixedView(viewId) == null && items.add(new ExtraViewInfo(viewId, view));
    if (!sucess) return;
    // The row is appended: with one view present, a second lands at position 1.
    notifyItemInserted(items.size() - 1);
  }

  /*
 * 根据id查宿主View
 */
  private synchronized View getFixedView(int viewId) {
    if (items == null || items.isEmpty()) {
      return null;
    }
    for (ExtraViewInfo info : items) {
      if (info.viewType == viewId) {
        return info.view;
      }
    }
    return null;
  }

  /**
   * Returns the registered view with this id, or a new empty View given that id and couple's
   * context; a new view is not put into items.
   */
  protected synchronized View getOrCreateView(View couple, int viewId) {
    //防止重复生成
    View view = getFixedView(viewId);
    if (view == null) {
      view = new View(couple.getContext());
      view.setId(viewId);
    }
    // its earlier row may still be animating out of the list (a full change came meanwhile): end that, so the
    // view leaves the list before a new row takes it
    if (view.getParent() instanceof RecyclerView && ((RecyclerView) view.getParent()).getItemAnimator() != null) {
      RecyclerView list = (RecyclerView) view.getParent();
      list.getItemAnimator().endAnimation(list.getChildViewHolder(view));
    }
    return view;
  }

  public List<ExtraViewInfo> getItems() {
    return items;
  }

  public void bindItem(BaseItemViewHolder holder, int position) {

  }

  public void attachViewHolder(BaseItemViewHolder holder){
    super.onViewAttachedToWindow(holder);
    // Makes the row span all columns under StaggeredGridLayoutManager.
    StaggeredItemHelper.setFullSpan(holder);
  }
}
