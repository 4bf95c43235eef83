/*
 * Loads the first picture of a text-and-picture item into news_image, at a small width and height
 * taken from dimension resources.
 */
package com.DraleRel.home.feed.textpic;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.bean.resource.TextPicResouce;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class SmallImageTextPicViewHolder extends TextPicViewHolder {

    public SmallImageTextPicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindPictures(View convertView, TextPicResouce textPicResouce) {
        // textPicResouce is never null here, because TextPicViewHolder.provideView checks it
        // first; only pics.get(0) is used.
        if (textPicResouce.pics == null || textPicResouce.pics.isEmpty()) {
            return ;
        }
        int imageWidth = convertView.getResources().getDimensionPixelSize(R.dimen.textpic_imageview_smallmodel_width);
        int imageHeight = convertView.getResources().getDimensionPixelSize(R.dimen.textpic_imageview_smallmodel_height);
        SimpleDraweeView imageView = convertView.findViewById(R.id.news_image);
        if (imageView != null) {
            ImageLoader.loadImage(imageView,textPicResouce.pics.get(0),imageWidth,imageHeight);
        }
    }
}
