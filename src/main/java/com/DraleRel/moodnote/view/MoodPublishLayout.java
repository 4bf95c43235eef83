/*
 * Hosts the mood-posting screen: a mood type picker, a reason picker, a text editor, an audio
 * record button and an image picker, with picked images or one recorded clip kept as children of a
 * preview row. Tapping publish checks login, then uploads an audio clip that has no URL yet, or
 * else every image, and only calls publish() from the upload callbacks once those uploads succeed.
 * publish() checks the content and sends the mood index, reasons, text and an encoded media list
 * to the remote API, then on success finishes the activity with the first returned feed item as
 * its result. Progress and messages go through a ProgressTextView that is added when needed, and
 * every failure path re-enables the publish button through hideProgressView(). Keyboard callbacks
 * resize a placeholder and set keyboardShown, which the focus and record paths read, and images
 * and audio lock each other out by disabling the other button.
 */
package com.DraleRel.moodnote.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.moodnote.bean.MoodType;
import com.DraleRel.moodnote.record.MoodRecordContract;
import com.DraleRel.moodnote.record.MoodRecordView;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.bean.feeds.HomeMoodFeeds;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.remote.LemonRemoteApi;
import com.DraleRel.upload.EmptyUploadCallback;
import com.DraleRel.utils.GsonUtils;
import com.DraleRel.view.ProgressTextView;
import com.DraleRel.view.preview.MediaItemView;
import com.peldavo.gids.baselibs.keyboard.KeyboardListener;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.TextCodec;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.medias.UpLoadMediaList;
import com.peldavo.dralerel.bean.medias.UploadMedia;
import com.peldavo.dralerel.callback.permission.ActivityResultHandler;
import com.peldavo.dralerel.callback.permission.MediaPickCallback;
import com.peldavo.dralerel.callback.permission.UploadItem;

import java.util.List;
import java.util.Random;

public class MoodPublishLayout extends RelativeLayout implements View.OnClickListener, MoodRecordContract.SaveListener, TodayMoodReasonLayout.ReasonListener, TodayMoodTypeLayout.TypeListener, MediaItemView.UploadCallback, KeyboardListener, MediaPickCallback {

    /**
     * Limit on trimmed text length, checked only for text-only posts; longer text is rejected in
     * publish() with a toast that shows this number.
     */
    private static final int MAX_INPUT_SIZE = 500;

    /**
     * Last non-zero placeholder height recorded by onKeyboardChanged.
     */
    private int lastKeyboardHeight;

    private TextView editorView;
    private LinearLayout previewLayout;
    /**
     * Blank view whose height follows the soft keyboard, so the content above it stays visible.
     */
    private View placeholderView;

    /**
     * Created by ensureProgressView and removed and nulled by hideProgressView, so null means no
     * progress overlay is on screen.
     */
    private ProgressTextView progressView;

    private View publishButton;

    private MoodRecordView recordView;
    private TodayMoodReasonLayout moodReasonLayout;
    private TodayMoodTypeLayout moodTypeLayout;
    /**
     * Set by onMoodSelected; publish() and updateStatParams read its mindex, so a mood must be
     * chosen before publishing.
     */
    private MoodType selectedMoodType;
    /**
     * Reasons string last reported by the reason layout; sent to loadMoodFeeds and appended to
     * statSourceId.
     */
    private String pageSource;

    /**
     * True while the placeholder has a positive height; focusEditor and startAudioRecord read it
     * to decide whether to touch the soft input.
     */
    private boolean keyboardShown;

    /**
     * One upload progress value per preview-row child, indexed by the view_link tag set in
     * uploadPics and averaged in onUploadProgress; sized to the child count when an upload starts.
     */
    private double[] mediaProgress;
    /**
     * Reset by uploadPics; onUploadFinished compares the sum of the two counters with
     * mediaProgress.length to tell when every upload has reported.
     */
    private int succeededCount;
    private int failedCount;

