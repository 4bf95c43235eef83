/*
 * One page of loaded items with its page index and the way they are to be inserted. The
 * convenience constructors default the index to 0 and the mode to INSERT_MODE.
 */
package com.peldavo.gids.baselibs.listener;

import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.List;

public class PageResult<T> {

    /**
     * Left null by the constructors that take no list.
     */
    public List<T> items;

    public int pageIndex;

    public HttpLoader.ItemInsertMode insertMode;

    public PageResult(int pageIndex,HttpLoader.ItemInsertMode insertMode) {
        this.pageIndex = pageIndex;
        this.insertMode = insertMode;
    }

    public PageResult() {
        this(0, HttpLoader.ItemInsertMode.INSERT_MODE);
    }


    public PageResult(HttpLoader.ItemInsertMode insertMode) {
        this(0, insertMode);
    }

    public PageResult(List<T> items, HttpLoader.ItemInsertMode insertMode) {
        this(insertMode);
        this.items = items;
    }

    public PageResult(List<T> items) {
        this(HttpLoader.ItemInsertMode.INSERT_MODE);
        this.items = items;
    }

    /**
     * Returns this (raw type) so it can be chained after a constructor, e.g. new
     * PageResult<>(list).setPageIndex(2).
     */
    public PageResult setPageIndex(int pageIndex){
        this.pageIndex = pageIndex;
        return this;
    }
}
