/*
 * Sets up a PK match and answers incoming PK invites. In start mode the user picks one option from
 * each of two radio groups, and tv_ok sends both choices to the listener as two values of 1 or 2.
 * showInvite turns the sheet into invite mode: it shows only the proposed options, hides tv_ok,
 * and shows accept and cancel buttons. A countdown timer on the cancel button declines the invite
 * when it finishes. Declining, accepting, or detaching from the window stops that timer.
 */
package com.dralerel.live.ui.sheets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.PkUserInfo;
import com.dralerel.live.navigation.CountdownTextTimer;
import com.dralerel.live.room.LiveController;

public class PkStartSheet extends AbstractActionSheet implements View.OnClickListener {

	private PkStartListener listener;
	/**
	 * Set only from the right-hand player, and used in the invite text.
	 */
	private String opponentName;
	/**
	 * Set by showInvite but not read in this class.
	 */
	private boolean inviteShown;
	private CountdownTextTimer countDownTimer;

	public PkStartSheet(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.sheet_pk_start, this, true);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.pk_start_title);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		((RadioButton) findViewById(R.id.radio1)).setChecked(true);
		((RadioButton) findViewById(R.id.radio3)).setChecked(true);
	}

	public void setPlayers(PkUserInfo left, PkUserInfo right) {
		if (left != null) {
			View layout = findViewById(R.id.left);
			ImageLoader.loadImage(layout.findViewById(R.id.iv_avatar), left.avatar);
			((TextView) layout.findViewById(R.id.tv_name)).setText(left.name);
			TextView levelV = layout.findViewById(R.id.tv_level);
			// The level's background comes from LiveController's level info for that level number.
			levelV.setBackgroundResource(LiveController.getInstance().getLevelInfo(left.level).mBgResId);
			levelV.setText("Lv " + left.level);
		}
		if (right != null) {
			View layout = findViewById(R.id.right);
			ImageLoader.loadImage(layout.findViewById(R.id.iv_avatar), right.avatar);
			((TextView) layout.findViewById(R.id.tv_name)).setText(right.name);
			TextView levelV = layout.findViewById(R.id.tv_level);
			levelV.setBackgroundResource(LiveController.getInstance().getLevelInfo(right.level).mBgResId);
			levelV.setText("Lv " + right.level);
			opponentName = right.name;
		}
	}

	public void showInvite(int time, int round) {
		inviteShown = true;
		// Any time other than 1 selects the second option. Only the chosen option stays visible,
		// so the invite cannot be edited.
		if (time == 1) {
			findViewById(R.id.radio2).setVisibility(GONE);
			((RadioButton) findViewById(R.id.radio1)).setChecked(true);
		} else {
			findViewById(R.id.radio1).setVisibility(GONE);
			((RadioButton) findViewById(R.id.radio2)).setChecked(true);
		}
		if (round == 1) {
			findViewById(R.id.radio4).setVisibility(GONE);
			((RadioButton) findViewById(R.id.radio3)).setChecked(true);
		} else {
			findViewById(R.id.radio3).setVisibility(GONE);
			((RadioButton) findViewById(R.id.radio4)).setChecked(true);
		}
		findViewById(R.id.layout_invite).setVisibility(VISIBLE);
		findViewById(R.id.tv_ok).setVisibility(GONE);
		String text = opponentName + " " + AppContext.getContext().getString(R.string.pk_income_title);
		((TextView) findViewById(R.id.tv_content)).setText(text);
		TextView v = findViewById(R.id.cancel_btn);
		v.setOnClickListener(this);
		findViewById(R.id.tv_accept).setOnClickListener(this);

		// The timer is reused unless stopTimer cleared it, so a sheet that already declined or
		// accepted gets a fresh one.
		if (countDownTimer == null) {
			countDownTimer = new CountdownTextTimer(v, getContext().getResources().getString(R.string.pk_reject_timer), 10000, 1000);
		}
		// When the countdown finishes, the invite is declined and the sheet dismissed, just as if
		// the user had pressed cancel.
		countDownTimer.setOnFinishListener(() -> cancelInvite());
		countDownTimer.start();
	}

	private void cancelInvite() {
		// With no listener, the invite is neither declined nor dismissed.
		if (listener != null) {
			listener.onInviteDeclined();
			listener.dismiss();
		}
	}

	private void stopTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onClick(View view) {
		if (listener == null) {
			return;
		}
		if (view.getId() == R.id.back) {
			listener.dismiss();
		} else if (view.getId() == R.id.tv_ok) {
			RadioGroup radioGroup = findViewById(R.id.radio_group);
			// Example: radio2 and radio3 are checked, so onStart(2, 1) is called.
			int left = radioGroup.getCheckedRadioButtonId() == R.id.radio1 ? 1 : 2;
			radioGroup = findViewById(R.id.radio_group2);
			int right = radioGroup.getCheckedRadioButtonId() == R.id.radio3 ? 1 : 2;
			listener.onStart(left, right);
			listener.dismiss();
		} else if (view.getId() == R.id.cancel_btn) {
			cancelInvite();
			// The timer is stopped after declining so its finish listener cannot decline the
			// invite a second time.
			stopTimer();
		} else if (view.getId() == R.id.tv_accept) {
			listener.onInviteAccepted();
			listener.dismiss();
			stopTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the countdown when the sheet leaves the window, so it cannot decline the invite
		// afterwards.
		stopTimer();
		super.onDetachedFromWindow();
	}

	@Override
	public void setActionSheetListener(ActionSheetListener listener) {
		// Listeners of any other type are ignored.
		if (listener instanceof PkStartListener) {
			this.listener = (PkStartListener) listener;
		}
	}

	public interface PkStartListener extends ActionSheetListener {
		void onStart(int time, int round);

		void onInviteDeclined();

		void onInviteAccepted();
	}
}
