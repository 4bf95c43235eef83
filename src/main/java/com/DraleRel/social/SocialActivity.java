/*
 * Hosts one of four fragments chosen by pageType. onCreate first lets parsePageType copy a type
 * from a publish-action link into the intent extras, then reads "PAGE_TYPE" from them.
 * getInitialFragment, getPageTitleResId and resolveStatKeys all switch on that value. Media
 * picking and activity results are handed to a MediaPickerHandler delegate, and onResume logs a
 * page stat when both stat keys are set.
 */
package com.DraleRel.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.WhiteImmerseActivity;
import com.DraleRel.R;
import com.DraleRel.feedops.MediaPickerHandler;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.social.fragment.CityTopicFragment;
import com.DraleRel.social.fragment.GuideTopicListFragment;
import com.DraleRel.social.fragment.PrivateTopicFragment;
import com.DraleRel.social.fragment.SocialTopicListFragment;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.callback.permission.ActivityResultHandler;
import com.peldavo.dralerel.callback.permission.MediaPickCallback;

/**
 * Social activity, for all social related activity,
 * different fragment are use to display different content.
 */
public class SocialActivity extends WhiteImmerseActivity implements ActivityResultHandler {

    private String statPageKey;
    private String statSourceKey;
    /**
     * Values 1 to 4 select the fragment, title and stat keys. Any other value gets the default
     * title, no fragment and no stat event.
     */
    public int pageType = 1;
    private ActivityResultHandler delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Runs before the extras are read, so a type from a publish link lands in "PAGE_TYPE".
        parsePageType(intent);

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // If any extras are present, a missing "PAGE_TYPE" reads as 0 and replaces the
                // default 1.
                pageType = bundle.getInt("PAGE_TYPE");
            }
        }

        delegate = new MediaPickerHandler();

        // pageType and delegate are assigned before super.onCreate, so any override the base class
        // calls while creating already sees them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPageTitleResId() {
        switch (pageType) {
            case 1:
                return R.string.social_nearby_group;
            case 2:
                return R.string.social_create_local_topic;
            case 3:
                return R.string.social_title_show_simi;
            case 4:
                return R.string.social_title_create_simi;
            default:
                return R.string.social_nearby_group;
        }
    }

    @Override
    public Fragment getInitialFragment() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        Fragment fragmentFirst = null;
        // Types 1 and 3 also add a header button that calls Navigator.openCreateCityGroup or
        // Navigator.openCreatePrivateGroup respectively.
        switch (pageType) {
            case 1:
                fragmentFirst = new SocialTopicListFragment();
                addHeaderAction(this::openCityTopics);
                break;
            case 3:
                fragmentFirst = new GuideTopicListFragment();
                addHeaderAction(this::openSimiTopics);
                break;
            case 4:
                fragmentFirst = new PrivateTopicFragment();
                break;
            case 2:
                fragmentFirst = new CityTopicFragment();
                break;
            default:
                break;
        }

        resolveStatKeys();

        if (bundle != null && fragmentFirst != null) {
            // The whole set of launch extras, including "PAGE_TYPE", becomes the fragment's
            // arguments.
            fragmentFirst.setArguments(bundle);
        }
        return fragmentFirst;
    }

    private void openCityTopics() {
        Navigator.openCreateCityGroup(this);
    }

    private void openSimiTopics() {
        Navigator.openCreatePrivateGroup(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(statPageKey) && !TextUtils.isEmpty(statSourceKey)) {
            StatDispatcher.dispatch(statPageKey, new StatEntity("", statSourceKey));
        }
    }

    /**
     * Does nothing when the layout has no title_layout. Otherwise it adds a 20dp square icon at
     * the right edge, 10dp in from it and vertically centred.
     */
    private void addHeaderAction(Runnable action) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_layout);
        if (layout == null) return;

        ImageView btn = new ImageView(this);
        btn.setImageResource(R.drawable.icon_create_topic);

        int length = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length, length);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(btn, params);

        btn.setOnClickListener(view-> runAction(action, view));
    }

    private static void runAction(Runnable action, View view) {
        if (action!= null) action.run();
    }

    private void resolveStatKeys() {
        // Types 1 and 3 map to topic_list_show, and 2 and 4 to topic_creat_show. The source is
        // city for 1 and 2 and simi for 3 and 4. Other types leave both keys null, and onResume
        // then skips the stat.
        switch (pageType) {
            case 1:
            case 3:
                statPageKey = "topic_list_show";
                break;

            case 4:
            case 2:
                statPageKey = "topic_creat_show";
                break;
        }

        switch (pageType) {
            case 2:
            case 1:
                statSourceKey = "city";
                break;

            case 4:
            case 3:
                statSourceKey = "simi";
                break;
        }
    }

    @Override
    public void launchActivity(Activity fromActivity, int intentAction, int type, MediaPickCallback callback) {
        if (delegate != null) {
            // Both launchActivity overloads pass this activity rather than fromActivity to the
            // delegate, and do nothing when there is no delegate.
            delegate.launchActivity(this, intentAction, type, callback);
        }
    }

    @Override
    public boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (delegate != null) {
            return delegate.handleActivityResult(context, requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void launchActivity(Activity fromActivity, int type, int extra, int intentAction, int maxSelectNum, MediaPickCallback callback) {
        if (delegate != null) {
            delegate.launchActivity(this, type, extra, intentAction, maxSelectNum, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that the delegate consumes never reaches super.onActivityResult.
        if (handleActivityResult(this, requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected String getPublishAction() {
        return getString(R.string.action_topic_publish);
    }

    /**
     * Parse page type from the activity's launch intent
     *
     * @param intent Intent that receives the parsed page type.
     * @return true if page type has been found, else false.
     */
    protected boolean parsePageType(Intent intent) {
        boolean hasType = false;
        // Only an intent whose action equals the publish action string, ignoring case, is
        // examined.
        String requestAction = getPublishAction();
        if (TextUtils.isEmpty(requestAction)) {
            return hasType;
        }

        // Reads the action and data from getIntent() but writes into the intent parameter.
        // onCreate passes the same launch intent.
        String action = getIntent().getAction();
        if ((!TextUtils.isEmpty(action)) && (action.equalsIgnoreCase(requestAction))) {
            Uri data = getIntent().getData();
            if (data != null) {
                String typeStr = data.getQueryParameter("type");
                Integer type = null;
                try {
                    // A missing parameter reaches parseInt as null, which throws
                    // NumberFormatException just like any non-number, leaving type null.
                    type = Integer.parseInt(typeStr);
                } catch (NumberFormatException e) {
                }

                // Only 1 to 4 are accepted. A link with type=3 stores PAGE_TYPE 3 and returns
                // true, while type=7 or type=abc leaves the extras untouched.
                if (type != null && type >= 1 && type <= 4) {
                    hasType = true;

                    // put value to bundle
                    Bundle bundle = new Bundle();
                    bundle.putInt("PAGE_TYPE", type);
                    intent.putExtras(bundle);
                }
            }
        }
        return hasType;
    }
}
