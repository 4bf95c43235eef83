/*
 * Binds a feed item with a valid pics resource into a HomePicsView grid found under
 * home_pic_root_layout, passing every URL from the resource along with their count. The grid view
 * is looked up, and given this holder as its click listener, only on a bind where it is still
 * unset; later binds reuse it. Clicking a grid image opens the detail at that image's position and
 * reports the click.
 */
package com.DraleRel.author.feed;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.author.mine.holder.BaseFeedHolder;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.PicsResouce;
import com.DraleRel.home.view.multiimage.HomePicsView;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class PicsFeedHolder extends BaseFeedHolder implements HomePicsView.OnImageClickListener {

	/**
	 * 九宫格图片
	 */
    private HomePicsView picsView;
    
	public PicsFeedHolder(View itemView) {
		super(itemView);
	}

	@Override
	public View bindView(View convertView, ListItem item) {
		super.bindView(convertView, item);
		bindPics(convertView, item);
		return convertView;
	}

	private void bindPics(View convertView, ListItem item){
		if(convertView==null){
			return ;
		}
		if(!isSupported(item)){
			return ;
		}
		// Cached after the first successful lookup, so later binds skip findViewById and
		// setListener.
		if (picsView == null){
			View picsRoot = convertView.findViewById(R.id.home_pic_root_layout);
			if(picsRoot!=null && picsRoot instanceof HomePicsView){
				picsView = (HomePicsView) picsRoot;
				picsView.setListener(this);
			}
		}
		List<String> urls=getPicUrls(item);
		if (picsView != null){
			// urls is never null here, because getPicUrls substitutes an empty list, giving a
			// count of 0.
			picsView.bindImages(item, urls,urls.size());
		}
	}


	/**
	 * 获取图片url列表
	 */
	private List<String> getPicUrls(ListItem item) {
		List<String> picList = new ArrayList<>();
		if(item!=null && item instanceof NewsFeedItem){
			// Called only after isSupported has passed in bindPics, so pics is non-null here.
			List<String> urls=((NewsFeedItem)item).pics.getResources();
			picList = urls;
			if(picList==null){
				picList = new ArrayList<String>();
			}
		}
		return picList;
	}

	@Override
	public boolean isSupported(ListItem item) {
		if(item==null){
			return false;
		}
		if(!(item instanceof NewsFeedItem)){
			return false;
		}
		PicsResouce photo=((NewsFeedItem)item).pics;
		if(photo!=null && photo.isValid()){
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(View view, int position) {
		// position is the grid index reported by HomePicsView, passed on to openDetail.
		openDetail(view.getContext(),false,position);
		reportClick();
	}

}
