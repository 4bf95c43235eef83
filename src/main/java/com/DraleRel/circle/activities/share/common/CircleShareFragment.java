/*
 * Share fragment for circle content: `newInstance` attaches the argument bundle holding
 * `share_item`, and `createPresenter` supplies the `CircleSharePresenter` that reads it.
 */
package com.DraleRel.circle.activities.share.common;

import android.os.Bundle;

import com.DraleRel.circle.activities.share.ShareContract;
import com.DraleRel.circle.activities.share.ShareFragment;

public class CircleShareFragment extends ShareFragment {

    public static CircleShareFragment newInstance(Bundle args) {
        CircleShareFragment fragment = new CircleShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ShareContract.Presenter createPresenter() {
        return new CircleSharePresenter();
    }
}
