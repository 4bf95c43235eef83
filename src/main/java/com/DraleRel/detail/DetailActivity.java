/*
 * Base activity for feed detail screens that can be opened by a deep link, with each subclass
 * supplying the expected action through getActionName. onCreate first copies the link's query
 * parameters into intent extras, then runs the base creation, installs a MediaPickerHandler and
 * starts the state helper. The media-pick launch and result methods forward to that handler, and
 * onActivityResult lets it consume a result before the default handling. isCommentTouchTarget
 * places a given view at the bottom of the activitylayout container.
 */
package com.DraleRel.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.DraleRel.Base.activity.GeneralWhiteActivity;
import com.DraleRel.R;
import com.DraleRel.feedops.MediaPickerHandler;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.navigation.DetailRouter;
import com.peldavo.gids.baselibs.keyboard.KeyboardListener;
import com.peldavo.dralerel.callback.permission.ActivityResultHandler;
import com.peldavo.dralerel.callback.permission.MediaPickCallback;

public abstract class DetailActivity extends GeneralWhiteActivity implements ActivityResultHandler {
    private ActivityResultHandler resultHandler;

    @Override
    protected void onCreate(Bundle arg0) {
        // Runs before super.onCreate so the extras it adds are already on the intent during
        // base-class creation.
        parseActionIntent();
        super.onCreate(arg0);
        resultHandler = new MediaPickerHandler();
        startStateHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because of this cast, a concrete subclass must implement KeyboardListener, or a
        // ClassCastException is thrown on resume.
        registerKeyboardListener((KeyboardListener) this);
    }

    protected abstract String getActionName();

    @Override
    public void launchActivity(Activity activity, int requestCode, int permission, MediaPickCallback callback) {
        // The passed activity is ignored, and this activity is always handed to the handler
        // instead.
        if (resultHandler != null)
            resultHandler.launchActivity(this, requestCode, permission, callback);
    }

    @Override
    public boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultHandler != null)
            return resultHandler.handleActivityResult(context, requestCode, resultCode, data);
        return false;
    }

    @Override
    public void launchActivity(Activity activity, int requestCode, int resultCode, int cropType, int x, MediaPickCallback callback) {
        if (resultHandler != null)
            resultHandler.launchActivity(this, requestCode, resultCode, cropType, x, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that the handler reports as handled stops here and never reaches the
        // superclass.
        if (handleActivityResult(this, requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected boolean isCommentTouchTarget(View view) {
        final ViewGroup group = findViewById(R.id.activitylayout);
        ViewParent parent = view.getParent();
        // A view attached to some other container is detached first, since a view can have only
        // one parent.
        if (parent != null && parent instanceof ViewGroup && parent != group)
            ((ViewGroup) parent).removeView(view);
        // A view already inside the container is left as it is; otherwise it is added at full
        // width and content height, pinned to the bottom. The method always returns true.
        if (parent == null || parent != group) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            group.addView(view, params);
        }
        return true;
    }

    // Turns a deep-link intent with the page's action into detail extras.
    private void parseActionIntent() {
        String actionName = getActionName();
        if (TextUtils.isEmpty(actionName)) return;
        String act = getIntent().getAction();
        // The action comparison ignores case, and a different action or a missing link leaves the
        // intent untouched.
        if (TextUtils.isEmpty(act) || !act.equalsIgnoreCase(actionName)) return;
        Uri data = getIntent().getData();
        if (data == null) return;
        String feedid = data.getQueryParameter("feedid");
        String type = data.getQueryParameter("type");
        String img = data.getQueryParameter("img");
        String topcommentid = data.getQueryParameter("topcommentid");
        String showcomment = data.getQueryParameter("showcomment");
        if (TextUtils.isEmpty(topcommentid)) topcommentid = "";
        if (TextUtils.isEmpty(showcomment)) showcomment = "";
        String inputImage = "";
        if (!TextUtils.isEmpty(img)) {
            try {
                // The img parameter is Base64 text; if it cannot be decoded, the image becomes an
                // empty string.
                inputImage = new String(Base64.decode(img, Base64.DEFAULT));
            } catch (IllegalArgumentException e) {
                inputImage = "";
            }
        }

        HomeItemType itemType = HomeItemType.fromString(type);

        // Only the value 1 turns the comment panel on; a value such as true, or an absent
        // parameter, gives false.
        boolean showComment = !TextUtils.isEmpty(showcomment) && showcomment.equalsIgnoreCase("1");
        Bundle bundle = DetailRouter.buildDetailBundle(feedid, itemType.getIndex(), inputImage, showComment, topcommentid);
        // putExtras merges the built values into any extras the intent already carries.
        getIntent().putExtras(bundle);
    }

    @Override
    protected int getTitleResId() {
        return R.string.feed_detail_page_title;
    }
}
