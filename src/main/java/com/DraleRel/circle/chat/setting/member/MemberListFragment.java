/*
 * Hosts the member list screen. It gets the presenter from the hosting activity when that activity
 * implements `ChatSettingHost`; without one, no adapter is attached and the list stays empty.
 * Otherwise it builds the adapter, adds an invite header whose click asks the host to show the
 * invite editor, and shows the remove tip to owners and managers. When the fragment is shown
 * again, it rebinds all rows.
 */
package com.DraleRel.circle.chat.setting.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.setting.ChatSettingHost;
import com.DraleRel.circle.chat.setting.info.ChatSettingContract;

public class MemberListFragment extends Fragment {
    private View removeTip;
    private View divider;
    private RecyclerView memberList;
    private MemberAdapter adapter;
    private ChatSettingContract.ChatSettingPresenterApi chatSetting;
    private ChatSettingHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_chat_member, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        removeTip = view.findViewById(R.id.remove_tip);
        divider = view.findViewById(R.id.divider);
        memberList = view.findViewById(R.id.recycler);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity act = getActivity();
        if (act instanceof ChatSettingHost){
            host = (ChatSettingHost) act;
            chatSetting = host.getPresenter();
        }
        // Everything below needs the presenter, because the adapter reads members, roles and flags
        // from it.
        if (chatSetting != null) {
            memberList.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new MemberAdapter(chatSetting);
            memberList.setAdapter(adapter);
            View headerView = LayoutInflater.from(getContext())
                    .inflate(R.layout.circle_invite_header_item, memberList, false);
            // The header becomes adapter position 0, shifting every member row down by one.
            adapter.setHeaderView(headerView);
            headerView.setOnClickListener(this::onInviteClicked);

            // Only these roles can unlock swiping in the adapter, so only they see the remove tip
            // and divider.
            if (chatSetting.isOwnerOrManager()) {
                removeTip.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onInviteClicked(View v) {
        if (host != null) {
            host.showInviteEditor();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebinding re-reads flags and the viewer's role from the presenter; the member list
        // itself stays the adapter's own copy.
        if(adapter != null  && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

}
