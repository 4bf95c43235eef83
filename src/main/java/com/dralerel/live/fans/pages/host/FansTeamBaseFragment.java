/*
 * Base host page for a fans team. It inflates a shared layout, hands its content_layout to
 * subclasses through onContentReady and reads the anchor from the ARGS_LIVE_USER argument. When a
 * user is present it shows the avatar, calls onUserLoaded and then requests the team info. A
 * successful reply stores fansTeam and refreshes the avatar and name on the UI thread. The help
 * button opens LiveConfig.trueloveFaqUrl through the UI callback's openScheme, and reportPageShow
 * sends a statistic that carries the anchor id once the team has loaded.
 */
package com.dralerel.live.fans.pages.host;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.LiveConfig;
import com.dralerel.live.R;
import com.dralerel.live.fans.FansTeamRepository;
import com.dralerel.live.fans.bean.FansTeamItem;
import com.dralerel.live.fans.bean.FansTeamRemoteData;
import com.dralerel.live.fans.bean.LiveUser;
import com.dralerel.live.fans.views.FansNamePlateLayout;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.fragment.BaseFragment;

public class FansTeamBaseFragment extends BaseFragment {

	private View rootView;
	private FansNamePlateLayout nameplateLayout;
	protected FansTeamItem fansTeam;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			@Nullable ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_fansteam_uperhost,
				container, false);

		RelativeLayout layout =
				rootView.findViewById(R.id.content_layout);

		if (layout != null) {
			// Runs before initFromArguments, so subclasses already hold their container when
			// onUserLoaded arrives.
			onContentReady(layout);

			// consume clicks on the content area
			layout.setOnClickListener(
					FansTeamBaseFragment::onLayoutClick);
		}

		initFromArguments(rootView);

		View help = rootView.findViewById(R.id.btn_help);
		if (help != null) {
			help.setOnClickListener(this::onHelpClicked);
		}

		return rootView;
	}

	private void onHelpClicked(View view) {
		openHelp();
	}

	protected void onContentReady(RelativeLayout layout) {

	}

	private static void onLayoutClick(View view) {

	}

	private void openHelp() {

		LiveController.getInstance().getUiCallback().openScheme(
				getContext(), LiveConfig.trueloveFaqUrl);
	}

	private void initFromArguments(View rootView) {

		Bundle args = getArguments();

		LiveUser user = null;
		if (args != null) {
			Parcelable liveUser = args.getParcelable("ARGS_LIVE_USER");
			// Any value under the key that is not a LiveUser is treated as absent.
			if (liveUser instanceof LiveUser) {
				user = (LiveUser) liveUser;
			}
		}

		if (user == null) {
			// Without a user, the nameplate setup, header, onUserLoaded and team load are all
			// skipped.
			return;
		}

		nameplateLayout = rootView.findViewById(R.id.nameplate_layout);
		if (nameplateLayout != null) {
			// Subclasses turn editing off by overriding isNameplateVisible.
			nameplateLayout.setEditable(isNameplateVisible());
		}

		// The name stays empty until the team info arrives.
		updateHeader(user.getAvatar(), "");

		onUserLoaded(user);

		loadFansTeam(user.getUid());
	}

	protected boolean isNameplateVisible() {
		return true;
	}

	protected void onUserLoaded(LiveUser user) {

	}

	@Override
	public void onViewCreated(
			View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	public void loadFansTeam(String upperId) {

		FansTeamRepository loader = new FansTeamRepository();

		loader.loadFansTeamInfo(upperId,
				new NoOpResultListener<FansTeamRemoteData>() {

					@Override
					public void onSuccess(
							FansTeamRemoteData remoteData,
							RequestTracker tracker) {

						// Only success is handled here; until then the header keeps the avatar
						// taken from the arguments.
						fansTeam = remoteData.getFansTeam();

						// The team is stored on the callback's thread, and the views are then
						// updated on the UI thread.
						ThreadUtils.runOnUiThread(this::applyTeamHeader);
					}

					private void applyTeamHeader() {
						updateHeader(fansTeam.getAvatar(),
								fansTeam.getName());
					}
				});
	}

	protected void updateHeader(String avatar, String name) {

		SimpleDraweeView headView =
				rootView.findViewById(R.id.user_avatar);

		// An empty avatar leaves the view's current image in place.
		if (headView != null
				&& !TextUtils.isEmpty(avatar)) {

			ImageLoader.load(headView, avatar);
		}

		if (nameplateLayout != null) {
			nameplateLayout.setName(name);
		}
	}

	protected void reportPageShow(String tab) {

		// Before the team has loaded, the author id is sent as an empty string.
		String authorId = fansTeam != null
				? fansTeam.getAnchor() : "";

		StatEntity entity = new StatEntity(
				"show", tab, "", authorId);

		StatDispatcher.dispatch("fansgroup_list", entity);
	}
}
