/*
 * Host page shown to the anchor. Into the content area it inflates a team list layout placed 24dp
 * below the nameplate, set up with FLAG_CREATED and the fragment's arguments. onContentReady runs
 * during onCreateView, so teamList exists by onViewCreated, where the first tab is entered. Each
 * resume reports a page show tagged "anchor".
 */
package com.dralerel.live.fans.pages.host;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralerel.live.R;
import com.dralerel.live.fans.views.FansTeamListLayout;

public class AnchorTeamFragment extends FansTeamBaseFragment {

	private FansTeamListLayout teamList;

	@Override
	protected void onContentReady(RelativeLayout layout) {

		teamList = (FansTeamListLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.layout_fansteam_content_anchor, layout, false);

		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.BELOW, R.id.nameplate_layout);

		params.topMargin = getResources()
				.getDimensionPixelOffset(R.dimen.dimen_24dp);

		layout.addView(teamList, params);

		if (teamList != null) {
			teamList.setup(
					getChildFragmentManager(),
					FansTeamListLayout.FLAG_CREATED, getArguments());
		}
	}

	@Override
	public void onViewCreated(
			View view,
			Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		if (teamList != null) {
			// Entered here rather than in onContentReady, after the view hierarchy exists.
			teamList.enterTab(0);
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		reportPageShow("anchor");
	}

}
