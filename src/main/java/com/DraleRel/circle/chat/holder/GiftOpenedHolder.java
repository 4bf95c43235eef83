/*
 * Binds the notice that a gift was opened. The opened_layout is expanded only when the current
 * user sent the gift and is collapsed to zero height otherwise. The tip reads the "you opened"
 * string for the current user, or the opener's name; a name missing from the SDK's local cache is
 * fetched, the tip stays empty meanwhile, and the callback fills it in only if the holder still
 * shows the same message. Tapping the tip checks login and opens the gift screen for the
 * attachment's gift.
 */
package com.DraleRel.circle.chat.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.attachment.GiftOpenedAttachment;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.HighlightedTextView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftOpenedHolder extends MessageViewHolder {

    private HighlightedTextView notificationText;

    /**
     * Message of the latest bind; fetch callbacks compare against it by identity because the
     * holder may be rebound to another row before they return.
     */
    private IMMessage boundMessage;

    public GiftOpenedHolder(View view, boolean isSelf) {
        super(view, isSelf);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);
        if (messageItem == null) return convertView;

        IMMessage message = ((MessageItem) item).message;
        boundMessage = message;
        if (message.getAttachment() instanceof GiftOpenedAttachment) {
            GiftOpenedAttachment attachment = (GiftOpenedAttachment) message.getAttachment();
            View openedLayout = convertView.findViewById(R.id.opened_layout);
            notificationText = convertView.findViewById(R.id.notification);
            TextView takenTextView = convertView.findViewById(R.id.taken);

            // Both the sender and opener checks compare against the signed-in user's Yunxin
            // account.
            if (TextUtils.equals(attachment.getSendAccount(), User.getInstance().getYunxinAccount())) {
                openedLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                openedLayout.getLayoutParams().height = 0;
            }

            if (TextUtils.equals(attachment.getOpenAccount(), User.getInstance().getYunxinAccount())) {
                showOpenedTip(convertView.getContext().getResources().getString(R.string.you_open));
            } else {
                // An empty result means the name is still being fetched; the text is cleared so a
                // recycled row does not keep the previous tip.
                String openName = resolveAccountName(attachment.getOpenAccount());
                if (!TextUtils.isEmpty(openName)) {
                    showOpenedTip(String.format(convertView.getContext().getResources().getString(R.string.other_open), openName));
                } else {
                    notificationText.setText("");
                }
            }

            // The taken label is shown only when the attachment reports the gift as taken.
            takenTextView.setVisibility(attachment.isTaken() ? View.VISIBLE : View.GONE);

            notificationText.setOnClickListener(view -> onOpenedClick(attachment, view));
        }
        return convertView;
    }

    @Override
    public void onItemAttached(View view) {
        // nothing to do.
    }

    /**
     * Static, so the handler depends only on the attachment and the clicked view; the session id
     * is passed empty, whereas the unopened gift holder passes the message's session id.
     */
    private static void onOpenedClick(final GiftOpenedAttachment attachment, final View v) {
        if (!LoginHelper.getInstance().checkLogin(v.getContext(), new LoginFrom("chat_redbag"))) {
            return;
        }
        Navigator.openChatGift(v.getContext(), 2, "", "", attachment.getGiftId(), attachment.getGiftUuid(), attachment.isP2PGift());
    }

    private void showOpenedTip(String tip) {
        // The gift string inside the tip is highlighted in a fixed blue.
        notificationText.setHighlight(tip, itemView.getContext().getResources().getString(R.string.gift), Color.parseColor("#3C8EFA"));
    }

    /**
     * Returns the cached name. Otherwise it returns an empty string and starts an async fetch; on
     * success (code 200, non-empty list) the fetch writes the tip directly if the row still shows
     * the same message.
     */
    private String resolveAccountName(String account) {
        NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        if (nimUserInfo != null) {
            return nimUserInfo.getName();
        }

        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        // Captured before the request so the callback can tell whether the row was rebound in the
        // meantime.
        final IMMessage requestedMessage = boundMessage;

        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int i, List<NimUserInfo> nimUserInfos, Throwable throwable) {
                if (requestedMessage != boundMessage) {
                    return;
                }
                if (i == 200 && nimUserInfos != null && !nimUserInfos.isEmpty()) {
                    showOpenedTip(String.format(itemView.getContext().getResources().getString(R.string.other_open), nimUserInfos.get(0).getName()));
                }
            }
        });
        return "";
    }

}
