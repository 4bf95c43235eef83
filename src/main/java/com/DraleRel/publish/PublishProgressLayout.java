/*
 * Shows a publish progress row while an upload runs, driven by PublishLocalReceiver broadcasts and
 * PublishProgressView callbacks. The receiver is created in onFinishInflate, so the view must be
 * inflated before setActive registers or unregisters it. A publish broadcast replaces any existing
 * row with a new PublishProgressView, starts the upload and posts navigation to the home feed.
 * Upload completion, failure and remove broadcasts then update the shared static state and
 * visibility.
 */
package com.DraleRel.publish;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.publish.bean.PublishParam;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class PublishProgressLayout extends FrameLayout
    implements PublishLocalReceiver.PublishLocalListener, PublishProgressView.UploadFinishListener {

  public static final int STATE_NONE = 1;
  public static final int STATE_ADDED = 2;
  public static final int STATE_FAILED = 3;

  private PublishLocalReceiver receiver;

  /**
   * Static, so every instance and any outside caller share one value; setActive resets it to
   * STATE_NONE whether listening starts or stops.
   */
  public static int state = STATE_NONE;

  public PublishProgressLayout(Context context) {
    super(context);
  }

  public PublishProgressLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PublishProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void init() {
    ViewGroup.LayoutParams layoutParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    setLayoutParams(layoutParams);
    setBackgroundColor(Color.WHITE);

    receiver = new PublishLocalReceiver();
    receiver.setListener(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    init();
  }

  public void setActive(boolean listening) {
    if (listening) {
      receiver.register(getContext());
    } else {
      receiver.unregister(getContext());
    }

    state = STATE_NONE;
  }

  @Override public void onPublish(PublishParam param) {
    state = STATE_ADDED;
    // Only one progress row is kept: a second publish discards the previous row before adding its
    // own.
    removeAllViews();

    setVisibility(VISIBLE);
    PublishProgressView progressView = new PublishProgressView(getContext());
    progressView.setUploadFinishListener(this);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 72));
    layoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 1);
    addView(progressView, layoutParams);
    progressView.startPublish(param);

    // Posted, so the navigation runs after the row has been added and the upload started.
    post(this::openHomeFeed);
  }

  private void openHomeFeed() {
    SchemeRouter.openScheme(getContext(), "wgris://com.dralerel.wegoo/homefeed?tab=home");
  }

  @Override public void onPublished(View itemView) {
    if (getContext() == null) {
      return;
    }
    // After 500 ms the finished row is removed and the state reset, which frees the publish button.
    postDelayed(() -> removeFinished(itemView), 500L);
  }

  private void removeFinished(View itemView) {
    state = STATE_NONE;
    removeView(itemView);
    setVisibility(View.GONE);
  }

  @Override public void onRemove() {
    if (getContext() == null) {
      return;
    }
    removeAllViews();
    state = STATE_NONE;
    setVisibility(View.GONE);
  }

  @Override public void onFailed() {
    // The row stays visible and only the shared state changes; it stays STATE_FAILED until another
    // callback or setActive assigns it.
    state = STATE_FAILED;
  }
}
