/*
 * Lists the fans team members between a title strip at the top and an invite button at the bottom.
 * setupExtraViews adds both views with fixed ids before ruling the list BELOW the title and ABOVE
 * the button, so the list fills the gap between them. Tapping invite opens the fans team page for
 * the room id held in the ARGS_LIVE_ROOMID argument.
 */
package com.dralerel.live.fans.pages;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.dralerel.live.R;
import com.dralerel.live.navigation.ActivityLauncher;

public class MyTeamFragment extends TeamListFragment {

	@Override
	protected void setupExtraViews(
			RelativeLayout layout, BunRecycleView listView) {
		// Both views must be added with their ids before positionBelowTitle refers to them.
		addTitleView(layout);
		addInviteButton(layout);
		positionBelowTitle(listView);
	}

	private void addTitleView(RelativeLayout layout) {
		TextView tv = new TextView(layout.getContext());

		// A full-width strip, 23dp tall, pinned to the top.
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelOffset(
								R.dimen.dimen_23dp));

		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		tv.setBackgroundResource(R.color.color_f9);
		tv.setTextColor(getResources().getColor(R.color.color_ae));
		tv.setGravity(Gravity.CENTER);
		// The BELOW rule on the list refers to this id.
		tv.setId(R.id.fans_list_title);

		tv.setText(R.string.fans_list_myteam_pepoel);

		layout.addView(tv, params);
	}

	private void addInviteButton(RelativeLayout layout) {
		TextView tv = new TextView(
				layout.getContext());

		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelOffset(
								R.dimen.dimen_43dp));

		int margins = getResources().getDimensionPixelOffset(
				R.dimen.dimen_10dp);

		params.leftMargin = margins;
		params.rightMargin = margins;
		params.bottomMargin = margins;

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		tv.setBackgroundResource(
				R.drawable.radius_24_bk_ffdf34);

		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources()
				.getColor(R.color.color_666));
		tv.setTextSize(15f);
		// The ABOVE rule on the list refers to this id.
		tv.setId(R.id.fans_list_invite);

		tv.setText(R.string.fans_list_invite_fans);
		tv.setOnClickListener(this::onInviteClick);

		layout.addView(tv, params);
	}

	private void onInviteClick(View view) {
		Bundle args = getArguments();

		// Stays empty when there are no arguments. If there are arguments but no ARGS_LIVE_ROOMID
		// key, getString without a default returns null.
		String roomId = "";
		if (args != null) {
			roomId = args.getString("ARGS_LIVE_ROOMID");
		}

		ActivityLauncher
				.openFansTeamPage(getContext(), roomId);
	}

	private void positionBelowTitle(
			BunRecycleView listView) {

		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams)
						listView.getLayoutParams();

		params.addRule(RelativeLayout.BELOW,
				R.id.fans_list_title);

		params.addRule(RelativeLayout.ABOVE,
				R.id.fans_list_invite);

		listView.setLayoutParams(params);
	}

	@Override
	public void onLoadData(
			HttpLoader.HttpLoadPos status,
			boolean refresh,
			LoadListener<ListItem> listener) {

		super.onLoadData(status, refresh, listener);

		// The base call ensures the repository exists before the members are loaded through it.
		loader.loadFansTeamMembers(listener);
	}
}
