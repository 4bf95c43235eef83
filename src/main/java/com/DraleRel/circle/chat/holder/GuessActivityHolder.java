/*
 * Renders the guess variant of a shared activity card. It fills the reward line with the coin
 * amount and an optional bonus percentage. On tap it opens the activity web view, and it builds a
 * URL from the activity id when the item has none. Both methods are hooks that the base card
 * holder calls.
 */
package com.DraleRel.circle.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;

public class GuessActivityHolder extends ShareActivityHolder {
    public GuessActivityHolder(View itemView, boolean isSelf) {
        super(itemView, isSelf);
    }

    @Override
    protected void fillContent(View convertView) {
        TextView reward = (TextView) convertView.findViewById(R.id.guess_reward);
        StringBuilder sb = new StringBuilder();
        sb.append(itemView.getContext().getString(R.string.guess_total));
        sb.append(activityItem.info.award.coin);
        // A positive ratio is shown as a percentage on top of the base. For example, coin 50 with
        // ratio 20 gives the guess_total text followed by "50*120%". A zero or negative ratio
        // shows only the coin.
        if (activityItem.info.award.ratio > 0) {
            sb.append("*");
            int val = 100 + activityItem.info.award.ratio;
            sb.append(val);
            sb.append("%");
        }
        reward.setText(sb.toString());
    }

    @Override
    protected void openActivity(CircleActivityItem item) {
        String url = item.info.act_url;
        // Items with an empty or null act_url get the guess page for their id.
        if (TextUtils.isEmpty(url)) {
            url = ActivityWebViewActivity.guessUrl + item.info.id;
        }
        Navigator.openActivityWebView(itemView.getContext(), url, true);
    }
}
