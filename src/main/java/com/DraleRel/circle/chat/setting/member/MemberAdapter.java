/*
 * Shows a chat group's members in a RecyclerView, with an optional header row at adapter position
 * 0 that shifts every member row down by one. The member list is the adapter's own copy, filled
 * from the presenter when the adapter is built. `toDataPosition` and `indexOfMember` convert
 * between adapter positions and list indexes. Each member row is a swipe layout whose drag lock
 * depends on both the row's role and the viewer's role. Its three actions (open the profile,
 * toggle the flag, remove) go through the presenter, and results come back to the same row holder.
 * One `SwipeStateManager` is shared by all rows, so open or closed swipe state follows the account
 * rather than the recycled view.
 */
package com.DraleRel.circle.chat.setting.member;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.circle.chat.setting.info.ChatSettingContract;
import com.DraleRel.circle.chat.setting.member.data.OfficialAccountData;
import com.DraleRel.circle.chat.setting.member.data.OfficialAccountService;
import com.DraleRel.circle.chat.setting.member.data.UserMedalInfo;
import com.DraleRel.config.NimInitializer;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.circle.chat.utils.UserMedalUtils;
import com.DraleRel.utils.DraleRelDialog;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ChatSettingContract.ChatSettingPresenterApi listener;
    private List<TeamMember> members;
    private OfficialAccountService accountActions;
    /**
     * Keyed by account, so when a row is recycled for another member it restores that member's
     * swipe state, not the previous one's.
     */
    private SwipeStateManager swipeStates; // support to swipe state
    private View headerView;
    /**
     * View type ids; `getItemViewType` returns `headerType` only for position 0 while a header
     * view is set.
     */
    private final int headerType = 1;
    private final int memberType = 2;

    /**
     * The members are copied into a new list, so later removals change only this adapter's list; a
     * null presenter or null member list leaves it empty.
     */
    MemberAdapter(ChatSettingContract.ChatSettingPresenterApi listener) {
        this.listener = listener;
        swipeStates = new SwipeStateManager();
        // When more than one row counts as open, opening one closes all the others.
        swipeStates.setCloseOthersEnabled(true);
        members = new ArrayList<>();
        accountActions = new OfficialAccountService();
        if (listener != null && listener.getMembers() != null)
            members.addAll(listener.getMembers());
    }

    /**
     * One member row. The holder is itself the listener for user info, toggle results and official
     * account info, so each async result updates the row that asked for it.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            ChatSettingContract.UserInfoListener, ChatSettingContract.ToggleListener,
            OfficialAccountService.AccountInfoListener {
        private SimpleDraweeView avatarView;
        private SimpleDraweeView medalView;
        private TextView titleView, nameView, signView;
        private String account;
        private TextView muteView;
        private SwipeRevealLayout swipeLayout;
        private NimUserInfo userInfo;
        /**
         * True only for the group owner whose account starts with `NimInitializer.adminDirName`;
         * `openProfile` uses it to pick the official account path.
         */
        private boolean isOwner;
        /**
         * Holds the account captured when removal is confirmed, so `onChanged` looks up that
         * member even if the holder has since been rebound to someone else.
         */
        private String removingAccount;

        private MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            medalView = itemView.findViewById(R.id.medal);
            titleView = itemView.findViewById(R.id.title);
            nameView = itemView.findViewById(R.id.name);
            signView = itemView.findViewById(R.id.sign);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            itemView.findViewById(R.id.tv_delete).setOnClickListener(this);
            itemView.findViewById(R.id.front_layout).setOnClickListener(this);
            muteView = itemView.findViewById(R.id.tv_mute);
            muteView.setOnClickListener(this);
        }

        /**
         * Holders are reused, so the medal, owner flag and drag lock are all reset here before the
         * role-specific rules run.
         */
        private void bindMember(TeamMember member) {
            medalView.setVisibility(View.GONE);
            account = member.getAccount();
            swipeStates.bindLayout(swipeLayout, account);
            if (listener != null) {
                listener.addUserInfoListener(account, this);
            }
            isOwner = false;
            // This runs after `bindLayout`, which sets its own lock, so the role rules below
            // decide the final state. Drag starts locked, and owner rows are never unlocked.
            swipeLayout.setLockDrag(true);
            // The label names the action a tap will take: `allow_msg_1` when `checkFlag` is true,
            // otherwise `fbd_msg_1`.
            muteView.setText(itemView.getContext().getString(
                    listener.checkFlag(account) ? R.string.allow_msg_1 : R.string.fbd_msg_1));
            switch (member.getType()) {
                case Owner: //主
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(itemView.getContext().getString(R.string.group_manager));
                    titleView.setBackgroundResource(R.drawable.group_owner_bg);
                    isOwner = account.startsWith(NimInitializer.adminDirName);
                    break;
                case Manager: //管理员
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(itemView.getContext().getString(R.string.group_administrator));
                    titleView.setBackgroundResource(R.drawable.administrator_bg);
                    if (listener != null && listener.getOwnMember() != null) {
                        // A manager's row can be swiped only when the viewer is the owner; if the
                        // viewer's own member is unknown, it stays locked.
                        swipeLayout.setLockDrag(listener.getOwnMember().getType()
                                == TeamMemberType.Owner ? false : true);
                    }
                    break;
                default:
                    titleView.setVisibility(View.GONE);
                    // An ordinary member's row can be swiped when the viewer is the owner or a
                    // manager, and is locked for everyone else.
                    if (listener != null && listener.getOwnMember() != null) {
                        swipeLayout.setLockDrag(listener.getOwnMember().getType()
                                != TeamMemberType.Owner
                                && listener.getOwnMember().getType()
                                != TeamMemberType.Manager ? true : false);
                    }
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.front_layout: // click item
                    openProfile();
                    return;
                case R.id.tv_mute: //  禁言
                    // The new flag is read from the current label: showing `fbd_msg_1` means
                    // `mute` is true, and the label then flips to `allow_msg_1`. The row then
                    // closes with animation.
                    boolean mute = muteView.getText()
                            .equals(itemView.getContext().getString(R.string.fbd_msg_1));
                    listener.setFlag(account, mute);
                    muteView.setText(itemView.getContext().getString(
                            mute ? R.string.allow_msg_1 : R.string.fbd_msg_1));
                    swipeLayout.close(true);
                    return;
                case R.id.tv_delete: // remove
                    showRemoveDialog();
                    return;
                default:
                    break;
            }
        }

        @Override
        public void onUserInfo(NimUserInfo userInfo) {
            if (itemView.getContext() == null) return;
            this.userInfo = userInfo;
            ImageLoader.loadImage(avatarView, userInfo.getAvatar());
            nameView.setText(userInfo.getName());
            signView.setText(userInfo.getSignature());
            if (TextUtils.equals(userInfo.getName(), "guest")) {
                // Guest rows are collapsed to zero height instead of being removed, so adapter
                // positions still match the members list.
                itemView.getLayoutParams().height = 0; // 游客不显示
            } else {
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // The medal is shown only when the extension parses into medal info; `bindMember`
            // already hid it, so a recycled row never keeps an earlier member's medal.
            UserMedalInfo info = UserMedalUtils.parseMedalInfo(userInfo.getExtension());
            if (info != null) {
                medalView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(medalView, info.medal_src);
            }
        }

        /**
         * This is the result of a removal started in onRemoveConfirmed. Only success touches the
         * list. With a header, adapter position 3 maps to members index 2. Rows from that position
         * to the end are then rebound.
         */
        @Override
        public void onChanged(boolean success) {
            if (success) {
                // The member is found by account, not by this holder's position, because the list
                // or the binding may have changed while waiting; if it is already gone, nothing
                // happens.
                int dataPos = indexOfMember(removingAccount);
                if (dataPos < 0) return;
                members.remove(dataPos);
                int adapterPos = headerView != null ? dataPos + 1 : dataPos;
                notifyItemRemoved(adapterPos);
                // `getItemCount` is read after the removal. For example, with a header and 5
                // members, removing index 2 gives `adapterPos` 3 and a new count of 5, so 2 rows
                // are rebound.
                notifyItemRangeChanged(adapterPos, getItemCount() - adapterPos);
            }
        }

        /**
         * Cancel only closes the dialog; Confirm calls `onRemoveConfirmed`.
         */
        private void showRemoveDialog() {
            new DraleRelDialog.Builder()
                    .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                    .setTitle(itemView.getContext().getString(R.string.group_remove_member_tip))
                    .setPositiveButton(itemView.getContext().getString(R.string.Confirm), this::onRemoveConfirmed)
                    .setNegativeButton(itemView.getContext().getString(R.string.Cancel), null)
                    .build(itemView.getContext())
                    .show();
        }

        /**
         * Hands the removal to the presenter with this holder as the callback, which answers in
         * `onChanged`. The stat event is sent whatever the outcome.
         */
        private void onRemoveConfirmed(View v) {
            removingAccount = account;
            if (listener != null) {
                listener.addMuteListener(account, this);
            }
            StatDispatcher.dispatch("chat_set_members_remove", new StatEntity());
        }

        private void openProfile() {
            // Nothing happens until user info has arrived for this row.
            if (userInfo == null) return;
            if (isOwner) {
                // The owner's profile is fetched by topic id and opened in `onInfoLoaded`; other
                // members open straight from the cached `userInfo`.
                accountActions.loadAccountInfo(listener.getTopicId(), this);
            } else {
                AuthorInfo info = new AuthorInfo();
                info.setName(userInfo.getName());
                info.setIcon(userInfo.getAvatar());
                info.setSign(userInfo.getSignature());
                String uid = userInfo.getAccount();
                if (!TextUtils.isEmpty(uid)) {
                    // Strips the IM prefix from the account, so with prefix P the account P + "42"
                    // yields uid "42"; without a match the account is used as-is.
                    String prefix = AppHelper.getImPrefix();
                    if (!TextUtils.isEmpty(prefix) && uid.startsWith(prefix)) {
                        uid = uid.substring(prefix.length());
                    }
                    info.setUid(uid);
                }
                Navigator.openAuthorInfo(itemView.getContext(), info, "circelchat_member_item");
            }
        }

        @Override
        public void onInfoLoaded(OfficialAccountData.OfficialAccountInfo info) {
            // The info load is async, so the row's context is checked before opening the page.
            if (itemView.getContext() != null) {
                AuthorInfo author = new AuthorInfo();
                author.setName(info.name);
                author.setIcon(info.icon);
                author.setSign(info.sign);
                author.setUid(info.uid);
                Navigator.openAuthorInfo(itemView.getContext(), author, "circelchat_member_accountinfo");
            }
        }
    }

    /**
     * Wraps the single header view from `setHeaderView`; `onCreateViewHolder` reuses that same
     * instance.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        public void adjustHeight() {
            // Sets a fixed height of 81dp, converted to pixels on every bind.
            itemView.getLayoutParams().height = DensityUtils.dp2px(itemView.getContext(), 81.0F);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == headerType) {
            return new HeaderViewHolder(headerView);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.circle_chat_member_item, viewGroup, false);
            return new MemberViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case headerType:
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                viewHolder.adjustHeight();
                break;
            case memberType:
                // With a header, adapter position 1 reads members index 0.
                TeamMember member = members.get(toDataPosition(position));
                // A null entry is skipped, and the holder keeps whatever it last showed.
                if (member != null) {
                    ((MemberViewHolder) holder).bindMember(member);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The member count plus one for the header; for example, 4 members and a header give 5.
        int headerSize = members.size();
        if (headerView != null) {
            headerSize++;
        }
        return headerSize;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return headerType;
        }
        return memberType;
    }

    /**
     * Announces the header as an insertion at 0; from then on every member position is offset by
     * one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Subtracts one while a header is set, so position 1 becomes index 0.
     */
    private int toDataPosition(int pos) {
        int position = pos;
        if (headerView != null) {
            position--;
        }
        return position;
    }

    /**
     * A linear search by account that skips null entries and returns -1 when there is no match.
     */
    private int indexOfMember(String account) {
        for (int i = 0; i < members.size(); i++) {
            TeamMember m = members.get(i);
            if (m != null && TextUtils.equals(m.getAccount(), account)) return i;
        }
        return -1;
    }
}
