/*
 * Loads only the first picture of a text-and-picture item into news_image, at nearly the full
 * display width and a fixed height from a dimension resource.
 */
package com.DraleRel.home.feed.textpic;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.bean.resource.TextPicResouce;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class LargeImageTextPicViewHolder extends TextPicViewHolder {

    public LargeImageTextPicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindPictures(View convertView, TextPicResouce textPicResouce){
        // With a null or empty picture list nothing is loaded, and the image view keeps whatever
        // it showed before.
        if (textPicResouce.pics == null || textPicResouce.pics.isEmpty()) {
            return ;
        }
        int screenWidth = ScreenUtils.getDisplayWidth(convertView.getContext());
        int listMargin = convertView.getResources().getDimensionPixelSize(R.dimen.textpic_view_padding);
        // The width is the display width minus padding on both sides. Example: a 1080px display
        // with 48px padding gives 1080 - 96 = 984px.
        int imageSize = screenWidth - listMargin * 2;
        int imageHeight = convertView.getResources().getDimensionPixelSize(R.dimen.textpic_imageview_bitmodel_height);
        SimpleDraweeView imageView = convertView.findViewById(R.id.news_image);
        if (imageView != null) {
            ImageLoader.loadImage(imageView,textPicResouce.pics.get(0),imageSize,imageHeight);
        }
    }
}
