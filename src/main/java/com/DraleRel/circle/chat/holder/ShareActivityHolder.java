/*
 * Renders a shared activity card in chat, with a cover image, a title and type-specific content
 * added through the fillContent hook. Tapping the cover opens the activity. Long-press goes to the
 * base holder, with the cover as the menu anchor. Subclasses override fillContent and
 * openActivity. activityItem, which both hooks and the click handler read, is set in provideView
 * before fillContent runs. A tap may first require login, and it sends a click statistic after
 * opening.
 */
package com.DraleRel.circle.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.chat.attachment.ShareActivityAttachment;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ShareActivityHolder extends MessageViewHolder {
    private SimpleDraweeView coverView;
    protected CircleActivityItem activityItem;

    public ShareActivityHolder(View itemView, boolean isSelf) {
        super(itemView, isSelf);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);
        if (messageItem == null) {
            return convertView;
        }

        IMMessage message = messageItem.message;
        if (message.getAttachment() instanceof ShareActivityAttachment) {
            activityItem = ((ShareActivityAttachment) message.getAttachment()).getShareItem();

            coverView = (SimpleDraweeView) convertView.findViewById(R.id.share_cover);
            // loadAvatar loads the cover here at the card's size of 221 x 93 dp.
            loadAvatar(coverView, activityItem.info.cover,
                    DensityUtils.dp2px(itemView.getContext(), 221.0F), DensityUtils.dp2px(itemView.getContext(), 93.0F));
            coverView.setOnClickListener(v -> onCardClick(v));

            TextView title = (TextView) convertView.findViewById(R.id.share_title);
            title.setText(activityItem.info.title);

            // This runs after activityItem and the shared views are set, so subclasses can read
            // activityItem.info.
            fillContent(convertView);
            coverView.setOnLongClickListener(this);
        }

        return convertView;
    }

    @Override
    protected View getMenuAnchor() {
        return coverView;
    }

    @Override
    public void onItemAttached(View convertView) {
    }

    protected void fillContent(View convertView) {}

    private void onCardClick(View view) {
        // When login is required and the check fails, nothing opens and no statistic is sent.
        // checkLogin receives the chat_gameshare origin.
        if (activityItem.info.needLogin) {
            boolean loggedIn = LoginHelper.getInstance().checkLogin(itemView.getContext(), new LoginFrom("chat_gameshare"));
            if (!loggedIn) {
                return;
            }
        }

        openActivity(activityItem);

        // The statistic is sent after navigation. It is tagged with the item label, the chat
        // source and the activity id.
        StatEntity stateEntity = new StatEntity(messageItem.label, "chat", String.valueOf(activityItem.info.id));
        StatDispatcher.dispatch("games_click", stateEntity);
    }

    /**
     * The default uses act_url as it is. The subclasses in this package add a fallback for an
     * empty URL.
     */
    protected void openActivity(CircleActivityItem item) {
        Navigator.openActivityWebView(itemView.getContext(), item.info.act_url, true);
    }
}
