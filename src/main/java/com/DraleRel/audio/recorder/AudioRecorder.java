/*
 * Records microphone audio to AAC files and reports results through RecordCallback. start() builds
 * a fresh HandlerThread and RecordHandler and queues MSG_START. stopRecording and recorder errors
 * queue MSG_STOP or MSG_STOPPED on the same handler, so these steps run one after another on that
 * thread. The recording and stopRequested flags decide whether a stop saves, cancels or fails.
 * handleRecordStop ends by tearing down the recorder, thread and audio focus. Callback events are
 * handed to DelayedExecutor instead of running on the record thread.
 */
package com.DraleRel.audio.recorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.DraleRel.login.user.User;
import com.DraleRel.navigation.AppHelper;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Audio Recorder
 * 功能: 调用 MediaRecoder录制音频并保存在外部存储的 audioRecord目录中.
 */
public class AudioRecorder implements MediaRecorder.OnInfoListener {

	/**
	 * Internal event codes; dispatchCallback maps each one to a single RecordCallback method.
	 */
	private static final int RECORD_START_ERROR       = 1;
	private static final int RECORD_START_SUCCESS     = 2;
	private static final int RECORD_SUCCESS_AFTER_MAX = 3;
	private static final int RECORD_SUCCESS_NORMAL    = 4;
	private static final int RECORD_CANCEL            = 5;
	private static final int RECORD_INTERRUPTED       = 6;

    /**
     * Message codes for RecordHandler. MSG_STOP carries a Boolean cancel flag in obj. MSG_STOPPED
     * carries a Boolean success flag in obj and the duration in seconds in arg1.
     */
    private final static int MSG_START = 0x01;
    private final static int MSG_STOP = 0x02;
    private final static int MSG_STOPPED = 0x03;

	/**
	 * Empty when no storage location was found, which makes every start report RECORD_START_ERROR.
	 */
	private final String saveDir;

    private MediaRecorder recorder;
    private HandlerThread handlerThread;
    private RecordHandler handler;
    private AudioManager audioManager;
    private RecordCallback callback;

    /**
     * Set only after the recorder has started with no stop flagged, and cleared in
     * handleRecordStop. start() and stopMediaRecorder use it to ignore duplicate starts and early
     * stops.
     */
    private AtomicBoolean recording = new AtomicBoolean(false);
    /**
     * When true at finish time, handleRecordStop treats the stop as a cancel and deletes the file.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Limit in seconds, converted to milliseconds for MediaRecorder.
     */
    private int maxDuration;
    private long startTime;
	private File outputFile;

