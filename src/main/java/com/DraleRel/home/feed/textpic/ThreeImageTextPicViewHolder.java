/*
 * Lays out up to three pictures of a text-and-picture item side by side, each at an equal width
 * and a fixed height. They go into views tagged news_image1 to news_image3.
 */
package com.DraleRel.home.feed.textpic;

import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.resource.TextPicResouce;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ThreeImageTextPicViewHolder extends TextPicViewHolder {

    public ThreeImageTextPicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindPictures(View convertView, TextPicResouce textPicResouce){
        if (convertView == null || textPicResouce == null || textPicResouce.pics == null || textPicResouce.pics.isEmpty()) {
            return ;
        }
        // The count is capped at three. With two pictures only the first two tagged views are
        // loaded, and the third keeps its previous content.
        int imgNum = (textPicResouce.pics.size() <= 3 ? textPicResouce.pics.size() : 3);
        int bigModelMargin = convertView.getResources().getDimensionPixelSize(R.dimen.textpic_view_padding)
                * 2;
        int smallModelMargin = convertView.getResources().getDimensionPixelSize(R.dimen.textpic_imageview_margin)
                * 2;
        int screenWidth = ScreenUtils.getDisplayWidth(convertView.getContext());
        // Each width is one third of the display left after padding and image margins on both
        // sides. Example: a 1080px display, 48px padding and 12px margin give (1080 - 96 - 24) / 3
        // = 320px; integer division drops any remainder.
        int imageSize =((screenWidth - bigModelMargin - smallModelMargin) / 3 );
        int imageHeight = convertView.getResources().getDimensionPixelSize(R.dimen.home_feed_textpic_three_height);
        for (int index = 0;index < imgNum;index++) {

            // Tags are numbered from 1 while the list index starts at 0, so index 0 finds
            // news_image1.
            SimpleDraweeView imageView = convertView.findViewWithTag("news_image" + (index + 1));
            if (imageView != null) {
                String imageUrl = textPicResouce.pics.get(index);
                setViewWidth(imageView,imageSize);
                ImageLoader.loadImage(imageView,imageUrl,imageSize,imageHeight);
            }
        }
    }

    private void setViewWidth(SimpleDraweeView view,int width){
        // Requires the image view's parent to supply LinearLayout.LayoutParams, or the cast throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

}
