/*
 * Hosts the chat settings screen as a stack of fragments in one container. The info page is the
 * base, and the member list, announcement editor and invite page are laid over it by hiding the
 * page below. Fragments call back through ChatSettingHost, and the info page stores the shared
 * presenter here so later pages can read it. Three booleans record which overlays are up, and
 * handleBackPress unwinds them one level at a time before finishing. A save button is added to the
 * title bar once and shown only on the editor pages.
 */
package com.DraleRel.circle.chat.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.DraleRel.R;
import com.DraleRel.circle.chat.setting.announcement.AnnouncementFragment;
import com.DraleRel.circle.chat.setting.base.InviteFriendsFragment;
import com.DraleRel.circle.chat.setting.info.ChatInfoFragment;
import com.DraleRel.circle.chat.setting.info.ChatSettingContract;
import com.DraleRel.circle.chat.setting.member.MemberListFragment;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class CircleChatSettingActivity extends GrayImmerseActivity implements View.OnClickListener, ChatSettingHost {

    /**
     * Each page fragment is created on first use and then kept. Later visits show the same
     * instance, with its state, instead of adding a new one.
     */
    private ChatInfoFragment chatInfoFragment;
    private MemberListFragment memberListFragment;
    private AnnouncementFragment announcementFragment;
    private InviteFriendsFragment inviteFragment;

    /**
     * Set when an overlay is shown and cleared when back unwinds it. handleBackPress reads them in
     * the order invite, announcement, members.
     */
    private boolean showingAnnouncement;
    private boolean showingInvite;
    private boolean showingMembers;

    /**
     * Set by ChatInfoFragment once its view exists. While it is null, the announcement and invite
     * pages refuse to open.
     */
    private ChatSettingContract.ChatSettingPresenterApi chatInfoPresenter;
    /**
     * Shared title-bar view. AnnouncementFragment finds it by R.id.editor and takes over its click
     * listener.
     */
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in code and added into title_layout, aligned right and vertically centred, so that
        // editor pages can show or hide it.
        saveButton = new TextView(this);
        saveButton.setText(getString(R.string.save));
        saveButton.setTextSize(13);
        saveButton.setId(R.id.editor);
        saveButton.setPadding(DensityUtils.dp2px(this, 5), DensityUtils.dp2px(this, 5),
                DensityUtils.dp2px(this, 5), DensityUtils.dp2px(this, 5));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = DensityUtils.dp2px(this, 10);
        saveButton.setVisibility(View.GONE);
        RelativeLayout layout = findViewById(R.id.title_layout);
        layout.addView(saveButton, params);

        StatDispatcher.dispatch("chat_set_show", new StatEntity());
    }

    @Override
    public String getTitleText() {
        return getString(R.string.Topic);
    }

    @Override
    public Fragment getInitialFragment() {
        // The info page is the base of the stack. Every overlay hides it or a page above it, and
        // back returns to it.
        createChatInfoFragment();
        return chatInfoFragment;
    }

    private void createChatInfoFragment() {
        Bundle args = new Bundle();
        // Passes the topic and session ids from the launching intent through unchanged. A missing
        // extra becomes a null argument.
        args.putString("topic_id", getIntent().getStringExtra("topic_id"));
        args.putString("session_id", getIntent().getStringExtra("session_id"));
        chatInfoFragment = ChatInfoFragment.newInstance(args);
    }


    // The title action here is the divider under the title bar, shown on the chat info page.
    private void setTitleActionVisible(boolean visible) {
        View divider = findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ChatSettingContract.ChatSettingPresenterApi getPresenter() {
        return chatInfoPresenter;
    }

    @Override
    public void setPresenter(ChatSettingContract.ChatSettingPresenterApi presenter) {
        this.chatInfoPresenter = presenter;
    }

    @Override
    public void showMemberList() {
        // Hides the info page rather than replacing it, so its views and presenter survive. The
        // member list is added on the first call and only re-shown after that.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(chatInfoFragment);
        if (memberListFragment == null) {
            memberListFragment = new MemberListFragment();
            transaction.add(R.id.container, memberListFragment).commit();
        } else {
            transaction.show(memberListFragment).commit();
        }
        showingMembers = true;
        setTitleActionVisible(false);
        selectTab(getString(R.string.group_member_1));
    }

    @Override
    public void onClick(View view) {
        handleBackPress();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Unwinds one overlay per call. Invite is checked first because it sits above the member list.
     * After opening members and then invite, both flags are true, so the first back returns to
     * members and the second to the info page. With no overlay flagged, the activity finishes.
     */
    private void handleBackPress() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (showingInvite && inviteFragment != null && memberListFragment != null) {
            transaction.hide(inviteFragment);
            transaction.show(memberListFragment).commit();
            showingInvite = false;
            setTitleActionVisible(false);
            selectTab(getString(R.string.group_member_1));
            // The save button belongs only to editor pages, so it is hidden whenever one is left.
            saveButton.setVisibility(View.GONE);
        } else if (showingAnnouncement && announcementFragment != null && chatInfoFragment != null) {
            transaction.hide(announcementFragment);
            transaction.show(chatInfoFragment).commit();
            showingAnnouncement = false;
            setTitleActionVisible(true);
            selectTab(getString(R.string.Topic));
            saveButton.setVisibility(View.GONE);
        } else if (showingMembers && memberListFragment != null && chatInfoFragment != null) {
            transaction.hide(memberListFragment);
            transaction.show(chatInfoFragment).commit();
            showingMembers = false;
            // Only the info page shows the title divider, so the divider comes back whenever that
            // page is shown again.
            setTitleActionVisible(true);
            selectTab(getString(R.string.Topic));
        } else {
            finish();
        }
    }

    @Override
    public void exitChat() {
        // Hands result code 556 back to the launching activity before closing.
        setResult(556, new Intent());
        finish();
    }

    @Override
    public void showAnnouncementEditor() {
        // Opens only once the presenter has loaded the team, because the editor reads the team's
        // announcement when it is created.
        if (chatInfoPresenter != null && chatInfoPresenter.getTeam() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(chatInfoFragment);
            if (announcementFragment == null) {
                announcementFragment = new AnnouncementFragment();
                transaction.add(R.id.container, announcementFragment).commit();
            } else {
                transaction.show(announcementFragment).commit();
            }
            showingAnnouncement = true;
            setTitleActionVisible(false);
            selectTab(getString(R.string.group_announcement));
            // Everyone may read the announcement, but only an owner or manager gets the save
            // button. AnnouncementFragment also disables the input for others.
            saveButton.setVisibility(chatInfoPresenter.isOwnerOrManager() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showInviteEditor() {
        if (chatInfoPresenter != null && chatInfoPresenter.getTeam() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Hides memberListFragment, so this expects the member list to have been opened first,
            // as it is when invite is reached from that page.
            transaction.hide(memberListFragment);
            if (inviteFragment == null) {
                inviteFragment = new InviteFriendsFragment();
                transaction.add(R.id.container, inviteFragment).commit();
            } else {
                transaction.show(inviteFragment).commit();
            }
            showingInvite = true;
            setTitleActionVisible(false);
            selectTab(getString(R.string.invite_friend));
            // Unlike on the announcement page, the save button shows here for every member.
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean showDivider() {
        return true;
    }

}
