package com.DraleRel.message.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.circle.chat.utils.ChatLoginHelper;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.AppContext;

public class MessageCenterPresenter implements ChatLoginHelper.LoginStatusListener,
        IMessageCenterContract.IMessageCenterPresenter {
    private IMessageCenterContract.IMessageCenterModel model;
    private IMessageCenterContract.IMessageCenterView view;

    private UpdateItemReceiver receiver;

    public MessageCenterPresenter() {
        model = new MessageCenterModel();
        model.setItemListener(this);
    }

    @Override
    public void attachView(IMessageCenterContract.IMessageCenterView view) {
        this.view = view;
    }

    @Override
    public BunRecycleView.DataSource getRecyclerView() {
        return model;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        model.observeContacts(true);
        receiver = new UpdateItemReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_item");
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(receiver, filter);

        ChatLoginHelper.getInstance().registerLoginSyncListener(this, true, false);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        model.observeContacts(false);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(receiver);
        }
        ChatLoginHelper.getInstance().registerLoginSyncListener(this, false, false);
    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {
        model.refreshOnResume();
    }

    @Override
    public void notifyItemChanged(int position) {
        view.getRecyclerView().notifyItemChanged(position);
    }

    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {
        view.getRecyclerView().notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void notifyItemRemoved(int position) {
        view.getRecyclerView().notifyItemRemoved(position);
    }

    @Override
    public void reloadData() {
        model.reset();
    }

    @Override
    public void onLoginStatusChanged(boolean login, boolean loginSync) {
        if (login && loginSync) {
            reloadData();
            view.reloadAdapter();
        }
    }

    private class UpdateItemReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("action_update_item")) {
                String uid = intent.getStringExtra("key_uid");
                int position = model.findPosition(uid, true);
                if (position >= 0) {
                    view.getRecyclerView().notifyItemChanged(position);
                }
            }
        }
    }
}
