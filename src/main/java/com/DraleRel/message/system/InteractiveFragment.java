/*
 * Shows a list of interactive messages whose pages are pulled through this fragment's loadData.
 * The "type" argument chooses the loader call: "assistant" loads assistant messages, and any other
 * value is passed on to the generic call. Without arguments, the hosting activity is finished.
 */
package com.DraleRel.message.system;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.message.system.data.InteractiveDataLoader;
import com.DraleRel.message.system.adapter.MessageAdapter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.dralerel.wegoo.funny.R;

/**
 * 互动消息列表界面
 */
public class InteractiveFragment extends Fragment implements BunRecycleView.DataLoader {

    /**
     * Read from the "type" argument in onViewCreated, before setup triggers any load.
     */
    private String type;

    private BunRecycleView recyclerView;

    /**
     * Holds an InteractiveDataLoader, not a list adapter; it is created on the first loadData call
     * and reused for later pages.
     */
    private InteractiveDataLoader adapter;


    public static InteractiveFragment newInstance(Bundle args) {
        InteractiveFragment fragment = new InteractiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eh, container, false);
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View view) {
        recyclerView = (BunRecycleView) view.findViewById(R.id.t3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            // Registers this fragment as the DataLoader, so the list calls loadData for each page.
            recyclerView.setup(this, new MessageAdapter());
        } else {
            getActivity().finish();
        }
    }


    /**
     * 获取互动消息列表
     */
    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isRefresh, DataCallback<ListItem> callback) {
        if (adapter == null) {
            adapter = new InteractiveDataLoader();
        }

        // TextUtils.equals accepts null, so a missing type falls through to loadMessages with a
        // null type.
        if (TextUtils.equals(type,"assistant")){
            adapter.loadAssistantMessages(pos, callback);
        }else {
            adapter.loadMessages(type,pos, callback);
        }

    }

    @Override
    public void reset() {

    }
}
