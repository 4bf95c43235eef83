package com.peldavo.dralerel.bean.remote;

import android.content.Context;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.IRemoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the server's response beans: {"errno": 0, "errmsg": "", "last_page": 0, "data": ...}.
 * errno 0 is success; subclasses add their "data" and narrow validity and paging.
 */
public class DgRemoteData implements IRemoteData {
    private static final long serialVersionUID = 1L;

    public int errno = -1;
    public String errmsg;
    /** 1 when this page is the last one. */
    public int last_page;

    @Override
    public boolean dataIsValid() {
        return errno == 0;
    }

    @Override
    public String getErrMsg() {
        return errmsg == null ? "" : errmsg;
    }

    @Override
    public int getErrCode() {
        return errno;
    }

    public int getCode() {
        return errno;
    }

    public void setCode(int code) {
        this.errno = code;
    }

    public void setErrMsg(String msg) {
        this.errmsg = msg;
    }

    /** No award in the base response; LemonRemoteData runs the server's task award. */
    @Override
    public boolean doTaskAward(Context context, Runnable awardTask) {
        return false;
    }

    @Override
    public boolean isLastPage() {
        return last_page == 1;
    }

    /** The list items of this page; list responses override it (the base holds none). */
    public List<ListItem> getItems() {
        return new ArrayList<>();
    }
}
