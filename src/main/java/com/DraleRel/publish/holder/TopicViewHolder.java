/*
 * Binds one circle row with its name, description, image and a visible join button. Both a tap on
 * the join button and onItemAttached report the row to the listener's onCircleClick with its
 * adapter position, so either one counts as choosing that circle.
 */
package com.DraleRel.publish.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.select.CircleAdapter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicViewHolder extends BaseItemViewHolder {

    private TextView titleView;
    private TextView descView;
    private TextView joinButton;
    private SimpleDraweeView imageView;
    /**
     * May be null; each report checks it before calling.
     */
    private CircleAdapter.CircleSelectListener listener;

    public TopicViewHolder(View itemView, CircleAdapter.CircleSelectListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public View provideView(View itemView, ListItem item) {
        if (item instanceof TopicRemoteData.Topic) {
            TopicRemoteData.Topic circle = (TopicRemoteData.Topic) item;
            titleView = (TextView) itemView.findViewById(R.id.search_circle_name);
            titleView.setText(circle.themeName);
            descView = (TextView) itemView.findViewById(R.id.search_circle_desc);
            descView.setText(circle.themeIntro);
            joinButton = (TextView) itemView.findViewById(R.id.join_circle_bt);
            joinButton.setVisibility(View.VISIBLE);
            // The lambda captures the item of this bind, and each rebind replaces the listener
            // with a new one.
            joinButton.setOnClickListener((view) -> {
                onJoinClick(item, view);
            });
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.search_circle_img);

            // With no image url the launcher icon is loaded instead.
            if (TextUtils.isEmpty(circle.themeImage)) {
                ImageLoader.loadResource(imageView, R.mipmap.ic_launcher);
            } else {
                ImageLoader.loadImage(imageView, circle.themeImage);
            }
            // 15 dp converted to pixels, used as the radius of all four corners.
            int imagePlace = DensityUtils.dp2px(itemView.getContext(), 15);
            ImageLoader.setCornerRadius(imageView, imagePlace, imagePlace, imagePlace, imagePlace);
        } else {
            titleView.setText("");
            descView.setText("");
            ImageLoader.loadImage(imageView, "");
        }

        return itemView;
    }

    private void onJoinClick(ListItem item, View view) {
        if (listener != null) {
            listener.onCircleClick(getAdapterPosition(), item);
        }
    }

    @Override
    public void onItemAttached(View view) {

        if (listener != null) {
            // This path reports getItem(), while the join button reports the item captured at bind
            // time.
            listener.onCircleClick(getAdapterPosition(), getItem());

        }
    }
}
