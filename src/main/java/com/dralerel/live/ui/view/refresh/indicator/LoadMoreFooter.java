/*
 * Load-more footer. createView inflates the layout and caches its text and progress views, which
 * every other method uses, so createView must run first. Pulling and releasing only show the
 * load-more text; startLoading shows the progress bar and the loading text, and reset hides the
 * bar and restores the text.
 */
package com.dralerel.live.ui.view.refresh.indicator;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralerel.live.R;

/**
 * Describe : 上拉加载更多
 */
public class LoadMoreFooter extends IndicatorBase {

    private TextView footerText;
    private ProgressBar progressBar;

    public LoadMoreFooter(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view = inflater.inflate(R.layout.layout_live_footer, null, false);
        footerText = view.findViewById(R.id.footer_text);
        progressBar=view.findViewById(R.id.progressBar);
        return view;
    }

    @Override
    public void onPull(int offset) {
        footerText.setText(R.string.load_more);
    }

    @Override
    public void onRelease(int offset) {
        footerText.setText(R.string.load_more);
    }

    @Override
    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        footerText.setText(R.string.loading);
    }

    @Override
    public void reset() {
        // INVISIBLE rather than GONE keeps the bar's space, so the footer does not change size
        // between loading and idle.
        progressBar.setVisibility(View.INVISIBLE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText(R.string.load_more);
    }
}
