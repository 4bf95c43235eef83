/*
 * Extends the image feed holder so that an item whose gif resource has a non-empty src shows its
 * mask image as a static thumbnail. For the item at tag position 0, it also loads the gif into a
 * second drawee view. Binding recycles first, then lets the parent bind the thumbnail before it
 * looks up the progress bar and the gif view. When the gif's final image arrives with an
 * animatable, the thumbnail and progress bar are hidden and animation starts. Success or failure
 * is reported together with the load time measured from submission.
 */
package com.DraleRel.author.feed;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ProgressBar;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.GifResouce;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.DgImageView;
import com.peldavo.gids.baselibs.image.ImageLoadListener;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * @desc 支持GifUrl类型的动图
 */

public class GifFeedHolder extends ImageFeedHolder {

	private ProgressBar progressBar;
	private SimpleDraweeView gifView;
	private Animatable animatable;
	private String gifUrl;
	
	public GifFeedHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Passing true makes both the progress bar and the thumbnail INVISIBLE, and false makes them
	 * VISIBLE. Either view may be missing from the layout, hence the null checks.
	 */
	private void setLoading(boolean loading) {
		if(this.progressBar!=null){
			this.progressBar.setVisibility(loading?View.INVISIBLE:View.VISIBLE);
		}
		if(thumbView!=null){
			thumbView.setVisibility(loading?View.INVISIBLE:View.VISIBLE);
		}
	}

	@Override
	public View bindView(View view, ListItem item) {
		// Recycling first stops any running animation and hands the gif view an empty URL, so
		// nothing from the item this holder showed before reuse carries over.
		recycle();
		View o=super.bindView(view, item);
		progressBar = (ProgressBar) o.findViewById(R.id.img_ic_loding);
		gifView=(SimpleDraweeView)o.findViewById(R.id.gif_content);
		setLoading(false);
		gifUrl=((NewsFeedItem)item).gif.src;
		// Only the item at tag position 0 starts the gif load during binding; other items show
		// just the thumbnail.
		if(getTagPosition()==0){
			loadGif();
		}
		return o;
	}

	@Override
	public void recycle() {
		super.recycle();
		if(animatable!=null){
			animatable.stop();
			animatable=null;
		}
		if(gifView!=null){
			ImageLoader.displayImage(gifView,"");
		}
	}

	@Override
	public boolean isSupported(ListItem item) {
		if(item==null){
			return false;
		}
		if(!(item instanceof NewsFeedItem)){
			return false;
		}
		GifResouce gif=((NewsFeedItem)item).gif;
		if(gif!=null && !TextUtils.isEmpty(gif.src)){
			return true;
		}
		return false;
	}
	
	@Override
	protected String getThumbUrl(ListItem item) {
		if(!isSupported(item)){
			return "";
		}
		return ((NewsFeedItem)item).gif.maskimg;
	}

	@Override
	protected String transformUrl(String url, Size size) {
		return url;
	}


	private void loadGif() {
		DgImageView.loadImageWithController(gifView, gifUrl, null, gifLoadListener);
	}

	private ImageLoadListener gifLoadListener = new ImageLoadListener() {
		// Set in onSubmit and read in reportResult, so the reported time spans submission to final
		// image or failure; for example, a submit at 1000 ms finishing at 1350 ms reports "350".
		private long startTime;
		@Override
		public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
			super.onFinalImageSet(id, imageInfo, animatable);
			GifFeedHolder.this.animatable = animatable;
			// A null animatable leaves the thumbnail and progress bar as they were, but the load
			// is still reported as a success.
			if(GifFeedHolder.this.animatable!=null){
				setLoading(true);
				GifFeedHolder.this.animatable.start();
			}
			reportResult(true);
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			super.onFailure(id, throwable);
			reportResult(false);
		}

		@Override
		public void onSubmit(String id, Object callerContext) {
			super.onSubmit(id, callerContext);
			startTime=System.currentTimeMillis();
		}

		private void reportResult(boolean success) {
			long endTime=System.currentTimeMillis();
			long spendTime=endTime-startTime;
			StatDispatcher.dispatch("gif_load", new StatEntity("buffing",success?"sucess":"failed",String.valueOf(spendTime)));
		}
	};


}
