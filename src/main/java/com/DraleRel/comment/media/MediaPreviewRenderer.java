/*
 * Shows a comment's attached media as preview views inside a horizontal container, and later tags
 * those views for stats. showMedias clears the container and hides it when there is nothing valid
 * to show. Otherwise it adds pictures, then gifs, then videos, each sized from the media's own
 * dimensions and the two sizes given at construction. setMediaTag only reaches the children
 * already present, so it must run after showMedias.
 */
package com.DraleRel.comment.media;

import android.util.Size;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.detail.bean.CommentBaseBean;
import com.DraleRel.view.preview.MediaItemView;
import com.peldavo.dralerel.bean.medias.UpLoadMediaList;
import com.peldavo.dralerel.bean.medias.UploadMedia;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewRenderer {
    /**
     * Width of previews that are not taller than wide; only its width is read.
     */
    private Size mDefaultSize;
    /**
     * Height bound for tall previews, and the full size used when the media has no usable
     * dimensions.
     */
    private Size mMaxSize;
    public MediaPreviewRenderer(Size maxSize, final Size defaultSize){
        mMaxSize = maxSize;
        mDefaultSize = defaultSize;
    }

    /**
     * Replaces all children on every call, so a recycled container never keeps views from a
     * previous item.
     */
    public void showMedias(LinearLayout container, CommentBaseBean item){
        final UpLoadMediaList medias = item.medias;
        container.removeAllViews();
        if(medias == null || !medias.isValid()){
            container.setVisibility(View.GONE);
            return;
        }else{
            container.setVisibility(View.VISIBLE);
        }

        // 1: pic, 3: gif, 2: video
        addMediaViews(container, 1, medias.pics);
        addMediaViews(container, 3, medias.gifs);
        addMediaViews(container, 2, medias.videos);
    }

    /**
     * Adds one view per item, skipping any item for which createItemView returns null. Sizing: a
     * tall item gets the max height and a proportional width, for example 300x600 with max height
     * 400 gives 400*300/600 = 200, so 200x400. Otherwise it gets the default width and a
     * proportional height, for example 800x400 with default width 200 gives 100. A zero or
     * negative dimension falls back to the full max size. Multiplying before dividing keeps
     * integer precision.
     */
    private void addMediaViews(LinearLayout layout, int type, List<UploadMedia> medias){
        if(layout == null || medias == null || medias.isEmpty()){
            return;
        }
        for(UploadMedia item : medias){
            final MediaItemView mediaItemView = MediaItemView.createItemView(layout.getContext(), type);
            if(mediaItemView == null){
                continue;
            }
            List<String> uris = new ArrayList<>();
            switch (type){
                case 1:
                case 3:
                    uris.add(item.url);
                    break;
                // Videos preview their cover image rather than the video URL.
                case 2:
                    uris.add(item.front_pic);
                    break;
                default:
                    break;
            }
            mediaItemView.setRemoteBean(item);
            mediaItemView.bindLocalFile(uris.get(0), false);
            final boolean longer = item.height > item.width;

            Size showSize;
            if(item.height > 0 && item.width > 0){
                if(longer){
                    int height = mMaxSize.getHeight();
                    int width = height * item.width / item.height;
                    showSize = new Size(width, height);
                }else{
                    int width = mDefaultSize.getWidth();
                    int height = width * item.height / item.width;
                    showSize = new Size(width, height);
                }
            }else{
                showSize = new Size(mMaxSize.getWidth(), mMaxSize.getHeight());
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(showSize.getWidth(), showSize.getHeight());
            layout.addView(mediaItemView, lp);
        }
    }

    /**
     * Passes the same stat key to every MediaItemView child and ignores any other child.
     */
    public void setMediaTag(LinearLayout container, String statKey){
        if(container == null || container.getChildCount() <= 0){
            return;
        }
        final int cnt = container.getChildCount();
        for(int i=0; i<cnt; ++i){
            final View item = container.getChildAt(i);
            if(item == null || !(item instanceof MediaItemView)){
                continue;
            }
            ((MediaItemView)item).setStatKey(statKey);
        }
    }
}
