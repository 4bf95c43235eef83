/*
 * Renders the topic variant of a shared activity card, whose content is a row of participant
 * avatars. Tapping opens the activity page, or the vote page for the activity id when the item has
 * no URL.
 */
package com.DraleRel.circle.chat.holder;

import android.text.TextUtils;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.view.TopicAvatarList;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;

public class TopicActivityHolder extends ShareActivityHolder {
    public TopicActivityHolder(View itemView, boolean isSelf) {
        super(itemView, isSelf);
    }

    @Override
    protected void fillContent(View convertView) {
        TopicAvatarList avatarList = (TopicAvatarList) convertView.findViewById(R.id.avatar_list);
        // Hands the participant covers, the constant 5 and the total participant count to
        // TopicAvatarList, which decides how they are drawn.
        avatarList.setAvatars(activityItem.info.users.covers, 5, activityItem.info.users.total);
    }

    @Override
    protected void openActivity(CircleActivityItem item) {
        String url = item.info.act_url;
        // An empty or null act_url falls back to voteUrl with the id appended. For example, id 42
        // gives voteUrl followed by 42.
        if (TextUtils.isEmpty(url)) {
            url = ActivityWebViewActivity.voteUrl + item.info.id;
        }
        Navigator.openActivityWebView(itemView.getContext(), url, true);
    }
}
