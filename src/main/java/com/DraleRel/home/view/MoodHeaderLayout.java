/*
 * Header bar with four tappable areas for the mood section: personal space, favorites, publish and
 * help. Each tap opens a screen through Navigator and sends a statistics event; the space and
 * favorites taps first pass a login check.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class MoodHeaderLayout extends RelativeLayout implements View.OnClickListener {

	private View helpView;

	public MoodHeaderLayout(Context context) {
		super(context);
	}

	public MoodHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoodHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Public so callers can reach the tiles. Each one stays null when the layout has no matching
	 * view.
	 */
	public RelativeLayout spaceLayout;
	public RelativeLayout favorLayout;
	public RelativeLayout publishLayout;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Each child gets a listener only if present, so a layout may leave any of them out.
		spaceLayout = (RelativeLayout) findViewById(R.id.layout_space);
		if (spaceLayout != null) spaceLayout.setOnClickListener(this);

		favorLayout = (RelativeLayout) findViewById(R.id.layout_favor);
		if (favorLayout != null) favorLayout.setOnClickListener(this);

		publishLayout = (RelativeLayout) findViewById(R.id.layout_publish);
		if(publishLayout != null)
			publishLayout.setOnClickListener(this);

		helpView = findViewById(R.id.layout_help);
		if(helpView != null)
			helpView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		if (v == spaceLayout) {
			// The screen opens only if checkLogin passes, but the event on the next line is sent
			// either way; the favor branch works the same.
			if (LoginHelper.getInstance().checkLogin(getContext())) {
				// Space and favor open the same screen and differ only in this boolean: true here,
				// false for favor.
				Navigator.openMoodSpace(getContext(), true);
			}
			StatDispatcher.dispatch("mood_myzone", new StatEntity());
		} else if (v == favorLayout) {
			if (LoginHelper.getInstance().checkLogin(getContext())) {
				Navigator.openMoodSpace(getContext(), false);
			}
			StatDispatcher.dispatch("mood_mycollect", new StatEntity());
		} else if (v == publishLayout) {
			Navigator.openMoodPublish(getContext(), "mood_publish_header");
			StatDispatcher.dispatch("mood_publish_button", new StatEntity("click"));
		} else if (v == helpView) {
			// Help opens the shared FAQ address held in a static field of ActivityWebViewActivity.
			String faqUrl = ActivityWebViewActivity.faqUrl;
			Navigator.openLemonWebView(getContext(), faqUrl, true);
			StatDispatcher.dispatch("mood_help", new StatEntity("click", "", "text"));
		}
	}

	/**
	 * Uses GONE rather than INVISIBLE so the tile takes no space. It does nothing before
	 * inflation.
	 */
	public void setShowPubish(boolean show) {
		if (publishLayout != null) {
			publishLayout.setVisibility(show?VISIBLE:GONE);
		}
	}
}
