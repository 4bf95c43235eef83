/*
 * Plays one video in a MediaFragment frame. onCreateView sizes the player and attaches a listener
 * that shows or hides a loading view. onViewCreated takes the video either straight from the
 * arguments or by converting a feed item, then hands it to the player with sound on. The close
 * button is shown only for local videos; clicking it copies the file into the public Movies folder
 * on a worker thread. Lifecycle callbacks pause, resume and stop the player entity and release the
 * player. View teardown releases the shared preloader's task.
 */
package com.DraleRel.media.fragment;

import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.common.AppConfig;
import com.DraleRel.common.FeedHelper;
import com.DraleRel.navigation.MediaArgs;
import com.DraleRel.config.MediaConfig;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.supplier.impl.PlayerFactory;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PreloadTask;
import com.DraleRel.supplier.player.VideoPreloader;
import com.DraleRel.supplier.player.listener.PlayerListener;
import com.DraleRel.supplier.player.listener.PlayerListenerAdapter;
import com.DraleRel.supplier.video.VideoItem;
import com.DraleRel.video.VideoManager;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadManager;
import com.dralerel.wegoo.funny.R;

import java.io.File;

/**
 * Plays a single video full screen. If the content view is not a DralerelPlayer, player stays null.
 */
public class PlayerFragment extends MediaFragment {
    private DralerelPlayer player;
    private View loadingView;
    protected VideoItem playerData;
    private NewsFeedItem newsItem;

    /**
     * loadingView is assigned in onViewCreated, after this listener is attached, so earlier
     * callbacks find it null and do nothing.
     */
    private PlayerListener playerListener = new PlayerListenerAdapter() {
        @Override
        public void onLoading(boolean loading) {
            int visibility = loading ? View.VISIBLE : View.GONE;
            if (loadingView != null) {
                loadingView.setVisibility(visibility);
            }
        }

        @Override
        public void onLoadingHidden() {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlaybackEnded() {
            onLoadingHidden();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView instanceof DralerelPlayer) {
            player = (DralerelPlayer) contentView;
            int width = DisplayUtils.getScreenWidth(getContext());
            int height = DisplayUtils.dp2px(getContext(), 270.0F);
            // Width follows the screen and height is fixed at 270 dp, e.g. 1080 by 810 px at
            // density 3.
            player.setPlayerSize(width, height, -1);
            player.setPlayerListener(playerListener);
        }
        return rootView;
    }


    @Override
    int getContentViewId() {
        return R.id.a2a;
    }

    @Override
    public boolean canSlideDown() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArgsBundle();
        if (bundle != null) {
            // A VideoItem in the arguments takes priority; the feed item is read only when it is
            // absent, and otherwise newsItem stays null.
            playerData = MediaArgs.getVideoInfo(bundle);
            if (playerData == null) {
                newsItem = MediaArgs.getNewsItem(bundle);
                if (newsItem != null) {
                    playerData = FeedHelper.toVideoInfo(newsItem);
                }
            }

            if (playerData != null) {
                player.setFrom("media_fullscreen");
                player.setPlayerData(playerData);
                player.setMuted(false);
            }
        }
        loadingView = view.findViewById(R.id.sb);
        if (loadingView != null) {
            // Hidden at the start; the player listener shows it only while loading.
            loadingView.setVisibility(View.GONE);
        }

        if (closeButton != null) {
            // Only local videos get the close button, which starts the copy in onCloseClick.
            int closeButtonVisibility = playerData != null && playerData.isLocalVideo() ? View.VISIBLE : View.GONE;
            closeButton.setVisibility(closeButtonVisibility);
        }
    }

    @Override
    public String getStatValue() {
        if (playerData == null) {
            return "";
        }

        String url = playerData.getUrl();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Reports the player type picked for the URL as a decimal string; missing data or an empty
        // URL gives an empty value.
        return String.valueOf((long) PlayerFactory.getPlayerType(url));
    }

    @Override
    public void onPause() {
        if (player != null) {
            PlayerEntity playerEntity = player.getPlayerEntity();
            if (playerEntity != null) {
                playerEntity.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The entity resumes before the base onResume, so the base play_show report follows the
        // resume.
        if (player != null) {
            PlayerEntity playerEntity = player.getPlayerEntity();
            if (playerEntity != null) {
                playerEntity.resume();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (player != null) {
            PlayerEntity playerEntity = player.getPlayerEntity();
            if (playerEntity != null) {
                // Stop runs on each onStop; the player itself is released only in onDestroy.
                playerEntity.stop();
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases whatever task the shared VideoManager preloader holds, not one tied to this
        // fragment.
        VideoPreloader videoPreloader = VideoManager.getInstance().getPreloader();
        if (videoPreloader != null) {
            PreloadTask preloadTask = videoPreloader.getPreloadTask();
            if (preloadTask != null) {
                preloadTask.release(getContext());
            }
        }
        super.onDestroyView();
    }

    // copies a local video into the public Movies folder
    @Override
    public void onCloseClick() {
        if (playerData.isLocalVideo()) {
            final String srcPath = playerData.getLocalPath();
            // Only files under the external storage root are copied, and the copy keeps the source
            // file name.
            if (!TextUtils.isEmpty(srcPath) && srcPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                // The file work runs on a ThreadManager worker; the toast and the report are also
                // called from there.
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // E.g. a source ending in clip.mp4 is copied to Movies/<app
                        // folder>/clip.mp4 under the storage root.
                        String filename = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/Movies/" + AppConfig.getAppFolderName() + "/" + FileUtils.getFileName(srcPath);
                        File destFile = new File(filename);
                        // An existing target is neither overwritten nor rescanned, but the toast
                        // and report still follow, so each tap reports again.
                        if (!destFile.exists()) {
                            FileUtils.copyFile(srcPath, filename);
                            MediaConfig.scanMediaFile(getContext(), filename);
                        }
                        ToastUtils.showToast(getContext(), R.string.jr);
                        StatReporter.report(statTag, new StatEntity(source, pageName));
                    }
                });
            }
        }

    }
}
