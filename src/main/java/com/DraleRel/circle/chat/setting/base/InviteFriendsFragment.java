/*
 * Shows the current user's follow list as a pick list and invites the chosen accounts into the
 * group chat that the host screen has open. The rows come from InviteListAdapter, and each one
 * reports taps back through canSelectMore and onSelectionChanged. Those two methods keep up to
 * three prefixed account ids in selectedAccounts and recolour the host activity's confirm button.
 * Pressing that button sends a single addMembers request to the NIM TeamService and leaves the
 * screen at once. The outcome is shown as a toast and reported to StatDispatcher, tagged with the
 * sessionId read from the host's presenter.
 */
package com.DraleRel.circle.chat.setting.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.mine.follow.FollowListFragment;
import com.DraleRel.circle.chat.setting.ChatSettingHost;
import com.DraleRel.circle.chat.setting.invite.adapter.InviteItemHolder;
import com.DraleRel.circle.chat.setting.invite.adapter.InviteListAdapter;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.AppHelper;
import com.peldavo.gids.baselibs.UI.recyclerview.ItemHolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.UI.widgets.NoNetWorkView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsFragment extends FollowListFragment implements View.OnClickListener, InviteItemHolder.SelectionListener {

    protected TextView confirmButton;

    private List<String> selectedAccounts;
    private String teamId;
    private String sessionId;

    /**
     * Arguments tell the parent follow list whose list to load (the logged-in user) and which list
     * type to load (1).
     */
    public InviteFriendsFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("userid", User.getInstance().getId());
        bundle.putInt("follow_type", 1);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The parent layout's header divider is hidden on this screen.
        view.findViewById(R.id.head_divider).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The selection list is created here, so row callbacks that read or change it depend on
        // the view having been created first.
        selectedAccounts = new ArrayList<>();

        // The confirm button belongs to the activity's layout, not the fragment's. The fragment
        // takes over its click listener and text, and gives it the "nothing selected" colour.
        confirmButton = getActivity().findViewById(R.id.editor);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(getString(R.string.Confirm));
        confirmButton.setTextColor(Color.parseColor("#d8d8d8"));

        // If the host is not a ChatSettingHost, or it has no team yet, teamId stays null and
        // onClick returns without inviting anyone.
        if (getActivity() instanceof ChatSettingHost) {
            Team team = ((ChatSettingHost) getActivity()).getPresenter().getTeam();
            if (team != null) {
                teamId = team.getId();
            }
            sessionId = ((ChatSettingHost) getActivity()).getPresenter().getTopicId();
        }
    }

    @Override
    public View createEmptyView(BunRecycleView recycleView, LoadRequest request) {
        // With no context, no empty view is built and null is returned.
        if (recycleView.getContext() != null) {
            NoNetWorkView emptyView = NoNetWorkView.create(recycleView.getContext());
            emptyView.setContent(0, recycleView.getContext().getString(R.string.invite_friend_empty), 0);
            emptyView.showContent();
            return emptyView;
        }
        return null;
    }

    @Override
    protected ItemHolderFactory createHolderFactory() {
        // The adapter receives this fragment as the SelectionListener, which every invite row
        // calls back into.
        return new InviteListAdapter(this);
    }

    @Override
    public boolean canSelectMore() {
        //从结果列表挑选3个
        return selectedAccounts.size() < 3;
    }

    @Override
    public void onSelectionChanged(String account, String nickName, boolean isSelected) {
        // Accounts are stored with the IM prefix so they match the ids passed to addMembers. The
        // contains check keeps an account from being added twice when it is reselected.
        String id = withAccountPrefix(account);

        if (isSelected && !selectedAccounts.contains(id)) {
            selectedAccounts.add(id);
        } else if (!isSelected) {
            selectedAccounts.remove(id);
        }

        // The colour signals whether confirming will do anything: one colour for an empty
        // selection and another once at least one account is picked.
        confirmButton.setTextColor(Color.parseColor(selectedAccounts.size() > 0 ? "#0085EA" : "#d8d8d8"));
    }


    @Override
    public void onClick(View view) {
        // Nothing happens with no selection or no team id, and the screen stays open in that case.
        if (selectedAccounts.size() <= 0 || TextUtils.isEmpty(teamId))
            return;

        sendInvite();

        // The screen is left straight after the request is sent, so the callbacks below may run
        // after the fragment has detached. That is why each callback checks getContext() before
        // showing a toast.
        getActivity().onBackPressed();
    }

    private void sendInvite() {
        NIMClient.getService(TeamService.class)
                .addMembers(teamId, selectedAccounts)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        // The success parameter is cast to a list of account strings.
                        // onInviteSuccess reports success without reading that list.
                        List<String> failedAccounts = (List<String>) param;
                        onInviteSuccess(failedAccounts);
                    }

                    @Override
                    public void onFailed(int code) {
                        if (getContext() == null)
                            return;
                        String errorTip = null;
                        // Code 809 shows the "invitee already in team" message, 801 shows the
                        // "team full" message, and any other code shows the generic invite
                        // failure. The code is also sent to stats.
                        switch (code) {
                            case 809:
                                errorTip = getString(R.string.invitee_in_team);
                                break;
                            case 801:
                                errorTip = getString(R.string.team_full_title);
                                break;
                            default:
                                errorTip = getString(R.string.invite_fail);
                                break;
                        }

                        ToastUtils.show(getContext(), errorTip);
                        StatDispatcher.dispatch("chat_set_invent", new StatEntity(sessionId, "failed", String.valueOf(code)));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (getContext() != null) {
                            ToastUtils.show(getContext(), getString(R.string.invite_fail));
                        }
                        // The failure stat is sent even when no context is left for the toast.
                        StatDispatcher.dispatch("chat_set_invent", new StatEntity(sessionId, "failed"));
                    }

                    private void onInviteSuccess(List<String> failedAccounts) {
                        if (getContext() != null) {
                            ToastUtils.show(getContext(), getString(R.string.invite_succ));
                        }
                        StatDispatcher.dispatch("chat_set_invent", new StatEntity(sessionId, "success"));
                    }
                });
    }

    /**
     * Adds the IM prefix only when both the prefix and the id are non-empty and the id does not
     * already carry it. For example, with prefix "p_", "42" becomes "p_42" and "p_42" is returned
     * unchanged.
     */
    private String withAccountPrefix(String id) {
        String prefix = AppHelper.getImPrefix();
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(id) && !id.startsWith(prefix)) {
            return AppHelper.getImPrefix() + id;
        }
        return id;
    }
}
