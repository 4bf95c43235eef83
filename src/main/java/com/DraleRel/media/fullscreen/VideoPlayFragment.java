/*
 * Fullscreen video page. The stub inflates to a DralerelPlayer, which onCreateView sets up with a
 * listener, touch handler and controller. onViewCreated hands it the VideoItem from the arguments
 * and starts playback. Pause, resume and stop go to the player's entity, and destroy releases and
 * detaches the player. saveMedia copies a local file into the Movies folder on a background
 * thread, and passes any other URL to FeedDownloader.
 */
package com.DraleRel.media.fullscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.media.MediaFinishListener;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.MediaArgs;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.control.DefaultPlayerController;
import com.DraleRel.player.touch.BaseTouchHandler;
import com.DraleRel.share.download.FeedDownloader;
import com.DraleRel.supplier.config.SysMediaPath;
import com.DraleRel.supplier.impl.DownloadListener;
import com.DraleRel.supplier.impl.FeedIdEncoder;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.listener.PlayerCallback;
import com.DraleRel.supplier.player.listener.PlayerEventListener;
import com.DraleRel.supplier.video.VideoItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;

import java.io.File;

public class VideoPlayFragment extends BaseMediaFragment
{
    private DralerelPlayer player;
    protected VideoItem video;
    private View returnButton;
    /**
     * Player callbacks that show or hide the return button and pass exit requests to the host.
     */
    private PlayerEventListener playerListener = new PlayerCallback()
    {
        @Override
        public void setFullscreen(boolean fullscreen)
        {
            // The return button is visible only while the player is fullscreen.
            int visibility = fullscreen ? View.VISIBLE : View.GONE;
            if (returnButton != null)
            {
                returnButton.setVisibility(visibility);
            }
        }

        @Override
        public void hideOverlay()
        {
            if(returnButton != null)
            {
                returnButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onOverlayDismissed()
        {
            hideOverlay();
        }

        @Override
        public void requestExit()
        {
            Context context = getContext();
            // The exit request is forwarded only when the host context implements
            // MediaFinishListener; otherwise it is dropped.
            if(context instanceof MediaFinishListener)
            {
                ((MediaFinishListener)context).onDismissRequested();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The player is set up only when the stub inflated to a DralerelPlayer. Otherwise player
        // stays null, and the lifecycle methods skip it.
        if(stubView instanceof DralerelPlayer)
        {
            player = (DralerelPlayer)stubView;
            player.setPlayerListener(playerListener);
            DefaultPlayerController controller = DefaultPlayerController.create(getContext());

            player.setGesturePolicy(new BaseTouchHandler()
            {
                @Override
                public boolean dispatchTouch(MotionEvent event,
                                             NewsFeedItem feedItem)
                {
                    // Touches are not consumed while the handler is inactive; otherwise each touch
                    // toggles playback.
                    if(!isActive())
                    {
                        return false;
                    }
                    return togglePlayback();
                }
            });
            player.setPlayerController(controller);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArgs();
        if(arguments != null)
        {
            video = MediaArgs.getVideoInfo(arguments);

            if(video != null)
            {
                // The player's stat page is fixed to the same value as the default statPage.
                player.setStatPage("media_fullscreen");
                player.setPlayerData(video);
                player.play();
            }
        }
        returnButton = view.findViewById(R.id.player_return);
        if (returnButton != null)
        {
            // Hidden at first; setFullscreen(true) shows it.
            returnButton.setVisibility(View.GONE);
        }
        if(downloadButton != null)
        {
            // The button is shown only when a video exists and allows downloads.
            downloadButton.setVisibility(video != null && video.enableDownload() ?
                    View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause() {
        if (player != null) {
            // The entity can be null, so each lifecycle step checks it before pausing, resuming or
            // stopping.
            PlayerEntity entity = player.getPlayerEntity();
            if (entity != null) {
                entity.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (player != null) {
            PlayerEntity entity = player.getPlayerEntity();
            if (entity != null) {
                entity.resume();
            }
        }
        super.onResume();
    }

    public void onStop()
    {
        if(player != null)
        {
            PlayerEntity entity = player.getPlayerEntity();
            if(entity != null)
            {
                entity.stop();
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        if(player != null)
        {
            // The player is released first, then detached using the current context.
            player.release();
        }
        if (player != null)
        {
            player.detach(getContext());
        }
        super.onDestroy();
    }

    @Override
    public String getStatExtra()
    {
        VideoItem video = this.video;
        if (video == null)
        {
            return "";
        }
        String id = video.getId();
        if (TextUtils.isEmpty(id))
        {
            return "";
        }
        // For example, a non-empty id is encoded to an int and returned as its decimal string;
        // with no video or no id the result is "".
        int intId = FeedIdEncoder.encode(id);
        return String.valueOf(intId);
    }

    @Override
    public void saveMedia()
    {
        if(!video.enableDownload())
        {
            return;
        }
        String url = video.getDownLoadUrl();
        if(TextUtils.isEmpty(url))
        {
            return;
        }

        // A URL under the external storage root is treated as a local file to copy; any other URL
        // goes to FeedDownloader.
        boolean available = url.startsWith(Environment.getExternalStorageDirectory()
                .getAbsolutePath());

        if(available)
        {
            downloadInBackground(url);
        }else
        {
            downloadJSON(video);
        }
    }

    private void downloadInBackground(String downloadUrl)
    {
        // The copy runs on BackgroundExecutor, away from the calling thread.
        BackgroundExecutor.getInstance().execute(() -> downloadFile(downloadUrl));
    }

    private void downloadFile(String downloadUrl)
    {
        // The target is the storage root, then /Movies/, the app name, and the source's file name.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Movies/" + AppHelper.getAppName() + "/" + FileUtils.getFileName(downloadUrl);

        File downloadFile = new File(filePath);
        // An existing file is not overwritten or rescanned, but the toast and stat still fire.
        if(!downloadFile.exists())
        {
            FileUtils.copyFile(downloadUrl, filePath);
            // The media scan makes the copied file visible to other apps.
            SysMediaPath.SendMedieStoreScan(getContext(), filePath);
        }

        ToastUtils.show(getContext(), R.string.home_feed_download_toast);
        StatDispatcher.dispatch(statEvent, new StatEntity(statSource
                , statPage));
    }

    /**
     * Returns the downloader's result, or false for a null item.
     */
    private boolean downloadJSON(VideoItem videoInfo)
    {
        if(videoInfo == null)
        {
            return false;
        }
        FeedDownloader downloader = new FeedDownloader();
        return downloader.downloadVideoItem(videoInfo, new DownloadListener()
        {
            public void onFinished(String filePathUrl, String filePath)
            {
                super.onFinished(filePathUrl, filePath);
                // The toast is skipped when the fragment no longer has a context by the time the
                // download finishes.
                if(getContext() != null)
                {
                    ToastUtils.show(getContext(), R.string.home_feed_download_toast);
                }
            }

            @Override
            public void onProgress(String filePathUrl, int progress, String fileSize)
            {
                super.onProgress(filePathUrl, progress, fileSize);
            }
        });
    }

    @Override
    int getStubId()
    {
        return R.id.video_player;
    }

    @Override
    public boolean canSlideDown()
    {
        return true;
    }
}
