/*
 * Host page shown to an audience member; it shows either the anchor's team list or a join form.
 * The base fragment passes the content area to onContentReady and then the anchor to onUserLoaded
 * while creating the view, so contentLayout is set before it is used. A viewer who is not logged
 * in sees the join form at once. Otherwise a membership check runs: success shows the team list
 * with FLAG_JOINED and an error shows the join form. Cancelling a join also switches to the list,
 * and a successful join posts the gift to the message view model.
 */
package com.dralerel.live.fans.pages.host;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.callback.UserInfo;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.fans.FansTeamRepository;
import com.dralerel.live.fans.bean.ExistInFansTeamRemoteData;
import com.dralerel.live.fans.bean.FansTeamItem;
import com.dralerel.live.fans.bean.LiveUser;
import com.dralerel.live.fans.views.ApplyJointFansTeamLayout;
import com.dralerel.live.fans.views.FansTeamListLayout;
import com.dralerel.live.room.LiveController;

public class AudienceTeamFragment
		extends FansTeamBaseFragment
		implements ApplyJointFansTeamLayout.JoinCallback {

	private RelativeLayout contentLayout;
	private FansTeamListLayout anchorListLayout;
	private ApplyJointFansTeamLayout applyLayout;
	private LiveUser currentUser;

	@Override
	protected boolean isNameplateVisible() {
		// The base passes this to nameplateLayout.setEditable, so the nameplate is not editable on
		// this page.
		return false;
	}

	@Override
	protected void onContentReady(RelativeLayout layout) {
		contentLayout = layout;
	}

	@Override
	protected void onUserLoaded(LiveUser user) {

		// Kept in a field for the callbacks below, which may run after this method returns.
		currentUser = user;

		boolean isAudienceLogined =
				LiveController.getInstance()
						.getUiCallback().isLoggedIn();

		if (!isAudienceLogined) {
			showApplyLayout(contentLayout, currentUser);
			return;
		}

		UserInfo viewer = LiveController.getInstance()
				.getUiCallback().getUserInfo();

		// Both branches skip the work if the context is no longer valid, then switch to the UI
		// thread before touching views.
		NoOpResultListener<ExistInFansTeamRemoteData> listener =
				new NoOpResultListener<ExistInFansTeamRemoteData>() {

					@Override
					public void onSuccess(
							ExistInFansTeamRemoteData wrapper,
							RequestTracker tracker) {

						super.onSuccess(wrapper, tracker);
						if (!AndroidUtilsCompat.isContextInvalid(getContext())) {
							ThreadUtils.runOnUiThread(this::showAnchorLayoutOnUi);
						}
					}

					private void showAnchorLayoutOnUi() {
						showAnchorLayout(contentLayout);
					}

					@Override
					public void onError(
							RequestTracker tracker,
							int errorCode,
							String message) {
						super.onError(tracker, errorCode, message);
						if (!AndroidUtilsCompat.isContextInvalid(getContext())) {
							ThreadUtils.runOnUiThread(this::showApplyLayoutOnUi);
						}
					}

					private void showApplyLayoutOnUi() {
						showApplyLayout(contentLayout, currentUser);
					}
				};

		// Asks whether the viewer's uid (second argument) is in the team of the anchor's uid
		// (first argument).
		new FansTeamRepository().checkUserInFansTeam(
				currentUser.getUid(), viewer.getUid(), listener);
	}

	private void showAnchorLayout(RelativeLayout layout) {

		// Removes any join form first, so the two contents don't stack under the nameplate.
		if (applyLayout != null) {
			layout.removeView(applyLayout);
			applyLayout = null;
		}

		anchorListLayout = (FansTeamListLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.layout_fansteam_content_anchor, layout, false);

		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Placed below the nameplate with a 24dp gap, the same as on the anchor page.
		params.addRule(RelativeLayout.BELOW, R.id.nameplate_layout);

		params.topMargin = getResources()
				.getDimensionPixelOffset(R.dimen.dimen_24dp);

		layout.addView(anchorListLayout, params);

		if (anchorListLayout != null) {
			anchorListLayout.setup(
					getChildFragmentManager(),
					FansTeamListLayout.FLAG_JOINED, getArguments());

			anchorListLayout.enterTab(0);
		}
	}

	private void showApplyLayout(RelativeLayout layout, LiveUser liveUser) {

		// Inflated with the layout as parent for its params but not attached; addView below
		// attaches it.
		applyLayout = (ApplyJointFansTeamLayout) LayoutInflater.from(layout.getContext())
				.inflate(R.layout.layout_apply_joint_fansteam_content, layout, false);

		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.BELOW, R.id.nameplate_layout);

		params.topMargin = getResources()
				.getDimensionPixelOffset(R.dimen.dimen_32dp);

		layout.addView(applyLayout, params);

		// The team id is the anchor's uid, and this fragment receives onJoinCancelled,
		// onJoinSuccess and getTeamItem.
		if (liveUser != null && applyLayout != null) {
			applyLayout
					.setTeamId(liveUser.getUid())
					.setCallback(this);
		}
	}

	@Override
	public void onJoinCancelled() {

		// After a cancel, the team list replaces the form.
		showAnchorLayout(contentLayout);
	}

	@Override
	public void onResume() {

		super.onResume();

		reportPageShow("audience");
	}

	@Override
	public FansTeamItem getTeamItem() {
		// Null until the base's team info request has succeeded.
		return fansTeam;
	}

	@Override
	public void onJoinSuccess(GiftItemBean gift) {

		// Sets the gift on giftItem; this is skipped when there is no message view model.
		if (getMessageViewModel() != null) {
			getMessageViewModel().giftItem.setValue(gift);
		}
	}
}
