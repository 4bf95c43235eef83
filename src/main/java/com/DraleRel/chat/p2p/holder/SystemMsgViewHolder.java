/*
 * Fills a system-message row with avatar, sender name, title, formatted time and an optional
 * button from a SystemMsgAttachment, and keeps the attachment's scheme. onItemAttached then opens
 * that scheme through SchemeRouter. The avatar comes from NIM's local user cache when the user is
 * there, otherwise from an asynchronous fetch that sets the image when a result arrives. Items
 * that are not a MessageItem with a SystemMsgAttachment go straight to the base class with an
 * empty scheme.
 */
package com.DraleRel.chat.p2p.holder;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.circle.chat.attachment.SystemMsgAttachment;
import com.DraleRel.circle.chat.holder.MessageItem;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgViewHolder extends FeedItemViewHolder {
    /**
     * Holds the scheme of the most recently bound message. It is reset on every provideView, so a
     * reused holder does not keep an earlier message's scheme.
     */
    private String scheme;

    public SystemMsgViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        scheme = "";
        if (item instanceof MessageItem) {
            final IMMessage message = ((MessageItem) item).message;
            if (message.getAttachment() instanceof SystemMsgAttachment) {
                SimpleDraweeView simpleDraweeView = convertView.findViewById(R.id.avatar);
                loadAvatar(simpleDraweeView, message.getFromAccount());
                SystemMsgAttachment attachment = (SystemMsgAttachment) message.getAttachment();
                scheme = attachment.getScheme();
                TextView name = convertView.findViewById(R.id.name);
                name.setText(attachment.getName());
                TextView content = convertView.findViewById(R.id.content);
                content.setText(attachment.getTitle());
                TextView time = convertView.findViewById(R.id.time);
                // The message time is in epoch milliseconds. The flags request both date and time
                // with abbreviated names.
                time.setText(DateUtils.formatDateTime(itemView.getContext(), message.getTime(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL
                ));
                TextView jump = convertView.findViewById(R.id.jump);
                // The button shows only with a non-empty label. GONE lets the row reclaim its
                // space.
                if (!TextUtils.isEmpty(attachment.getBtnTxt())) {
                    jump.setVisibility(View.VISIBLE);
                    jump.setText(attachment.getBtnTxt());
                } else {
                    jump.setVisibility(View.GONE);
                }

            }
        }
        return super.provideView(convertView, item);
    }

    @Override
    public void onItemAttached(View itemView) {
        // Does nothing when the last bound message had no scheme.
        if (!TextUtils.isEmpty(scheme)) {
            SchemeRouter.openScheme(itemView.getContext(), scheme);
        }
    }

    private void loadAvatar(final SimpleDraweeView avatar, String imAccount) {
        // getUserInfo reads NIM's local store and gives null when this account is not stored
        // there.
        final NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(imAccount);
        if (info == null) {
            List<String> account = new ArrayList<>(1);
            account.add(imAccount);
            // Asks the server for this one account. The callback keeps the avatar view passed in
            // and loads into it when the reply arrives.
            NIMClient.getService(UserService.class).fetchUserInfo(account).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                @Override
                public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                    onUserInfoFetched(code, result, exception);
                }

                public void onUserInfoFetched(int code, List<NimUserInfo> result, Throwable exception) {
                    // Only code 200 with at least one user counts, and the first entry is used.
                    // Any other outcome leaves the avatar unchanged.
                    if (code == 200 && result != null && !result.isEmpty()) {
                        showAvatar(result.get(0), avatar);
                    }
                }
            });
        } else {
            showAvatar(info, avatar);
        }
    }

    private void showAvatar(NimUserInfo userInfo, SimpleDraweeView parent) {
        // An empty avatar URL falls back to the bundled default image.
        if (TextUtils.isEmpty(userInfo.getAvatar())) {
            ImageLoader.loadResource(parent, R.drawable.avatar_default);
            return;
        }
        // Requests a 40dp square; at density 3 that is 120 by 120 pixels.
        ImageLoader.loadResized(parent, userInfo.getAvatar(), DensityUtils.dp2px(AppContext.getAppContext(), 40.0F),
                DensityUtils.dp2px(AppContext.getAppContext(), 40.0F));
    }
}
