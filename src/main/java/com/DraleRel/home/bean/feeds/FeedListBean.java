/*
 * Generic page of feed items from a remote list response: the items themselves, the paging offset,
 * and a flag marking the last page.
 */
package com.DraleRel.home.bean.feeds;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

import java.io.Serializable;
import java.util.List;

public class FeedListBean<T extends NewsFeedItem> implements Serializable {
    public int                          last_page;              //是否是末页
    public long                         offset;                 //偏移量
    public List<T>                      feeds;                  //数据

}
