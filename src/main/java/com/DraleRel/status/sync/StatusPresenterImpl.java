package com.DraleRel.status.sync;

import android.app.Activity;
import android.content.Intent;

import com.DraleRel.status.data.StatusBean;
import com.DraleRel.status.detail.StatusDetailActivity;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.List;

/**
 * Status Presenter
 */
public class StatusPresenterImpl implements StatusSyncContract.StatusPresenter {

	private StatusSyncContract.StatusModel model;
	private StatusSyncContract.StatusView view;
	/**
	 * This is the last state reported by the model. It decides what a click does.
	 */
	private int state;



	public StatusPresenterImpl() {
		model = new StatusLoader();
		model.setCallback(this);
	}


	@Override
	public void setView(StatusSyncContract.StatusView view) {
		this.view = view;
	}


	@Override
	public void load() {
		model.load();
	}


	@Override
	public void onViewClicked() {
		switch (state) {
			case 1: // storage permission missing
				if (view.getContext() instanceof Activity) {
					// When this call returns false, loading runs again right away.
					boolean isOk = PermissionUtils.requestPermissionsIfNeeded((Activity) view.getContext(), PermissionUtils.getReadWriteStoragePermissions());
					if (!isOk) {
						load();
					}
				}
				StatDispatcher.dispatch("status_click_author", new StatEntity());

				break;
			case 2: // no new statuses
			case 3: // new statuses ready
				// Both states record the current statuses as saved.
				model.saveSelected();
				break;
			default:
				break;
		}
	}


	@Override
	public void openDetail() {
		if (view.getContext() != null) {
			Intent intent = new Intent(view.getContext(), StatusDetailActivity.class);
			view.getContext().startActivity(intent);
		}
		StatDispatcher.dispatch("status_click_enter", new StatEntity());
	}


	@Override
	public void onResult(final int state, final List<StatusBean> statusBeans) {
		this.state = state;
		// The model may call back from a background thread, so the view update is posted.
		DelayedExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// The state of this call is shown together with this call's list.
				view.showStatus(state, statusBeans);
			}
		});

		// retry until the storage permission is granted
		if (state == 1) {
			// While permission stays missing, each state 1 result schedules another load after
			// 5000 ms, until the screen is closed.
			BackgroundExecutor.getInstance().executeDelayed(new Runnable() {
				@Override
				public void run() {
					if (!AndroidUtilsCompat.isContextDestroyed(view.getContext())) {
						model.load();
					}
				}
			}, 5000);
		}


	}
}
