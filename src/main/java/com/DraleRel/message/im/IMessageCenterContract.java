package com.DraleRel.message.im;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class IMessageCenterContract {
    public interface IMessageCenterModel extends BunRecycleView.DataSource {
        int findPosition(String uid, boolean clearUnread);

        void observeContacts(boolean observe);

        void refreshOnResume();

        void reset();

        void setItemListener(ItemListener listener);
    }

    public interface ItemListener {
        void notifyItemChanged(int position);

        void notifyItemMoved(int fromPosition, int toPosition);

        void notifyItemRemoved(int position);
    }

    public interface IMessageCenterView {
        BunRecycleView getRecyclerView();

        void reloadAdapter();
    }

    public interface IMessageCenterPresenter extends LifecycleObserver, ItemListener {
        void attachView(IMessageCenterView view);

        BunRecycleView.DataSource getRecyclerView();

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner);

        void reloadData();
    }
}
