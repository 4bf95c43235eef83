/*
 * Drives a camera shoot screen. It builds the capture UI, forwards user actions to a presenter
 * built from the fragment's arguments, and takes the presenter's ShootView calls to switch the
 * screen between idle, recording and post-record preview states. The presenter observes the
 * fragment lifecycle from onCreateView until onDestroy, and it also serves as the filter click
 * listener, the music selection callback and the video prepared and completion listener.
 * setButtonsEnabled and setLoading flip most view visibilities together, and updatePreview swaps
 * the camera surface for either a still bitmap or a video view. initViews must run before
 * initPresenter, and the music layout and tip views are added in onViewCreated, once the presenter
 * exists.
 */
package com.DraleRel.videoeditor.shoot;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.videoeditor.EditorCallback;
import com.DraleRel.videoeditor.R;
import com.DraleRel.videoeditor.ShootOption;
import com.DraleRel.videoeditor.data.EditorResultInfo;
import com.DraleRel.videoeditor.music.VideoMusicLayout;
import com.DraleRel.videoeditor.shoot.view.CustomerVideoView;
import com.DraleRel.videoeditor.shoot.view.ShootOptionLayout;
import com.peldavo.gids.baselibs.UI.widgets.LoadingDialog;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.qihoo.livecloud.recordkit.QHVCRecordSurfaceView;

/**
 * Acts as the view, the click handler and the option listener at once, so a single onClick
 * dispatches every button by view id.
 */
public class ShootFragment extends Fragment implements View.OnClickListener, ShootContract.ShootView, ShootOptionLayout.OptionSelectListener {

    /**
     * Handed to the presenter through getRecordSurfaceView and set to null in onDestroyView, which
     * is why refresh checks it for null.
     */
    private QHVCRecordSurfaceView recordSurfaceView;
    private ShootContract.ShootScreen presenter;
    private ConstraintLayout rootLayout;
    private View ivClose;
    private View ivNext;
    private View ivPre;
    private View ivStart;
    private ProgressBar progressBar;
    private ShootOptionLayout optionLayout;
    private FrameLayout previewLayout;
    private View ivMusic;
    private TextView tvMusic;

    private View ivShoot;
    /**
     * Pulses the shoot button while recording. It repeats forever, so every path that leaves
     * recording must cancel it or it keeps resizing the button.
     */
    private ValueAnimator shootAnimator;
    private View tvVideo;
    private View tvPicture;
    private FilterAdapter filterAdapter;
    private RecyclerView filterList;
    private View shootLayout;
    /**
     * Created lazily in updatePreview and reused across previews. onDestroyView removes it and
     * sets it to null.
     */
    private VideoView videoView;
    private View tvTip1;
    private View tvTip2;
    private View tvTip3;
    private View ivShootTip;
    private TextView tvTime;
    /**
     * Built lazily on the first updateLoadingDialog call and kept for later calls.
     */
    private LoadingDialog loadingDialog;
    private TextView tvMusicTip;

