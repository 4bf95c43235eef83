/*
 * Hosts one fans-team screen picked by the integer page type in the launching intent: 1 shows
 * AnchorTeamFragment, 2 shows InviteFansFragment and 3 shows AudienceTeamFragment. The intent's
 * extras become that fragment's arguments. Tapping the content layout closes the page, and closing
 * plays a slide-out to the bottom that pairs with the slide-in ActivityLauncher uses when opening
 * it.
 */
package com.dralerel.live.fans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peldavo.dralerel.base.DgBaseActivity;
import com.dralerel.live.R;
import com.dralerel.live.fans.pages.InviteFansFragment;
import com.dralerel.live.fans.pages.host.AnchorTeamFragment;
import com.dralerel.live.fans.pages.host.AudienceTeamFragment;

public class FansTeamActivity extends DgBaseActivity {

    /**
     * Stays 0 only when there is no intent, and then getInitialFragment returns null.
     */
    public int pageType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so pageType already holds the intent value for any base-class
        // setup that runs inside super.onCreate.
        readPageType();
        super.onCreate(savedInstanceState);
        // 点击内容区域关闭页面
		View contentView = findViewById(R.id.common_content_layout);
		if (contentView != null) {
			// The content layout is also the fragment container, so a tap that reaches it, rather
			// than being handled by a child view, finishes the activity.
			contentView.setOnClickListener(this::onCloseClicked);
		}
    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    public int getContainerId() {
        return R.id.common_content_layout;
    }

	@Override
	public int getLayoutId() {
		return R.layout.activity_fans_team;
	}

    @Override
    public Fragment getInitialFragment() {
        Fragment fragment = null;
        switch (pageType) {
            case 1:
                fragment = new AnchorTeamFragment();
                break;
            case 2:
                fragment = new InviteFansFragment();
                break;
            case 3:
                fragment = new AudienceTeamFragment();
                break;
            default:
                break;
        }
        if (fragment == null) {
            return null;
        }

        Intent intent = getIntent();
        // Every extra becomes a fragment argument, including ARGS_PAGE_TYPE and, when the launcher
        // set them, ARGS_LIVE_USER and ARGS_LIVE_ROOMID.
        fragment.setArguments(intent != null ? intent.getExtras() : null);
        return fragment;
    }


    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    protected boolean shouldUseDefaultFeature() {
       return false;
    }

    @Override
    public void finish() {
        super.finish();
		// An enter animation of 0 keeps the screen underneath still while this one slides down.
		overridePendingTransition(0, R.anim.bottom_out);   // 向底部滑出
    }

    /**
     * 读取页面类型
     */
    private void readPageType() {
        final Intent thisIntent = getIntent();
        if (thisIntent == null) {
            return;
        }
        // A missing extra defaults to 1, so an intent without a page type opens
        // AnchorTeamFragment.
        pageType = thisIntent.getIntExtra("ARGS_PAGE_TYPE", 1);
    }
}
