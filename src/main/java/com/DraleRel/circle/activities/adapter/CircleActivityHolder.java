/*
 * Binds an activity card from the item's info and keeps that item for later. When the row is
 * attached, it works out the page url from the kept item and opens it in the activity web view
 * through Navigator.
 */
package com.DraleRel.circle.activities.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One activity card: cover, title, description and like/comment counts. A tap opens the
 * activity page (act_url, or the vote page of the activity when it has none), as the chat cards
 * of shared activities do.
 */
public class CircleActivityHolder extends BaseItemViewHolder {
    private CircleActivityItem item;

    public CircleActivityHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View convertView, ListItem data) {
        if (data instanceof CircleActivityItem && ((CircleActivityItem) data).info != null) {
            item = (CircleActivityItem) data;
            ImageLoader.loadImage((SimpleDraweeView) convertView.findViewById(R.id.cover), item.info.cover);
            ((TextView) convertView.findViewById(R.id.title)).setText(item.info.title);
            ((TextView) convertView.findViewById(R.id.desc)).setText(item.info.desc);
            ((TextView) convertView.findViewById(R.id.like_count)).setText(String.valueOf(item.info.zan_count));
            ((TextView) convertView.findViewById(R.id.comment_count)).setText(String.valueOf(item.info.comment_count));
        }
        return convertView;
    }

    @Override
    public void onItemAttached(View view) {
        if (item == null || item.info == null) {
            return;
        }
        // An empty or null act_url falls back to the vote page, built by appending the activity id
        // to voteUrl; id 57 gives voteUrl followed by 57.
        String url = item.info.act_url;
        if (TextUtils.isEmpty(url)) {
            url = ActivityWebViewActivity.voteUrl + item.info.id;
        }
        Navigator.openActivityWebView(view.getContext(), url, true);
    }
}
