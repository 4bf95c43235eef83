/*
 * Callback interface that reports the start, success and failure of a load, each given the author
 * tab status.
 */
package com.DraleRel.author.callback;

public interface AuthorLoadCallback {

    //加载开始
    public void onLoadStart(int authorTabStatus);

    //加载成功
    public void onLoadSuccess(int authorTabStatus);

    //加载失败
    public void onLoadFailed(int authorTabStatus);
}
