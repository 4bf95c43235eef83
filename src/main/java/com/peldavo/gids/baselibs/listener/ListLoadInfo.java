package com.peldavo.gids.baselibs.listener;

import com.peldavo.gids.baselibs.network.HttpLoader;

/**
 * The state of one list load: where it goes (pos), what it is (tag), the page cursor, whether
 * more pages follow, and when it started and finished.
 */
public class ListLoadInfo {

    public HttpLoader.HttpLoadPos pos;
    public String tag;
    public boolean hasMore;
    public int cursor;
    public String extra;
    public long startTime;
    public long finishTime;
    public boolean finished;

    public ListLoadInfo(HttpLoader.HttpLoadPos pos, String tag) {
        this.pos = pos;
        this.tag = tag;
        this.startTime = System.currentTimeMillis();
    }

    /** Sets the page state: more pages follow, the cursor, and a free text (e.g. the next-page key). */
    public ListLoadInfo init(boolean hasMore, int cursor, String extra) {
        this.hasMore = hasMore;
        this.cursor = cursor;
        this.extra = extra;
        return this;
    }

    public void finish() {
        finished = true;
        finishTime = System.currentTimeMillis();
    }

    public long getDuration() {
        return (finished ? finishTime : System.currentTimeMillis()) - startTime;
    }
}
