/*
 * Shows a vertical list of entries for one topic. onCreateView inflates the layout, makes one view
 * visible and gives the list a linear layout manager. onViewCreated then builds a
 * GroupTopicPresenter from the "topic_id" argument and binds it with a GroupItemAdapter to the
 * list, which must already exist at that point.
 */
package com.DraleRel.circle.group;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.circle.group.adapter.GroupItemAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.dralerel.wegoo.funny.R;

public class CirlceGroupFragment extends Fragment{
    private BunRecycleView recyclerView;
    private GroupTopicPresenter presenter;


    public static CirlceGroupFragment newInstance(Bundle extras){
        CirlceGroupFragment fragment = new CirlceGroupFragment();
        fragment.setArguments(extras);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.em,container,false);
        bindViews(root);
        return root;
    }


    private void bindViews(View root) {
        root.findViewById(R.id.lc).setVisibility(View.VISIBLE);
        recyclerView = root.findViewById(R.id.t3);
        // Vertical and not reversed, so the first item sits at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),(int) LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments to be set, as newInstance does; otherwise getArguments returns null and
        // this line throws.
        presenter = new GroupTopicPresenter(getArguments().getString("topic_id"));
        recyclerView.bindData(presenter,new GroupItemAdapter());
    }
}
