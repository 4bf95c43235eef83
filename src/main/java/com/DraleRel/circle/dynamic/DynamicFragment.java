/*
 * A circle news fragment variant for the dynamic feed that starts in the refreshing state with its
 * empty view shown.
 */
package com.DraleRel.circle.dynamic;

import android.os.Bundle;

import com.DraleRel.circle.news.CircleNewsFragment;

public class DynamicFragment extends CircleNewsFragment {

    public static DynamicFragment newInstance(Bundle args){
        DynamicFragment fragment = new DynamicFragment();
        // Null arguments are skipped, leaving the fragment's arguments unset.
        if(args!=null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // this tab lists the circle's dynamics (the model's flag that picks circleDynamicList)
        presenter.setRefreshing(true);
        setEmptyViewVisible(true);
    }

    @Override
    public String getFeedType() {
        return "dynamic";
    }
}
