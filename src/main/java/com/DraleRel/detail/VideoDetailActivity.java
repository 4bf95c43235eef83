/*
 * Detail screen for a single feed item, whose layout depends on the item type read from the intent
 * extras. DetailActivity may have filled those extras from a deep link with the action_detail_page
 * action. Text items keep a title bar and toolbar and get a StubDetailFragment, while video,
 * multi-picture and gif items run fullscreen with a matching fragment. Back presses go first to
 * the current player's view.
 */
package com.DraleRel.detail;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.detail.feed.PicDetailFragment;
import com.DraleRel.detail.feed.StubDetailFragment;
import com.DraleRel.detail.feed.VideoDetailFragment;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.DraleRel.supplier.player.PlayerProvider;
import com.DraleRel.supplier.player.PlayerView;

public class VideoDetailActivity extends DetailActivity {


    /**
     * TYPE_UNKONOWN marks the type as not yet resolved, and resolveItemType fills it in on first
     * use.
     */
    private HomeItemType itemType = HomeItemType.TYPE_UNKONOWN;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Every type other than text goes fullscreen, both through the window flag and through
        // enterFullscreen.
        if (!shouldShowTitleBar()) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            enterFullscreen();
        }
    }

    @Override
    protected boolean shouldShowTitleBar() {
        HomeItemType actiontype = resolveItemType();
        return actiontype == HomeItemType.TYPE_TEXT;
    }

    private HomeItemType resolveItemType() {
        // The type is read once and cached; if the extras yield TYPE_UNKONOWN, the lookup repeats
        // on every call.
        if (itemType == HomeItemType.TYPE_UNKONOWN) {
            itemType = DetailRouter.getItemType(getIntent().getExtras());
        }
        return itemType;
    }

    @Override
    public Fragment getInitialFragment() {
        HomeItemType actiontype = resolveItemType();
        Fragment fragment = null;
        // Types not listed here leave fragment null, and null is then returned as the initial
        // fragment.
        switch (actiontype) {
            case TYPE_TEXT:
                fragment = new StubDetailFragment();
                break;
            case TYPE_VIDEO:
                fragment = new VideoDetailFragment();
                break;
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
            case TYPE_GIF:
                fragment = new PicDetailFragment();
                break;
        }
        if (fragment != null) {
            fragment.setArguments(getIntent().getExtras());
            return fragment;
        }
        return null;
    }

    @Override
    public boolean hasToolbar() {
        HomeItemType actionType = resolveItemType();
        return actionType == HomeItemType.TYPE_TEXT;
    }


    @Override
    protected String getActionName() {
        return getString(R.string.action_detail_page);
    }

    @Override
    protected boolean interceptBackPress() {
        PlaybackReporter manager = PlayerManager.getInstance().getPlayer();
        if (manager == null)
            return false;
        PlayerProvider provider = manager.getPlayerProvider();
        if (provider == null)
            return false;
        PlayerView view = provider.getPlayerView(this);
        // When the player view consumes the back press, the activity's own back handling is
        // skipped. A missing player or provider returns false without asking the superclass.
        boolean isPlayerFullScreen = view != null && view.consumeBackPress();
        if (isPlayerFullScreen)
            return true;
        return super.interceptBackPress();
    }

}
