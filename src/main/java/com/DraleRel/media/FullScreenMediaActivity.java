/*
 * Full-screen viewer for a video, image set or GIF, chosen from the resource type in the intent
 * extras. It can also be opened by an external VIEW intent for a video file. In that case
 * handleVideoIntent runs before super.onCreate and rewrites the extras into a video bundle, so
 * getInitialFragment sees a video. It also sets launchedFromIntent, which swaps the close icon for
 * the header background and makes finish open the main activity. exitSource records how the page
 * closed; the fragment reports it in onDestroy, and it picks the exit animation.
 */
package com.DraleRel.media;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.MimeTypeFilter;
import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.media.fullscreen.BaseMediaFragment;
import com.DraleRel.media.fullscreen.ImagePagerFragment;
import com.DraleRel.media.fullscreen.VideoPlayFragment;
import com.DraleRel.media.view.SlideDownLayout;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.MediaArgs;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.DraleRel.supplier.player.PlayerProvider;
import com.DraleRel.supplier.player.PlayerView;
import com.peldavo.gids.baselibs.utils.FileUtils;

public class FullScreenMediaActivity extends BunBaseActivity implements MediaFinishListener, SlideDownLayout.SlideDownCallback {
  /**
   * Set only by handleVideoIntent after it accepts a VIEW video intent.
   */
  private boolean launchedFromIntent = false;
  /**
   * onCreate sets slide_right as the default before any button, back press or slide changes it.
   */
  private String exitSource;
  private String title;
  private String mediaType;
  /**
   * Created in getInitialFragment; it stays null when the resource type is not 1, 3 or 4.
   */
  private BaseMediaFragment mediaFragment;
  private SlideDownLayout slideDownLayout;

  @Override protected void onCreate(Bundle savedInstanceState) {

    // Runs before super.onCreate so the intent already carries the video extras and title when the
    // page content is built.
    handleVideoIntent();

    super.onCreate(savedInstanceState);

    //有关闭按钮时
    View view = findViewById(R.id.iv_close);
    if(view != null) {
      view.setOnClickListener(v -> onCloseClicked(v));
      // External launches hide the close icon and show the header background instead.
      view.setVisibility(launchedFromIntent ? View.GONE : View.VISIBLE);
    }
    View back = findViewById(R.id.back);
    if(back != null) {
      back.setOnClickListener(this::onBackClicked);
    }
    View headerBgView = findViewById(R.id.header_layout_bg);
    if(headerBgView != null) {
      headerBgView.setVisibility(launchedFromIntent ? View.VISIBLE : View.GONE);
    }
    TextView title_tv = (TextView) findViewById(R.id.theme_title);
    if(title_tv != null && !TextUtils.isEmpty(title)) {
      title_tv.setText(title);
    }

    //获取本地视频播放页面布局
    exitSource = "slide_right";
    slideDownLayout = findViewById(R.id.local_video_root);
    //获取没有成功会从这里获取
    if(slideDownLayout == null){
      View view_content = getWindow().getDecorView().findViewById(R.id.content);
      if(view_content != null){
        slideDownLayout = view_content.findViewById(R.id.local_video_root);
      }
    }
    slideDownLayout.setSlideView(findViewById(R.id.common_content_layout));
    slideDownLayout.setOnSlidingListener(this);
    // The fragment may be null here if the resource type was not recognised.
    slideDownLayout.setEnableSlideImp(mediaFragment);

    setupWindow();
    setupContent();
  }

  /**
   * Media pages run full screen, over the status bar.
   */
  private void setupWindow() {
    enterFullscreen();
  }

  /**
   * The media sits on black, so what the slide uncovers stays dark.
   */
  private void setupContent() {
    View content = findViewById(getContainerId());
    if (content != null) {
      content.setBackgroundColor(android.graphics.Color.BLACK);
    }
  }

  /**
   * Fades the header (close, back, title) in or out; their visibility rules stay as set in onCreate.
   */
  private void setControlsVisible(boolean visible) {
    int[] ids = {R.id.iv_close, R.id.back, R.id.header_layout_bg, R.id.theme_title};
    for (int id : ids) {
      View view = findViewById(id);
      if (view != null) {
        view.setAlpha(visible ? 1f : 0f);
      }
    }
  }

  private void onCloseClicked(View v) {
    // Each exit path sets exitSource before finish so both the exit animation and the onDestroy
    // report reflect it.
    exitSource = "close_icon";
    finish();
  }

  private void onBackClicked(View v) {
    exitSource = "back_icon";
    finish();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_local_video;
  }
  @Override public int getContainerId() {
    return R.id.common_content_layout;
  }
  @Override public boolean hasToolbar() {
    return false;
  }

