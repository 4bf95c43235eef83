/*
 * Binds a feed item that has a vedio resource. It hands the item to the FeedVideoView under
 * video_root, routes clicks on the thumbnail and play button through this holder, and shows the
 * duration and play count. Playback goes through the FeedPlayerCallback given at construction;
 * without one, a thumbnail tap opens the detail screen instead. The player is stopped before the
 * detail opens, and also when the view state changes to a nonzero type while the player is
 * visible. recycle releases the video view, and the item at tag position 0 schedules autoPlay one
 * second after binding.
 */
package com.DraleRel.author.feed;

import android.content.Context;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.mine.holder.BaseFeedHolder;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.view.FeedVideoView;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class VideoFeedHolder extends BaseFeedHolder {

    /**
     * May be null. Every use checks it, and when it is absent, playVideo opens the detail instead.
     */
    private FeedPlayerCallback videoPresenter;
    /**
     * Set in bindView from the video_root lookup; playVideo and onViewStateChanged read its player
     * container, size and visibility.
     */
    private FeedVideoView videoView;
    
    public VideoFeedHolder(View itemView, BaseItemViewHolder.ItemActions actions, FeedPlayerCallback videoPresenter) {
        super(itemView,actions);
        this.videoPresenter = videoPresenter;
    }

    @Override
    public void onClick(View view) {
        if(view==null){
            return ;
        }
        int id=view.getId();
        // The thumbnail and the play button share one playback path and click report, while any
        // other view falls through to the base handler.
        if(id==R.id.thumb_imgview ||
                id==R.id.play){
            onThumbClick(view);
            reportClick();
        }else{
            super.onClick(view);
        }
    }


    @Override
    public void onContentClick(View view) {
        super.onContentClick(view);
    }

    protected void onThumbClick(View view) {
        playVideo(view,false);
    }

    protected void playVideo(View view,boolean seekToLastPosition) {
       	if(this.videoPresenter!=null){
    		// The container is handed over only when the presenter reports isPlaying; otherwise
    		// the tap does nothing.
    		if(!this.videoPresenter.isPlaying()){
    			return ;
    		}
       		ViewGroup playerContainer = this.videoView.getPlayerViewGroup();
       		// The size is the video view's current laid-out width and height, so before layout
       		// both values are 0.
       		Size size = new Size(videoView.getWidth(), videoView.getHeight());
       		videoPresenter.canPlayInto(playerContainer, size,(NewsFeedItem)this.item, videoView.getWidth());
    	}else{
    		openDetail(view.getContext(), false);
    	}
    }

    @Override
    public View bindView(View convertView, ListItem item) {
        super.bindView(convertView, item);

        if(!isSupported(item)){
            return convertView;
        }
        NewsFeedItem removeItem= (NewsFeedItem) item;
        videoView = (FeedVideoView) convertView.findViewById(R.id.video_root);
        if (videoView != null){
            videoView.bind(removeItem,this);
        }

        // Listeners are attached on every bind, and onClick tells the views apart by id.
        SimpleDraweeView thumbImageView = this.itemView.findViewById(R.id.thumb_imgview);
        if (thumbImageView!=null){
            thumbImageView.setOnClickListener(this);
        }

        View play=this.itemView.findViewById(R.id.play);
        if(play!=null){
            play.setOnClickListener(this);
        }

        TextView duration= (TextView) this.itemView.findViewById(R.id.duration);
        if(duration!=null){
            // feed_time is passed to formatSeconds, which produces the duration text.
            duration.setText(ScreenUtils.formatSeconds(removeItem.vedio.feed_time));
        }

        //播放次数
        showPlayCount(removeItem.vedio.view_num);

        //本页第一个视频,自动播放
        if(getTagPosition()==0){
            // Deferred by 1000 ms through postDelayed on itemView.
            itemView.postDelayed(() -> resumeAfterDelay(), 1000);
        }
        return convertView;
    }

    private void resumeAfterDelay(){
        autoPlay();
    }

    private void showPlayCount(int playCount) {
    	TextView count= (TextView) this.itemView.findViewById(R.id.play_count);
        if(count!=null){
        	count.setText(ScreenUtils.formatCount(playCount)+" "+this.itemView.getResources().getString(R.string.video_item_playcount_tip));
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
        if(((NewsFeedItem)item).vedio!=null){
            return true;
        }
        return false;
    }

	/**
	 * Writes the new count back into the bound item so that a later rebind shows it, then
	 * refreshes the label.
	 */
	@Override
	public void onPlayCountChanged(String id, int playCount) {
		((NewsFeedItem)this.item).vedio.view_num=playCount;
		showPlayCount(playCount);
	}

	@Override
	protected void openDetail(Context context, boolean resume) {
		// Any playback is stopped before the detail screen opens.
		if(this.videoPresenter!=null){
			this.videoPresenter.onPlayerStop();
		}
		super.openDetail(context, resume);
	}

	@Override
	public void onViewStateChanged(View view, int viewType) {
		super.onViewStateChanged(view, viewType);
		// View type 0 is ignored, and any other type stops a visible player.
		if(viewType==0){
			return ;
		}
		if(videoView.isPlayerVisible()){
			if(this.videoPresenter!=null){
				this.videoPresenter.onPlayerStop();
			}
		}
	}

	@Override
	public void recycle() {
		super.recycle();
		// Releases the video view when the holder is recycled, after the parent's recycle.
		if(this.videoView!=null){
			this.videoView.release();
		}
	}
	
}
