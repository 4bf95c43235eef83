/*
 * Binds an audio message bubble and drives its playback through the shared AudioPlayerManager.
 * provideView reads the duration and path from the AudioAttachment and resets progress. Tapping
 * the play icon starts playback from playedPosition, and the manager then calls onStart,
 * onProgress and onStateChange on this holder. Because one player serves every voice bubble, each
 * callback first compares the message uuid with the bound message and ignores any other message.
 * Playing an incoming message marks it read, both locally and through MsgService.
 */
package com.DraleRel.circle.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.audio.AudioPlayerManager;
import com.DraleRel.circle.chat.audio.AudioStateListener;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class VoiceMessageViewHolder extends MessageViewHolder implements AudioStateListener {
	private ImageView playIcon;
	private ProgressBar progressBar;
	private TextView durationText;
	/**
	 * Audio length in whole seconds, shown in durationText and sent with the play statistic.
	 */
	private long duration;
	private View unreadDot;
	private String audioPath;
	private View voiceRootLayout;
	/**
	 * Last reported play time in milliseconds, passed to the player so playback resumes there. It
	 * is reset to 0 on each bind and when state 1 arrives.
	 */
	private long playedPosition;

	public VoiceMessageViewHolder(View itemView, boolean self){
		super(itemView, self);
	}

	@Override
	public View provideView(View v, ListItem item) {
		super.provideView(v, item);
		if (messageItem == null) {
			return v;
		}

		IMMessage message = messageItem.message;

		voiceRootLayout = v.findViewById(R.id.voice_root_layout);
		voiceRootLayout.setOnLongClickListener(this);

		unreadDot = v.findViewById(R.id.unread_dot);
		// The unread dot shows only on incoming messages whose status is not read.
		if (!isSelf && message.getStatus() != MsgStatusEnum.read) {
			unreadDot.setVisibility(View.VISIBLE);
		} else {
			unreadDot.setVisibility(View.GONE);
		}

		playIcon = (ImageView) v.findViewById(R.id.play);
		playIcon.setOnClickListener(this);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		progressBar.setProgress(0);
		playedPosition = 0;

		durationText = (TextView) v.findViewById(R.id.time);

		MsgAttachment attachment = message.getAttachment();
		if (attachment instanceof AudioAttachment) {
			AudioAttachment audio = (AudioAttachment) attachment;
			// getDuration is in milliseconds and integer division drops the remainder, so 65400
			// becomes 65 and shows as 65’’.
			duration = audio.getDuration() / 1000;
			durationText.setText(duration + "’’");
			audioPath = audio.getPath();
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.play) {
			playVoice(audioPath);
		} else {
			super.onClick(v);
		}
	}

	private void playVoice(String path) {
		AudioPlayerManager audioPlayerManager = AudioPlayerManager.getInstance();
		audioPlayerManager.play(messageItem.message, path, this, playedPosition);

		// Only incoming messages are marked read; the dot is hidden at once and the new status is
		// saved through the SDK's MsgService.
		if (!isSelf) {
			messageItem.message.setStatus(MsgStatusEnum.read);
			unreadDot.setVisibility(View.GONE);
			NIMClient.getService(MsgService.class).updateIMMessageStatus(messageItem.message);
		}
	}

	@Override
	protected View getMenuAnchor() {
		return voiceRootLayout;
	}

	@Override
	public void onRecycled() {
		super.onRecycled();
		// Stops the shared player whenever a voice holder is recycled, whichever message is
		// playing.
		AudioPlayerManager.getInstance().stop();
	}


	@Override
	public void onItemAttached(View v) {
	}

	@Override
	public void onStart(IMMessage message) {
		if (messageItem != null
				&& message != null
				&& TextUtils.equals(message.getUuid(), messageItem.message.getUuid())) {
			playIcon.setImageResource(isSelf ? R.drawable.icon_me_pause_voice : R.drawable.icon_other_pause_voice);
			// Records a play statistic with the session id and the duration in seconds.
			StatEntity entity = new StatEntity(sessionId);
			entity.setValue(String.valueOf(duration));
			StatDispatcher.dispatch("chat_click_playvoice", entity);
		}
	}

	@Override
	public void onStateChange(IMMessage message, int state) {
		if (messageItem != null
				&& message != null
				&& TextUtils.equals(message.getUuid(), messageItem.message.getUuid())) {
			// Every state for this message ends with the play icon shown; only states 1 and 3 also
			// change the progress bar.
			playIcon.setImageResource(isSelf ? R.drawable.icon_me_play_voice : R.drawable.icon_other_play_voice);
			switch (state) {
				case 1:
					// playback finished: reset the resume position
					progressBar.setProgress(100);
					playedPosition = 0;
					durationText.setText(duration + "’’");
					break;
				case 3:
					progressBar.setProgress(0);
					break;
				case 2:
					playIcon.setImageResource(isSelf ? R.drawable.icon_me_play_voice : R.drawable.icon_other_play_voice);
					break;
			}
			playIcon.setImageResource(isSelf ? R.drawable.icon_me_play_voice : R.drawable.icon_other_play_voice);
		}
	}

	@Override
	public void onProgress(IMMessage message, long playTime, long totalTime) {
		if (messageItem != null
				&& message != null
				&& TextUtils.equals(message.getUuid(), messageItem.message.getUuid())) {
			playedPosition = playTime;
			// The 1.0f forces float division, so 30000 of 60000 ms gives 50; the text shows
			// elapsed whole seconds.
			progressBar.setProgress((int) (1.0f * playTime / totalTime * 100));
			durationText.setText(playTime / 1000 + "’’");
		}
	}

	@Override
	protected void addRevokeItem() {
		// In team sessions, reply is added before the base menu items, and report is added as well
		// for other people's messages.
		if (sessionType == SessionTypeEnum.Team) {
			menuItems.add(menuHelper.getReplyItem(this));
			if (!isSelf) {
				menuItems.add(menuHelper.getReportItem(this));
			}
		}
		super.addRevokeItem();
	}
}
