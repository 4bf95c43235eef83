/*
 * Response model for one page of an author's articles, holding the total article count, a
 * last-page flag and the feed list. dataIsValid requires both the superclass check and a non-null
 * feed list. getItems and getFeedCount read the same list and return an empty list or 0 when it is
 * absent, so callers can use them without null checks.
 */
package com.DraleRel.author.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作者的文章的数据
 */
public class AuthorNewsData extends LemonRemoteData implements Serializable {

	private static final long serialVersionUID = -3882698471656585721L;

	public NewsData data;

	public class NewsData implements Serializable{
		private static final long serialVersionUID = 3729831097769969031L;

		/**作者文章的数目*/
		public int sum_num;

		/**
		 * 1代表是最后一页,0表示不是最后一页
		 */
		public int last_page;
		/**文章列表*/
		public List<NewsFeedItem> feeds;
	}

	/**
	 * 返回的数据是否有效
	 */
	@Override
	public boolean dataIsValid() {
		boolean isValid = super.dataIsValid();
		if (!isValid)
			return isValid;
		// An empty but non-null feeds list is still valid; getFeedCount then returns 0.
		return data != null && data.feeds != null;
	}

	/**
	 * 是否为最终页
	 */
	public boolean isLastPage() {
		if (data != null) {
			// Only the value 1 marks the last page; 0 or any other number means more pages follow.
			return data.last_page == 1;
		} else {
			return super.isLastPage();
		}
	}

	/**
	 * 获取数据的条目
	 */
	public List<ListItem> getItems() {
		List<ListItem> items = new ArrayList<ListItem>();
		if (data != null) {
			if(data.feeds!=null){
				items.addAll(data.feeds);
			}
		}
		return items;
	}

	public int getFeedCount() {
		// Returns 0 whenever validation fails, which the loaders use to decide whether to advance
		// the page.
		if (dataIsValid()) {
			return data.feeds.size();
		} else {
			return 0;
		}
	}
}
