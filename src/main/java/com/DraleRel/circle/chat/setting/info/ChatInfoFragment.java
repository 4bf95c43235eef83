/*
 * Shows a team's info page: cover, name, member count, up to three member avatars, the
 * announcement and a mute switch, plus actions to quit, report and clear history. When the view is
 * created, it builds the presenter, attaches itself as the presenter's view and hands the
 * presenter to the host activity, where other pages read it. The view methods showTeam,
 * showAvatar, showAnnouncement and showMute fill the page with the data passed in. Taps on the
 * member area or the announcement ask the host to open those pages. Quit and clean go through a
 * confirm dialog before calling the presenter.
 */
package com.DraleRel.circle.chat.setting.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.circle.chat.setting.ChatSettingHost;
import com.DraleRel.utils.DraleRelDialog;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class ChatInfoFragment extends Fragment implements View.OnClickListener, ChatSettingContract.ChatSettingView {

    private TextView teamNameText;
    private TextView memberCountText;
    private TextView announcementText;

    private SimpleDraweeView coverView;
    private SimpleDraweeView avatar1View;
    private SimpleDraweeView avatar2View;
    private SimpleDraweeView avatar3View;

    private Switch muteSwitch;

    private ChatSettingContract.ChatSettingPresenterApi presenter;
    private ChatSettingHost host;

    /**
     * Keeps the given bundle as the fragment arguments. They are passed to the presenter's
     * initArguments in onViewCreated.
     */
    public static ChatInfoFragment newInstance(Bundle args) {
        ChatInfoFragment fragment = new ChatInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_chat_info, container, false);

        bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new presenter is created each time the view is created. attachView runs before
        // initArguments, so the view is in place before the presenter gets its ids.
        presenter = new ChatSettingPresenter();
        presenter.attachView(this);
        presenter.initArguments(getArguments());
        // Handing the presenter to the host lets AnnouncementFragment and the activity's editor
        // checks reach the same instance. Outside a ChatSettingHost, host stays null and taps on
        // the members or the announcement do nothing.
        if (getActivity() instanceof ChatSettingHost) {
            host = (ChatSettingHost) getActivity();
            host.setPresenter(presenter);
        }
    }

    private void bindViews(View view) {
        coverView = view.findViewById(R.id.circle_cover);

        memberCountText = view.findViewById(R.id.member_count);
        memberCountText.setOnClickListener(this);

        teamNameText = view.findViewById(R.id.team_name);

        avatar1View = view.findViewById(R.id.avatar_1);
        avatar1View.setOnClickListener(this);

        avatar2View = view.findViewById(R.id.avatar_2);
        avatar2View.setOnClickListener(this);

        avatar3View = view.findViewById(R.id.avatar_3);
        avatar3View.setOnClickListener(this);

        announcementText = view.findViewById(R.id.announcement);
        announcementText.setOnClickListener(this);

        muteSwitch = view.findViewById(R.id.mute_switch);

        view.findViewById(R.id.tv_leave).setOnClickListener(this);
        view.findViewById(R.id.tv_report).setOnClickListener(this);
        view.findViewById(R.id.tv_clean).setOnClickListener(this);
        view.findViewById(R.id.tv_member).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The three avatars, the count and the member row all lead to the member list and send the
        // same click statistic.
        switch (view.getId()) {
            case R.id.tv_leave:
                confirmQuit();
                break;
            case R.id.tv_report:
                presenter.reportChat();
                break;
            case R.id.tv_clean:
                confirmClean();
                break;
            case R.id.avatar_1:
            case R.id.avatar_2:
            case R.id.avatar_3:
            case R.id.member_count:
            case R.id.tv_member:
                if (host != null) {
                    host.showMemberList();
                }
                StatDispatcher.dispatch("chat_set_members_click", new StatEntity());
                break;
            case R.id.announcement:
                if (host != null) {
                    host.showAnnouncementEditor();
                }
                break;
        }
    }

    @Override
    public void showTeam(Team team, List<TeamMember> members) {
        ImageLoader.load(coverView, team.getIcon());
        teamNameText.setText(team.getName());
        memberCountText.setText(String.valueOf(team.getMemberCount()));

        showAnnouncement(team.getAnnouncement());

        // The switch is on only for the Mute notify type. Any other type shows it off.
        boolean mute = team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute;

        muteSwitch.setChecked(mute);
        // The listener is attached after setChecked, so setting the initial state does not send a
        // mute request back.
        muteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onMuteChanged(buttonView, isChecked));

        // Expects at least one member, since the first avatar is read unconditionally. With 5
        // members, only the entries at positions 0 to 2 are shown. With 2 members, the third
        // avatar view is left untouched.
        int size = members.size();
        presenter.cacheAvatar(members.get(0).getAccount(), avatar1View);
        if (size >= 3) {
            avatar2View.setVisibility(View.VISIBLE);
            presenter.cacheAvatar(members.get(1).getAccount(), avatar2View);

            avatar3View.setVisibility(View.VISIBLE);
            presenter.cacheAvatar(members.get(2).getAccount(), avatar3View);
        } else if (size >= 2) {
            avatar2View.setVisibility(View.VISIBLE);
            presenter.cacheAvatar(members.get(1).getAccount(), avatar2View);
        }
    }

    private void onMuteChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setMute(isChecked);
    }

    @Override
    public void showAvatar(NimUserInfo userInfo, View avatarView) {
        // 显示头像
        if (avatarView instanceof SimpleDraweeView) {
            ImageLoader.load(avatarView, userInfo.getAvatar());
        }
    }

    @Override
    public void showMute(boolean success) {
        // A result that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null) return;
        // Only a successful result closes the screen, through the host's exitChat.
        if (success && host != null) {
            host.exitChat();
        }
    }

    private void confirmQuit() {
        new DraleRelDialog.Builder()
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                .setTitle(getString(R.string.quit_chat_title))
                .setMessage(getString(R.string.quit_chat_message))
                .setNegativeButton(getString(R.string.Cancel), null)
                .setPositiveButton(getString(R.string.Confirm), view -> quitChat(view))
                .build(getContext())
                .show();

        // The quit-click statistic is sent when the dialog opens, before the user confirms.
        StatDispatcher.dispatch("chat_click_quit", new StatEntity(presenter.getTopicId()));
    }

    private void quitChat(View v) {
        // The success statistic is sent right after the request is made, not after a result
        // arrives.
        presenter.release();

        StatDispatcher.dispatch("chat_click_quitsucc", new StatEntity(presenter.getTopicId()));
    }

    private void confirmClean() {
        new DraleRelDialog.Builder()
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                .setTitle(getString(R.string.group_clean_msg_title))
                .setNegativeButton(getString(R.string.Cancel), null)
                .setPositiveButton(getString(R.string.Confirm), view -> cleanMessages(view))
                .build(getContext())
                .show();
    }

    private void cleanMessages(View v) {
        presenter.clearHistory();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && presenter != null) {// 重新显示时刷新成员人数
            // A count of zero is treated as no count yet, so the value written by showTeam is
            // kept.
            if (memberCountText != null && presenter.getMemberCount() > 0) {
                memberCountText.setText(String.valueOf(presenter.getMemberCount()));
            }
        }
    }

    @Override
    public void showAnnouncement(String announcement) {
        // Strips the trailing "#$" marker at its last occurrence, as the editor does. Real text is
        // start-aligned, while the empty-state tip is end-aligned.
        if (!TextUtils.isEmpty(announcement)) {
            if (announcement.contains("#$")) {
                announcementText.setText(announcement.substring(0, announcement.lastIndexOf("#$")));
            } else {
                announcementText.setText(announcement);
            }
            announcementText.setGravity(Gravity.START);
        } else {
            announcementText.setText(AppContext.getApplication().getString(R.string.group_announcement_tip));
            announcementText.setGravity(Gravity.END);
        }
    }
}
