/*
 * Runs a camera capture screen on QHVCRecordKit. The kit is built in onCreate, its preview follows
 * pause and resume, and the kit, storage, snapshot and media player are released in onDestroy.
 * When effectsEnabled is true, a tap toggles video recording. The record callback then tracks
 * duration, stops at 60 seconds and posts progress to the view through DelayedExecutor. When
 * effectsEnabled is false, a tap grabs one preview frame as a bitmap instead. Finishing either
 * writes that snapshot to a file on a background thread or joins all recorded segments, with this
 * object as the join callback; both paths hand resultInfo to the view.
 */
package com.DraleRel.videoeditor.shoot;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.DraleRel.videoeditor.R;
import com.DraleRel.videoeditor.ShootOption;
import com.DraleRel.videoeditor.data.EditorRequestImpl;
import com.DraleRel.videoeditor.data.EditorResultInfo;
import com.DraleRel.videoeditor.music.VideoMusicData;
import com.DraleRel.videoeditor.shoot.filter.FilterItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ReflectUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.qihoo.livecloud.recordkit.QHVCAudioRecordConfig;
import com.qihoo.livecloud.recordkit.QHVCRecordKit;
import com.qihoo.livecloud.recordkit.QHVCVideoRecordConfig;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.record.RecordFileInfo;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoShootPresenter implements ShootContract.ShootScreen, QHVCJoinRecordCallBack {

    /**
     * Preference file and keys. One key stores how often the music guide has been shown, the other
     * the last camera facing.
     */
    private final String prefName = "dralerel_config";
    private final String prefKeyMusicGuide = "show_music_guide_counts";
    private final String prefKeyFrontCamera = "use_front_camera";

    /**
     * Maximum recording length in seconds, used to fill the progress bar once the 60000 ms limit
     * is hit.
     */
    private final int maxDuration = 60;
    private EditorRequestImpl editorRequest;
    private ProgressTicker progressTicker;
    private ShootContract.ShootView view;
    private ShootContract.FilterSource storage;

    private String outputPath;
    /**
     * effectsEnabled selects video recording (true) or frame capture (false). released is set in
     * onDestroy, and the ticker and frame callback check it so that work arriving after teardown
     * does nothing.
     */
    private boolean effectsEnabled, released;
    /**
     * Flipped both by UI calls and by record callbacks. compareAndSet lets stopRecording and
     * isPlaying test and change the state in a single step.
     */
    private AtomicBoolean recording;
    private ShootOption shootOption;
    private Bitmap snapshot;
    //入口信息
    private String musicId;
    private String[] optionTabs;
    /**
     * recordedMillis and lastCheckpointMillis throttle whole-second progress updates during
     * recording. musicGuideCount mirrors the stored guide counter.
     */
    private int musicGuideCount, recordedMillis, lastCheckpointMillis;

    private EditorResultInfo resultInfo;
    private QHVCRecordKit recordKit;
    private com.qihoo.filter.GLFilter effectShader, filterShader;
    private MediaPlayer mediaPlayer;

    VideoShootPresenter(ShootContract.ShootView view, Bundle args) {
        this.view = view;
        this.storage = new ShootConfig();
        this.recording = new AtomicBoolean(false);
        this.effectsEnabled = true;

        resultInfo = new EditorResultInfo();

        if (args != null) {
            if (!TextUtils.isEmpty(args.getString("music_id"))) {
                musicId = args.getString("music_id");
                resultInfo.setMusicId(musicId);
            }

            // If the caller passed no request, a class is created by reflection. Any failure is
            // only printed, so editorRequest may remain null.
            editorRequest = (EditorRequestImpl) args.getSerializable("REQUEST_CALLBACK");
            if (editorRequest == null) {
                try {
                    editorRequest = (EditorRequestImpl) ReflectUtils.newInstance("com.DraleRel.publish.newedition.data.VideoEditRequestImpl", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ShootOption[] options = (ShootOption[]) args.getSerializable("shoot_option");
            // optionTabs is set only when option tabs are actually shown. setRecording uses it as
            // the signal that those tabs exist.
            if (options != null && view.getOptionLayout() != null) {
                view.getOptionLayout().addOptions(options);
                view.getOptionLayout().setVisibility(View.VISIBLE);
                optionTabs = new String[]{"speed", "effects"};
            }
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        initRecordKit();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // The ticker is removed first so that no further progress posts are queued after teardown.
        DelayedExecutor.getInstance().remove(progressTicker);

        if (recordKit != null) {
            recordKit.release();
            recordKit = null;
        }
        storage.release();
        released = true;

        if (snapshot != null) {
            if (!snapshot.isRecycled()) snapshot.recycle();
            snapshot = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        if (recordKit != null) recordKit.resumePreview();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        if (recordKit != null) recordKit.pausePreview();

        // Leaving the screen ends any recording in progress, and the flag is cleared to match.
        if (recording.get()) {
            recordKit.stopRecord();
            recording.set(false);
        }
    }

    /**
     * Removes the previous LUT shader and inserts the new one at index 0. An item without a LUT
     * filter leaves no filter shader on the kit.
     */
    private void applyFilter(FilterItem filterItem) {
        resultInfo.setFilterId(filterItem.getId());

        if (recordKit != null) {
            if (filterShader != null) recordKit.removeShaders(filterShader);

            if (filterItem.getLutFilter() != null) {
                recordKit.addShader(filterItem.getLutFilter(), 0);
                filterShader = filterItem.getLutFilter();
            }
        }
    }

    private void applyEffect(FilterItem filterItem) {
        resultInfo.setEffectId(filterItem.getId());

        if (recordKit != null) {
            if (effectShader != null) recordKit.removeShaders(effectShader);

            if (filterItem.getEffect() != null) {
                recordKit.addShader(filterItem.getEffect(), 0);
                effectShader = filterItem.getEffect();
            }
        }
    }

    /**
     * Flips the camera facing and saves the new choice, so the next initRecordKit opens the same
     * camera.
     */
    @Override
    public void startRecording() {
        recordKit.switchCameraFacing();

        resultInfo.setFrontCamera(recordKit.isUseFrontCamera());
        SpUtils.put(prefName, prefKeyFrontCamera, resultInfo.isFrontCamera());
    }

    @Override
    public void setShootOption(ShootOption option) {
        float speed;
        // Maps the four speed options to multipliers; for example, SPEED_HALF gives 0.5. Any other
        // option yields 0, which the guard below skips, leaving the record speed unchanged.
        switch (option) {
            case SPEED_HALF:
                speed = 0.5f;
                break;

            case SPEED_ONE_AND_HALF:
                speed = 1.5f;
                break;

            case SPEED_NORMAL:
                speed = 1.0f;
                break;

            case SPEED_DOUBLE:
                speed = 2.0f;
                break;

            default:
                speed = 0.0f;
                break;
        }

        if (recordKit != null && speed > 0) recordKit.setRecordSpeed(speed);
    }

    @Override
    public void stopRecording() {
        // In video mode, the first call starts recording and enables the buttons, and the next
        // call stops it. The stop outcome then arrives through the record callback's onStop.
        if (effectsEnabled) {
            if (recording.compareAndSet(false, true)) {
                recordKit.startRecord();
                view.setButtonsEnabled(effectsEnabled, true);
            } else if (recording.compareAndSet(true, false)) {
                recordKit.stopRecord();
            }
        } else {
            // In frame mode, one preview image is requested instead of recording.
            requestPreviewFrame();
        }
    }

    @Override
    public void switchCamera() {
        // Stops progress ticks and any recording. It then either saves the captured frame or joins
        // all segments, in which case onStart, onFinish or onError on this object report the
        // outcome.
        DelayedExecutor.getInstance().remove(progressTicker);
        if (recording.get()) {
            recordKit.stopRecord();
            recording.set(false);
        }

        if (snapshot != null && !snapshot.isRecycled()) {
            saveSnapshot(snapshot);
        } else {
            recordKit.joinAllSegment(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Discards the current take. Ticks and recording stop, shaders return to the first stored
        // entries, the snapshot is freed and the last segment is deleted off the main thread.
        DelayedExecutor.getInstance().remove(progressTicker);
        if (recordKit == null) return;
        recordKit.stopRecord();

        if (filterShader != null) {
            recordKit.removeShaders(filterShader);
            filterShader = null;
            // selectEffect returns early for an item already marked selected, so this reset
            // applies the default only when that entry is not already selected.
            selectEffect(0, storage.getFilters().get(0));
        }

        if (effectShader != null) {
            recordKit.removeShaders(effectShader);
            effectShader = null;
            selectEffect(0, storage.getRecentFilters().get(0));
        }

        recording.set(false);
        view.setLoading(effectsEnabled);
        outputPath = "";

        if (snapshot != null) {
            if (!snapshot.isRecycled()) snapshot.recycle();
            snapshot = null;
        }

        BackgroundExecutor.getInstance().execute(()->deleteLastSegment());
    }

    /**
     * 需要放到子线程执行
     */
    private void deleteLastSegment() {
        // Taken into a local variable so that onDestroy setting recordKit to null between the
        // check and the call cannot cause a null dereference.
        QHVCRecordKit kit = recordKit;
        if (kit != null) kit.deleteLastPath();
    }

    @Override
    public ShootOption getShootOption() {
        return shootOption;
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return snapshot;
    }

    @Override
    public String getMusicName() {
        // Holds the file name of the current segment, read in onstart, and is cleared to "" by
        // onBackPressed.
        return outputPath;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stops the progress ticker once playback ends.
        this.mediaPlayer = mediaPlayer;
        DelayedExecutor.getInstance().remove(progressTicker);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (released) return;
        view.refresh();

        if (progressTicker == null) {
            progressTicker = new ProgressTicker();
        }

        // The last 250 ms are left out of the tick range. For example, a 10000 ms track gives a
        // ticker duration of 9750. Media of 250 ms or shorter starts no ticker.
        if (mediaPlayer != null && mediaPlayer.getDuration() - 250 > 0) {
            this.mediaPlayer = mediaPlayer;
            DelayedExecutor.getInstance().remove(progressTicker);
            // Any pending tick is removed and the count restarts from 0 before the first tick runs
            // directly.
            progressTicker.setDuration(mediaPlayer.getDuration() - 250);
            progressTicker.run();
        }
    }

    private void requestPreviewFrame() {
        if (recordKit != null) {
            recordKit.setOutputImageDataCallBack((byte[] bytes, int type, int width, int height) -> {
                onFrameCaptured(bytes, type, width, height);
            });
            recordKit.getOutputImage();
        }
    }

    private void onFrameCaptured(byte[] bytes, int type, int width, int height) {
        // Only frames of type 1 are turned into a bitmap; other types are ignored.
        if (!released && type == 1) {
            Matrix matrix = new Matrix();
            // Mirroring on x and then rotating by 180 degrees maps (x, y) to (-x, y) and then to
            // (x, -y), so the net effect is a vertical flip.
            matrix.postScale(-1, 1);
            matrix.postRotate(-180);

            Bitmap argb8888 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The byte array is read as ARGB_8888 pixels, four bytes per pixel; a 720 by 720
            // frame, for example, needs 2,073,600 bytes.
            argb8888.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
            snapshot = Bitmap.createBitmap(argb8888, 0, 0, width, height, matrix, true);
            // The button update is posted through DelayedExecutor rather than made directly from
            // the frame callback.
            DelayedExecutor.getInstance().post(()->{
                onSnapshotDone();
            });
        }
    }

    private void onSnapshotDone() {
        view.setButtonsEnabled(effectsEnabled, false);
    }


    private void saveSnapshot(Bitmap snapshot) {
        view.showStatus(true, "");
        BackgroundExecutor.getInstance().execute(()->{
            writeSnapshotToFile(snapshot);
        });
    }

    private void writeSnapshotToFile(Bitmap bitmap) {
        // Each save gets a new name from the current time in milliseconds, under the storage
        // output directory.
        String outputFile = storage.getOutputPath() + System.currentTimeMillis() + ".jpg";
        File video = new File(outputFile);
        // 将捕捉的图片写入文件中
        try {
            try (FileOutputStream fos = new FileOutputStream(video)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 30, fos);
                fos.flush();
            }

            // If writing throws, the exception is printed, the status shown by saveSnapshot is
            // hidden and an error toast is shown.
            resultInfo.setFilePath(outputFile);
            // A still result carries no music, so any music id chosen earlier is cleared.
            resultInfo.setMusicId("");
            DelayedExecutor.getInstance().post(()->{
                view.showStatus(false, "");
                view.showResult(resultInfo);
            });
        } catch (Exception e) {
            e.printStackTrace();
            DelayedExecutor.getInstance().post(()->{
                view.showStatus(false, "");
                ToastUtils.show(AppContext.get(), R.string.video_save_error);
            });
        }
    }

    private void initRecordKit() {
        recordKit = new QHVCRecordKit(view.getContext());
        recordKit.setOrientation(1);
        recordKit.setDisplayPreview(view.getRecordSurfaceView());
        recordKit.setEncodeMethod(0);
        // Both encode dimensions take the screen width, so the encode size is square.
        recordKit.upDataEncodeResolution(ScreenUtils.getScreenWidth(AppContext.get()), ScreenUtils.getScreenWidth(AppContext.get()));
        configureRecordKit();

        //读取前后摄偏好
        if (SpUtils.getBoolean(prefName, prefKeyFrontCamera, false)) {
            recordKit.setCameraFacing(1);
            resultInfo.setFrontCamera(true);
        } else {
            recordKit.setCameraFacing(0);
            resultInfo.setFrontCamera(false);
        }

        // prepare is called before startPreview, and both come after all configuration above.
        recordKit.prepare();
        recordKit.startPreview();
    }

    /**
     * 录制视频参数设置
     */
    private void configureRecordKit() {
        // The video is 720 by 720 at 30 fps and 3,072,000 bits per second, which is 3000 kbit/s.
        // The audio is 22050 Hz at 64 * 1024, or 65,536 bits per second.
        QHVCVideoRecordConfig videoConfig = new QHVCVideoRecordConfig.Builder()
                .setVideoWidth(720)
                .setVideoHeight(720)
                .setVideoBitrate(3072000)//码率
                .setFps(30)//fps
                .build();

        QHVCAudioRecordConfig audioConfig = new QHVCAudioRecordConfig.Builder()
                .setSampleRate(22050)//采样率
                .setAudioBitrate(64 * 1024)//音频码率
                .build();

        recordKit.initRecordConfing(videoConfig, audioConfig);
        recordKit.setRecordSavePath(storage.getVideoPath(), storage.getMusicPath(), new QHVCRecordCallBack() {
            @Override
            public void onstart(int recordingIdx) {
                // Each new segment resets both counters and records that segment's file name into
                // outputPath.
                recordedMillis = lastCheckpointMillis = 0;
                if (recordKit != null) {
                    SegmentInfo info = new SegmentInfo();
                    recordKit.getRecordInfo(recordingIdx, info);
                    outputPath = info.getFilename();
                }
            }

            @Override
            public void onProcess(int recordingIdx, long durationMs) {
                recordedMillis = (int) durationMs;
                // At 60000 ms the recording is stopped and the view update is posted. Setting the
                // checkpoint to 60000 marks the limit as reached.
                if (durationMs >= 60000) {
                    recordKit.stopRecord();
                    recording.set(false);
                    DelayedExecutor.getInstance().post(()->{
                        onMaxDurationReached();
                    });
                    lastCheckpointMillis = 60000;
                } else {
                    // A seconds update is posted only after more than 1000 ms have passed since
                    // the last one. With a checkpoint at 0, a call at 900 ms posts nothing, while
                    // one at 1001 ms posts 1 second and moves the checkpoint to 1001.
                    if (recordedMillis - lastCheckpointMillis > 1000) {
                        DelayedExecutor.getInstance().post(() -> {
                            updateProgressSeconds(durationMs);
                        });
                        lastCheckpointMillis = recordedMillis;
                    }

                    // The fine-grained progress bar update is posted on every callback.
                    DelayedExecutor.getInstance().post(() -> {
                        updateProgressMillis(durationMs);
                    });
                }
            }

            private void onMaxDurationReached() {
                view.setProgress(maxDuration);
                // maxDuration * 1000 equals the 60000 range, so the bar is shown full.
                view.setProgressRange(maxDuration * 1000, 60000);
                view.setButtonsEnabled(effectsEnabled, false);
            }

            private void updateProgressSeconds(long durationMs) {
                view.setProgress((int) (durationMs / 1000));
            }

            private void updateProgressMillis(long durationMs) {
                view.setProgressRange((int) durationMs, 60000);
            }

            @Override
            public void onStop(int recordingIdx, long durationMs, int reason) {
                DelayedExecutor.getInstance().post(() -> {
                    handleStop(durationMs);
                });
            }

            private void handleStop(long durationMs) {
                // Takes longer than 3000 ms enable the buttons. Shorter ones show a tip and go
                // through onBackPressed, which deletes the last segment.
                if (durationMs > 3000) {
                    view.setButtonsEnabled(effectsEnabled, false);
                } else {
                    ToastUtils.show(AppContext.get(), R.string.shoot_tip_2);
                    onBackPressed();
                }
            }

            @Override
            public void onError(int what, String msg) {
                // Only codes -100 and -101 reset the take, and only while recording is active;
                // every other error code is ignored.
                if (what == -101 || what == -100) {
                    if (recording.get()) {
                        DelayedExecutor.getInstance().post(() -> {
                            handleError();
                        });
                    }
                }
            }

            private void handleError() {
                onBackPressed();
            }
        });
    }

    @Override
    public List<FilterItem> getFilters() {
        // Side effect: fetching this list makes getShootOption return FILTER, while the recent
        // list below sets EFFECTS.
        shootOption = ShootOption.FILTER;
        return storage.getFilters();
    }

    @Override
    public List<FilterItem> getSelectedFilters() {
        shootOption = ShootOption.EFFECTS;
        return storage.getRecentFilters();
    }

    @Override
    public boolean isRecording() {
        // With no music id, returns true on the first two calls across sessions and stores the
        // count each time. A stored 0 becomes 1 and returns true, 1 becomes 2 and returns true,
        // and 2 returns false. With a music id it always returns false without reading the count.
        if (TextUtils.isEmpty(musicId)) {
            //未带音乐进入时，音乐引导最多显示两次
            musicGuideCount = SpUtils.getInt(prefName, prefKeyMusicGuide, 0);
            if (musicGuideCount < 2) {
                musicGuideCount++;
                SpUtils.put(prefName, prefKeyMusicGuide, musicGuideCount);
                return true;
            }
        }

        return false;
    }

    @Override
    public void toggleFlash() {
        // Works from the in-memory count, which only isRecording loads from preferences, and stops
        // at 2 before storing.
        if (musicGuideCount < 2) {
            musicGuideCount++;
            SpUtils.put(prefName, prefKeyMusicGuide, musicGuideCount);
        }
    }

    @Override
    public void setRecording(boolean isRecording) {
        // Also shows or hides the option tabs. Turning the mode off removes the effect shader and
        // reselects the first recent entry.
        effectsEnabled = isRecording;
        if (optionTabs != null && view.getOptionLayout() != null) {
            view.getOptionLayout().setOptionsVisible(optionTabs, effectsEnabled);
            if (!isRecording && effectShader != null) {
                recordKit.removeShaders(effectShader);
                effectShader = null;
                selectEffect(0, storage.getRecentFilters().get(0));
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // A recording in progress is stopped and false is returned. When nothing is recording, the
        // call returns true.
        if (recording.compareAndSet(true, false)) {
            recordKit.stopRecord();
            return false;
        }

        return true;
    }

    @Override
    public void selectEffect(int newSelected, FilterItem filterItem) {
        // An item already marked selected is ignored, so selecting it again neither reapplies its
        // shader nor notifies the view.
        if (filterItem.isSelected()) {
            return;
        }
        filterItem.setSelected(true);

        // The view is told about the move only when storage knows the item and its index differs
        // from newSelected.
        int lastSelected = storage.indexOf(filterItem);
        if (lastSelected >= 0 && lastSelected != newSelected) {
            view.setDuration(lastSelected, newSelected);
        }

        // Type 1 items change the filter shader; every other type changes the effect shader.
        if (filterItem.getType() == 1) {
            applyFilter(filterItem);
        } else {
            applyEffect(filterItem);
        }
    }

    /**
     * Counts up in 500 ms steps and reposts itself through DelayedExecutor until progress reaches
     * the duration. For a duration of 1750, it sets the range at 0, 500, 1000 and 1500 and whole
     * seconds at 0 and 1000. At 2000 it sets the range to 1750 of 1750 and the seconds to 1, then
     * stops.
     */
    private class ProgressTicker implements Runnable {

        private int duration, progress;

        void setDuration(int newDuration) {
            duration = newDuration;
            progress = 0;
        }

        @Override
        public void run() {
            if (released) return;
            if (progress < duration) {
                view.setProgressRange(progress, duration);
                if (progress % 1000 == 0) {
                    view.setProgress(progress / 1000);
                }
                DelayedExecutor.getInstance().postDelayed(this, 500);
            } else {
                view.setProgressRange(duration, duration);
                view.setProgress(duration / 1000);
            }
            // The increment follows the check, so the final run also advances the count past the
            // duration.
            progress += 500;
        }
    }

    @Override
    public void onMusicSelected(VideoMusicData.VideoMusicInfo music) {
        // A null choice clears the music id and shows the generic tip. A real choice also sends a
        // usage stat event.
        if (music == null) {
            resultInfo.setMusicId("");
            view.showMessage(AppContext.get().getString(R.string.music_tip));
        } else {
            resultInfo.setMusicId(music.id);
            view.showMessage(music.name + "-" + music.author);
            StatDispatcher.dispatch("publish_music_use", new StatEntity("", music.id, music.name));
        }
    }

    @Override
    public void onLoadingChanged(boolean active, String hint) {
        view.showStatus(active, hint);
    }

    @Override
    public void onStart() {
        view.showStatus(true, "");
    }

    @Override
    public void onProcess(float v) {

    }

    @Override
    public void onFinish(SegmentInfo[] segmentInfo, RecordFileInfo recordFileInfo) {
        // The path comes from the storage video path, not from the segment or file info passed in.
        resultInfo.setFilePath(storage.getVideoPath());
        view.showStatus(false, "");
        view.showResult(resultInfo);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError() {
        // The reset is posted through DelayedExecutor, while the toast is shown at once from the
        // calling thread.
        DelayedExecutor.getInstance().post(this::onBackPressed);
        ToastUtils.show(AppContext.get(), R.string.video_save_error);
    }

    @Override
    public String getDetailId() {
        return musicId;
    }

    @Override
    public EditorRequestImpl getRequestSource() {
        return editorRequest;
    }
}
