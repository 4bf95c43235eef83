/*
 * Load-more header view that inflates a header layout into itself and handles fewer states than
 * BunFooterView. setLoadState records the state, ignoring repeats, and posts the view changes
 * through a new Handler, so they run later on that handler's looper. Clicking the header while
 * FAILED calls the load listener with the stored HttpLoadPos. INIT and END hide the whole header;
 * NOMORE changes nothing beyond the stored state.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.UI.recyclerview.LoadMoreScrollListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class BunHeaderView extends RelativeLayout implements View.OnClickListener, IBunLoadMore {

  private ProgressBar loadingBar;
  private TextView contentText;
  private View headerView, rightSpit, leftSpit;
  private BunLoadState loadState;
  private LoadMoreScrollListener.LoadMoreListener loadListener;
  private HttpLoader.HttpLoadPos loadPos;

  public BunHeaderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BunHeaderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // As in the footer, inflating with this as root returns this view, so headerView is the header
    // itself.
    headerView = inflater.inflate(R.layout.recycelview_header, this);

    if (headerView != null) {
      headerView.setOnClickListener(this);
    }
    leftSpit = findViewById(R.id.spit_left);
    rightSpit = findViewById(R.id.spit_right);
    contentText = (TextView) findViewById(R.id.txt_footer_content);
    loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
    // loadState starts null, so this INIT call is not skipped and queues hiding the header.
    setLoadState(BunLoadState.INIT);
  }

  public void setLoadListener(LoadMoreScrollListener.LoadMoreListener loadListener, HttpLoader.HttpLoadPos loadPos) {
    this.loadListener = loadListener;
    this.loadPos = loadPos;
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
    if (v == headerView && loadState == BunLoadState.FAILED && loadListener != null) {
      loadListener.onLoadMore(loadPos);
    }
  }

  @Override
  public void setLoadState(final BunLoadState state) {
    if (state == loadState) {
      return;
    }
    loadState = state;
    // The no-argument Handler uses the calling thread's Looper, so this must be called on a thread
    // that has one, normally the main thread.
    Handler handler = new Handler();
    handler.post(new Runnable() {
      @Override
      public void run() {
        // NOMORE has no case, so it keeps whatever the previous state showed.
        switch (state) {
          case LOADING:
            // headerView is this view, so LOADING and FAILED undo the GONE set by INIT or END.
            headerView.setVisibility(View.VISIBLE);
            rightSpit.setVisibility(View.GONE);
            leftSpit.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            contentText.setText(R.string.loadmore_loading);
            break;
          case FAILED:
            headerView.setVisibility(View.VISIBLE);
            rightSpit.setVisibility(View.GONE);
            leftSpit.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(R.string.loadmore_failed);
            break;
          case INIT:
            BunHeaderView.this.setVisibility(View.GONE);
            break;
          case END:
            BunHeaderView.this.setVisibility(View.GONE);
            break;
        }
      }
    });
  }
}
