/*
 * Hosts the publish flow in one container, swapping between a media-picker fragment and an edit
 * fragment. onCreate first turns a deep-link URI into intent extras, then either restores the
 * fragments the system kept, shows a fragment at once, or loads a saved draft on a background
 * thread and shows a fragment afterwards. The choice between the two fragments depends only on
 * which extras the intent carries. Later, the PublishMediaCallback methods hide and show the two
 * fragments, which are kept in the fields below and found again by tag after recreation.
 */
package com.DraleRel.publish.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.publish.media.MediaBean;
import com.DraleRel.publish.newedition.PublishEditFragment;
import com.DraleRel.publish.newedition.PublishMediaCallback;
import com.DraleRel.publish.newedition.PublishMediaFragment;
import com.DraleRel.publish.newedition.draft.DraftStore;
import com.DraleRel.publish.newedition.draft.PublishDraft;
import com.DraleRel.videoeditor.ActivityFragmentRef;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;

/**
 * 发布页面
 */
public class PublishActivity extends BunBaseActivity implements PublishMediaCallback {

    /**
     * Tags used both when adding the fragments and when looking them up again after the activity
     * is recreated.
     */
    private final String mediaTag = "TAG_MEDIA";
    private final String editTag = "TAG_EDIT";

    /**
     * Each stays null until its fragment is created or found by tag. onBackPressed,
     * onMediaSelected and onFinish test them for null.
     */
    private PublishMediaFragment mediaFragment;
    private PublishEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the extras it copies from a deep-link URI are already on
        // the intent when the stat event below reads TOPIC_ID, TOPIC_NAME, PUBLISH_TYPE and
        // REPORT_FROM.
        boolean hasIntentData = parseIntentData();
        super.onCreate(savedInstanceState);
        startStateHelper();

        StatDispatcher.dispatch("publish_show", new StatEntity(
                this.getIntent().getStringExtra("TOPIC_ID"),
                this.getIntent().getStringExtra("TOPIC_NAME"),
                this.getIntent().getStringExtra("PUBLISH_TYPE"),
                "", this.getIntent().getStringExtra("REPORT_FROM")
                ));

        // On recreation the fragment manager has already restored the fragments, so adding them
        // again would stack duplicates. Setup only continues here if neither tag is found.
        if (savedInstanceState != null) {
            mediaFragment = (PublishMediaFragment) getSupportFragmentManager().findFragmentByTag(mediaTag);
            editFragment = (PublishEditFragment) getSupportFragmentManager().findFragmentByTag(editTag);
            if (mediaFragment != null || editFragment != null) {
                return;
            }
        }

