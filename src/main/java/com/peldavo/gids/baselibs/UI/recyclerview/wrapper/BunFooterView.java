/*
 * Load-more footer view that inflates its layout into itself and shows one of five load states by
 * toggling a progress bar, a text line and two side views. setLoadState records the state,
 * ignoring repeats, and updates the views on the main thread, posting there when called from
 * another thread. Clicking the footer while the state is FAILED calls the load listener with the
 * stored HttpLoadPos, so setLoadListener must be called first for retries to work. In INIT the
 * whole footer is GONE; every other state makes it visible.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.UI.recyclerview.LoadMoreScrollListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

/**
 * 加载更多
 */
public class BunFooterView extends RelativeLayout implements View.OnClickListener, IBunLoadMore {

  private ProgressBar loadingBar;
  private TextView contentText;
  private View footerView, rightSpit, leftSpit;
  private BunLoadState loadState;
  private HttpLoader.HttpLoadPos loadPos;
  private LoadMoreScrollListener.LoadMoreListener loadListener;
  /**
   * When false, the END state makes its text and side views INVISIBLE, so the footer keeps its
   * height but shows nothing.
   */
  private boolean showLoadEnd = true;

  public BunFooterView(Context context) {
    this(context, null);
  }

  public BunFooterView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BunFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with a non-null root attaches the layout to this view and returns that root, so
    // footerView is this view itself and clicks anywhere on the footer reach onClick.
    footerView = inflater.inflate(R.layout.recycelview_footer, this);

    if (footerView != null) {
      footerView.setOnClickListener(this);
    }
    leftSpit = findViewById(R.id.spit_left);
    rightSpit = findViewById(R.id.spit_right);
    contentText = (TextView) findViewById(R.id.txt_footer_content);
    loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
    // loadState starts null, so this INIT call passes the repeat check and hides the footer.
    setLoadState(BunLoadState.INIT);
  }

  public void setLoadListener(LoadMoreScrollListener.LoadMoreListener loadListener,HttpLoader.HttpLoadPos loadPos) {
    this.loadListener = loadListener;
    this.loadPos = loadPos;
  }

  public void setShowLoadEnd(boolean showLoadEnd) {
    this.showLoadEnd = showLoadEnd;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  @Override
  public void onClick(View v) {
    if (v == null) {
      return;
    }
    if (v == footerView && loadState == BunLoadState.FAILED && loadListener != null) {
      loadListener.onLoadMore(loadPos);
    }
  }

  @Override
  public void setLoadState(final BunLoadState state) {
    // Repeating the current state does nothing, so views are not refreshed for it.
    if (state == loadState) {
      return;
    }
    // Stored before the view update, so the repeat check and onClick use the new state even while
    // a posted update is still pending.
    loadState = state;
    //确定在主线程中运行，方便更新UI
    if (ThreadUtils.isMainThread()){
      updateViews(state);
    }else {
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          updateViews(state);
        }
      });
    }
  }

  private void updateViews(BunLoadState state) {
    // A null state leaves the views untouched.
    if (state == null) {
      return;
    }
    switch (state) {
      case LOADING:
        rightSpit.setVisibility(View.GONE);
        leftSpit.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(R.string.loadmore_loading);
        break;
      case FAILED:
        rightSpit.setVisibility(View.GONE);
        leftSpit.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(R.string.loadmore_failed);
        break;
      case NOMORE:
        rightSpit.setVisibility(View.VISIBLE);
        leftSpit.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(R.string.loadmore_nomore);
        break;
      case INIT:
        rightSpit.setVisibility(View.VISIBLE);
        leftSpit.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(R.string.loadmore_init);
        break;
      case END:
        int isVisible = showLoadEnd ? VISIBLE : INVISIBLE;
        rightSpit.setVisibility(isVisible);
        leftSpit.setVisibility(isVisible);
        loadingBar.setVisibility(View.GONE);
        contentText.setVisibility(isVisible);
        contentText.setText(R.string.loadmore_end);
        break;
    }

    // Runs after the switch, so INIT hides the whole footer even though its child views were just
    // set visible.
    if (state == BunLoadState.INIT) {
      BunFooterView.this.setVisibility(View.GONE);
    } else {
      BunFooterView.this.setVisibility(View.VISIBLE);
    }

  }
}
