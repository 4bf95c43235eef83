/*
 * Row of live-section entries. After inflation it sets itself as the click listener on each of the
 * four entries found, and adds red dots to the user-center and bag entries unless those were
 * clicked before. A click opens the entry's LiveConfig web page, or binds LiveManager for the
 * noble entry, reports a stat, and for dotted entries removes the dot and saves a flag. Visibility
 * changes start or stop the animator on this layout.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.home.feed.picture.animation.SvgaItemAnimator;
import com.DraleRel.openlive.LiveManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.dralerel.live.LiveConfig;

public class LiveButtonListLayout extends RelativeLayout implements View.OnClickListener {

    private SvgaItemAnimator redDotController;

    public LiveButtonListLayout(Context context) {
        super(context);
    }

    public LiveButtonListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveButtonListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The animator is created here, but it runs only when the visibility changes.
        redDotController = new SvgaItemAnimator();

        View myLiveBtn = findViewById(R.id.new_search_entry);
        if (myLiveBtn != null) {
            myLiveBtn.setOnClickListener(this);
            // The red dot is added only when the entry exists.
            addUserCenterRedDot();
        }
        View rankingBtn = findViewById(R.id.sort_list_entry);
        if (rankingBtn != null) {
            rankingBtn.setOnClickListener(this);
        }
        View bagBtn = findViewById(R.id.svga_view);
        if (bagBtn != null) {
            bagBtn.setOnClickListener(this);
            addBagRedDot();
        }
        View nobleBtn = findViewById(R.id.noble_entry);
        if (nobleBtn != null) {
            nobleBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if ( v == null )
            return;

        int id = v.getId();
        if ( id == R.id.new_search_entry ) {
            Navigator.openWebPage(getContext(), LiveConfig.userUrl, true);
            reportClick("my_live");

            // Found only if a dot was added at inflation, so the flag is saved and the view
            // removed only in that case.
            View reddot = findViewById(R.id.live_reddot_usercenter);
            if ( reddot != null ) {
                // cache the flag, we need not show the user center red dot any more.
                AppPrefsCache.setLiveUserCenterReddot(true);
                // The dot was added directly to this layout, so it is removed from here.
                removeView(reddot);
            }

        } else if ( id == R.id.sort_list_entry ) {
            Navigator.openWebPage(getContext(), LiveConfig.rankingUrl, true);
            reportClick("live_rank");

        } else if ( id == R.id.svga_view ) {
            Navigator.openWebPage(getContext(), LiveConfig.bagUrl, true);
            reportClick("backpack");

            View reddot = findViewById(R.id.live_reddot_bagimg);
            if ( reddot != null ) {
                // cache the flag, we need not show the bag red dot any more.
                AppPrefsCache.setLiveBagReddot(true);
                removeView(reddot);
            }

        } else if ( id == R.id.noble_entry ) {
            // The noble entry opens no page here; it binds LiveManager to the clicked view's
            // context.
            LiveManager.getInstance().bindContext(v.getContext());
            reportClick("live_noble");
        }
    }

    private void hideRedDots() {
        if (redDotController != null) {
            redDotController.stopAnimation(this);
        }
    }

    private void showRedDots() {
        if (redDotController != null) {
            redDotController.startAnimation(this);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // VISIBLE starts the animator; any other visibility stops it.
        if ( visibility == View.VISIBLE )
            showRedDots();
        else
            hideRedDots();
    }

    protected void reportClick(String clickType) {
        // The click type is the event name, and the entity always carries "click" and "home_list".
        StatDispatcher.dispatch(clickType, new StatEntity("click", "home_list"));
    }

    /**
     * Adds the red dot on the backpack entry unless it has been clicked before.
     */
    private void addBagRedDot() {
        if ( AppPrefsCache.isLiveBagReddot() ) { // bag entry has clicked
            return;
        }
        addRedDot(R.id.live_reddot_bagimg, R.id.svga_view);
    }

    private void addUserCenterRedDot() {
        if ( AppPrefsCache.isLiveUserCenterReddot() ) { // user center entry has clicked
            return;
        }
        addRedDot(R.id.live_reddot_usercenter, R.id.new_search_entry);
    }

    /**
     * Add red dot relative to target view
     * @param reddotId the reddot view id
     * @param targetId the relative target view id
     */
    private void addRedDot(int reddotId, int targetId) {
        // The dot is an 8dp square aligned to the target's right and top edges. Those rules apply
        // only when the target is a direct child of this RelativeLayout.
        int size = getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        View reddot = new View(getContext());
        // The id lets onClick find and remove this dot later.
        reddot.setId(reddotId);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_RIGHT, targetId);
        params.addRule(ALIGN_TOP, targetId);
        reddot.setBackgroundResource(R.drawable.red_dot);
        addView(reddot, params);
    }
}
