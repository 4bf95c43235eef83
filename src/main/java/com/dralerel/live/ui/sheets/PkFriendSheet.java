/*
 * Friend-picker sheet for PK invitations. setData supplies a list shown in a RecyclerView with one
 * radio button per row, where tapping a radio records selectedIndex and redraws all rows so a
 * single one stays checked. The OK button looks up the selected friend and either warns that the
 * user is offline or passes a new PkUserInfo to the listener, then logs the outcome. Back
 * dismisses the sheet.
 */
package com.dralerel.live.ui.sheets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LevelInfo;
import com.dralerel.live.data.bean.PkUserInfo;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.view.SpacingItemDecoration;

import java.util.List;

public class PkFriendSheet extends AbstractActionSheet implements View.OnClickListener {
    private RecyclerView recyclerView;
    private FriendAdapter adapter;
    private List<PkUserInfo> friends;
    private int selectedIndex = -1;
    private PkFriendListener listener;

    public PkFriendSheet(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.sheet_pk_friend, this, true);

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.pk_invite);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new FriendAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(0,DensityUtils.dp2px(5f)));
    }


    @Override
    public void setActionSheetListener(ActionSheetListener listener) {
        if (listener instanceof PkFriendListener) {
            this.listener = (PkFriendListener) listener;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null)
            return;
        if (v.getId() == R.id.back){
            listener.dismiss();
        }else if (v.getId() == R.id.tv_ok){
            // Does nothing unless there is a non-empty list and a selection; -1, the reset value,
            // means nothing is chosen.
            if (friends != null && friends.size() > 0 && selectedIndex >= 0){
                PkUserInfo info = friends.get(selectedIndex);
                String addons = "fail";
                // A missing entry or a pk_invite_status of 3 only shows the pk_user_offline toast;
                // the same status value picks the offline indicator in the row.
                if (info == null || info.pk_invite_status == 3){
                    Toast.makeText(getContext(), R.string.pk_user_offline, Toast.LENGTH_SHORT).show();
                }else {
                    // The listener gets a new PkUserInfo built from the entry, not the list
                    // element itself, and isRandom is false because the user picked this friend.
                    PkUserInfo param = new PkUserInfo(info);
                    listener.onFriendInvited(param, false);
                    addons = "success";
                }
                // The click is always logged, with "fail" for the offline case and "success" once
                // the invite has been forwarded.
                StatDispatcher.dispatch("friend_invite_click", new StatEntity("click", addons));
            }
        }
    }

    /**
     * Reads the outer friends field directly, so it shows zero rows while no data has been set.
     */
    private class FriendAdapter extends RecyclerView.Adapter{

        public FriendAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pk_friend_item, parent, false);
            return new FriendViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((FriendViewHolder)holder).bind(friends.get(position), position);
        }

        @Override
        public int getItemCount() {
            return friends != null ? friends.size() : 0;
        }
    }
    private class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView levelView;
        private RadioButton radioButton;
        private View onlineView;

        public FriendViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            levelView = (TextView) itemView.findViewById(R.id.tv_level);
            radioButton = (RadioButton)itemView.findViewById(R.id.radio);
            onlineView = itemView.findViewById(R.id.tv_online);
            radioButton.setOnClickListener(this);
        }
        public void bind(PkUserInfo userInfo, int pos){
            if (userInfo == null)
                return;
            ImageLoader.load(avatarView, userInfo.avatar);
            nameView.setText(userInfo.name);
            // The row's level badge background and "Lv N" text come from the LevelInfo that
            // LiveController returns for the user's level.
            LevelInfo li = LiveController.getInstance().getLevelInfo(userInfo.level);
            levelView.setBackgroundResource(li.mBgResId);
            String levelString = "Lv " + li.level;
            levelView.setText(levelString);
            // Radio state is derived from selectedIndex on every bind, so recycled rows never keep
            // a stale check.
            radioButton.setChecked(pos == selectedIndex);
            onlineView.setBackgroundResource(userInfo.pk_invite_status == 3 ? R.drawable.live_friend_offline : R.drawable.live_friend_online);

        }

        @Override
        public void onClick(View v) {
            // If the holder has no adapter position, this yields RecyclerView.NO_POSITION (-1),
            // which the OK handler treats as no selection.
            selectedIndex = getAbsoluteAdapterPosition();
            // A full refresh rebinds every row so the previously checked radio is cleared.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list itself and clears any selection, so a choice never carries over to
     * new data.
     */
    public void setData(List<PkUserInfo> friends){
        this.friends = friends;
        selectedIndex = -1;
        adapter.notifyDataSetChanged();
    }
    public interface PkFriendListener extends ActionSheetListener {
        void onFriendInvited(PkUserInfo userInfo, boolean isRandom);
    }
}
