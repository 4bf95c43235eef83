/*
 * Reuses the follow-list screen to pick users to mention. After the parent builds its layout, it
 * adds a save label at the right of the title bar and shows a UserSelectFragment in the parent's
 * container.
 */
package com.DraleRel.publish.newedition;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.author.mine.FollowListActivity;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class PublishAtActivity extends FollowListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.save));
        textView.setTextSize(13);
        textView.setId(R.id.editor);
        // The 5dp padding and 10dp margin are converted to pixels for the screen density.
        textView.setPadding(DensityUtils.dipToPx(this, 5), DensityUtils.dipToPx(this, 5), DensityUtils.dipToPx(this, 5), DensityUtils.dipToPx(this, 5));
        RelativeLayout.LayoutParams tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv.addRule(RelativeLayout.CENTER_VERTICAL);
        tv.rightMargin = DensityUtils.dipToPx(this, 10);
        // The cast and the layout rules above require title_layout to be a RelativeLayout that
        // exists once super.onCreate has run.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.title_layout);
        relativeLayout.addView(textView, tv);

        UserSelectFragment fragment = new UserSelectFragment();
        // The open_from extra is passed on only when the new fragment already has an arguments
        // bundle.
        if(fragment.getArguments()!=null){
            fragment.getArguments().putString("open_from",getIntent().getStringExtra("open_from"));
        }
        getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment).commit();
    }

    @Override
    public String getTitleText() {
        return getString(R.string.follow_title);
    }

    @Override
    public Fragment getInitialFragment() {
        // Returns null; the list fragment is added directly in onCreate instead.
        return null;
    }
}
