/*
 * Binds a fans-team member row (avatar, name, sign) plus an action button whose label and click
 * behaviour both depend on isInMyFansTeam. Members already in the team get a chat route; others
 * get an invite. The holder is the button's own click listener: onClick sends the button to
 * onActionClick and any other id to the base class. An invite calls updateFansTeamMember with the
 * holder's teamId and disables the button on success. Every action click is reported to
 * StatDispatcher as "chat" or "invite".
 */
package com.dralerel.live.fans.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.fans.FansTeamRepository;
import com.dralerel.live.fans.bean.FansTeamMember;
import com.dralerel.live.room.LiveController;

public class FansTeamMemberHolder extends BaseItemViewHolder {
    /**
     * The team an invite targets; it is passed unchanged to updateFansTeamMember.
     */
    public String teamId;

    public FansTeamMemberHolder(View itemView, String teamId) {
        super(itemView);
        this.teamId = teamId;
    }

    @Override
    public View provideView(final View view, ListItem item) {
        FansTeamMember member = (FansTeamMember) item;
        SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.user_avatar);
        if (avatar != null) {
            ImageLoader.load(avatar, member.getAvatar());
        }
        TextView name = (TextView) view.findViewById(R.id.user_name);
        if (name != null) {
            name.setText(member.getName());
        }
        TextView sign = (TextView) view.findViewById(R.id.user_sign);
        if (sign != null) {
            sign.setText(member.getSign());
        }
        TextView btn = (TextView) view.findViewById(R.id.btn_do_event);
        if (btn != null) {
            // The label is chosen by the same flag that onActionClick branches on, so the text
            // matches what a click does as long as the flag is unchanged between bind and click.
            btn.setText(member.isInMyFansTeam() ? R.string.chat : R.string.invite);
            // Clicks come back to this holder's onClick, which checks the view id before acting.
            btn.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onItemAttached(View view) {
        // ignore
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btn_do_event) {
            onActionClick(view);
        } else {
            super.onClick(view);
        }
    }

    private void onActionClick(View btnInviteOrChat) {
        // Reads the item currently bound to the holder, not anything stored on the clicked view.
        FansTeamMember fansTeamMember = (FansTeamMember) item;
        String type;
        if (fansTeamMember.isInMyFansTeam()) {
            chatMember(btnInviteOrChat, fansTeamMember);
            type = "chat";
        } else {
            inviteMember(btnInviteOrChat, fansTeamMember);
            type = "invite";
        }
        // The report is sent as soon as the action starts, whether or not the invite request later
        // succeeds.
        reportClick(fansTeamMember.getUid(), type);
    }

    private void inviteMember(final View view, FansTeamMember fansTeamMember) {
        FansTeamRepository fansTeamRepository = new FansTeamRepository();
        fansTeamRepository.updateFansTeamMember(fansTeamMember.getUid(), fansTeamMember.getName(), teamId, new NoOpResultListener<DgRemoteData>() {
            @Override
            public void onSuccess(DgRemoteData data, RequestTracker requestTracker) {
                super.onSuccess(data, requestTracker);
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Disabling the button after a successful invite blocks a repeat invite
                        // from this row; with no error override, a failed request leaves the
                        // button as it was.
                        view.setEnabled(false);
                    }
                });
            }
        });
    }

    private void chatMember(View view, FansTeamMember fansTeamMember) {
        // Opens the member's route through the live controller's UI callback, keyed by uid and
        // display name.
        LiveController.getInstance().getUiCallback().openRoute(view.getContext(), fansTeamMember.getUid(),
                fansTeamMember.getName());
    }

    protected void reportClick(String uid, String action) {
        // The event carries the member uid and the action string chosen in onActionClick.
        StatDispatcher.dispatch("fansgroup_chat", new StatEntity("click", "native", uid, action));
    }
}
