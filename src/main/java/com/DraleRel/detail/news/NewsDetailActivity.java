/*
 * Hosts the news detail screen. It uses the common activity layout without a toolbar, paints the
 * immersive view white, and places a NewsDetailFragment in content_layout. The intent's
 * "news_detail" parcelable is passed on as the fragment's arguments.
 */
package com.DraleRel.detail.news;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;

public class NewsDetailActivity extends BunBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.immersive_view).setBackgroundResource(R.color.white);
        startStateHelper();
    }

    @Override
    public Fragment getInitialFragment() {
        Bundle args = new Bundle();
        // The parcelable is copied under the same key, which NewsDetailFragment reads back in
        // loadDetail.
        args.putParcelable("news_detail", getIntent().getParcelableExtra("news_detail"));
        return NewsDetailFragment.newInstance(args);
    }

    @Override
    public int getContainerId() {
        return R.id.content_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    public boolean isImmersive() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
