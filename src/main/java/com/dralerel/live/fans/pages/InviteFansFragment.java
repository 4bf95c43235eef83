/*
 * Lists fans team applicants above a bottom cancel button that finishes the host activity. It uses
 * its own layout, whose content_layout child receives the extra views. setupExtraViews adds the
 * button before ruling the list above it by the button's id, so that order matters. Each resume
 * sends a show statistic for the invite page.
 */
package com.dralerel.live.fans.pages;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.dralerel.live.R;

public class InviteFansFragment extends TeamListFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_fansteam_invite_fans;
	}

	@Override
	protected RelativeLayout decorateLayout(RelativeLayout layout) {
		// Returns the content_layout child, so the cancel button and the list's position rule
		// apply inside it rather than in the inflated root.
		return layout.findViewById(R.id.content_layout);
	}

	@Override
	protected void setupExtraViews(
			RelativeLayout layout, BunRecycleView listView) {
		// The button must be added with its id before the list can be ruled ABOVE it.
		addCancelButton(layout);
		positionAboveCancelButton(listView);
	}

	private void addCancelButton(RelativeLayout layout) {
		TextView btn = new TextView(
				layout.getContext());

		// Full width and 43dp tall, with 10dp side and bottom margins, pinned to the parent's
		// bottom.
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

		btn.setBackgroundResource(
				R.drawable.radius_24_bk_f9);

		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(getResources()
				.getColor(R.color.color_666));
		btn.setTextSize(15f);
		// This id is the anchor that positionAboveCancelButton refers to.
		btn.setId(R.id.fans_list_invite_calcel);

		btn.setText(R.string.cancel);
		btn.setOnClickListener(InviteFansFragment::closeActivity);

		layout.addView(btn, params);
	}

	private static void closeActivity(View view) {
		Context context = view.getContext();
		// Only an Activity context can be finished; with any other context the click does nothing.
		if (context != null
				&& context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	private void positionAboveCancelButton(
			BunRecycleView listView) {

		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams)
						listView.getLayoutParams();

		// Keeps the list's bottom edge above the button so the two don't overlap.
		params.addRule(RelativeLayout.ABOVE,
				R.id.fans_list_invite_calcel);

		listView.setLayoutParams(params);
	}

	@Override
	public void onLoadData(
			HttpLoader.HttpLoadPos status,
			boolean refresh,
			LoadListener<ListItem> listener) {

		// The base call ensures the repository exists before the applicants are loaded through it.
		super.onLoadData(status, refresh, listener);

		loader.loadFansTeamApplicants(listener);
	}

	@Override
	public void onResume() {

		super.onResume();

		reportShowStat();
	}

	protected void reportShowStat() {
		StatEntity entity = new StatEntity(
				"show",
				"invite",
				"");

		StatDispatcher.dispatch(
				"fansgroup_list", entity);
	}
}
