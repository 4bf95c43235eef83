/*
 * Sizes the splash background image on top of the base splash flow: after the base layout is
 * inflated, the splash_bk image becomes a square as wide as the screen.
 */
package com.DraleRel.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class SplashFragment extends SplashBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ImageView backgroud = rootView.findViewById(R.id.splash_bk);
        if (backgroud != null) {
            // The cast requires the image's parent in the inflated layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroud.getLayoutParams();
            params.width = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
            // Ratio 1:1, so height equals width: a 1080 px wide screen gives a 1080 px tall image.
            params.height = (int) (params.width * 1.0f / 1);
            backgroud.setLayoutParams(params);
        }
        return rootView;
    }
}