	public AudioRecorder(Context context, int maxDuration) {
        String userId = User.getInstance().getId();
		// Prefers the app-specific external directory audioRecord/<user id>, using "funny" when no
		// user id is set.
		File dir = AppContext.getContext().getExternalFilesDir("/audioRecord/" + (TextUtils.isEmpty(userId) ?
				"funny" : userId));
	    if(dir != null) {
	    	this.saveDir = dir.getAbsolutePath();
	    } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			this.saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
					AppHelper.getAppName() + "/audioRecord/" + (TextUtils.isEmpty(userId) ?
					"funny" : userId);
		} else {
			this.saveDir = "";
		}
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.maxDuration = maxDuration;
	}

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

	/**
	 * Ignored while recording. Otherwise any previous handler, thread and recorder are torn down
	 * first, so each session gets its own record thread.
	 */
	public void start() {
        if (isRecording()) {
            return;
        }
		releaseRecorder();
        handlerThread = new HandlerThread("record_thread");
        handlerThread.start();
        handler = new RecordHandler(this, handlerThread.getLooper());
        handler.removeMessages(MSG_START);
        handler.obtainMessage(MSG_START).sendToTarget();
	}

	/**
	 * Does nothing before start(). Because it uses the same queue, the stop is applied only after
	 * any queued start has run.
	 */
	public void stopRecording(boolean isCancel) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_STOP);
            message.obj = isCancel;
            message.sendToTarget();
        }
	}

	/**
	 * Used internally on cancel and failure, and available to clients, for example to discard a
	 * saved file.
	 */
	public void deleteOutputFile() {
		if(outputFile != null && outputFile.exists()) {
			outputFile.delete();
		}
	}

	//录音是否开始
	public boolean isRecording() {
		return recording.get();
	}

	//释放录音资源
	private void releaseRecorder() {
        if (handler != null) {
            // Pending messages are dropped before quitting, so a queued stop or finish is
            // discarded once teardown begins.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
		// The normal stop path has already stopped and cleared the recorder, so this branch
		// covers teardown of a recorder that is still held.
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
        // Pairs with the null-listener focus request in startRecording.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
	}

    /**
     * Moves asynchronous recorder errors onto the record thread. isStopped false makes
     * handleRecordStop report an error unless a cancel was requested.
     */
    private void sendFinishMessage(boolean isStopped, int duration) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_STOPPED);
            message.obj = isStopped;
            message.arg1 = duration;
            message.sendToTarget();
        }
    }

    private void startRecording() {
		// Focus is requested before the recording check, so a duplicate start still requests focus
		// again.
		audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		if (recording.get()) {
			return;
		}
        if(TextUtils.isEmpty(saveDir)) {
        	notifyCallback(RECORD_START_ERROR, 0);
        	return;
        }
        stopRequested.set(false);
        recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// AAC ADTS
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioSamplingRate(22050);
			// Example: maxDuration 60 gives 60000 ms; reaching it fires onInfo with
			// MAX_DURATION_REACHED.
			recorder.setMaxDuration(maxDuration * 1000);
			recorder.setOnInfoListener(this);
			recorder.setOnErrorListener((mr, what, extra) -> sendFinishMessage(false, 0));
			// File names come from the start time at one-second resolution.
			String timeStamp = DateFormat.format
					("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString();
			String fname = timeStamp + ".aac";
			FileUtils.makeDirs(saveDir);
			outputFile = new File(saveDir + "/" + fname);
			recorder.setOutputFile(outputFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
            // If a stop was flagged meanwhile, recording stays false and the check below reports a
            // start error instead.
            if (!stopRequested.get()) {
                // 上面的调用过程中没有收到中间停止的请求.
                notifyCallback(RECORD_START_SUCCESS, 0);
                recording.set(true);
                // Sends onFileReady with the new output file right after the start notice.
                notifyCallback(RECORD_SUCCESS_AFTER_MAX, 0);
            }
		} catch (Exception e) {
			// Any setup failure frees the recorder. stopMediaRecorder returns at once while
			// recording is still false.
			stopMediaRecorder(false);
			recorder.release();
			recorder = null;
		}
        // Covers both the flagged-stop path and exceptions, so every failed start ends in
        // onRecordError.
        if (!recording.get()) {
            notifyCallback(RECORD_START_ERROR, 0);
        }
	}

	/**
	 * Runs on the record thread for MSG_STOP, and directly from onInfo when the maximum duration
	 * is reached.
	 */
	private void stopMediaRecorder(boolean isCancel) {
        if (!recording.get()) {
            // 停止录音的调用不能抢先于开始录音的调用.
            return;
        }
        // Storing the cancel flag lets handleRecordStop, called below, choose between cancel and
        // save.
        stopRequested.set(isCancel);
		audioManager.abandonAudioFocus(null);
		try {
			// Duration is whole seconds, truncated: a 12800 ms recording reports 12.
			if (recorder != null) {
				recorder.stop();
				recorder.release();
				recorder = null;
				// Runs after recorder is nulled and also quits the record thread.
				handleRecordStop(true, (int)((System.currentTimeMillis() - startTime) / 1000));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failing stop counts as not stopped: the file is deleted and an error is reported,
			// unless a cancel was requested.
			handleRecordStop(false, 0);
		}
	}

    private void handleRecordStop(boolean isStopped, int duration) {
        // Outcome order: a requested cancel wins, then a failed stop. Otherwise an existing
        // non-empty file counts as saved, and a missing or empty file is reported as an error.
        if (stopRequested.get()) {
            deleteOutputFile();
            notifyCallback(RECORD_CANCEL, 0);
        } else {
            if (!isStopped) {
                deleteOutputFile();
                notifyCallback(RECORD_START_ERROR, 0);
            } else if (outputFile != null && outputFile.exists() && outputFile.length() > 0) {
                notifyCallback(RECORD_SUCCESS_NORMAL, duration);
            } else {
                notifyCallback(RECORD_START_ERROR, 0);
            }
        }
        // The flag is cleared before teardown so a later start() can begin a new session.
        // releaseRecorder quits this very thread once the current message returns.
        recording.set(false);
        releaseRecorder();
    }


    @Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Unknown-info and server-died codes are treated as failures on the record thread.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN
                || what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
            sendFinishMessage(false, 0);
		} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			// Reports the interruption with MediaRecorder's extra value, then stops as a normal,
			// non-cancelled recording, so the file is still saved.
			notifyCallback(RECORD_INTERRUPTED, extra);
			stopMediaRecorder(false);
		}
	}

	private void notifyCallback(final int what, final int extra) {
        if (callback == null) return;
        // Callbacks run on DelayedExecutor. outputFile is read when they are queued, not when
        // they run.
        final File file = outputFile;
        DelayedExecutor.getInstance().execute(() -> dispatchCallback(what, extra, file));
    }

    private void dispatchCallback(int what, int extra, File file) {
        // Reads the callback field when the task runs, not when it was queued.
        switch (what) {
            case RECORD_START_ERROR:
                callback.onRecordError();
                break;
            case RECORD_START_SUCCESS:
                callback.onRecordStarted();
                break;
            case RECORD_SUCCESS_AFTER_MAX:
                callback.onFileReady(file);
                break;
            case RECORD_SUCCESS_NORMAL:
                callback.onRecordSaved(file, extra);
                break;
            case RECORD_CANCEL:
                callback.onRecordCancelled();
                break;
            case RECORD_INTERRUPTED:
                callback.onRecordInterrupted(extra);
                break;
            default:
                break;
        }
    }

    /**
     * The weak reference lets the recorder be collected while messages are still queued. Messages
     * that arrive after that are dropped.
     */
    private static class RecordHandler extends Handler {

        private WeakReference<AudioRecorder> owner;
        RecordHandler(AudioRecorder owner, Looper looper) {
            super(looper);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioRecorder audioRecord = owner.get();
            if (audioRecord == null) return;
            switch (msg.what) {
                case MSG_START:
                    audioRecord.startRecording();
                    break;
                case MSG_STOP:
                    // Unboxes the cancel flag set in stopRecording. MSG_STOPPED reads the flag and
                    // the seconds set by sendFinishMessage.
                    audioRecord.stopMediaRecorder((Boolean) msg.obj);
                    break;
                case MSG_STOPPED:
                    audioRecord.handleRecordStop((Boolean) msg.obj, msg.arg1);
                    break;
            }
        }
    }
}
