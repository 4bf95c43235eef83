/*
 * Two-tab screen that hosts a template list and a compose list in a pager that cannot be swiped.
 * Picking a template opens TemplateMaterialActivity for a result, and an OK result switches to the
 * compose tab with a refresh requested. Picking a compose item builds a MediaBean and either
 * launches PublishActivity, when started with the publish-template action, or returns the
 * MediaBean to the caller. The compose tab requires login; selectTab records the wanted tab so
 * that loginSuccess can carry it out. handleIntent must run first, because it copies deep-link
 * query parameters into the Intent extras that onCreate reads.
 */
package com.DraleRel.publish.newedition.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.circle.view.NoScrollViewPager;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.publish.media.MediaBean;
import com.DraleRel.publish.newedition.template.compose.ComposeFragment;
import com.DraleRel.publish.newedition.template.compose.data.ComposeData;
import com.DraleRel.publish.newedition.template.display.TemplateListFragment;
import com.DraleRel.publish.newedition.template.display.data.TemplateRemoteData;
import com.DraleRel.publish.newedition.template.material.TemplateMaterialActivity;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateSelectorActivity extends BunBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, LoginListener, TemplateSelectionListener {
    private NoScrollViewPager viewPager;
    private TextView templateTab;
    private TextView composeTab;
    private View templateIndicator;
    private View composeIndicator;
    private int currentPage;
    private boolean publishMode;
    private String topicId;
    private String topicName;
    private String pendingAction;
    private TemplateListFragment templateFragment;
    private ComposeFragment composeFragment;
    /**
     * onActivityResult compares against this code to tell results from TemplateMaterialActivity
     * apart from others.
     */
    private final int templateRequestCode = 0xC9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the extras are read below, so deep-link values
        // such as page and template_id are already in the Intent.
        handleIntent(getIntent());
        super.onCreate(savedInstanceState);
        this.findViewById(R.id.iv_back).setOnClickListener(this);

        templateTab = (TextView) this.findViewById(R.id.tv_template);
        templateTab.setOnClickListener(this);

        composeTab = (TextView) this.findViewById(R.id.tv_compose);
        composeTab.setOnClickListener(this);

        templateIndicator = this.findViewById(R.id.iv_template);
        composeIndicator = this.findViewById(R.id.iv_compose);

        viewPager = (NoScrollViewPager) this.findViewById(R.id.view_pager);
        // Pages change only through tab clicks and setCurrentItem calls in code.
        viewPager.setNoScroll(true);

        this.templateFragment = new TemplateListFragment();
        this.composeFragment = new ComposeFragment();

        List<Fragment> list = new ArrayList<>(2);

        list.add(templateFragment);
        list.add(composeFragment);

        TemplatePagerAdapter adapter = new TemplatePagerAdapter(getSupportFragmentManager(), list);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        int currentItem = 0;

        if (getIntent() != null && getIntent().getExtras() != null) {
            // All extras, including a template_id copied from a deep link, become the template
            // list fragment's arguments.
            templateFragment.setArguments(getIntent().getExtras());
            int page = getIntent().getIntExtra("page", 0);
            // A page past the last tab falls back to 0; for example, page 5 with two tabs opens
            // the template tab.
            if (page < list.size()) {
                currentItem = page;
            }
        }

        viewPager.setCurrentItem(currentItem);
        // For item 0 the pager sees no change and reports no selection, so this call sets
        // currentPage and styles the tabs at startup.
        onPageSelected(currentItem);
        // The listener is removed again in onDestroy.
        LoginManager.getInstance().addLoginListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
        // getIntent() still returns the Intent that started the activity, so the page checked here
        // is the value handleIntent copied into it. Page 1 clicks the compose tab, so the login
        // check in onClick applies.
        if (getIntent().getIntExtra("page", 0) == 1 && composeTab != null) {
            composeTab.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        viewPager.removeOnPageChangeListener(this);
        LoginManager.getInstance().removeLoginListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;

            case R.id.tv_template:
                viewPager.setCurrentItem(0);
                break;

            case R.id.tv_compose:
                // If the login check fails, the tab stays where it is and "compose" is recorded so
                // that loginSuccess can switch to it later.
                if (LoginHelper.getInstance().checkLogin(this, new LoginFrom("click_compose"))) {
                    viewPager.setCurrentItem(1);

                } else {
                    selectTab("compose");
                }

                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        this.updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabs() {
        // The selected tab gets white bold text and a visible indicator; the other tab gets grey
        // regular text and a hidden one.
        if (currentPage == 0) {
            templateTab.setTextColor(Color.parseColor("#FFFFFF"));
            templateTab.setTypeface(Typeface.DEFAULT_BOLD);
            composeTab.setTextColor(Color.parseColor("#666666"));
            composeTab.setTypeface(Typeface.DEFAULT);
            templateIndicator.setVisibility(View.VISIBLE);
            composeIndicator.setVisibility(View.GONE);

        } else {
            templateTab.setTextColor(Color.parseColor("#666666"));
            templateTab.setTypeface(Typeface.DEFAULT);
            composeTab.setTextColor(Color.parseColor("#FFFFFF"));
            composeTab.setTypeface(Typeface.DEFAULT_BOLD);
            templateIndicator.setVisibility(View.GONE);
            composeIndicator.setVisibility(View.VISIBLE);
        }

        // Each indicator's left margin is its tab's text width minus 7 dp; for example, text 100
        // px wide at density 3 (7 dp = 21 px) gives a margin of 79 px.
        int width = (int) templateTab.getPaint().measureText(templateTab.getText().toString());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) templateIndicator.getLayoutParams();
        params.leftMargin = width - DensityUtils.dp2px(AppContext.getContext(), 7.0F);
        width = (int) composeTab.getPaint().measureText(composeTab.getText().toString());
        params = (ViewGroup.MarginLayoutParams) composeIndicator.getLayoutParams();
        params.leftMargin = width - DensityUtils.dp2px(AppContext.getContext(), 7.0F);
    }

    @Override
    public void onTemplateSelected(TemplateRemoteData.TemplateInfo info) {
        // A null pick is ignored and sends no click stat.
        if (info == null) {
            return;
        }

        Intent intent = new Intent(this, TemplateMaterialActivity.class);
        intent.putExtra("TEMPLATE_ID", info.id);
        intent.putExtra("TEMPLATE_COUNT", info.count);
        // The result comes back in onActivityResult under templateRequestCode.
        startActivityForResult(intent, templateRequestCode);
        StatDispatcher.dispatch("publish_mv_template", new StatEntity("click", String.valueOf(info.id)));
    }

    @Override
    public void onComposeSelected(ComposeData.ComposeInfo info) {
        // Copies the compose entry's source, cover, hash, ids, size and duration into a new
        // MediaBean flagged as original.
        MediaBean media = new MediaBean();
        media.path = info.src;
        media.url = info.cover;
        media.type = 1;
        media.statType = "vid_template";
        media.md5 = info.hash_value;
        media.id = info.tid;
        media.templateId = info.template_id;
        media.size = info.fsize;
        media.duration = info.duration;
        media.isOriginal = true;

        // publishMode is set only by handleIntent, when the Intent action matches
        // action_publish_template.
        if (publishMode) {
            Intent intent = new Intent(this, PublishActivity.class);
            intent.putExtra("TOPIC_ID", topicId);
            intent.putExtra("TOPIC_NAME", topicName);
            intent.putExtra("REPORT_FROM", "template");
            intent.putExtra("selected_media", media);
            startActivity(intent);

        } else {
            // Otherwise the media goes back to the caller under RESULT_URL and this screen closes.
            Intent data = new Intent();
            data.putExtra("RESULT_URL", media);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void loginSuccess() {
        // Login can finish after the activity is no longer valid; in that case nothing is done.
        if (AndroidUtilsCompat.isContextInvalid(this)) {
            return;
        }

        // "display" repeats the template fragment's select action, and "compose" requests a
        // refresh and opens the compose tab. Nothing here clears pendingAction after it is used.
        if (TextUtils.equals(pendingAction, "display")) {
            if (templateFragment != null) {
                templateFragment.onSelectClicked();
                return;
            }
        }

        if (TextUtils.equals(pendingAction, "compose")) {
            if (composeFragment != null) {
                composeFragment.setRefreshRequested(true);
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void guestLoginSuccess() {
    }

    @Override
    public void logOut() {
    }

    @Override
    public void onClickLogin(int loginType) {
    }

    @Override
    protected boolean shouldUseDefaultFeature() {
        return false;
    }

    /**
     * With no container and no initial fragment, all page content comes from the pager.
     */
    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_selector;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void selectTab(String tab) {
        // Only records the tab name; loginSuccess acts on it.
        this.pendingAction = tab;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for templateRequestCode are handled here, and a non-OK result leaves the
        // tab unchanged; all other codes go to the superclass.
        if (requestCode == this.templateRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                composeFragment.setRefreshRequested(true);
                viewPager.setCurrentItem(1);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only an action that equals action_publish_template, ignoring case, turns on publish mode and
     * reads the topicid, topicname, templateid and page query parameters. An empty parameter keeps
     * the earlier value. For example, "?page=1&templateid=42" puts page 1 and template_id 42 into
     * the activity's Intent. A non-numeric templateid or page makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        String prefix = this.getString(R.string.action_publish_template);
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(prefix)) {
            publishMode = true;
            Uri uri = intent.getData();
            if (uri == null) {
                // With no data URI, publish mode stays on, but no topic, template or page is set.
                return;
            }

            String temp = uri.getQueryParameter("topicid");
            if (!TextUtils.isEmpty(temp)) {
                topicId = temp;
            }

            temp = uri.getQueryParameter("topicname");
            if (!TextUtils.isEmpty(temp)) {
                topicName = temp;
            }

            temp = uri.getQueryParameter("templateid");
            if (!TextUtils.isEmpty(temp)) {
                this.getIntent().putExtra("template_id", Integer.valueOf(temp));
            }

            temp = uri.getQueryParameter("page");
            if (!TextUtils.isEmpty(temp)) {
                this.getIntent().putExtra("page", Integer.valueOf(temp));
            }
        }
    }
}