    /**
     * Set only when the hosting activity implements EditorCallback. Otherwise it stays null, and
     * close requests and results are dropped.
     */
    private EditorCallback callback;
    /**
     * Both music tip views exist only if addTipViews ran while the presenter was recording. After
     * updateTipViews is called with remove set to true, they stay null for good.
     */
    private ImageView ivMusicTip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View root = inflater.inflate(R.layout.fragment_video_shoot, container, false);
        // Must come before initPresenter, which registers the presenter on filterAdapter, and
        // initViews creates filterAdapter.
        initViews(root);
        initPresenter();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof EditorCallback) {
            callback = (EditorCallback) getActivity();
        }
        // Both calls read the presenter, so they run here, after onCreateView has created it.
        addTipViews();
        ensureMusicLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview video and pauses music playback. onClick also calls this method
        // directly after opening the music panel.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (musicLayout != null) {
            musicLayout.pausePlayback();
        }
    }

    private void initViews(View root) {
        // Screen width sizes the square capture and preview areas. Width and height together
        // decide the tall-screen layout below.
        int width = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
        int height = ScreenUtils.getDisplayMetrics(getContext()).heightPixels;
        rootLayout = root.findViewById(R.id.root_layout);
        rootLayout.setOnClickListener(this);
        optionLayout = root.findViewById(R.id.option_layout);
        optionLayout.setOnOptionSelectListener(this);
        optionLayout.setVisibility(View.GONE);
        ivClose = root.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        ivStart = root.findViewById(R.id.iv_start);
        ivStart.setOnClickListener(this);
        ivPre = root.findViewById(R.id.iv_pre);
        ivPre.setOnClickListener(this);
        ivPre.setVisibility(View.GONE);
        ivNext = root.findViewById(R.id.iv_next);
        ivNext.setOnClickListener(this);
        ivNext.setVisibility(View.GONE);
        progressBar = root.findViewById(R.id.progress);
        progressBar.setEnabled(false);
        progressBar.setVisibility(View.GONE);
        tvTime = root.findViewById(R.id.tv_time);
        tvTime.setText(TimeFormatUtils.formatDuration(0));
        // The red dot is the timer's left drawable. setCompoundDrawables uses the drawable's
        // bounds as given, so they are set to 5dp first.
        Drawable drawableLeft = getResources().getDrawable(R.drawable.red_dot_bg);
        drawableLeft.setBounds(0, 0, DensityUtils.dp2px(AppContext.getContext(), 5), DensityUtils.dp2px(AppContext.getContext(), 5));
        tvTime.setCompoundDrawables(drawableLeft, null, null, null);
        tvTime.setCompoundDrawablePadding(DensityUtils.dp2px(AppContext.getContext(), 5));
        tvTime.setVisibility(View.GONE);
        shootLayout = root.findViewById(R.id.shoot_layout);
        FrameLayout surfaceLayout = root.findViewById(R.id.surface_layout);
        // Makes the capture area square. For example, a 1080 px wide screen gives a 1080 px high
        // area.
        surfaceLayout.getLayoutParams().height = width;
        // The record surface is created in code and fills surfaceLayout. The presenter reaches it
        // through getRecordSurfaceView.
        recordSurfaceView = new QHVCRecordSurfaceView(getContext());
        surfaceLayout.addView(recordSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceLayout.setOnClickListener(this);
        filterList = root.findViewById(R.id.filter_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);
        filterAdapter = new FilterAdapter();
        filterList.setAdapter(filterAdapter);
        // Every item gets 8dp on its right, and only position 0 also gets 8dp on its left, so
        // there is an 8dp gap at both ends and between items.
        filterList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.left = parent.getChildAdapterPosition(view) == 0 ? DensityUtils.dp2px(AppContext.getContext(), 8) : 0;
                outRect.right = DensityUtils.dp2px(AppContext.getContext(), 8);
            }
        });

        tvTip1 = root.findViewById(R.id.tv_tip_1);
        tvTip2 = root.findViewById(R.id.tv_tip_2);
        tvTip2.setVisibility(View.GONE);
        tvTip3 = root.findViewById(R.id.tv_tip_3);
        tvTip3.setVisibility(View.GONE);
        ivShootTip = root.findViewById(R.id.iv_shoot_tip);
        ivShootTip.setVisibility(View.GONE);

        tvMusic = root.findViewById(R.id.tv_music);
        tvMusic.setOnClickListener(this);
        tvMusic.setSelected(true);
        ivMusic = root.findViewById(R.id.iv_music);
        ivMusic.setOnClickListener(this);
        ivShoot = root.findViewById(R.id.iv_shoot);
        // Runs linearly from 60dp to 50dp in 500 ms and then reverses, so one full shrink-and-grow
        // cycle takes one second.
        shootAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(AppContext.getContext(), 60),
            DensityUtils.dp2px(AppContext.getContext(), 50));
        shootAnimator.setInterpolator(new LinearInterpolator());
        shootAnimator.setDuration(500);
        shootAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shootAnimator.setRepeatMode(ValueAnimator.REVERSE);
        shootAnimator.addUpdateListener(animation -> updateShootButtonSize(animation));
        previewLayout = root.findViewById(R.id.preview_layout);
        // Given the same square height as the surface so the preview sits over the capture area.
        previewLayout.getLayoutParams().height = width;
        previewLayout.setVisibility(View.GONE);
        root.findViewById(R.id.bottom_layout).setOnClickListener(this);
        // Screens taller than 16:9 get extra top spacing and the tip moved below the progress bar
        if ((float) height / (float) width > 16f / 9) {
            ((ConstraintLayout.LayoutParams) surfaceLayout.getLayoutParams()).topMargin = DensityUtils.dp2px(AppContext.getContext(), 15);
            ((ConstraintLayout.LayoutParams) previewLayout.getLayoutParams()).topMargin = DensityUtils.dp2px(AppContext.getContext(), 15);
            // For example, 1080x2340 gives 2.17, which is above 1.78, so this branch runs.
            // 1080x1920 is exactly 16:9, and the strict comparison skips it.
            shootLayout.getLayoutParams().height = DensityUtils.dp2px(AppContext.getContext(), 120);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvTip2.getLayoutParams();
            // Re-anchors tvTip2 under the progress bar. The bottom constraint and margin are
            // cleared so the tip is held by its top edge alone.
            params.topToBottom = R.id.progress;
            params.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            params.topMargin = DensityUtils.dp2px(AppContext.getContext(), 3);
            params.bottomMargin = 0;
            tvTip2.setLayoutParams(params);
        }
        // The picture and video labels mark the selected mode with alpha 1 and the other with 0.5.
        // Video mode is the starting selection.
        tvPicture = root.findViewById(R.id.tv_picture);
        tvPicture.setOnClickListener(this);
        tvPicture.setAlpha(0.5f);
        tvVideo = root.findViewById(R.id.tv_video);
        tvVideo.setOnClickListener(this);
        tvVideo.setAlpha(1f);
    }

    /**
     * Copies the animator's current int into both width and height. setLayoutParams then applies
     * the new square size to the button.
     */
    private void updateShootButtonSize(ValueAnimator animation) {
        ViewGroup.LayoutParams params = ivShoot.getLayoutParams();
        params.width = params.height = (int) animation.getAnimatedValue();
        ivShoot.setLayoutParams(params);
    }

    private void initPresenter() {
        // The presenter receives the fragment arguments and is added as a lifecycle observer.
        // onDestroy removes it again.
        presenter = new VideoShootPresenter(this, getArguments());
        getLifecycle().addObserver(presenter);
        filterAdapter.setOnFilterClickListener(presenter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (callback != null) {
                callback.onCloseRequested();
            }
        } else if (id == R.id.iv_next) {
            presenter.switchCamera();
        } else if (id == R.id.iv_pre) {
            presenter.onBackPressed();
        } else if (id == R.id.surface_layout || id == R.id.bottom_layout || id == R.id.root_layout) {
            optionLayout.collapseSpeedPanel();
            if (filterList.getVisibility() == View.VISIBLE) {
                shootLayout.setVisibility(View.VISIBLE);
                tvTip1.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.GONE);
                filterAdapter.stopAnimations();
                tvVideo.setVisibility(View.VISIBLE);
                tvPicture.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tv_music || id == R.id.iv_music) {
            // Makes sure musicLayout is not null before it is animated in.
            ensureMusicLayout();
            musicLayout.animateVisibility(true);
            // After showing the music panel, this calls presenter.toggleFlash, removes the tip
            // views for good, and runs onPause to stop the preview video and music.
            presenter.toggleFlash();
            updateTipViews(true, true);
            onPause();
            StatDispatcher.dispatch("publish_music_banner_click", new StatEntity());
        } else if (id == R.id.tv_picture) {
            // Picture mode tells the presenter it is not recording and hides the music entry. The
            // tip views are only hidden, not removed, so video mode can show them again.
            presenter.setRecording(false);
            tvPicture.setAlpha(1f);
            tvVideo.setAlpha(0.5f);
            tvMusic.setVisibility(View.GONE);
            ivMusic.setVisibility(View.GONE);
            updateTipViews(true, false);
        } else if (id == R.id.tv_video) {
            presenter.setRecording(true);
            tvPicture.setAlpha(0.5f);
            tvVideo.setAlpha(1f);
            tvMusic.setVisibility(View.VISIBLE);
            ivMusic.setVisibility(View.VISIBLE);
            updateTipViews(false, false);
        } else if (id == R.id.iv_start) {
            // The presenter's stopRecording body is the start/stop record toggle
            presenter.stopRecording();
        }
    }

    @Override
    public void onOptionSelected(ShootOption option) {
        // Only REVERSE, the four speeds, FILTER and EFFECTS are handled. Any other option value
        // does nothing here.
        switch (option) {
            case REVERSE:
                // The presenter's startRecording body flips the camera
                presenter.startRecording();
                break;
            case SPEED_HALF:
            case SPEED_NORMAL:
            case SPEED_ONE_AND_HALF:
            case SPEED_DOUBLE:
                presenter.setShootOption(option);
                break;
            case FILTER:
            case EFFECTS:
                toggleOptionPanel(option);
                break;
        }
    }

    /**
     * With the shoot controls showing, this hides them and opens the filter list. With the list
     * already open, choosing a different option swaps its items and keeps it open, while the same
     * option closes it. Both paths hide tvTip1 and the mode labels.
     */
    private void toggleOptionPanel(ShootOption option) {
        if (shootLayout.getVisibility() == View.VISIBLE) {
            shootLayout.setVisibility(View.GONE);
            // Items are reloaded only when the presenter's current shoot option differs from the
            // chosen one. If it matches, the list keeps the items it already has.
            if (option == ShootOption.FILTER && presenter.getShootOption() != ShootOption.FILTER) {
                filterAdapter.setItems(presenter.getFilters());
            } else if (option == ShootOption.EFFECTS && presenter.getShootOption() != ShootOption.EFFECTS) {
                filterAdapter.setItems(presenter.getSelectedFilters());
            }
            filterList.setVisibility(View.VISIBLE);
        } else {
            if (option == ShootOption.FILTER && presenter.getShootOption() != ShootOption.FILTER) {
                filterAdapter.setItems(presenter.getFilters());
            } else if (option == ShootOption.EFFECTS && presenter.getShootOption() != ShootOption.EFFECTS) {
                filterAdapter.setItems(presenter.getSelectedFilters());
            } else {
                shootLayout.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.GONE);
                filterAdapter.stopAnimations();
            }
        }
        tvTip1.setVisibility(View.GONE);
        tvVideo.setVisibility(View.GONE);
        tvPicture.setVisibility(View.GONE);
    }

    /**
     * The bar's max and progress come from the presenter. Any value above 3000 hides the second
     * tip and the shoot tip icon, so 3001 hides them and 3000 keeps them.
     */
    @Override
    public void setProgressRange(int progress, int max) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        if (progress > 3000) {
            tvTip2.setVisibility(View.GONE);
            ivShootTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgress(int progress) {
        // Updates only the timer text. The bar itself moves through setProgressRange.
        tvTime.setText(TimeFormatUtils.formatDuration(progress));
    }

    @Override
    public QHVCRecordSurfaceView getRecordSurfaceView() {
        return recordSurfaceView;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed while its window still exists, and the animator is cancelled so
        // it stops resizing a detached button.
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        shootAnimator.cancel();
        // The video view drops the presenter listeners and is removed and set to null, so a
        // recreated view gets a new one from updatePreview.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            previewLayout.removeView(videoView);
            videoView = null;
        }
        recordSurfaceView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer and releasing the music player happen here, in onDestroy, not in
        // onDestroyView.
        getLifecycle().removeObserver(presenter);
        if (musicLayout != null) {
            musicLayout.releasePlayer();
        }
    }

    @Override
    public void setDuration(int oldIndex, int newIndex) {
        // Uses notifyItemChanged with a boolean payload, so the adapter can rebind only the old
        // item (false) and the new item (true).
        filterAdapter.notifyItemChanged(oldIndex, false);
        filterAdapter.notifyItemChanged(newIndex, true);
    }

    @Override
    public void setButtonsEnabled(boolean result, boolean working) {
        // working true switches to the recording layout: it shows progress, timer and tips, hides
        // navigation, options and mode labels, and starts the pulse.
        if (working) {
            ivPre.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
            ivClose.setVisibility(View.INVISIBLE);
            tvTip1.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            tvTip2.setVisibility(View.VISIBLE);
            tvTip3.setVisibility(View.VISIBLE);
            ivShootTip.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            tvMusic.setVisibility(View.GONE);
            ivMusic.setVisibility(View.GONE);
            shootAnimator.start();
            optionLayout.setVisibility(View.GONE);
            tvVideo.setVisibility(View.GONE);
            tvPicture.setVisibility(View.GONE);
            if (musicLayout != null) {
                musicLayout.applySelection(true);
            }
        } else {
            // When working is false, result decides whether the pulse stops and the music entry
            // returns. In both cases the start button is disabled at 0.6 alpha and the preview
            // replaces the camera.
            if (result) {
                shootAnimator.cancel();
                // Writes 60dp, the animator's start value, straight into the existing layout
                // params object.
                ivShoot.getLayoutParams().width =
                    ivShoot.getLayoutParams().height = DensityUtils.dp2px(AppContext.getContext(), 60);
                tvMusic.setVisibility(View.VISIBLE);
                ivMusic.setVisibility(View.VISIBLE);
                if (musicLayout != null) {
                    musicLayout.applySelection(false);
                }
            }
            ivPre.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.VISIBLE);
            tvTip1.setVisibility(View.GONE);
            tvTip3.setVisibility(View.GONE);
            ivStart.setAlpha(0.6f);
            ivStart.setEnabled(false);
            optionLayout.setVisibility(View.GONE);
            tvVideo.setVisibility(View.GONE);
            tvPicture.setVisibility(View.GONE);
            updatePreview(false);
        }
        // Every call ends by removing the music tip views permanently.
        updateTipViews(true, true);
    }

    @Override
    public void setLoading(boolean muted) {
        // Puts the screen back in the idle capture state. The pulse stops, the bar and timer
        // return to zero, start is enabled again, and updatePreview(true) brings back the camera
        // surface.
        shootAnimator.cancel();
        ivShoot.getLayoutParams().width =
            ivShoot.getLayoutParams().height = DensityUtils.dp2px(AppContext.getContext(), 60);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        tvTime.setText(TimeFormatUtils.formatDuration(0));
        tvTime.setVisibility(View.GONE);
        optionLayout.setVisibility(View.VISIBLE);
        ivPre.setVisibility(View.GONE);
        ivNext.setVisibility(View.GONE);
        ivStart.setAlpha(1f);
        ivStart.setEnabled(true);
        ivClose.setVisibility(View.VISIBLE);
        tvTip1.setVisibility(View.VISIBLE);
        tvTip2.setVisibility(View.GONE);
        tvTip3.setVisibility(View.GONE);
        ivShootTip.setVisibility(View.GONE);
        optionLayout.setVisibility(View.VISIBLE);
        updatePreview(true);
        // The music entry and music selection reset happen only when muted is true. Otherwise the
        // music entry keeps its current visibility.
        if (muted) {
            tvMusic.setVisibility(View.VISIBLE);
            ivMusic.setVisibility(View.VISIBLE);
            if (musicLayout != null) {
                musicLayout.applySelection(false);
            }
        }
        tvVideo.setVisibility(View.VISIBLE);
        tvPicture.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStatus(boolean loading, String tips) {
        // The destroyed-context check runs again inside updateLoadingDialog, because the activity
        // can go away before DelayedExecutor runs the task.
        if (AndroidUtilsCompat.isContextDestroyed(getActivity()))
            return;
        DelayedExecutor.getInstance().execute(() -> {
            updateLoadingDialog(tips, loading);
        });
    }

    private void updateLoadingDialog(String tips, boolean loading) {
        if (AndroidUtilsCompat.isContextDestroyed(getActivity()))
            return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getContext()).setCancelable(false).setMessage(tips).build();
        }
        // show is called only when the dialog is hidden and dismiss only when it is showing, so
        // repeated calls with the same flag do nothing. A new message sent while the dialog is
        // already showing is not applied.
        if (loading && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(tips);
            loadingDialog.show();
        } else if (!loading && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Created once by ensureMusicLayout and added to rootLayout. Its player is released in
     * onDestroy.
     */
    private VideoMusicLayout musicLayout;

    @Override
    public void showResult(EditorResultInfo resultInfo) {
        if (callback != null) {
            callback.onResultReady(resultInfo);
        }
    }

    private void updatePreview(boolean showCamera) {
        // true stops the video, shows the camera surface and empties the preview. false empties
        // the preview and then shows either a bitmap, a video or nothing.
        if (showCamera) {
            if (videoView != null) {
                videoView.stopPlayback();
            }
            recordSurfaceView.setVisibility(View.VISIBLE);
            previewLayout.removeAllViews();
            previewLayout.setVisibility(View.GONE);
        } else {
            // removeAllViews also detaches the reused video view, so addView below does not fail
            // on a view that already has a parent.
            previewLayout.removeAllViews();
            previewLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
            // A bitmap is used only if it is present and not recycled. Otherwise the string from
            // getMusicName is used as the video path, and if that string is empty the preview
            // stays blank.
            if (presenter.getPreviewBitmap() != null && !presenter.getPreviewBitmap().isRecycled()) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageBitmap(presenter.getPreviewBitmap());
                previewLayout.addView(imageView, params);
            } else {
                if (!TextUtils.isEmpty(presenter.getMusicName())) {
                    if (videoView == null) {
                        videoView = new CustomerVideoView(getContext());
                        // Listeners are set only when the view is created. Playback itself starts
                        // later, in refresh.
                        videoView.setOnPreparedListener(presenter);
                        videoView.setOnCompletionListener(presenter);
                    }
                    previewLayout.addView(videoView, params);
                    videoView.setVideoPath(presenter.getMusicName());
                }
            }
        }
    }

    public boolean onBackPressed() {
        // Returns false when the presenter is not playing, or after closing the music panel or the
        // filter list. It returns true only when the presenter is playing and neither panel is
        // open.
        if (!presenter.isPlaying())
            return false;
        if (musicLayout != null && musicLayout.getVisibility() == View.VISIBLE) {
            musicLayout.animateVisibility(false);
            return false;
        }
        if (filterList.getVisibility() == View.VISIBLE) {
            shootLayout.setVisibility(View.VISIBLE);
            tvTip1.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
            filterAdapter.stopAnimations();
            tvVideo.setVisibility(View.VISIBLE);
            tvPicture.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private void ensureMusicLayout() {
        // Safe to call more than once. Later calls reuse the layout already added to rootLayout.
        if (musicLayout == null) {
            musicLayout = new VideoMusicLayout(getContext());
            musicLayout.setOnMusicSelectedCallback(presenter);
            rootLayout.addView(musicLayout);
        }
    }

    @Override
    public void showMessage(String message) {
        // The presenter's message is shown as the music label text.
        tvMusic.setText(message);
    }

    @Override
    public ShootOptionLayout getOptionLayout() {
        return optionLayout;
    }

    @Override
    public void refresh() {
        if (AndroidUtilsCompat.isContextDestroyed(getActivity()))
            return;
        // Starts any prepared preview video and hides the camera surface. The surface is null
        // after onDestroyView, hence the check.
        if (videoView != null) {
            videoView.start();
        }
        if (recordSurfaceView != null) {
            recordSurfaceView.setVisibility(View.GONE);
        }
    }

    private void addTipViews() {
        // Returns early unless the presenter reports recording, in which case both tip fields stay
        // null.
        if (!presenter.isRecording())
            return;
        tvMusicTip = new TextView(getContext());
        tvMusicTip.setTextColor(Color.parseColor("#333333"));
        tvMusicTip.setTextSize(14);
        tvMusicTip.setGravity(Gravity.CENTER);
        tvMusicTip.setBackgroundResource(R.drawable.shoot_music_tip_1);
        tvMusicTip.setText(AppContext.getContext().getString(R.string.music_tip_1));
        // The id lets the image's constraints below refer to this text view inside the
        // ConstraintLayout.
        tvMusicTip.setId(R.id.tv_music_tip);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart = R.id.root_layout;
        params.endToEnd = R.id.root_layout;
        params.topToBottom = R.id.tv_music;
        params.topMargin = DensityUtils.dp2px(AppContext.getContext(), 5);
        rootLayout.addView(tvMusicTip, params);
        ivMusicTip = new ImageView(getContext());
        ivMusicTip.setImageResource(R.drawable.shoot_music_tip_2);
        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // The image lines up with the tip text's end edge and sits 40dp below the tip's top edge.
        params1.endToEnd = R.id.tv_music_tip;
        params1.topToTop = R.id.tv_music_tip;
        params1.topMargin = DensityUtils.dp2px(AppContext.getContext(), 40);
        rootLayout.addView(ivMusicTip, params1);
    }

    /**
     * remove true deletes both views and sets them to null, so later calls do nothing. Otherwise
     * show true hides the views and false shows them: tv_picture passes (true, false) and tv_video
     * passes (false, false).
     */
    private void updateTipViews(boolean show, boolean remove) {
        if (ivMusicTip != null) {
            if (remove) {
                rootLayout.removeView(ivMusicTip);
                ivMusicTip = null;
            } else {
                ivMusicTip.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }
        if (tvMusicTip != null) {
            if (remove) {
                rootLayout.removeView(tvMusicTip);
                tvMusicTip = null;
            } else {
                tvMusicTip.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }
    }
}
