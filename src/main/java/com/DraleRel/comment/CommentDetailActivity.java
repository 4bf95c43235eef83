/*
 * Hosts a CommentFragment on a translucent, immersive screen. The fragment's arguments come from
 * the intent extras or, if there are none, from the query parameters of a deep-link URI. A back
 * press goes first to the embedded player view, then to dispatchBackPress, then to the fragment,
 * which may slide its comment panel away. Media-pick launches and activity results are forwarded
 * to a MediaPickerHandler created in onCreate. attachToVideo creates a single player on its first
 * call, and the lifecycle callbacks then pause, resume and release that player.
 */
package com.DraleRel.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.TransparentImmerseActivity;
import com.DraleRel.R;
import com.DraleRel.comment.callback.CommentOptions;
import com.DraleRel.comment.callback.VideoCommentAttacher;
import com.DraleRel.feedops.MediaPickerHandler;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.control.DefaultPlayerController;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.video.VideoItem;
import com.peldavo.dralerel.callback.permission.ActivityResultHandler;
import com.peldavo.dralerel.callback.permission.MediaPickCallback;

public class CommentDetailActivity extends TransparentImmerseActivity
        implements VideoCommentAttacher, ActivityResultHandler {

    /**
     * Extras win: the URI is parsed only when the intent carries no extras at all. If neither
     * source yields a bundle, the fragment gets no arguments and its fields keep their declared
     * defaults.
     */
    @Override
    public Fragment getInitialFragment() {
        Fragment fragment = new CommentFragment();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = getArgumentsFromIntent(getIntent());
        }

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Returns true when the press was consumed. The player view gets first refusal, then the
     * inherited dispatchBackPress, then the current fragment.
     */
    @Override
    protected boolean interceptBackPress() {
        if (player != null) {
            PlayerView view = player.getPlayerView();
            if (view != null && view.consumeBackPress()) {
                return true;
            }
        }

        if (dispatchBackPress()) {
            return true;
        }

        Fragment fragment = getCurrentFragment();
        if (fragment == null && !(fragment instanceof CommentOptions)) {
            return false;
        }
        // isHeaderHidden starts hiding a visible panel and returns true. The first back press
        // therefore closes the panel, and a later press falls through and lets the activity
        // finish.
        return ((CommentOptions) fragment).isHeaderHidden();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resultDelegate stays null until this point, so any launch or result call made before
        // onCreate does nothing and handleActivityResult reports false.
        resultDelegate = new MediaPickerHandler();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays no enter animation for the screen underneath and fades this one out with
        // exit_alpha.
        overridePendingTransition(0, R.anim.exit_alpha);
    }

    @Override
    public void launchActivity(Activity activity, int intentId, int resultId, MediaPickCallback callback) {
        if (resultDelegate != null) {
            resultDelegate.launchActivity(this, intentId, resultId, callback);
        }
    }

    @Override
    public boolean handleActivityResult(Context context, int intentId, int resultId, Intent intent) {
        if (resultDelegate != null) {
            return resultDelegate.handleActivityResult(context, intentId, resultId, intent);
        }
        return false;
    }

    @Override
    public void launchActivity(Activity activity, int action, int id, int itemType, int extra, MediaPickCallback callback) {
        if (resultDelegate != null) {
            resultDelegate.launchActivity(this, action, id, itemType, extra, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the delegate claims stop here. Any others go to the superclass, which passes
        // them on to the fragments.
        if (handleActivityResult(this, requestCode, resultCode, data)) {
            // handled
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null unless the intent's action equals action_comment_detail (ignoring case) and the
     * intent carries a data URI. Example: feedid=7&commentid=9&showedit=1 gives feedId "7",
     * commentId "9", replyWho "", showEdit true, topCommentId "" and showFeed true.
     */
    private Bundle getArgumentsFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        String action = getString(R.string.action_comment_detail);
        String intentAction = intent.getAction();
        if (TextUtils.isEmpty(intentAction) || TextUtils.isEmpty(action) || !intentAction.equalsIgnoreCase(action)) {
            return null;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }

        String feedId = uri.getQueryParameter("feedid");
        if (feedId == null) {
            feedId = "";
        }

        String commentId = uri.getQueryParameter("commentid");
        if (commentId == null) {
            commentId = "";
        }

        String replyWho = uri.getQueryParameter("replywho");
        if (replyWho == null) {
            replyWho = "";
        }

        // showEdit becomes true only for the value "1"; any other value, or no value, leaves it
        // false.
        boolean showEdit = false;
        String strShowEdit = uri.getQueryParameter("showedit");
        if (!TextUtils.isEmpty(strShowEdit)) {
            if (strShowEdit.equalsIgnoreCase("1")) {
                showEdit = true;
            }
        }

        String topCommentId = uri.getQueryParameter("topcommentid");
        if (topCommentId == null) {
            topCommentId = "";
        }

        // showFeed defaults to true and only the value "0" turns it off, which is the reverse of
        // how showEdit defaults.
        boolean showFeed = true;
        String strShowFeed = uri.getQueryParameter("showfeed");
        if (!TextUtils.isEmpty(strShowFeed)) {
            if (strShowFeed.equalsIgnoreCase("0")) {
                showFeed = false;
            }
        }

        return getIntentBundle(this, feedId, commentId, replyWho, showEdit, topCommentId, showFeed);
    }

    /**
     * The keys come from string resources, so the bundle matches what
     * CommentFragment.readArguments reads with the same resource ids. Callers can use this method
     * to build extras instead of a URI.
     */
    public static Bundle getIntentBundle(Context context, String feedId, String commentId, String replyWho, boolean showEdit,
                                         String topCommentId, boolean showFeed) {
        Bundle bundle = new Bundle();
        String fid = context.getString(R.string.comment_detail_feedid);
        String cid = context.getString(R.string.comment_detail_commentid);
        String rw = context.getString(R.string.comment_detail_replywho);
        String se = context.getString(R.string.comment_detail_showedit);
        String ti = context.getString(R.string.comment_detail_topcommentid);
        String sf = context.getString(R.string.comment_detail_showfeed);

        bundle.putString(fid, feedId);
        bundle.putString(cid, commentId);
        bundle.putString(rw, replyWho);
        bundle.putBoolean(se, showEdit);
        bundle.putString(ti, topCommentId);
        bundle.putBoolean(sf, showFeed);

        return bundle;
    }

    @Override
    public void attachToVideo(ViewGroup layout, VideoItem item) {
        if (layout == null || item == null) {
            return;
        }

        if (player == null) {
            player = DralerelPlayer.obtain(this);
            player.setPlayerTag("comment_detail");
            DefaultPlayerController controller = DefaultPlayerController.create(this);
            player.setController(controller);

            player.setPlayerData(item);
            player.setControlsEnabled(false);

            // The player fills the whole container it is given.
            layout.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (player != null) {
            player.play();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the entity only when it is playing, and onResume resumes it only when it is
        // paused, so video that stopped for other reasons is not restarted.
        if (player != null) {
            PlayerEntity entity = player.getPlayerEntity();
            if (entity != null && entity.isPlaying()) {
                entity.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (player != null) {
            PlayerEntity entity = player.getPlayerEntity();
            if (entity != null && entity.isPaused()) {
                entity.resume();
            }
        }
        super.onResume();
        // Runs after super.onResume, so the keyboard listener is registered again on every resume.
        registerKeyboardListener(this);
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }

        if (player != null) {
            player.removeListener(this);
        }

        super.onDestroy();
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.black_50;
    }

    @Override
    protected boolean isCommentTouchTarget(View touchView) {
        ViewGroup rootView = (ViewGroup) findViewById(R.id.root_view);
        ViewParent viewParent = touchView.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup && viewParent != rootView) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeView(touchView);
        }

        // A view that is already a child of root_view is left where it is.
        if (viewParent == null || viewParent != rootView) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(12);
            rootView.addView(touchView, params);
        }

        return true;
    }

    /**
     * Stays null until attachToVideo runs, which is why every lifecycle method checks it first.
     */
    protected DralerelPlayer player;
    private ActivityResultHandler resultDelegate;
}
