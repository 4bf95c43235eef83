/*
 * Screen content for creating a location topic, where the user enters a name and an introduction,
 * picks one image and submits. Submitting validates the fields, requires login and disables the
 * commit button. It then uploads the image unless it is already uploaded and passes a
 * PostLocationTopicBean to the PostTypeHandler given through setPresenter. The uploaded URL is
 * cached with a flag, so a retry after a failed post reuses it, and picking a new image clears the
 * flag.
 */
package com.DraleRel.social.view;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.social.bean.CreateLocalTopicRemoteData;
import com.DraleRel.social.bean.PostLocationTopicBean;
import com.DraleRel.social.posttype.PostTypeHandler;
import com.DraleRel.upload.EmptyUploadCallback;
import com.DraleRel.upload.UploadCallback;
import com.DraleRel.upload.UploadManager;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.callback.permission.ActivityResultHandler;
import com.peldavo.dralerel.callback.permission.MediaPickCallback;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class CreateLocalTopicLayout extends RelativeLayout implements View.OnClickListener, MediaPickCallback {

    private EditText nameEdit;
    private EditText introEdit;
    private TextView commitView;

    private PostTypeHandler presenter;

    /**
     * Local path of the picked image; it stays empty until onMediaPicked accepts a pick, and
     * submitTopic refuses to continue while it is empty.
     */
    private String imagePath;
    private String remoteImageUrl;
    /**
     * True only while remoteImageUrl belongs to the current imagePath; onMediaPicked resets it so
     * a newly picked image is uploaded again.
     */
    private boolean imageUploaded;
    /**
     * Static, so the number is drawn once and shared by every instance in the process, and the
     * text stays the same when the screen is recreated.
     */
    private static int descriptNum;

    public CreateLocalTopicLayout(Context context) {
        super(context);
    }

    public CreateLocalTopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateLocalTopicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameEdit = (EditText) findViewById(R.id.edtor_name);
        introEdit = findViewById(R.id.edtor_intro);
        // Lets the keyboard action of the intro field submit the form, so the user need not press
        // the commit button.
        introEdit.setOnEditorActionListener((textView, actionId, keyEvent) ->
                isEnterAction(textView, actionId, keyEvent));

        SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.topic_img);
        if (image != null) image.setOnClickListener(this);

        commitView = (TextView) findViewById(R.id.create_commit);
        if (commitView != null) commitView.setOnClickListener(this);

        // Math.random() * 21 truncates to 0..20, so the value falls in 25..45. Zero marks "not
        // drawn yet", and that is why the draw happens only once.
        if (0 == descriptNum) descriptNum = 25 + (int) (Math.random() * 21);
        TextView descriptView2 = (TextView) findViewById(R.id.descript_2);
        if (descriptView2 != null) {
            descriptView2.setText(String.format(getContext().getString(R.string.social_create_descript_2), descriptNum));
        }

        LinearLayout content = (LinearLayout) findViewById(R.id.content_layout);
        if (content != null) content.setOnClickListener(this);
    }

    private boolean isEnterAction(TextView view, int id, KeyEvent keyEvent) {
        // Only ACTION_DOWN of the Enter key counts, so one key press does not submit twice through
        // its down and up events.
        if (id == EditorInfo.IME_ACTION_SEND || id == EditorInfo.IME_ACTION_DONE ||
                (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                        && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
            // The returned value tells the editor whether the action was consumed; a failed
            // validation returns false.
            return submitTopic(introEdit, "key_enter");
        }
        return false;
    }

    /**
     * Must be called after inflation because it looks up content_layout to bind into the
     * presenter; a null presenter is stored without binding.
     */
    public void setPresenter(PostTypeHandler presenter) {
        this.presenter = presenter;
        if (null != this.presenter) {
            LinearLayout content = (LinearLayout) findViewById(R.id.content_layout);
            this.presenter.bindView(content);
        }
    }

    protected String toFileUri(String path) {
        if (path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            return "file://" + path;
        }
        return path;
    }

    /**
     * Returns true once the submission has started, not once it has succeeded; every check that
     * fails shows a toast and returns false.
     */
    private boolean submitTopic(View view, final String type) {
        final String name = nameEdit.getText().toString().trim();

        // The click statistic is sent before validation, so rejected attempts are counted too.
        StatDispatcher.dispatch("topic_creat_submit_click", null == presenter ? new StatEntity(name) : presenter.buildStat(name));

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getContext(), R.string.social_toast_no_topic_name);
            return false;
        }
        // Length is checked after trimming, so "ab cd" (5 characters) passes while "abcd " trims
        // to 4 and is rejected.
        if (name.length() < 5) {
            ToastUtils.showToast(getContext(), R.string.social_toast_too_short_topic_name);
            return false;
        }

        final String intro = introEdit.getText().toString().trim();
        if (TextUtils.isEmpty(intro)) {
            ToastUtils.showToast(getContext(), R.string.social_toast_no_topic_intro);
            return false;
        }
        if (intro.length() < 5) {
            ToastUtils.showToast(getContext(), R.string.social_toast_too_short_topic_intro);
            return false;
        }

        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast(getContext(), R.string.social_toast_no_topic_image);
            return false;
        }

        LoginFrom loginFrom = new LoginFrom("create_location_topic");
        // If login is required and not completed, the submission stops here and the commit button
        // is left enabled.
        if (!LoginHelper.getInstance().requireLoginFrom(getContext(), loginFrom)) return false;

        // Disabled before any asynchronous work to block repeated submits; every upload and post
        // callback path re-enables it.
        commitView.setEnabled(false);

        if (imageUploaded) {
            postTopic(name, intro, remoteImageUrl);
        } else {
            uploadImage(new File(imagePath), new EmptyUploadCallback() {
                @Override
                public void onSuccess(String url) {
                    // Caching the URL and setting the flag here means a later retry after a failed
                    // post skips the upload.
                    remoteImageUrl = url;
                    imageUploaded = true;
                    postTopic(name, intro, remoteImageUrl);
                }

                @Override
                public void onError(int errorCode, String errorDesc) {
                    ToastUtils.showToast(getContext(), R.string.social_toast_upload_topic_imag_failed);
                    // The toast is shown directly, but re-enabling the button is posted to the UI
                    // thread.
                    ThreadUtils.runOnUiThread(() -> enableCommit());
                }

                private void enableCommit() {
                    commitView.setEnabled(true);
                }
            });
        }

        return true;
    }

    /**
     * Protected so a subclass can replace how the image is uploaded; the callback must report
     * either onSuccess with a URL or onError.
     */
    protected void uploadImage(File imageFile, UploadCallback callback) {
        UploadManager.getInstance().upload("create_location_topic", imageFile, callback);
    }

    private void pickImage() {
        Context context = getContext();
        // The host must be both an Activity and an ActivityResultHandler; otherwise tapping the
        // image does nothing.
        if (!(context instanceof Activity) || !(context instanceof ActivityResultHandler)) return;

        ((ActivityResultHandler) context).launchActivity((Activity) context, 110, 4, this);
    }

    private void postTopic(final String name, String intro, final String imageUrl) {
        final PostLocationTopicBean bean = new PostLocationTopicBean(name, imageUrl, intro);
        // With a presenter, fillBean may add its own fields to the bean before it is sent.
        sendTopic(null == presenter ? bean : presenter.fillBean(bean));
    }

    private void sendTopic(final PostLocationTopicBean bean) {
        // Without a presenter nothing is sent.
        if (null == presenter) return;

        presenter.submit(bean, new NoOpResultListener<CreateLocalTopicRemoteData>() {
            @Override
            public void onSuccess(CreateLocalTopicRemoteData result, RequestTracker tracker) {
                super.onSuccess(result, tracker);

                // The toast and statistic below run at once, while opening the new topic and
                // enabling the button wait 500 ms.
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    openTopic(result);
                    enableCommitOnSuccess();
                }, 500L);

                ToastUtils.showToast(getContext(), R.string.social_commit_sucess);

                StatEntity entity = new StatEntity(bean.name);
                StatDispatcher.dispatch("topic_creat_submit", null == presenter ? entity : presenter.buildBasicStat(bean.name));
            }

            private void openTopic(CreateLocalTopicRemoteData result) {
                Context context = getContext();
                // Skipped if the activity is already finishing; otherwise it opens the new topic's
                // detail screen and closes this one.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    String topicId = String.valueOf(result.getTopicId());
                    Navigator.openCircleDetail(context, topicId, "");
                    ((Activity) context).finish();
                }
            }

            private void enableCommitOnSuccess() {
                commitView.setEnabled(true);
            }

            @Override
            public void onError(RequestTracker tracker, int errorCode, String message) {
                super.onError(tracker, errorCode, message);

                // For codes 20200 and 20201 the server's own message is shown when present; every
                // other error gets the generic failure text.
                if ((20200 == errorCode || 20201 == errorCode) && !TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(getContext(), message);
                } else {
                    ToastUtils.showToast(getContext(), R.string.social_commit_failed);
                }

                ThreadUtils.runOnUiThread(() -> enableCommitOnFailure());
            }

            private void enableCommitOnFailure() {
                commitView.setEnabled(true);
            }
        });
    }

    /**
     * Does nothing before inflation, when nameEdit is still null.
     */
    public void focusNameInput() {
        if (null == nameEdit) return;

        nameEdit.requestFocus();
        ScreenUtils.toggleSoftInput();
    }

    @Override
    public boolean onMediaPicked(int step, List<String> images) {
        // Only results tagged with step 4, the value pickImage passes, are accepted; for any other
        // step false is returned so the result is not claimed.
        if (4 != step) return false;
        if (null == images || images.isEmpty() || TextUtils.isEmpty(images.get(0))) return false;

        this.imagePath = images.get(0);
        this.imageUploaded = false;

        // Only the first path is used, and it is shown at once as a preview of the image to be
        // uploaded.
        String uri = toFileUri(imagePath);
        SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.topic_img);
        if (null != image) ImageLoader.loadImage(image, uri);

        return true;
    }

    @Override
    public void onClick(View view) {
        if (null == view) return;

        switch (view.getId()) {
            case R.id.topic_img:
                pickImage();
                break;
            case R.id.create_commit:
                submitTopic(view, "button_click");
                break;
            case R.id.content_layout:
                // A tap on the background closes the keyboard of whichever field holds focus.
                if (nameEdit.hasFocus()) ScreenUtils.hideSoftInputFromView(nameEdit);
                if (introEdit.hasFocus()) ScreenUtils.hideSoftInputFromView(introEdit);
                break;
        }
    }
}
