/*
 * Contract for views that display a BunLoadState, implemented by BunFooterView and BunHeaderView.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

public interface IBunLoadMore {

  void setLoadState(BunLoadState loadState);


  /**
   * 加载状态
   */
  enum BunLoadState {
    /**
     * 加载中
     */
    LOADING,
    /**
     * 加载失败
     */
    FAILED,
    /**
     * 已经是状态终止
     */
    END,
    /**
     * 默认
     */
    INIT,
    /**
     * 没有内容
     */
    NOMORE
  }

}