        // A deep link, or an intent that has both a topic name and a topic id, shows a fragment at
        // once. Any other entry first checks the draft store.
        if (hasIntentData) {
            showContentFragment();
        } else {

            if (!TextUtils.isEmpty(this.getIntent().getStringExtra("TOPIC_NAME")) && !TextUtils.isEmpty(this.getIntent().getStringExtra("TOPIC_ID"))) {
                showContentFragment();
            } else {
                requestDraft();
            }
        }
    }

    /**
     * Returns without doing anything if the activity is going away or its state has been saved,
     * because committing a transaction after state is saved throws IllegalStateException. The edit
     * fragment is chosen when any of file_info, selected_media, draft_media or an
     * ActivityFragmentRef result is present; otherwise the media picker is shown.
     */
    private void showContentFragment() {
        if (AndroidUtilsCompat.isContextInvalid(this) || this.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("file_info")) ||
                this.getIntent().getParcelableExtra("selected_media") != null ||
                this.getIntent().getParcelableExtra("draft_media") != null ||
                ActivityFragmentRef.getResultInfo(this.getIntent()) != null) {
            editFragment = new PublishEditFragment();
            // The edit fragment receives the activity's whole extras bundle as its arguments,
            // including any draft_media put there by restoreDraft.
            editFragment.setArguments(this.getIntent().getExtras());
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(getContainerId(), editFragment, editTag);
            transaction.commit();
        } else {
            mediaFragment = new PublishMediaFragment();
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(getContainerId(), mediaFragment, mediaTag);
            transaction.commit();
        }
    }

    /**
     * Returns true only when the intent action matches the publish-page action string, ignoring
     * case, and carries a URI. The URI's query parameters become extras. For example,
     * topicname=#fun sets PUBLISH_TYPE to hashtag, while topicname=fun sets it to topic. It
     * returns true even if the URI has no recognised parameters.
     */
    private boolean parseIntentData() {

        Intent intent = this.getIntent();
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        String actionPageAction = this.getString(R.string.action_pulish_page);

        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(actionPageAction)) {
            Uri uri = intent.getData();
            if (uri == null) {
                return false;
            }
            String topicId = uri.getQueryParameter("topicid");
            if (!TextUtils.isEmpty(topicId)) {
                this.getIntent().putExtra("TOPIC_ID", topicId);
            }
            String topicName = uri.getQueryParameter("topicname");
            if (!TextUtils.isEmpty(topicName)) {
                this.getIntent().putExtra("TOPIC_NAME", topicName);
                this.getIntent().putExtra("PUBLISH_TYPE", topicName.startsWith("#") ? "hashtag" : "topic");
            }
            String reportFrom = uri.getQueryParameter("reportFrom");
            if (!TextUtils.isEmpty(reportFrom)) {
                this.getIntent().putExtra("REPORT_FROM", reportFrom);
            } else {
                // When reportFrom is missing from the URI, the source is recorded as "task".
                this.getIntent().putExtra("REPORT_FROM", "task");
            }
            String file = uri.getQueryParameter("file");
            if (!TextUtils.isEmpty(file)) {
                this.getIntent().putExtra("file_info", file);
            }
            String content = uri.getQueryParameter("content");
            if (!TextUtils.isEmpty(content)) {
                this.getIntent().putExtra("content", content);
            }
            return true;
        }
        return false;
    }

    private void requestDraft() {
        // Loads the draft off the main thread. The result comes back through onDraftLoaded.
        BackgroundExecutor.getInstance().execute(() -> loadDraftFromStore());
    }

    private void loadDraftFromStore() {
        DraftStore.loadDraft((code, draft) -> onDraftLoaded(code, draft));
    }

    /**
     * 草稿加载完成
     */
    private void onDraftLoaded(int code, PublishDraft draft){
        // Skips the rest if the activity was closed while the draft was loading.
        if (AndroidUtilsCompat.isContextInvalid(this)) {
            return;
        }

        // A draft counts only if it has a mediaBean. Both branches switch to the UI thread before
        // touching fragments, because this method can run off the main thread.
        if (draft != null && draft.mediaBean != null) {
            runOnUiThread(() -> restoreDraft(draft));
        } else {
            this.runOnUiThread(() -> showContentFragment());
        }
    }

    private void restoreDraft(PublishDraft draft) {
        // Stores the draft as the draft_media extra. That makes showContentFragment pick the edit
        // fragment and pass the draft along in its arguments.
        this.getIntent().putExtra("draft_media", draft);
        showContentFragment();
    }

    @Override
    public void finish() {
        onPrepare();
        super.finish();
        // Called after super.finish so the slide-out animation applies to this closing transition.
        this.overridePendingTransition(R.anim.bottom_in_without_alpha, R.anim.bottom_out_without_alpha);
    }

    @Override
    public void onBackPressed() {
        // While the edit fragment is on screen, Back is handed to its draft prompt instead of
        // closing the activity.
        if (editFragment != null && editFragment.isVisible()) {
            editFragment.exitWithDraftPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showLoadingIndicator();
        } else {
            hideLoadingIndicator();
        }
    }

    @Override
    public void onMediaSelected(MediaBean media) {
        // The edit fragment is built only once. Its arguments are a copy of the intent extras plus
        // the chosen media, so the activity's own intent is left unchanged.
        if (editFragment == null) {
            editFragment = new PublishEditFragment();
            Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            bundle.putParcelable("selected_media", media);
            editFragment.setArguments(bundle);
        }

        if (mediaFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mediaFragment).commit();
        }

        // If the edit fragment already exists, the new media is written into its existing
        // arguments and the fragment is shown again. Otherwise it is added under editTag. The
        // picker is hidden rather than removed, so onFinish can bring it back.
        if (editFragment.isAdded() || getSupportFragmentManager().findFragmentByTag(editTag) != null) {
            // 已添加，切换
            if (editFragment.getArguments() != null) {
                editFragment.getArguments().putParcelable("selected_media", media);
            }
            getSupportFragmentManager().beginTransaction().show(editFragment).commit();
        } else {
            // 未添加，添加
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(getContainerId(), editFragment, editTag);
            transaction.commit();
        }
    }

    @Override
    public void onFinish() {
        // The reverse of onMediaSelected: it hides the edit fragment, keeping its state, and shows
        // the picker, creating and adding the picker first if it was never added.
        onPrepare();
        if (editFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(editFragment).commit();
        }

        if (mediaFragment == null) {
            mediaFragment = new PublishMediaFragment();
        }

        if (mediaFragment.isAdded() || getSupportFragmentManager().findFragmentByTag(mediaTag) != null) {
            // 已添加，切换
            getSupportFragmentManager().beginTransaction().show(mediaFragment).commit();
        } else {
            // 未添加，添加
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(getContainerId(), mediaFragment, mediaTag);
            transaction.commit();
        }
    }

    @Override
    public int getContainerId() {
        // Every add transaction in this activity places its fragment in this container.
        return R.id.container;
    }

    @Override
    public Fragment getInitialFragment() {
        // Returns null because this activity adds its fragments itself, in showContentFragment,
        // onMediaSelected and onFinish.
        return null;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish;
    }
}
