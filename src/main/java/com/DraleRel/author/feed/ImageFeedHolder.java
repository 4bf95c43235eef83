/*
 * Binds a feed item that carries a valid pics resource as a single screen-fitted thumbnail.
 * bindView hides the default placeholder, looks up thumbView and hides the editor badge for
 * TYPE_PICS1 items. It then passes the first pics URL through getThumbUrl and transformUrl and
 * loads the result into thumbView with loadListener. Subclasses change the image source and URL
 * handling by overriding those two methods, as the gif holder does. When a load finishes, the
 * image's real dimensions are written back into the item, and landscape images get a black
 * background.
 */
package com.DraleRel.author.feed;

import android.graphics.drawable.Animatable;
import android.util.Size;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.author.mine.holder.BaseFeedHolder;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.PicsResouce;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.DgImageView;
import com.DraleRel.view.imageview.LemonFeedImageView;
import com.peldavo.gids.baselibs.image.ImageLoadListener;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImageFeedHolder extends BaseFeedHolder{

	/**
	 * Assigned in bindView and null before the first bind, which is why showThumb, recycle and
	 * computeThumbSize check it.
	 */
	protected LemonFeedImageView thumbView;
	
	public ImageFeedHolder(View itemView) {
		super(itemView);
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
	
	protected String getThumbUrl(ListItem item) {
		if(!isSupported(item)){
			return "";
		}
		return ((NewsFeedItem)item).pics.getFristItem();
	}

	@Override
	public View bindView(View convertView, ListItem item) {
		super.bindView(convertView, item);
		
		//隐藏默认缩略图
		View thumb=this.itemView.findViewById(R.id.img_placeholder);
		thumb.setVisibility(View.GONE);
		thumbView=(LemonFeedImageView) convertView.findViewById(R.id.thumb_imgview);

		//隐藏  视频编辑中
		if (isSupported(item)){
			NewsFeedItem feed=(NewsFeedItem) item;
			if (feed.getItemType() == HomeItemType.TYPE_PICS1){
				View guodong = convertView.findViewById(R.id.iv_editor);
				if (null != guodong){
					guodong.setVisibility(View.GONE);
				}
			}
		}

		//加载图片
		bindThumb(convertView, item);
		return convertView;
	}

	@Override
	public void recycle() {
		super.recycle();
		//回收机制
		if(thumbView!=null){
			ImageLoader.displayImage(thumbView,"");
		}
	}

	public void bindThumb(View convertView, ListItem item) {
		String url=getThumbUrl(item);
		// A null URL from getThumbUrl becomes an empty string before loading.
		showThumb(url==null?"":url, item);
	}
	
	public void showThumb(String url, ListItem item) {
		if(thumbView==null || item==null){
			return ;
		}

		if(!(item instanceof NewsFeedItem)){
			return ;
		}
		// Null when the item's width or height is not positive; transformUrl and loadImage then
		// receive that null size.
		Size thumbSize=computeThumbSize((NewsFeedItem) item);
		String thumbUrl=transformUrl(url,thumbSize);
		// The resolved URL is also stored on thumbView as a tag under home_imgitem_url.
		thumbView.setTag(R.id.home_imgitem_url, thumbUrl);
		loadImage(thumbUrl, thumbSize, loadListener);
	}

	protected void loadImage(String url,Size size,ControllerListener<ImageInfo> loadListener) {
		thumbView.loadImage(url,size,loadListener);
	}

	/**
	 * 图片处理
	 */
	protected String transformUrl(String url,Size thumbSize) {
		return DgImageView.resolveUrl(url,thumbSize);
	}

	private ImageLoadListener loadListener = new ImageLoadListener() {
		@Override
		public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
			super.onFinalImageSet(id, imageInfo, animatable);
			//图片加载完成后校验宽高
			if (!(item instanceof NewsFeedItem)){
				return;
			}
			NewsFeedItem feedItem = (NewsFeedItem) item;
			int width = feedItem.width;
			int height = feedItem.height;
			// When the loaded image's size differs from what the item holds, the item is updated.
			// For example, a stored 0x0 with a 640x480 image becomes 640x480, so later
			// computeThumbSize calls return a fitted size instead of null.
			if (imageInfo.getWidth() != width || imageInfo.getHeight() != height){
				feedItem.width = imageInfo.getWidth();
				feedItem.height = imageInfo.getHeight();
				computeThumbSize(feedItem);
			}
			//如果是横向图片,两边留白
			if (!thumbView.isPortrait()){
				thumbView.setBlackBackground();
			}
		}
	};

	private Size computeThumbSize(NewsFeedItem resouce) {
		if(thumbView==null){
			return null;
		}
		int width=resouce.width;
		int height=resouce.height;
		// Both dimensions must be positive; otherwise no size is computed and null is returned.
		if(width>0 && height>0){
			return thumbView.fitToScreen(width,height);
		}
		return null;
	}


}
