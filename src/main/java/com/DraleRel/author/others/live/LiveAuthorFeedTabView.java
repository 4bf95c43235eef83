/*
 * Shows one author's feed as a vertical tab strip over a ViewPager, with only the trend tab
 * visible. The post and like tabs and all three indicators are hidden. Construction inflates the
 * layout and builds an AuthorFeedPagerAdapter. This view is the adapter's load listener, and it
 * passes load events on to an outer listener. Selecting a page marks the trend tab selected and
 * bold, and asks the host Context to stop its player. getScrollableView hands the current page's
 * scrollable view to a ScrollChecker, and the setters pass author and report settings through to
 * the adapter.
 */
package com.DraleRel.author.others.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.DraleRel.R;
import com.DraleRel.author.callback.AuthorLoadCallback;
import com.DraleRel.author.others.AuthorFeedPagerAdapter;
import com.DraleRel.author.view.AuthorFeedView;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.view.ScrollChecker;

public class LiveAuthorFeedTabView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener, AuthorLoadCallback, ScrollChecker.ScrollableViewProvider {
    private ViewPager pager;

    private AuthorLoadCallback listener;

    private AuthorFeedPagerAdapter adapter;

    private TextView trendTab;
    private String reportLabelPrefix = "";

    /**
     * Keeps the prefix and forwards it to the adapter. setupViews creates the adapter during
     * construction, so from then on the prefix reaches it.
     */
    public void setReportLabelPrefix(String reportLabelPrefix) {
        this.reportLabelPrefix = reportLabelPrefix;
        if(adapter != null) {
            adapter.setReportLabelPrefix(reportLabelPrefix);
        }
    }

    public LiveAuthorFeedTabView(Context context) {
        this(context, null);
    }

    public LiveAuthorFeedTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAuthorFeedTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));

        LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
        // Inflates with attachToRoot true, so the layout's children become children of this
        // LinearLayout. The post and like tabs are then hidden, leaving only the trend tab.
        localLayoutInflater.inflate(R.layout.layout_post_and_like_feed, this, true);
        findViewById(R.id.post_tab).setVisibility(View.GONE);
        findViewById(R.id.like_tab).setVisibility(View.GONE);

        trendTab = findViewById(R.id.trend_tab);
        trendTab.setOnClickListener(this);

        // The trend indicator is hidden too, so the selected tab is marked only by its selected
        // state and bold text.
        findViewById(R.id.indicator_post).setVisibility(View.GONE);
        findViewById(R.id.indicator_like).setVisibility(View.GONE);
        findViewById(R.id.indicator_trend).setVisibility(View.GONE);

        pager = findViewById(R.id.author_feed_pager);

        // This view is registered as the adapter's load listener so that adapter load events reach
        // onLoadStart, onLoadSuccess and onLoadFailed here.
        adapter = new AuthorFeedPagerAdapter(getContext(), true);
        adapter.setFeedLoadResultListener(this);
        pager.setAdapter(adapter);
		pager.addOnPageChangeListener(this);
		// ViewPager does not call onPageSelected for its initial page, so it is called by hand.
		// trendTab must already be assigned at this point, because onPageSelected uses it.
		onPageSelected(0);
    }

	/**
	 * Only this method reaches the adapter; setAuthorId just stores the id on this view.
	 */
	public void setAdapterAuthorId(String publisthId) {
		if(adapter != null) {
			adapter.setAuthorId(publisthId);
		}
	}

	public void setIsMySafe(boolean safe) {
		if(adapter != null) {
			adapter.setIsMySafe(safe);
		}
	}

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The position is ignored. Every selection marks the trend tab and stops the host's player.
     */
    @Override
    public void onPageSelected(int position) {
        // only the trend tab is shown
        trendTab.setSelected(true);
        setBoldText(trendTab, true);
		notifyPlayerTabSelected();
    }

	@Override
	public View getScrollableView() {
		// Looks up the view for the current item. It returns null when that view is not a
		// ScrollableViewProvider, and instanceof is also false for null.
		int position = pager.getCurrentItem();
		AuthorFeedView view = adapter.getFeedView(position);
		if (view instanceof ScrollChecker.ScrollableViewProvider){
			return view.getScrollableView();
		}
		return null;
	}

	@Override
    public void onPageScrollStateChanged(int state) {

    }

	/**
	 * Load events are forwarded unchanged. With no listener set they are dropped.
	 */
	@Override
	public void onLoadStart(int tabType) {
		if(listener != null) {
			listener.onLoadStart(tabType);
		}
	}

	@Override
	public void onLoadSuccess(int tabType) {
		if(listener != null) {
			listener.onLoadSuccess(tabType);
		}
	}

	@Override
	public void onLoadFailed(int tabType) {
		// the value is shown as the trend count on the tab
		if(trendTab != null) {
			// Stores the callback argument and appends it after the trend label and a space; for
			// example, 3 gives the label followed by " 3".
			trendCount = tabType;
			trendTab.setText(getResources().getString(R.string.author_feed_trend) + " " + trendCount);
		}
		if(listener != null) {
			listener.onLoadFailed(tabType);
		}
	}

	private void setBoldText(TextView view, boolean on) {
		// Fake bold changes the paint rather than the typeface, so no bold font resource is
		// needed.
		view.getPaint().setFakeBoldText(on);
	}

	private void notifyPlayerTabSelected(){
		FeedPlayerCallback callback = getPlayerProxy();
		if(callback != null){
			callback.onPlayerStop();
		}
	}

	/**
	 * Returns the host Context as a FeedPlayerCallback, or null when it does not implement that
	 * interface.
	 */
	private FeedPlayerCallback getPlayerProxy(){
		Context context = getContext();
		if(context != null && context instanceof FeedPlayerCallback){
			return (FeedPlayerCallback)context;
		}
		return null;
	}

	/**
	 * Receives the load events forwarded from the adapter; null is allowed.
	 */
	public void setFeedLoadResultListener(AuthorLoadCallback listener) {
		this.listener = listener;
	}

	private String authorId = "";
	public void setAuthorId(String id) {
		authorId = id;
	}
	private int trendCount;

}