  @Override public Fragment getInitialFragment() {
    Intent intent = getIntent();
    Bundle args = intent.getExtras();
    mediaType = "";

    // Type 1 opens the video player. Types 3 and 4 both open the image pager and differ only in
    // the reported media type (pic or gif). Any other value returns null with mediaType empty.
    int type = MediaArgs.getResType(args);
    if (type == 1) {
      mediaFragment = new VideoPlayFragment();
      mediaType = "vid";
    } else if (type == 3) {
      mediaFragment = new ImagePagerFragment();
      mediaType = "pic";
    } else if (type == 4) {
      mediaFragment = new ImagePagerFragment();
      mediaType = "gif";
    }

    if (mediaFragment != null) {
      mediaFragment.setArguments(args);
      mediaFragment.setStatSource(mediaType);
      // Falls back to play_download when the extras have no download_key or an empty one.
      if (args != null) {
        mediaFragment.setStatEvent(TextUtils.isEmpty(args.getString("download_key")) ? "play_download"
            : args.getString("download_key"));
      }
    }

    return mediaFragment;
  }

  @Override protected void onDestroy() {
    if (mediaFragment != null) {
      // Reports the last exitSource set, such as back_press after the system back key.
      mediaFragment.reportPlay(mediaType, exitSource);
    }
    super.onDestroy();
  }

  @Override public void onBackPressed() {
    PlayerView playerView = null;
    PlaybackReporter player = PlayerManager.getInstance().getPlayer();
    PlayerProvider playerProvider = player != null ? player.getPlayerProvider() : null;
    if (playerProvider != null) {
      playerView = playerProvider.getPlayerView(this);
    }
    // The player view gets the back key first; if it consumes the key, the page stays open and
    // exitSource is unchanged.
    if (playerView != null && playerView.consumeBackPress()) {
      return;
    }

    exitSource = "back_press";
    super.onBackPressed();
  }

  @Override public void finish() {
    super.finish();

    // The exit animation is applied after super.finish, and then external launches open the main
    // activity.
    applyExitAnimation();
    if (launchedFromIntent) {
      Navigator.openMainActivity(this);
    }
  }

  protected void applyExitAnimation() {
    // Only back_icon slides out to the right; every other source, including slide_down and
    // back_press, fades out.
    int animExit = exitSource.equals("back_icon")
        ? R.anim.out_to_right
        : R.anim.exit_alpha;
    overridePendingTransition(0, animExit);
  }

  @Override public void onSlide(double percent, boolean cancelled) {
    // Controls go transparent while dragging and come back when the slide is cancelled.
    setControlsVisible(cancelled);
  }

  @Override public void onSlideFinished(boolean exitToBottom) {
    // Controls are restored first; only a slide that exits to the bottom closes the page, with
    // slide_down as its source.
    setControlsVisible(true);
    if (exitToBottom) {
      exitSource = "slide_down";
      finish();
    }
  }

  private void handleVideoIntent() {
    Intent intent = getIntent();
    String action = intent.getAction();
    // Only VIEW intents with a video MIME type and a data URI are handled; anything else leaves
    // the extras as they came.
    if (TextUtils.isEmpty(action) || !action.equalsIgnoreCase("android.intent.action.VIEW")) {
      return;
    }

    String type = intent.getType();
    if (TextUtils.isEmpty(type) || !MimeTypeFilter.matches(type, "video/*")) {
      return;
    }

    Uri uri = intent.getData();
    if (uri == null) {
      return;
    }

    ContentResolver resolver = getContentResolver();
    // Starts with the URI string as the URL, so playback still has a source if the metadata query
    // fails or returns no rows.
    LemonVideoItem videoItem = new LemonVideoItem("filter_system_player");
    videoItem.videourl = uri.toString();

    String[] columns = new String[]{
        MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.DATA
    };

    Cursor cursor = null;
    try {
      // A failed query is swallowed and leaves the cursor null, which skips the metadata block.
      cursor = resolver.query(uri, columns, null, null, null);
    } catch (Exception e) {
      // ignore
    }

    // Column indexes follow the projection order: 0 is the name, 1 the duration, 2 the file path.
    // Each read is guarded separately, so one failing column does not lose the others.
    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
      try {
        String name = cursor.getString(0);
        if (name != null) {
          videoItem.title = name;
        }
      } catch (Exception e) {
        videoItem.title = "";
      }

      try {
        String videoUri = cursor.getString(2);
        if (videoUri != null) {
          // A non-null file path replaces the URI string as the playback URL.
          videoItem.videourl = videoUri;
        }
      } catch (Exception e) {
        // ignore
      }

      try {
        videoItem.duration = cursor.getInt(1);
      } catch (Exception e) {
        videoItem.duration = 0;
      }
    }
    if (cursor != null) {
      cursor.close();
    }

    launchedFromIntent = true;

    // The player may not be set up yet when the page is opened from outside, so it is initialised
    // here with the app name.
    if (!PlayerManager.getInstance().isInitialized()) {
      final String appName = AppHelper.getAppName();
      PlayerManager.getInstance().init(getApplicationContext(), false, appName);
    }
    // The id is the MD5 of the final URL, so opening the same file again yields the same id.
    videoItem.videoid = FileUtils.md5(videoItem.videourl);
    title = videoItem.title;

    // putExtras merges into the existing extras, overwriting any keys the video bundle defines.
    intent.putExtras(MediaArgs.createVideoBundle(videoItem));
  }

  @Override public void onDismissRequested() {
    // Only externally launched pages close on a dismiss request; in-app launches ignore it.
    if (launchedFromIntent) {
      finish();
    }
  }
}
