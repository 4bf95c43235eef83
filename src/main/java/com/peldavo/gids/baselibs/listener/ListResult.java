package com.peldavo.gids.baselibs.listener;

import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.List;

/**
 * A page of a list with its cursor (and, when known, where it goes).
 */
public class ListResult<T> extends PageResult<T> {

    public int cursor;
    public HttpLoader.HttpLoadPos loadPos;

    public ListResult(List<T> items, int cursor) {
        super(items);
        this.cursor = cursor;
    }

    public ListResult(List<T> items, int cursor, HttpLoader.HttpLoadPos loadPos) {
        this(items, cursor);
        this.loadPos = loadPos;
    }
}
