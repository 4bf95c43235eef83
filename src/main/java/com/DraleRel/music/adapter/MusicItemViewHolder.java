/*
 * Binds one song row in a music list and runs its download button. provideView fills in the row
 * number, title, duration and playing indicator, then draws the download icon from the item's
 * fileState. onClick starts a download only when that state is unload. Download callbacks write
 * the new state onto the item they were started for, but redraw only if this holder still shows
 * that item, because the holder can be rebound while a download runs. After a finished download, a
 * background task copies the file beside itself under the song title.
 */
package com.DraleRel.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.circle.chat.view.CircleProgressView;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.music.data.MusicItem;
import com.DraleRel.music.view.BarChartView;
import com.DraleRel.player.PlayerLauncher;
import com.DraleRel.share.download.DownloadProgressListener;
import com.DraleRel.share.download.FeedDownloader;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MusicItemViewHolder extends BaseItemViewHolder {
    private TextView positionText;
    private BarChartView playingChart;
    private ImageView downloadButton;

    /**
     * The item currently bound; it is replaced on every bind and is compared against inside the
     * download callbacks.
     */
    private MusicItem musicItem;
    /**
     * Created on the first download from this holder and reused by later ones.
     */
    private FeedDownloader shareHelper;
    private CircleProgressView progressView;

    public MusicItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View holder, ListItem item) {
        // Views are looked up again on every bind; an item of any other type returns the row
        // untouched.
        if (item instanceof MusicItem) {
            musicItem = (MusicItem) item;
            positionText = holder.findViewById(R.id.tv_position);
            // getTagPosition() is zero-based, so the first row shows 1.
            positionText.setText(String.valueOf(getTagPosition() + 1));

            playingChart = holder.findViewById(R.id.iv_playing);
            // A playing row swaps its number for the animated bar chart; otherwise the animation
            // is stopped so that a rebound row does not keep bouncing.
            if (musicItem.playing) {
                positionText.setVisibility(View. GONE);
                playingChart.setVisibility(View.VISIBLE);
                playingChart.beginBarAnimation();
            } else {
                positionText.setVisibility(View.VISIBLE);
                playingChart.setVisibility(View.GONE);
                playingChart.stopBarAnimation();
            }

            TextView name = (TextView) holder.findViewById(R.id.name);
            if (name != null && musicItem.song_name != null) {
                name.setText(musicItem.song_name);
                // The selected state follows playing, so the current song's title can draw
                // differently.
                name.setSelected(musicItem.playing);
            }

            TextView durationView = (TextView) holder.findViewById(R.id.duration);
            durationView.setText(ScreenUtils.formatSeconds(musicItem.duration));

            progressView = holder.findViewById(R.id.progress);
            downloadButton = holder.findViewById(R.id.iv_download);
            // Taps reach onClick below, which tells the download icon apart from other views by
            // id.
            downloadButton.setOnClickListener(this);
            // Must run after progressView and downloadButton are looked up, since it writes to
            // both.
            refreshDownloadState();
        }

        return holder;
    }

    @Override
    public void onItemAttached(View itemView) {
        // Starts playback at this row's adapter position and logs a click stat with the song id,
        // that position and the album id.
        int position = getAdapterPosition();
        PlayerLauncher.playMusic(itemView.getContext(), position);
        StatDispatcher.dispatch("music_item", new StatEntity("click", musicItem.song_id,
                String.valueOf(position), musicItem.albumid));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other view goes to the base holder's click handling.
        if (id != R.id.iv_download) {
            super.onClick(v);
            return;
        }

        // Only an unloaded song starts a download; taps while loading or after loading do nothing.
        if (musicItem.fileState == MusicItem.FILE_STATE_UNLOAD) {
            startDownload();
        }
    }

    private void startDownload() {
        // Storage permission is checked only when the context is an Activity; when
        // requestPermissionsIfNeeded returns true, this tap ends without downloading.
        if (itemView.getContext() instanceof Activity) {
            boolean requestPermission = PermissionUtils.requestPermissionsIfNeeded((Activity) itemView.getContext(),
                    PermissionUtils.getReadWriteStoragePermissions());
            if (requestPermission) {
                return;
            }
        }

        if (shareHelper == null) {
            shareHelper = new FeedDownloader();
        }

        final Context context = itemView.getContext();
        // Without a network only a toast is shown, and the state stays unload.
        if (!NetworkManager.isNetworkAvailable(true)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.share_no_network_tip));
            return;
        }

        // Captures the item now, since musicItem may point at another song by the time the
        // callbacks arrive.
        final MusicItem downloadItem = musicItem;
        shareHelper.download(musicItem.buildFeedItem(), new DownloadProgressListener() {
            @Override
            public void onDownloadStart(String src) {

            }

            @Override
            public void onDownloadProgress(String src, long currentBytes, long totalBytes, double speed) {
                // Progress is drawn as a percentage: 512 of 2048 bytes gives 25.
                if (musicItem == downloadItem) {
                    progressView.setProgress((int) (((float) currentBytes / totalBytes) * 100));
                }
            }

            @Override
            public void OnDownLoaded(final NewsFeedItem feedItem, final List<String> savedPaths) {
                // The state goes onto the captured item even if the row now shows another song, so
                // that item draws as loaded when it is bound again.
                downloadItem.fileState = MusicItem.FILE_STATE_LOADED;
                if (musicItem == downloadItem) {
                    refreshDownloadState();
                }
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first saved path is copied.
                        if (savedPaths != null && !savedPaths.isEmpty()) {
                            String music = savedPaths.get(0);
                            File fd = new File(music);
                            // Copy the downloaded file next to it, named after the song title
                            String copyPath = fd.getParentFile() + "/" + feedItem.music_topic.title + ".mp3";
                            // The title can contain path parts; when the canonical copy path falls
                            // outside the download folder, nothing is copied or announced.
                            if (!isInsideFolder(fd.getParentFile(), new File(copyPath))) {
                                return;
                            }
                            FileUtils.copyFile(music, copyPath);
                            String tips = String.format(AppContext.getContext().getString(R.string.save_succ_to), copyPath);
                            ToastUtils.showToast(AppContext.getContext(), tips);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed(String src, int errorCode, String errorInfo) {
                // A failure resets the item to unload, so its button can start a new download.
                downloadItem.fileState = MusicItem.FILE_STATE_UNLOAD;
                if (musicItem == downloadItem) {
                    refreshDownloadState();
                }
            }
        }, "music_click_download");

        // Set after download() is called: the icon switches to downloading, and later taps are
        // ignored until a callback changes the state.
        musicItem.fileState = MusicItem.FILE_STATE_LOADING;
        refreshDownloadState();

    }

    /**
     * Compares canonical paths, with a trailing separator added to the folder. For folder /a/b and
     * file /a/b/../c.mp3, the file resolves to /a/c.mp3, which lacks the prefix /a/b/, so the
     * result is false; the separator also keeps /a/bc from matching. A null folder or an
     * IOException gives false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        if (folder == null) {
            return false;
        }
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picks the icon, the square size and the right margin in dp from fileState. Loaded and
     * loading use 36 and 31; unload and any other value use 40 and 29. Progress is cleared except
     * while loading, so an active download keeps its shown progress.
     */
    private void refreshDownloadState() {
        int imgRes;
        int width;
        int rightMargin;

        switch(musicItem.fileState) {
            case MusicItem.FILE_STATE_LOADED:
                imgRes = R.drawable.music_loaded;
                width = DensityUtils.dipToPx(itemView.getContext(), 36.0F);
                rightMargin = DensityUtils.dipToPx(itemView.getContext(), 31.0F);
                progressView.setProgress(0);
                break;

            case MusicItem.FILE_STATE_LOADING:
                imgRes = R.drawable.music_downloading;
                width = DensityUtils.dipToPx(itemView.getContext(), 36.0F);
                rightMargin = DensityUtils.dipToPx(itemView.getContext(), 31.0F);
                break;

            case MusicItem.FILE_STATE_UNLOAD:
            default:
                imgRes = R.drawable.music_unload;
                width = DensityUtils.dipToPx(itemView.getContext(), 40.0F);
                rightMargin = DensityUtils.dipToPx(itemView.getContext(), 29.0F);
                progressView.setProgress(0);
        }
        downloadButton.setImageResource(imgRes);
        // The cast expects the button's parent to be a ConstraintLayout; size and margin are
        // written back through setLayoutParams so the button is laid out again.
        ConstraintLayout.LayoutParams positionParams = (ConstraintLayout.LayoutParams) downloadButton.getLayoutParams();
        positionParams.rightMargin = rightMargin;
        positionParams.height = width;
        positionParams.width = width;
        downloadButton.setLayoutParams(positionParams);
    }

}
