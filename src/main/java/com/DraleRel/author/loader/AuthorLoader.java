/*
 * Base class for paged author content loaders; holds the shared page counter that subclasses send
 * with each request and advance on success.
 */
package com.DraleRel.author.loader;

import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;
import com.DraleRel.supplier.ListItem;

public abstract class AuthorLoader extends NetworkRequester {


    /**网络请求的初始化页数*/
    private final int initialPage = 1;

    /**网络请求的当前的页码*/
    protected int page = initialPage;

    /**
     * Sets the counter back to 1 so the next loadAuthorData call requests the first page again.
     */
    public void resetPage(){
        this.page = initialPage;
    }

    /**
     * 加载作者的文章或者动态
     * @param authorId 作者id
     * @param loadPos  加载的位置
     * @param listener 加载结果的监听器
     * @param dataLoadedListener 作者数据已经加载的回调
     */
    public abstract void loadAuthorData(final String authorId, final HttpLoader.HttpLoadPos loadPos,
                                        final LoadListener<ListItem> listener,
                                        final OnAuthorDataLoadedListener dataLoadedListener);


    public interface OnAuthorDataLoadedListener{

        //已经加载到了作者的数据总数
        void onAuthorDataLoaded(int loadedNum);
    }
}
