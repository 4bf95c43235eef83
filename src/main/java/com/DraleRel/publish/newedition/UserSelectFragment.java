/*
 * Lets the user pick friends on the inherited invite screen and returns them to the calling
 * activity. Each selection change updates a list of id-and-name pairs and recolors the confirm
 * button. Clicking the editor view with a non-empty list returns the list and any "open_from"
 * argument as the result, then finishes.
 */
package com.DraleRel.publish.newedition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.circle.chat.setting.base.InviteFriendsFragment;
import com.DraleRel.publish.bean.SelectedUserInfo;

import java.util.ArrayList;

public class UserSelectFragment extends InviteFriendsFragment {
    private ArrayList<SelectedUserInfo> selectedUsers;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated on each view creation, so selections start empty.
        selectedUsers = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor && !selectedUsers.isEmpty() && getActivity() != null) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selected_user_info", selectedUsers);
            if (getArguments() != null)
                intent.putExtra("open_from", getArguments().getString("open_from"));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onSelectionChanged(String friendId, String userName, boolean isSelected) {
        /*返回时，不仅需要返回选择人员的id，还需要返回选择人员的姓名*/
        SelectedUserInfo userInfo = new SelectedUserInfo(friendId, userName);
        // The contains check stops the same user being added twice.
        if (isSelected && !selectedUsers.contains(userInfo))//被选中 且 不在list里
            selectedUsers.add(userInfo);
        else if (!isSelected)//没被选中
            selectedUsers.remove(userInfo);
        // The color shows whether the list is empty.
        confirmButton.setTextColor(Color.parseColor(selectedUsers.size() > 0 ? "#0085EA" : "#d8d8d8"));
    }

    @Override
    public boolean canSelectMore() {
        return true;
    }
}
