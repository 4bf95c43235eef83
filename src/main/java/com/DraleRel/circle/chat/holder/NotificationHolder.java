/*
 * Turns team notification messages into one line of HTML: members kicked, leaving, invited,
 * admitted, muted or unmuted, and announcement updates. Each builder resolves account names. The
 * current user becomes the "you" string, names cached by the SDK are used directly, and an unknown
 * account starts a fetch whose callback stores the name and reruns bindMedals if the holder still
 * shows the same message. Until every needed name is known, or when one belongs to a guest login,
 * the text is empty and the row collapses. The name caches are cleared on each bind so a recycled
 * holder starts fresh.
 */
package com.DraleRel.circle.chat.holder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class NotificationHolder extends MessageViewHolder {

    /**
     * Message of the latest bind; fetch callbacks compare against it by identity before touching
     * the row.
     */
    private IMMessage message;
    private TextView notificationView;
    /**
     * A single slot for a fetched name, valid only together with cachedFromAccount.
     */
    private String cachedFromName;
    /**
     * Holds the inviter's name for invite notices, so it is still there on the rerun that follows
     * its fetch.
     */
    private String cachedTargetName;
    private String cachedFromAccount;

    public NotificationHolder(View view, boolean isSelf) {
        super(view, isSelf);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);

        // Cleared on every bind; cachedFromAccount is not cleared, but a cache hit needs both to
        // match.
        cachedFromName = "";
        cachedTargetName = "";

        // Items that are not messages leave the view as the base class set it.
        if (!(item instanceof MessageItem)) return convertView;

        message = ((MessageItem) item).message;
        notificationView = convertView.findViewById(R.id.notification);

        bindMedals();
        return convertView;
    }

    private void bindMedals() {
        NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
        // The message sender is the acting account for quit and announcement notices.
        String text = buildNotificationText(message.getFromAccount(), attachment);
        // Builders return empty text while a name is not yet known or belongs to a guest login.
        // Empty text collapses the row to zero height. Html.fromHtml renders the
        // font-color tags the builders insert.
        if (!TextUtils.isEmpty(text)) {
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            notificationView.setText(Html.fromHtml(text));
        } else {
            itemView.getLayoutParams().height = 0;
        }

    }

    @Override
    public void onItemAttached(View view) {
        // nothing to do.
    }

    private String buildNotificationText(String account, NotificationAttachment attachment) {
        String notification;
        // Types without a case here give empty text, so their rows collapse.
        switch (attachment.getType()) {
            case KickMember:
                notification = buildKickText((MemberChangeAttachment) attachment);
                break;
            case LeaveTeam:
                notification = buildQuitText(account);
                break;
            case InviteMember:
                // The invite text names the message sender as the inviter.
                notification = buildInviteText(message.getFromAccount(), (MemberChangeAttachment) attachment);
                break;
            case PassTeamApply:
                notification = buildJoinText((MemberChangeAttachment) attachment);
                break;
            case UpdateTeam:
                notification = buildUpdateText(account, (UpdateTeamAttachment) attachment);
                break;
            case MuteTeamMember:
                notification = buildMuteText((MuteMemberAttachment) attachment);
                break;
            default:
                notification = "";
                break;
        }
        return notification;
    }

    private String buildKickText(MemberChangeAttachment attachment) {
        String targets = joinNames(attachment.getTargets(), null);
        // A null list means a name is still loading or belongs to a guest; the empty result
        // collapses the row until a fetch reruns bindMedals.
        if (targets == null) {
            return "";
        }

        return String.format(AppContext.getContext().getString(R.string.kicked_out), "<font color='#666666'>" + targets + "</font>");
    }

    private String buildQuitText(String account) {
        String source = resolveName(account);
        if (source == null) {
            return "";
        }

        return String.format(AppContext.getContext().getString(R.string.quit_chat_noti), "<font color='#666666'>" + source + "</font>");
    }

    private String buildJoinText(MemberChangeAttachment attachment) {
        String targets = joinNames(attachment.getTargets(), null);
        if (targets == null) {
            return "";
        }

        return String.format(AppContext.getContext().getString(R.string.join_chat_noti), "<font color='#666666'>" + targets + "</font>");
    }

    private String buildInviteText(String account, MemberChangeAttachment attachment) {
        if (TextUtils.isEmpty(cachedTargetName)) {
            if (TextUtils.equals(account, User.getInstance().getYunxinAccount())) {
                // A guest login gets null, which keeps the invite text empty.
                cachedTargetName = User.getInstance().isGuestLogin() ? null : AppContext.getContext().getString(R.string.you);
            } else {
                NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(account);
                if (nimUserInfo != null) {
                    cachedTargetName = nimUserInfo.getName();
                } else {
                    List<String> accounts = new ArrayList<>(1);
                    accounts.add(account);
                    // Captured so the callback can tell whether the holder was rebound before it
                    // returned.
                    final IMMessage requested = message;

                    NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                        @Override
                        public void onResult(int i, List<NimUserInfo> nimUserInfos, Throwable throwable) {
                            if (i == 200 && nimUserInfos != null && !nimUserInfos.isEmpty() && requested == message) {
                                cachedTargetName = nimUserInfos.get(0).getName();
                                // The rerun finds cachedTargetName set and goes on to resolve the
                                // targets.
                                bindMedals();
                            }
                        }
                    });
                }
            }
        }

        if (TextUtils.isEmpty(cachedTargetName)) {
            return "";
        }

        // Each target still resolves through resolveName, so one unknown target also blanks the
        // line until its own fetch completes.
        String targets = joinNames(attachment.getTargets(), null);
        if (targets == null) {
            return "";
        }
        // The format string takes the inviter first and the target list second, each wrapped in a
        // grey font tag.
        return String.format(AppContext.getContext().getString(R.string.invite_join_chat_noti), "<font color='#666666'>" + cachedTargetName + "</font>", "<font color='#666666'>" + targets + "</font>");
    }

    /**
     * Joins up to three names with ", ". A fourth adds the "others" string once, and later ones
     * are dropped, e.g. A,B,C,D,E gives "A, B, C" plus others. A null or empty removeAccount keeps
     * every account. Returns null when a name is not yet known or belongs to a guest login.
     */
    private String joinNames(List<String> accounts, String removeAccount) {
        StringBuilder sb = new StringBuilder();
        int size = accounts.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            String account = accounts.get(i);

            // The index counts only kept accounts, so a removed account does not use up one of the
            // three name slots.
            if (TextUtils.isEmpty(removeAccount) || !removeAccount.equals(account)) {
                String name = resolveName(account);
                // One unresolved name aborts the whole list, so a partial list is never shown.
                if (name == null) {
                    return null;
                }
                if (0 == index) {
                    sb.append(name);
                } else if (1 == index || 2 == index) {
                    sb.append(", ");
                    sb.append(name);
                } else if (3 == index) {
                    sb.append(itemView.getResources().getString(R.string.others));
                }
                index++;
            }
        }
        return sb.toString();
    }

    /**
     * The current user shows as the "you" string, or null for a guest login. An unknown account
     * returns null, which hides the text, and starts a fetch. The fetch stores its result in
     * cachedFromName, then runs bindMedals again.
     */
    private String resolveName(String account) {
        if (TextUtils.equals(account, User.getInstance().getYunxinAccount())) {
            return User.getInstance().isGuestLogin() ? null : AppContext.getContext().getString(R.string.you);
        }

        // The cached name is used only for the account it was fetched for.
        if (!TextUtils.isEmpty(cachedFromName) && TextUtils.equals(account, cachedFromAccount)) {
            return cachedFromName;
        }

        // Next comes the SDK's local user cache; a hit returns at once without a fetch.
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        if (info != null) {
            return info.getName();
        }

        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        final IMMessage requested = message;

        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int i, List<NimUserInfo> nimUserInfos, Throwable throwable) {
                if (i == 200 && nimUserInfos != null && !nimUserInfos.isEmpty() && requested == message) {
                    // Stores the account reported by the SDK together with its name, then rebuilds
                    // the text.
                    cachedFromAccount = nimUserInfos.get(0).getAccount();
                    cachedFromName = nimUserInfos.get(0).getName();
                    bindMedals();
                }
            }
        });

        return null;
    }

    private String buildUpdateText(String account, UpdateTeamAttachment attachment) {

        String sourceText = "";
        // Only announcement changes produce text; updates to other team fields give an empty line,
        // which collapses the row.
        if (attachment.getUpdatedFields().containsKey(TeamFieldEnum.Announcement)) {
            String source = resolveName(account);
            if (source == null) {
                return "";
            }
            sourceText = String.format(AppContext.getContext().getString(R.string.group_announcement_update_tip), "<font color='#666666'>" + source + "</font>");
        }

        return sourceText;
    }

    private String buildMuteText(MuteMemberAttachment attachment) {
        String targets = joinNames(attachment.getTargets(), null);
        if (targets == null) {
            return "";
        }

        // The mute flag picks between the mute and unmute strings; both take the target list.
        int textResId = attachment.isMute() ? R.string.mute_member_noti : R.string.un_mute_member_noti;
        return String.format(AppContext.getContext().getString(textResId), "<font color='#666666'>" + targets + "</font>");
    }

}
