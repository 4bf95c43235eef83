/*
 * Shows a topic's members in a vertical list. onCreateView inflates the layout and sets the layout
 * manager. onViewCreated runs after recyclerView exists and binds it to a data provider built from
 * the "topic_id" argument and to CircleGroupAdapter, so setup depends on that order.
 */
package com.DraleRel.circle.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.circle.group.adapter.CircleGroupAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class CircleGroupFragment extends Fragment {
    private BunRecycleView recyclerView;
    private CircleGroupDataProvider dataProvider;

    /**
     * Used by CircleGroupActivity; the bundle must carry "topic_id" because onViewCreated reads it
     * back from the arguments.
     */
    public static CircleGroupFragment newInstance(Bundle arguments) {
        CircleGroupFragment fragment = new CircleGroupFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_topic_member, container, false);
        initRecyclerView(rootView);
        return rootView;
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the fragment comes from newInstance, the arguments are always set, so
        // getArguments() is non-null here.
        dataProvider = new CircleGroupDataProvider(getArguments().getString("topic_id"));
        recyclerView.setup(dataProvider, new CircleGroupAdapter());
    }
}
