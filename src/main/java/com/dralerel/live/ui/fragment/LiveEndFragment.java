/*
 * Shows the end-of-broadcast summary. It reads the activity-scoped LiveRoomViewModel2, shows
 * liveCategory as the avatar and liveNotice as the name, then rebinds the stats each time liveEnd
 * emits. Leaving is possible only through the close button, which finishes the activity.
 */
package com.dralerel.live.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveEndBean;
import com.dralerel.live.ui.view.LiveEndRootLaout;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;

public class LiveEndFragment extends BaseFragment {

    private LiveEndRootLaout rootView;
    private LiveRoomViewModel2 roomViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LiveEndRootLaout) inflater.inflate(R.layout.fragment_live_end, container, false);
        View closeRoom = rootView.findViewById(R.id.iv_close_room);
        if (closeRoom != null) {
            closeRoom.setOnClickListener((view) -> onCloseRoom(view));
        }
        return rootView;
    }

    private void onCloseRoom(View rootView) {
        requireActivity().finish();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity scope gives this fragment the same instance other fragments of the activity
        // write to, such as the notice and category set at creation.
        roomViewModel = new ViewModelProvider(requireActivity()).get(LiveRoomViewModel2.class);
        String name = roomViewModel.liveNotice.get();
        String avatar = roomViewModel.liveCategory.get();
        rootView.setUser(avatar, name);
        roomViewModel.liveEnd.observe(getViewLifecycleOwner(), data -> bindEndInfo(data));

    }

    private void bindEndInfo(LiveEndBean bean) {
        rootView.bindData(bean);
    }


    @Override
    public boolean onBackPressed() {
        // Always consumes back, so the summary stays up until the close button is tapped.
        return true;
    }

}