    /**
     * Built by updateStatParams and attached to every reportEvent; both stay null, and are
     * reported as empty strings, until the first publish attempt.
     */
    private String statMediaType;
    private String statSourceId;

    /**
     * Finds the child views after inflation, wires listeners, picks a random editor hint, inserts
     * the guide header, adds first-use hints according to the stored prefs, and focuses the editor
     * 500 ms later.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        placeholderView = findViewById(R.id.placeholder);

        moodReasonLayout = (TodayMoodReasonLayout) findViewById(R.id.today_mood_reason);
        if (moodReasonLayout != null) {
            moodReasonLayout.setListener(this);
            moodReasonLayout.bindReasonViews();
        }

        moodTypeLayout = (TodayMoodTypeLayout) findViewById(R.id.today_mood_type);
        if (moodTypeLayout != null) {
            moodTypeLayout.setListener(this);
            moodTypeLayout.bindMoodViews();
        }

        editorView = (TextView) findViewById(R.id.tv_editor);
        if (editorView != null) {
            int hintRes = R.string.mood_pulish_hint;
            // Seeded from the current time, nextInt(1000) % 7 gives 0 to 6: 1 to 5 pick the
            // numbered hints, and 0 and 6 keep the default hint (for example 13 % 7 = 6 keeps the
            // default).
            switch (new Random(System.currentTimeMillis()).nextInt(1000) % 7) {
                case 1:
                    hintRes = R.string.mood_pulish_hint1;
                    break;
                case 2:
                    hintRes = R.string.mood_pulish_hint2;
                    break;
                case 3:
                    hintRes = R.string.mood_pulish_hint3;
                    break;
                case 4:
                    hintRes = R.string.mood_pulish_hint4;
                    break;
                case 5:
                    hintRes = R.string.mood_pulish_hint5;
                    break;
            }
            editorView.setHint(hintRes);
        }

        View audioRecordView = findViewById(R.id.iv_audio_rec);
        if (audioRecordView != null) {
            audioRecordView.setOnClickListener(this);
        }

        View picAddView = findViewById(R.id.iv_img_sel);
        if (picAddView != null) {
            picAddView.setOnClickListener(this);
        }

        publishButton = findViewById(R.id.btn_pulish);
        if (publishButton != null) {
            publishButton.setOnClickListener(this);
        }

        previewLayout = (LinearLayout) findViewById(R.id.preview_layout);

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        if (contentLayout != null) {
            // The guide layout is inserted at index 0 so it sits above the other content; -1 and
            // -2 are MATCH_PARENT width and WRAP_CONTENT height.
            contentLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_mood_pub_guide_layout,
                    null, false), 0, new LinearLayout.LayoutParams(-1, -2));
        }

        // The red dot on the audio button stays until startAudioRecord stores the first-publish
        // pref.
        if (!AppPrefsCache.isMoodFirstPublish()) {
            addReddotView();
        }

        // The image "new" badge stays until openImagePicker stores its pref.
        if (!AppPrefsCache.isMoodImageFirstPublish()) {
            addImgGuide();
        }

        // The delay runs the focus after the view is attached, since focusEditor reads
        // keyboardShown and requests focus on the editor.
        postDelayed(this::focusEditorDelayed, 500);
    }

    private void focusEditorDelayed() {
        focusEditor();
    }

    /**
     * Keeps the placeholder height equal to the keyboard gap and derives keyboardShown from it.
     */
    @Override
    public void onKeyboardChanged(int offset, int keyboardHeight) {
        if (placeholderView == null) {
            return;
        }

        ViewGroup.LayoutParams params = placeholderView.getLayoutParams();

        // The offset is added to the current height and clamped at zero, for example height 0 with
        // offset 600 gives 600 and keyboardShown true, then offset -600 gives 0 and keyboardShown
        // false.
        int paddingBlankHeight = params.height + offset;
        if (paddingBlankHeight < 0) {
            paddingBlankHeight = 0;
        }
        if (paddingBlankHeight == 0) {
            keyboardShown = false;
        } else if (paddingBlankHeight > 0) {
            lastKeyboardHeight = paddingBlankHeight;
            keyboardShown = true;
        }

        // Layout params are reapplied only when the height changes, since setLayoutParams requests
        // a new layout pass.
        if (params.height != paddingBlankHeight) {
            params.height = paddingBlankHeight;
            placeholderView.setLayoutParams(params);
        }
    }

