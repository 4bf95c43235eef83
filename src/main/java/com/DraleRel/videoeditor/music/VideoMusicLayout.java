/*
 * Full-screen panel that slides up, lists paged music, previews tracks in one shared MediaPlayer
 * and reports the chosen track to a MusicSelectionCallback. Row taps arrive through onMusicAction:
 * a play tap previews or pauses a row, a select tap stores the track, shows it in the info bar and
 * slides the panel away. currentSource is the shared playback key: the path last given to the
 * player, an empty string to force a fresh prepare, or "selected" to block previews.
 * setOnMusicSelectedCallback must run before the first animateVisibility(true), which starts
 * loading.
 */
package com.DraleRel.videoeditor.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.DraleRel.supplier.ListItem;
import com.DraleRel.videoeditor.R;
import com.DraleRel.videoeditor.data.EditorRequestImpl;
import com.DraleRel.videoeditor.music.adapter.MusicItemHolder;
import com.DraleRel.videoeditor.music.adapter.MusicListAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileDownloader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.io.File;
import java.io.IOException;

public class VideoMusicLayout extends ConstraintLayout implements View.OnClickListener,
        MusicItemHolder.OnMusicActionListener, BunRecycleView.OnLoadListener {

    /**
     * playingInfo is the row the player belongs to and is looped on completion; selectedInfo is
     * the track the user picked, which can differ from the one being previewed.
     */
    private VideoMusicData.VideoMusicInfo playingInfo, selectedInfo;
    private String currentSource, musicDir;
    /**
     * Guards the list load so only the first show fetches data.
     */
    private boolean initialized;
    private MediaPlayer mediaPlayer;
    private MusicSelectionCallback callback;
    private TextView infoText;
    private View infoLayout;
    private BunRecycleView recyclerView;
    private MusicListLoader musicLoader;
    /**
     * Screen height minus the status bar; used as the translationY that puts the panel fully below
     * view.
     */
    private int layoutHeight;

    public VideoMusicLayout(Context context) {
        this(context, null);
    }

    public VideoMusicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMusicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViews();
        initPlayer();
    }

    /**
     * Only pauses while something is playing; currentSource stays set, so a later playMusic on the
     * same remote track resumes with start instead of preparing again.
     */
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() &&
                playingInfo != null) {
            mediaPlayer.pause();
            playingInfo.playState = VideoMusicData.VideoMusicInfo.STATE_IDEL;
            recyclerView.refreshItem(playingInfo.position, playingInfo);
        }
    }

    private void initViews() {
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The panel starts hidden and appears only through animateVisibility(true).
        setVisibility(View.GONE);
        layoutHeight = ScreenUtils.getDisplayMetrics(getContext()).heightPixels -
                ScreenUtils.getStatusBarHeight(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.video_music_layout, this, true);
        // inflate with attachToRoot true returns this layout, so making it clickable lets the
        // panel consume taps instead of passing them to views beneath.
        contentView.setClickable(true);
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        infoText = contentView.findViewById(R.id.tv_info);
        infoLayout = contentView.findViewById(R.id.info_layout);
        recyclerView = contentView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MusicListAdapter adapter = new MusicListAdapter();
        adapter.setListener(this);
        recyclerView.setHolderFactory(adapter);
        recyclerView.setListener(this);
    }

    private void initPlayer() {
        // Downloaded tracks go to the app-specific external directory; when that is unavailable
        // the fallback is a folder named after the package on shared external storage. Both paths
        // end with a slash because file names are appended directly.
        if (AppContext.get().getExternalFilesDir("ShootMusic") != null) {
            musicDir = AppContext.get().getExternalFilesDir("ShootMusic").getAbsolutePath() + "/";
        } else {
            musicDir = Environment.getExternalStorageDirectory() + "/"
                    + AppContext.get().getPackageName() + "/ShootMusic/";
        }
        musicLoader = new MusicListLoader();
        mediaPlayer = new MediaPlayer();
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to 60% of its maximum, truncated: a maximum of 15 gives 9.
        // FLAG_PLAY_SOUND plays the system feedback sound for the change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.6),
                AudioManager.FLAG_PLAY_SOUND);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
        mediaPlayer.setOnCompletionListener(mp -> onCompletion(mp));
    }

    /**
     * player is ready, start to play
     */
    private void onPrepared(MediaPlayer mp) {
        // prepareAsync completes later, so playback is skipped if the context is gone or the source
        // was cleared meanwhile (the panel closed). The row is marked playing only while visible.
        if (!AndroidUtilsCompat.isContextDestroyed(getContext()) && !TextUtils.isEmpty(currentSource)) {
            mediaPlayer.start();
            if (playingInfo != null && getVisibility() == VISIBLE) {
                playingInfo.playState = VideoMusicData.VideoMusicInfo.STATE_PLAYING;
                recyclerView.refreshItem(playingInfo.position, playingInfo);
            }
        }
    }

    /**
     * player finish playing,replay
     */
    private void onCompletion(MediaPlayer mp) {
        // Loops the track: with a remote source currentSource equals playingInfo.src and playMusic
        // restarts the finished player, while a local file path never equals src, so that track is
        // prepared again.
        if (!AndroidUtilsCompat.isContextDestroyed(getContext()) && playingInfo != null &&
                !TextUtils.isEmpty(currentSource)) {
            playMusic(playingInfo);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            //hide layout
            animateVisibility(false);
        } else if (id == R.id.tv_cancel) {
            //cancel select
            infoLayout.setVisibility(GONE);
            // Cancelling clears only the selection; a preview that is playing keeps going, and the
            // callback learns of the cancel through a null track.
            selectedInfo = null;
            if (callback != null) callback.onMusicSelected(null);
        }
    }

    /**
     * with animation to change visibility
     *
     * @param show boolean,if set true,load data from internet and show layout
     */
    public void animateVisibility(boolean show) {
        ValueAnimator valueAnimator;
        if (show) {
            // Slides between layoutHeight, fully below view, and 0, in place, over 500 ms.
            valueAnimator = ObjectAnimator.ofFloat(this, "translationY",
                    layoutHeight, 0);
        } else {
            valueAnimator = ObjectAnimator.ofFloat(this, "translationY",
                    0, layoutHeight);
        }
        valueAnimator.setDuration(500);
        valueAnimator.start();
        if (show) {
            setVisibility(VISIBLE);
            // Cleared on show so the next play tap prepares afresh and a leftover "selected" no
            // longer blocks previews.
            currentSource = "";
            if (!initialized) {
                initialized = true;
                recyclerView.loadData();
            }
        } else {
            // GONE is deferred by the 500 ms animation length so the slide-out stays visible to
            // its end.
            postDelayed(() -> hide(), 500);
            // Stopped, not paused: the player then needs a fresh prepare, which the cleared
            // currentSource forces. It is cleared at once, so a track still preparing doesn't start.
            currentSource = "";
            if (mediaPlayer != null && playingInfo != null) {
                mediaPlayer.stop();
                playingInfo.playState = VideoMusicData.VideoMusicInfo.STATE_IDEL;
                recyclerView.refreshItem(playingInfo.position, playingInfo);
            }
        }
    }

    private void hide() {
        setVisibility(GONE);
        // Cleared again because a select or play during the delay may have set it.
        currentSource = "";
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            // Listeners are detached before release so neither onPrepared nor onCompletion runs
            // for this player afterwards.
            mediaPlayer.stop();
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.release();
        }
    }

    /**
     * plays the selected music again or stops it
     */
    public void applySelection(boolean action) {
        // Cleared first so playing always reloads the selected track. This does nothing without a
        // selection; false stops playback. The selected track becomes the playing one, so
        // onCompletion loops it and pausePlayback marks its row, not a later preview's.
        currentSource = "";
        if (selectedInfo != null && mediaPlayer != null) {
            if (action) {
                playingInfo = selectedInfo;
                playMusic(selectedInfo);
            } else {
                mediaPlayer.stop();
            }
        }
    }

    public void setOnMusicSelectedCallback(MusicSelectionCallback callback) {
        this.callback = callback;
        // A null callback is stored but leaves the loader's request source unchanged.
        if (musicLoader != null && callback != null) {
            musicLoader.setRequestSource(callback.getRequestSource());
            // A non-empty detail id preselects that track: its details are fetched, the audio is
            // downloaded or reused, and the track is then selected as if tapped.
            if (!TextUtils.isEmpty(callback.getDetailId())) {
                musicLoader.loadMusicDetail(callback.getDetailId(), new LoadListenerAdapter<VideoMusicDetail>() {
                    @Override
                    public void onSuccess(VideoMusicDetail data, RequestTracker tracker) {
                        if (data.data != null && !AndroidUtilsCompat.isContextDestroyed(getContext())) {
                            downloadMusic(data.data);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onLoad(HttpLoader.HttpLoadPos loadPos, boolean anim,
                       LoadListener<ListItem> loadListener) {
        // Every page, first or later, comes from musicLoader, which tracks the page number itself.
        musicLoader.loadMusicList(loadPos, loadListener);
    }

    @Override
    public void onMusicAction(VideoMusicData.VideoMusicInfo info, boolean action) {
        if (AndroidUtilsCompat.isContextDestroyed(getContext())) return;
        if (action) {
            //selected music action
            selectedInfo = info;
            // The sentinel never matches a track path, so while it stands a play tap only updates
            // playingInfo and starts nothing; showing, hiding or applySelection clears it.
            currentSource = "selected";
            // The looping in onCompletion reads playingInfo, so it must not be null here.
            if (playingInfo == null) playingInfo = selectedInfo;
            showSelectedInfo();
        } else {
            //play music action
            if (playingInfo != null && playingInfo.position != info.position) {
                playingInfo.playState = VideoMusicData.VideoMusicInfo.STATE_IDEL;
                recyclerView.refreshItem(playingInfo.position, playingInfo);
                mediaPlayer.stop();
            }
            playingInfo = info;
            // Tapping the playing row pauses it without clearing currentSource, so for a remote
            // source the next tap resumes through start.
            if (playingInfo.playState == VideoMusicData.VideoMusicInfo.STATE_PLAYING) {
                playingInfo.playState = VideoMusicData.VideoMusicInfo.STATE_IDEL;
                mediaPlayer.pause();
                recyclerView.refreshItem(playingInfo.position, playingInfo);
            } else if (!TextUtils.equals(currentSource, "selected")) {
                playMusic(playingInfo);
            }
        }
    }

    private void playMusic(VideoMusicData.VideoMusicInfo info) {
        if (AndroidUtilsCompat.isContextDestroyed(getContext()) || info == null) return;
        try {
            // Resume path: the player already holds this src, so it only starts. The comparison
            // uses src, so a track played from localPath always takes the prepare path.
            if (TextUtils.equals(info.src, currentSource)) {
                mediaPlayer.start();
                if (getVisibility() == VISIBLE) {
                    info.playState = VideoMusicData.VideoMusicInfo.STATE_PLAYING;
                    recyclerView.refreshItem(info.position, info);
                }
            } else {
                if (getVisibility() == VISIBLE) {
                    // LOADING shows until onPrepared switches the row to PLAYING; row updates are
                    // skipped while the panel is hidden.
                    info.playState = VideoMusicData.VideoMusicInfo.STATE_LOADING;
                    recyclerView.refreshItem(info.position, info);
                }
                // A downloaded file is preferred over src.
                currentSource = TextUtils.isEmpty(info.localPath) ? info.src : info.localPath;
                // reset is needed before setDataSource on a player that was used before;
                // prepareAsync returns at once and onPrepared later starts playback.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(currentSource);
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showSelectedInfo() {
        infoLayout.setVisibility(VISIBLE);
        // The text joins name and author with a dash, for example "Song-Artist", inside the
        // music_using format string.
        infoText.setText(String.format(getContext().getString(R.string.music_using),
                selectedInfo.name + "-" + selectedInfo.author));
        if (callback != null) callback.onMusicSelected(selectedInfo);
        // Hiding also stops any preview and clears currentSource, overwriting the "selected" value
        // just set in onMusicAction.
        if (getVisibility() == VISIBLE) {
            animateVisibility(false);
        }
    }

    private void downloadMusic(VideoMusicData.VideoMusicInfo info) {
        if (TextUtils.isEmpty(musicDir)) {
            // With no music directory the track is selected at once with no local file, so it
            // plays from src.
            post(() -> selectMusicOnLayout(info));
        } else {
            // Files are named by track id only, so a file already present for that id is reused
            // without checking its contents.
            File file = new File(musicDir + info.id);
            if (file.exists()) {
                info.localPath = file.getAbsolutePath();
                post(() -> selectMusicOnPost(info));
            } else {
                // The host is told a download is in progress; DownloadCallback clears that state
                // once the result reaches the UI thread.
                FileDownloader.getInstance().download(info.src, file.getAbsolutePath(), new DownloadCallback(info));
                if (callback != null)
                    callback.onLoadingChanged(true, AppContext.get().getString(R.string.music_preparing));
            }
        }
    }

    private void selectMusicOnLayout(VideoMusicData.VideoMusicInfo info) {
        onMusicAction(info, true);
    }

    private void selectMusicOnPost(VideoMusicData.VideoMusicInfo info) {
        onMusicAction(info, true);
    }

    @Override
    public View onCreateStateView(BunRecycleView bunRecycleView, LoadRequest loadRequest) {
        return null;
    }

    @Override
    public void onLoadComplete() {

    }

    /**
     * Download results may arrive on any thread; each outcome is handed to the view's UI thread
     * with post and dropped if the context is already destroyed.
     */
    private class DownloadCallback implements FileDownloader.Callback {
        private VideoMusicData.VideoMusicInfo info;

        DownloadCallback(VideoMusicData.VideoMusicInfo info) {
            this.info = info;
        }

        @Override
        public void onSuccess(File file) {
            if (AndroidUtilsCompat.isContextDestroyed(getContext())) return;
            post(() -> onDownloaded(file));
        }

        private void onDownloaded(File file) {
            info.localPath = file.getAbsolutePath();
            onMusicAction(info, true);
            if (callback != null) callback.onLoadingChanged(false, "");
        }

        @Override
        public void onFailure(Exception e) {
            if (AndroidUtilsCompat.isContextDestroyed(getContext())) return;
            // A failed download still selects the track, without localPath, so playback uses src.
            post(() -> selectAfterFailure());
        }

        private void selectAfterFailure() {
            // Set before onMusicAction so the looping in onCompletion replays this track rather
            // than an earlier preview.
            playingInfo = info;
            onMusicAction(info, true);
            if (callback != null) callback.onLoadingChanged(false, "");
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * Host-side contract: supplies the request source and an optional track id to preselect, and
     * receives the chosen track (null after cancel) and the loading state while a preselected
     * track downloads.
     */
    public interface MusicSelectionCallback {

        /**
         * call on music item selected
         *
         * @param data music item info
         */
        void onMusicSelected(VideoMusicData.VideoMusicInfo data);

        String getDetailId();

        EditorRequestImpl getRequestSource();

        /**
         * call on music detail loading
         *
         * @param loading indicates is loading or loading finished
         * @param message prompt info
         */
        void onLoadingChanged(boolean loading, String message);
    }
}
