/*
 * Defines the model, view and presenter interfaces for status sync; the presenter extends
 * ModelCallback, so it receives the model's results directly.
 */
package com.DraleRel.status.sync;

import android.content.Context;

import com.DraleRel.status.data.StatusBean;

import java.util.List;

/**
 * Contract
 */
public class StatusSyncContract {


	public interface StatusPresenter extends ModelCallback {

		void setView(StatusView view);

		void load();

		void onViewClicked();

	}


	public interface StatusView {

		void showStatus(int state, List<StatusBean> statusBeans);

		Context getContext();
	}


	public interface StatusModel {

		void load();

		void setCallback(ModelCallback callback);

		void saveSelected();

	}


	public interface ModelCallback {

		/**
		 * The state is 1 for missing permission, 2 for nothing new, 3 for a ready list and 4 for
		 * sync off or WhatsApp absent; only state 3 carries a list.
		 */
		void onResult(int state, List<StatusBean> statusBeans);

		void openDetail();

	}

}