    /**
     * Fills the chosen mood's name into the reason guide text and stores the type for publish and
     * the stats.
     */
    @Override
    public void onMoodSelected(MoodType moodType) {
        String moodName = getResources().getString(moodType.strid);
        String desc = String.format(getResources().getString(R.string.mood_reason_guide1), moodName);
        moodReasonLayout.setReasonGuide(desc);

        selectedMoodType = moodType;
    }

    @Override
    public void onTagClicked() {
        focusEditor();
    }

    /**
     * The reasons string reaches the server only through pageSource in publish().
     */
    @Override
    public void onReasonsChanged(String reasons) {
        pageSource = reasons;
    }

    public void onTagClicked2() {
        focusEditor();
    }

    /**
     * Re-enables the image button first, because openImagePicker disabled it, even when nothing
     * was picked. Each non-empty path gets a MediaItemView sized to fit an 80dp box with its
     * aspect ratio kept. Returns true when the row has children afterwards, disabling the audio
     * button and, at four or more items, the image button too.
     */
    @Override
    public boolean onMediaPicked(int type, List<String> paths) {
        setButtonEnabled(R.id.iv_img_sel, true);

        if (paths == null || paths.isEmpty()) {
            return false;
        }

        final int itemOffsetMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);
        final int closeIconSize = getResources().getDimensionPixelSize(R.dimen.dimen_17dp);
        int maxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_80dp);
        int cornerRadius = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);
        int maxWidth = maxHeight;
        if (previewLayout == null) {
            return false;
        }

        for (String path : paths) {
            MediaItemView item = MediaItemView.createItemView(getContext(), type);
            if (item == null || TextUtils.isEmpty(path)) {
                continue;
            }

            item.setOnDeleteListener(this::removeMediaItemView);

            item.setCloseIcon(R.drawable.mood_pub_media_del, closeIconSize, closeIconSize);
            item.setCornerRadius(cornerRadius);
            item.bindLocalFile(path, true);

            Size size = item.getLocalMediaSize();
            int itemWidth = maxWidth;
            int itemHeight = maxHeight;
            if (size != null) {
                // Landscape scales the height and portrait the width: with a 240 px box, 1600x1200
                // gives height 1200*240/1600 = 180 and 1200x1600 gives width 180, with integer
                // division truncating; a square image takes the else branch and keeps the full
                // box.
                if (size.getWidth() > size.getHeight()) {
                    itemHeight = size.getHeight() * maxWidth / size.getWidth();
                } else {
                    itemWidth = size.getWidth() * maxHeight / size.getHeight();
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params.rightMargin = itemOffsetMargin;
            previewLayout.addView(item, params);
        }

        reportEvent("mood_album_select", String.valueOf(type), "");

        int itemCount = previewLayout.getChildCount();
        if (itemCount <= 0) {
            return false;
        } else if (itemCount >= 4) {
            setButtonEnabled(R.id.iv_img_sel, false);
        }
        if (previewLayout.getVisibility() == GONE) {
            previewLayout.setVisibility(VISIBLE);
        }
        // Audio stays disabled while any image is present; removeMediaItemView re-enables it once
        // the row is empty.
        setButtonEnabled(R.id.iv_audio_rec, false);
        return true;
    }

    /**
     * Delete callback of each image item: once the row is empty it hides the row and re-enables
     * audio, and it always re-enables the image button because the count is now under the limit.
     */
    private void removeMediaItemView(MediaItemView itemView) {
        if (previewLayout == null) {
            return;
        }
        previewLayout.removeView(itemView);

        if (previewLayout.getChildCount() <= 0) {
            previewLayout.setVisibility(GONE);
            setButtonEnabled(R.id.iv_audio_rec, true);
        }

        setButtonEnabled(R.id.iv_img_sel, true);
    }

    public MoodPublishLayout(Context context) {
        super(context);
    }

    public MoodPublishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoodPublishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The publish button is disabled only when checkLoginAndPublish reports that an upload or
     * request started; hideProgressView or the activity finishing ends that state. A click on the
     * buttons layout id also opens the image picker.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (v == publishButton) {
            if (checkLoginAndPublish()) {
                v.setEnabled(false);
            }
        } else if (id == R.id.iv_audio_rec) {
            startAudioRecord();
        } else if (id == R.id.iv_img_sel || id == R.id.pub_buttons_layout) {
            openImagePicker(4, "pic");
        }
    }

    /**
     * Does nothing if no view has this id.
     */
    private void setButtonEnabled(int id, boolean enabled) {
        View view = findViewById(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Returns early while keyboardShown is true, so the soft input toggle runs only when the
     * placeholder reports no keyboard.
     */
    private void focusEditor() {
        if (keyboardShown) {
            return;
        }
        if (editorView != null) {
            editorView.requestFocus();
        }
        ScreenUtils.toggleSoftInput();
    }

    /**
     * The record view is created once, added over the whole layout and reused on later taps. The
     * keyboard is hidden before it shows, and the red dot is removed and its pref stored so the
     * dot is not added on the next inflation.
     */
    private void startAudioRecord() {
        if (recordView == null) {
            recordView = new MoodRecordView(getContext());
            recordView.setOnRecordSaveListener(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(recordView, params);
        }
        if (keyboardShown) {
            ScreenUtils.hideSoftInputFromView(editorView);
        }
        if (recordView != null) {
            recordView.show();
            StatDispatcher.dispatch("mood_publish_mic", new StatEntity("click", "", "audio"));
        }

        removeReddotView();
        AppPrefsCache.setMoodFirstPublish(true);
    }

    /**
     * Runs only when the hosting context is an Activity that also implements
     * ActivityResultHandler; otherwise nothing happens and the image button stays enabled.
     */
    private void openImagePicker(int type, String msg) {
        final Context context = getContext();
        if (context instanceof Activity && (context instanceof ActivityResultHandler)) {
            // The button stays disabled until onMediaPicked() re-enables it.
            setButtonEnabled(R.id.iv_img_sel, false);

            final ActivityResultHandler resultHandler = (ActivityResultHandler) context;

            int count = previewLayout != null ? previewLayout.getChildCount() : 0;
            // Passes request code 110, the type, a maximum of 4 and the current child count, with
            // this layout as the MediaPickCallback, so results arrive in onMediaPicked.
            resultHandler.launchActivity((Activity) context, 110, type, 4,
                    count, this);

            StatDispatcher.dispatch("mood_publish_pics", new StatEntity("click", "", "pics"));

            removeImgGuide();
            AppPrefsCache.setMoodImageFirstPublish(true);
        }
    }

    /**
     * Collects the data of each UploadItem child that has data, keyed by its item type, and
     * returns the list as JSON encoded by TextCodec; returns an empty string when the row is empty
     * or the list is not valid.
     */
    private String getMedias() {
        if (previewLayout == null || previewLayout.getChildCount() <= 0) {
            return "";
        }
        UpLoadMediaList list = new UpLoadMediaList();
        int count = previewLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = previewLayout.getChildAt(i);
            if (child instanceof UploadItem) {
                UploadItem item = (UploadItem) child;
                UploadMedia data = item.getData();
                if (data != null) {
                    list.AddItem(item.getType(), data);
                }
            }
        }
        if (list.isValid()) {
            return TextCodec.encode(GsonUtils.toJson(list));
        }
        return "";
    }

    /**
     * The audio preview is found by the fixed id that onSaved gives it.
     */
    private boolean hasAudioPreview() {
        MoodAudioReviewLayout audioReviewLayout = (MoodAudioReviewLayout) findViewById(R.id.mood_audio_preview_layout);
        return audioReviewLayout != null;
    }

    /**
     * Ready means the preview holds an upload URL, which the audio upload success callback sets.
     */
    private boolean isAudioPreviewReady() {
        MoodAudioReviewLayout audioReviewLayout = (MoodAudioReviewLayout) findViewById(R.id.mood_audio_preview_layout);
        return audioReviewLayout != null && audioReviewLayout.hasUrl();
    }

    /**
     * True when any child is a MediaItemView; the audio preview does not count.
     */
    private boolean hasMediaItems() {
        if (previewLayout == null || previewLayout.getChildCount() <= 0) {
            return false;
        }
        int count = previewLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = previewLayout.getChildAt(i);
            if (child instanceof MediaItemView) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order matters: audio without a URL is uploaded first, otherwise images are uploaded,
     * otherwise publish() runs directly, and the upload callbacks call publish() themselves.
     * Returns false when the login check fails, so the button stays enabled.
     */
    private boolean checkLoginAndPublish() {
        LoginFrom loginFrom = new LoginFrom("mood_publish");
        boolean success = LoginHelper.getInstance().checkLogin(getContext(), loginFrom);
        if (success) {
            boolean hasAudio = hasAudioPreview();
            boolean hasPics = hasMediaItems();
            if (hasAudio && !isAudioPreviewReady()) {
                return uploadAudio();
            } else if (hasPics) {
                return uploadPics();
            }
            return publish();
        }
        return false;
    }

    /**
     * Needs some content: audio, images or non-empty text. The length rule applies only to
     * text-only posts, which must be 6 to 500 characters, so "hello" (5) and 501 characters are
     * both rejected. Returns true once the request is sent, and the outcome is handled in the
     * listener.
     */
    private boolean publish() {
        boolean publishSuccess = true;
        String text = editorView.getText().toString().trim();
        boolean hasContent = hasAudioPreview() || hasMediaItems() || !TextUtils.isEmpty(text);
        if (!hasContent) {
            ToastUtils.show(getContext(), R.string.mood_content_isempty);
            return false;
        }
        if (text == null) {
            text = "";
        }
        if (!hasAudioPreview() && !hasMediaItems()) {//文本
            int len = text.length();
            if (len > MAX_INPUT_SIZE) {
                String format = String.format(getResources().getString(R.string.comment_is_toolong), MAX_INPUT_SIZE);
                ToastUtils.show(getContext(), format);
                return false;
            } else if (len <= 5) {
                ToastUtils.show(getContext(), R.string.content_is_too_short);
                return false;
            }
        }
        String medias = getMedias();
        // The stat fields are filled before reportEvent so this and the later result events carry
        // the media type and source id.
        updateStatParams(hasAudioPreview(), hasMediaItems(), text);
        reportEvent("mood_feel_publish", "send", "");
        // Requires selectedMoodType to be set by onMoodSelected, since its mindex is read here.
        new LemonRemoteApi().loadMoodFeeds(selectedMoodType.mindex,
                pageSource, text, medias, new NoOpResultListener<HomeMoodFeeds>() {
                    // UI work is posted to the UI thread through ThreadUtils.runOnUiThread instead
                    // of being done in the callback.
                    @Override
                    public void onSuccess(HomeMoodFeeds result, RequestTracker tracker) {
                        super.onSuccess(result, tracker);
                        reportEvent("mood_feel_publish", "result", "success");
                        ThreadUtils.runOnUiThread(() -> handlePublishSuccess(result));
                    }

                    // Shows the success text, clears the editor, hides the keyboard, deletes the
                    // audio preview, then finishes the activity a second later.
                    private void handlePublishSuccess(HomeMoodFeeds result) {
                        showProgressMessage(R.string.mood_publish_success);
                        editorView.setText("");
                        ScreenUtils.hideSoftInputFromView(editorView);
                        MoodAudioReviewLayout audioPreviewLayout = (MoodAudioReviewLayout) findViewById(R.id.mood_audio_preview_layout);
                        if (audioPreviewLayout != null) {
                            audioPreviewLayout.performDelete();
                        }
                        finishWithFeedDelayed(result);
                    }

                    @Override
                    public void onError(RequestTracker tracker, int code, String message) {
                        super.onError(tracker, code, message);
                        int error = R.string.mood_publish_failed;
                        // Error code 20001 selects the taboo message; any other code shows the
                        // generic failure.
                        if (code == 20001) {
                            error = R.string.mood_publish_failed_taboo;
                        }
                        int resId = error;
                        reportEvent("mood_feel_publish", "result", "failed");

                        ThreadUtils.runOnUiThread(() -> showMessage(resId));
                        // The message shows at once and the overlay is removed, re-enabling the
                        // publish button, a second later.
                        ThreadUtils.runOnUiThread(() -> hideProgress(), 1000L);
                    }

                    private void showMessage(int resId) {
                        showProgressMessage(resId);
                    }

                    private void hideProgress() {
                        hideProgressView();
                    }
                });
        return publishSuccess;
    }

    /**
     * The first clip creates the preview at index 0 with a fixed id so later lookups find it, and
     * disables the image button; later clips only rebind the existing preview.
     */
    @Override//录音成功
    public void onSaved(String path, int duration) {
        MoodAudioReviewLayout audioReviewLayout = (MoodAudioReviewLayout) findViewById(R.id.mood_audio_preview_layout);
        if (audioReviewLayout == null) {
            audioReviewLayout = MoodAudioReviewLayout.inflate(getContext());
            audioReviewLayout.setId(R.id.mood_audio_preview_layout);
            audioReviewLayout.setDeleteListener(v -> removeAudioPreview(v));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            previewLayout.addView(audioReviewLayout, 0, params);
            previewLayout.setVisibility(VISIBLE);
            setButtonEnabled(R.id.iv_img_sel, false);
        }
        if (audioReviewLayout != null) {
            audioReviewLayout.bind(path, duration);
        }
    }

    /**
     * Hides the whole preview row and re-enables the image button.
     */
    private void removeAudioPreview(View view) {
        if (previewLayout != null || view != null) {
            previewLayout.removeView(view);
            previewLayout.setVisibility(GONE);
        }
        setButtonEnabled(R.id.iv_img_sel, true);
    }

    /**
     * Returns false without uploading when there is no audio preview. On success it stores the
     * URL, so isAudioPreviewReady becomes true, then calls publish(); if publish() rejects the
     * post the overlay is removed.
     */
    protected boolean uploadAudio() {
        reportEventWithExtra("mood_media_upload", "upload", "audio", "");
        MoodAudioReviewLayout audioReviewLayout = (MoodAudioReviewLayout) findViewById(R.id.mood_audio_preview_layout);
        if (audioReviewLayout == null) {
            return false;
        }
        updateProgress(0);
        audioReviewLayout.upload(new EmptyUploadCallback() {
            @Override
            public void onSuccess(String url) {
                MoodAudioReviewLayout audioReviewLayout = (MoodAudioReviewLayout) findViewById(R.id.mood_audio_preview_layout);
                if (audioReviewLayout != null) {
                    audioReviewLayout.setUrl(url);
                }
                if (!publish()) {
                    hideProgressView();
                }
                reportEventWithExtra("mood_media_upload", "result", "audio", "success");
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils.show(getContext(), msg);

                hideProgressView();
                reportEventWithExtra("mood_media_upload", "result", "audio", "failed");
            }

            @Override
            public void onProgress(String url, double progress) {
                // Progress that arrives off the main thread is dropped, not posted.
                if (ThreadUtils.isMainThread()) {
                    updateProgress(progress);
                }
            }
        });

        updateProgress(0);
        return true;
    }

    /**
     * Resets the counters, sizes mediaProgress to the child count, tags each MediaItemView with
     * its index and uploads it with this layout as the callback, so results arrive in
     * onUploadFinished and onUploadProgress.
     */
    protected boolean uploadPics() {
        int childCount = previewLayout.getChildCount();
        mediaProgress = new double[childCount];
        succeededCount = 0;
        failedCount = 0;
        for (int i = 0; i < childCount; i++) {
            View child = previewLayout.getChildAt(i);
            if (child instanceof MediaItemView) {
                MediaItemView view = (MediaItemView) child;
                view.setTag(R.id.view_link, i);
                view.upload(this);
            }
        }

        reportEventWithExtra("mood_media_upload", "upload", "pic", String.valueOf(childCount));
        return true;
    }

    /**
     * Waits 1000 ms after the success message before finishing.
     */
    private void finishWithFeedDelayed(HomeMoodFeeds result) {
        postDelayed(() -> finishWithFeed(result), 1000);
    }

    /**
     * Acts only for an Activity that is not finishing. It needs result.data.feeds to have at least
     * one element, returns the first item under DetailRouter.newsFeedKey with RESULT_OK, and
     * finishes even when that item is null, in which case no result is set.
     */
    private void finishWithFeed(HomeMoodFeeds result) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                MoodFeedItem item = result.data.feeds.get(0);
                if (item != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(DetailRouter.newsFeedKey, item);
                    intent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                activity.finish();
            }
        }
    }

    /**
     * Adds a 7dp dot at the top-right of the audio button, inset 7dp from the top and right; the
     * tab_reddot_view id lets removeReddotView find it.
     */
    protected void addReddotView() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.pub_buttons_layout);
        if (layout == null) {
            return;
        }
        View redDotView = new View(getContext());
        redDotView.setId(R.id.tab_reddot_view);

        final int dotSize = getResources().getDimensionPixelSize(R.dimen.dimen_7dp);
        final int offset = getResources().getDimensionPixelSize(R.dimen.dimen_7dp);

        redDotView.setBackgroundResource(R.drawable.oval_fb1e1e);

        LayoutParams dotLayoutParams = new LayoutParams(dotSize, offset);
        dotLayoutParams.addRule(ALIGN_TOP, R.id.iv_audio_rec);
        dotLayoutParams.addRule(ALIGN_RIGHT, R.id.iv_audio_rec);
        dotLayoutParams.topMargin = dotSize;
        dotLayoutParams.rightMargin = dotSize;
        layout.addView(redDotView, dotLayoutParams);
    }

    protected void removeReddotView() {
        removeViewById(R.id.tab_reddot_view);
    }

    /**
     * Adds a small "new" badge at the top of the buttons layout, aligned to the image button's
     * right edge.
     */
    public void addImgGuide() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.pub_buttons_layout);
        if (layout == null) {
            return;
        }

        TextView view = new TextView(getContext());
        view.setId(R.id.mood_pub_img_guide);

        LayoutParams dotLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotLayoutParams.addRule(ALIGN_PARENT_TOP);
        dotLayoutParams.addRule(ALIGN_RIGHT, R.id.iv_img_sel);
        dotLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        // The negative 12dp right margin pushes the badge past the image button's right edge.
        dotLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp) * -1;
        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        view.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        view.setBackgroundResource(R.drawable.mood_img_guide);
        view.setTextColor(getResources().getColor(R.color.white));
        view.setTextSize(9);
        view.setText(R.string.word_new);
        layout.addView(view, dotLayoutParams);
        view.setOnClickListener(this);
    }

    public void removeImgGuide() {
        removeViewById(R.id.mood_pub_img_guide);
    }

    /**
     * Finds the id anywhere in this layout but removes the view only from the buttons layout,
     * where both guide views are added.
     */
    private void removeViewById(int id) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.pub_buttons_layout);
        if (layout == null) {
            return;
        }
        View view = findViewById(id);
        if (view != null) {
            layout.removeView(view);
        }
    }

    /**
     * Builds the stat strings, for example audio and text give "audio+text", images only give
     * "pics+", and mood index 3 with reasons "r" gives source id "3/r".
     */
    private void updateStatParams(boolean hasAudio, boolean hasPhoto, String content) {
        StringBuffer sbMediaType = new StringBuffer();
        if (hasAudio) {
            sbMediaType.append("audio");
            sbMediaType.append("+");
        }
        if (hasPhoto) {
            sbMediaType.append("pics");
            sbMediaType.append("+");
        }
        if (!TextUtils.isEmpty(content)) {
            sbMediaType.append("text");
        }
        statMediaType = sbMediaType.toString();

        statSourceId = String.valueOf(selectedMoodType.mindex);
        if (pageSource != null) {
            String params = statSourceId + "/" + pageSource;
            statSourceId = params;
        }
    }

    /**
     * Attaches the stored media type and source id, using empty strings when they are unset.
     */
    private void reportEvent(String event, String action, String value) {
        String mediaType = statMediaType == null ? "" : statMediaType;
        String sourceId = statSourceId == null ? "" : statSourceId;
        StatEntity stat = new StatEntity(action, "", mediaType, sourceId, value);
        StatDispatcher.dispatch(event, stat);
    }

    /**
     * Sends the action, value and extra without the stored stat fields.
     */
    private void reportEventWithExtra(String event, String action, String value, String extra) {
        StatEntity stat = new StatEntity(action, value, extra);
        StatDispatcher.dispatch(event, stat);
    }

    /**
     * Adds the overlay centred in this layout, once, until hideProgressView removes it.
     */
    private void ensureProgressView() {
        if (progressView == null) {
            progressView = new ProgressTextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(progressView, params);
        }
    }

    /**
     * Also re-enables the publish button, so each failure path that ends here lets the user try
     * again.
     */
    private void hideProgressView() {
        if (progressView != null) {
            removeView(progressView);
            progressView = null;
        }
        publishButton.setEnabled(true);
    }

    /**
     * Creates the overlay if needed, then shows the percentage.
     */
    private void updateProgress(double percent) {
        ensureProgressView();
        if (progressView != null) {
            progressView.showPercent(percent);
        }
    }

    /**
     * Creates the overlay if needed, then shows the message.
     */
    private void showProgressMessage(int resId) {
        ensureProgressView();
        if (progressView != null) {
            progressView.setTextResource(resId);
        }
    }

    /**
     * Decides only when the number of finished uploads reaches mediaProgress.length: all succeeded
     * runs publish(), otherwise the overlay is removed. For example three images with two
     * successes and one failure reach 3 on the third callback, and 3 != 2 takes the failure
     * branch.
     */
    @Override
    public void onUploadFinished(boolean success, MediaItemView item) {
        if (!success) {
            failedCount++;
        } else {
            succeededCount++;
        }
        int processedCount = failedCount + succeededCount;
        if (processedCount == mediaProgress.length) {
            if (processedCount == succeededCount) {
                if (!publish()) {
                    hideProgressView();
                }
                reportEventWithExtra("mood_media_upload", "result", "pic", "success");
            } else {
                hideProgressView();
                reportEventWithExtra("mood_media_upload", "result", "pic", "failed");
            }
        }
    }

    /**
     * Stores this item's progress by its tag index and shows the average over all slots, for
     * example two images at 0.5 and 1.0 show 0.75.
     */
    @Override
    public void onUploadProgress(double percent, MediaItemView item) {
        Object tag = item.getTag(R.id.view_link);
        if (tag != null && (tag instanceof Integer)) {
            int tagInt = (int) tag;
            if (tagInt >= 0 && tagInt < mediaProgress.length) {
                mediaProgress[tagInt] = percent;
            }
        }
        double totalProgress = 0.0;
        for (int i = 0; i < mediaProgress.length; i++) {
            totalProgress += mediaProgress[i];
        }
        totalProgress /= mediaProgress.length;
        updateProgress(totalProgress);
    }
}
