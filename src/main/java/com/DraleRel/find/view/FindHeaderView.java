/*
 * Wires the search label, found after XML inflation, to open the search screen and then dispatch a
 * "click_search" stat event. The event carries whatever refer string was last passed to
 * setReportRefer, which is null if it was never called.
 */
package com.DraleRel.find.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

/**
 * 这里放置一些操作像导航搜索
 */
public class FindHeaderView extends RelativeLayout implements View.OnClickListener {
    private String reportRefer;
    private TextView searchView;

    public FindHeaderView(Context context) {
        this(context, null);
    }

    public FindHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain tv_search, or the listener call below throws a
        // NullPointerException.
        searchView = (TextView) findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            Navigator.openSearch(getContext());
            reportEvent("click_search");
        }
    }

    public void setReportRefer(String reportRefer) {
        this.reportRefer = reportRefer;
    }

    private void reportEvent(String eventId) {
        // The refer value travels as the third constructor argument; the first two are empty
        // strings.
        StatEntity statEntity = new StatEntity("", "", reportRefer);
        StatDispatcher.dispatch(eventId, statEntity);
    }
}
