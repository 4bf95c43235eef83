/*
 * Runs a post-composing screen on which a user writes text and attaches up to nine pictures, or
 * one GIF, or one video, then sends it after a content check, a login check and, when media is
 * attached, a remote check. Picker results and media handed in through the fragment arguments go
 * through onActivityResult into the shared selectedPaths list and the selectType code. The
 * updateMediaVisibility and updateMediaButtons methods then switch between the photo grid and the
 * single preview, and enable or disable the toolbar buttons. Sending runs onHashTyped, then
 * onAtTyped, then onTopicsLoaded; the last of these builds a PublishParam, lets the subclass fill
 * its part, broadcasts it and finishes the activity.
 */
package com.DraleRel.publish.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.publish.AlbumPicker;
import com.DraleRel.publish.PublishGuide;
import com.DraleRel.publish.PublishLocalReceiver;
import com.DraleRel.publish.bean.PublishParam;
import com.DraleRel.publish.bean.SchemeFileEntity;
import com.DraleRel.publish.remote.PublishCheckRequest;
import com.DraleRel.publish.view.LabelEditText;
import com.DraleRel.utils.DraleRelDialog;
import com.DraleRel.utils.SoftKeyboardMonitor;
import com.DraleRel.view.photolayout.BGASortableNinePhotoLayout;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.util.Base64Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for a publish editor; subclasses supply the layout, the topic handling and their own
 * fields of the outgoing PublishParam.
 */
public abstract class BasePublishFragment extends Fragment
        implements View.OnClickListener, SoftKeyboardMonitor.OnKeyboardHeightListener, BGASortableNinePhotoLayout.Delegate {

    private SimpleDraweeView videoPreview;
    private TextView submitView;
    private View operationLayout;
    private ViewGroup editContainer;
    private View cameraView;
    private View videoView;
    private View gifView;
    private View deleteVideoView;
    private View gifLabelView;
    /**
     * Every picker is launched with this request code, and onActivityResult ignores results that
     * carry any other code.
     */
    private final int requestCode = 101;

    private String reportFrom;
    /**
     * Media mode shared by all the handlers: 0 none, 1 pictures, 2 GIF, 3 video, 4 text only (set
     * just before sending), 5 mixed picker whose type is decided after the pick.
     */
    private int selectType = 0;
    /**
     * Paths of the attached media: many entries in picture mode, at most one in GIF or video mode;
     * created in initViews.
     */
    private ArrayList<String> selectedPaths;

    LabelEditText contentEdit;

    private AlbumPicker publishPicker = new AlbumPicker();
    private ImageListener imageListener = new ImageListener();

    private BGASortableNinePhotoLayout photoLayout;

    /**
     * Layout inflated by onCreateView; it must contain every view id that initViews looks up.
     */
    abstract int getLayoutId();

    /**
     * Called from onTopicsLoaded after the common fields are set and before the parameter is
     * broadcast, so the subclass can add its own values such as the topic.
     */
    abstract void bindPublishParam(PublishParam publishParam);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs here, before onViewCreated, so the views and selectedPaths already exist
        // when the arguments are applied.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Optional launch extras: the report source, an encoded file list, a topic pair and
        // starting text.
        if (getArguments() != null) {
            reportFrom = getArguments().getString("REPORT_FROM");
            // Any media found here goes through onActivityResult, so it ends up in the same state
            // as an album pick.
            String fileInfo = getArguments().getString("file_info");
            parseSchemeFile(fileInfo);
            String topicId = getArguments().getString("TOPIC_ID");
            String topicName = getArguments().getString("TOPIC_NAME");
            // The topic is applied only when both the id and the name are non-empty.
            if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicName)) {
                setTopic(topicId, topicName);
            }
            String content = getArguments().getString("content");
            // The starting text is inserted at the current cursor rather than replacing what is
            // already in the editor.
            if (!TextUtils.isEmpty(content) && contentEdit.getText() != null) {
                int index = contentEdit.getSelectionStart();
                contentEdit.getText().insert(index, content);
            }
        }
        PublishGuide.showGuideIfNeeded(getActivity());
    }

    abstract void setTopic(String topicId, String topicName);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the text watcher and the keyboard listener that were attached while the view was
        // set up; the false argument is the counterpart of the true passed in initViews.
        contentEdit.detachTextWatcher();
        SoftKeyboardMonitor.getInstance().updateListener(this, editContainer, false);

        if (getActivity() instanceof BunBaseActivity) {
            ((BunBaseActivity) getActivity()).onPrepare();
        }
    }

    /**
     * Looks up and wires every view, registers for keyboard height changes and opens the keyboard
     * on the text field. The listener registered here has to be removed in onDestroyView.
     */
    protected void initViews(View view) {
        view.findViewById(R.id.publish_back).setOnClickListener(this);
        submitView = (TextView) view.findViewById(R.id.publish_submit);
        submitView.setOnClickListener(this);
        contentEdit = (LabelEditText) view.findViewById(R.id.publish_content);
        photoLayout = (BGASortableNinePhotoLayout) view.findViewById(R.id.publish_photo_layout);
        photoLayout.setDelegate(this);
        photoLayout.setDeleteDrawableOverlapQuarter(true);
        photoLayout.setVisibility(View.VISIBLE);
        cameraView = view.findViewById(R.id.iv_camera);
        cameraView.setOnClickListener(this);
        videoView = view.findViewById(R.id.iv_video);
        videoView.setOnClickListener(this);
        gifView = view.findViewById(R.id.iv_gif);
        gifView.setOnClickListener(this);

        operationLayout = view.findViewById(R.id.operation_layout);
        videoPreview = view.findViewById(R.id.publish_video_view);
        videoPreview.setOnClickListener(this);
        deleteVideoView = view.findViewById(R.id.delete_video_iv);
        deleteVideoView.setOnClickListener(this);
        gifLabelView = view.findViewById(R.id.iv_gif_label);
        editContainer = view.findViewById(R.id.edit_container);
        // Keyboard height changes arrive in onKeyboardHeightChanged, which moves the operation
        // bar.
        SoftKeyboardMonitor.getInstance().updateListener(this, editContainer, true);

        // Starts out empty, so the first tap on the grid's add item opens the mixed picker.
        selectedPaths = new ArrayList<>();
        focusContentEdit();
    }

    @Override
    public void onActivityResult(int requestIndex, int resultCode, Intent result) {
        // Results come from the album pickers and from parseSchemeFile; a null result means the
        // user backed out of the picker.
        if (requestIndex == requestCode) {
            if (result != null) {
                List<String> paths = Matisse.obtainPathResult(result);
                // An empty or missing path list leaves the state unchanged and skips the refresh
                // of the submit button.
                if (paths != null && paths.size() > 0) {
                    // How the paths are applied depends on the mode that was set before the picker
                    // was opened.
                    switch (selectType) {
                        case 1:
                            handleAlbumResult(paths);
                            break;
                        case 2:
                        case 3:
                            handleAlbumResult(paths);
                            break;
                        // The early returns below exit before refreshSubmitState, so an
                        // unresolvable pick leaves selectType at 0 and nothing attached.
                        case 5:
                            // Opened from the add button: the media type comes from the first picked item
                            selectType = 0;
                            List<Uri> uris = Matisse.obtainResult(result);
                            if (uris == null || uris.isEmpty() || getContext() == null) {
                                return;
                            }
                            Uri uri = uris.get(0);
                            ContentResolver resolver = getContext().getContentResolver();
                            if (uri == null || resolver == null) {
                                return;
                            }
                            int mediaType = 0;
                            // Only the MIME type of the first URI is checked; for example
                            // "image/gif" gives 2, "image/jpeg" gives 1, "video/mp4" gives 3, and
                            // any other type stays 0, which handleAlbumResult ignores.
                            String type = resolver.getType(uri);
                            if (TextUtils.isEmpty(type)) {
                                return;
                            }
                            if (type.startsWith("image/")) {
                                mediaType = type.endsWith("gif") ? 2 : 1;
                            } else if (type.startsWith("video/")) {
                                mediaType = 3;
                            }
                            selectType = mediaType;
                            handleAlbumResult(paths);
                            break;
                        default:
                            break;
                    }
                    // Runs for every handled pick, since any change to the media can change
                    // whether the post is sendable.
                    refreshSubmitState();
                    // A picker result flagged with "send" goes straight into the send flow without
                    // a tap on the submit button.
                    if (result.getBooleanExtra("send", false)) {
                        onTextUpdated();
                    }
                }
            } else {
                // Only analytics happen when the picker is cancelled; the current media is kept.
                StatDispatcher.dispatch("publish_album_back_click", new StatEntity());
            }
        }
    }

    /**
     * Applies picked paths according to selectType. Pictures are added to the existing ones and
     * shown in the grid; a GIF or video replaces whatever was attached and is shown in the single
     * preview.
     */
    private void handleAlbumResult(List<String> paths) {
        switch (selectType) {
            case 1:
                // Adds to the existing list; the stat reports the count just picked and the new
                // total, for example 2 picked onto 3 gives "2" and "5".
                appendMedia(selectType, paths);
                photoLayout.setData(selectedPaths);
                StatDispatcher.dispatch("publish_album_select_success", new StatEntity("", "pic", paths.size() + "", selectedPaths.size() + ""));
                break;
            case 2:
            case 3:
                if (selectType == 3) {
                    StatDispatcher.dispatch("publish_album_select_success", new StatEntity("", "video", "1", "1"));
                }
                // Replacement keeps at most one GIF or video: the list is cleared first, then the
                // mode is reapplied.
                replaceMedia(selectType, new ArrayList<>(paths));

                if (!selectedPaths.isEmpty()) {
                    String path = "file://" + selectedPaths.get(0);
                    BaseControllerListener<Object> listener = imageListener;
                    // Reusing the old controller lets Fresco recycle it; autoplay makes a picked
                    // GIF animate in the preview.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(videoPreview.getController())
                            .setControllerListener(listener).setUri(path).setAutoPlayAnimations(true).build();
                    videoPreview.setController(controller);
                }

                if (selectType == 2) {
                    StatDispatcher.dispatch("publish_album_select_success", new StatEntity("", "gif", "1", "1"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id for every view that initViews gave this listener.
        switch (view.getId()) {
            case R.id.publish_back:
                handleBack();
                break;
            case R.id.publish_submit:
                onTextUpdated();
                break;
            case R.id.iv_camera:
                // The mode is set before opening the picker so that onActivityResult knows how to
                // apply the result.
                selectType = 1;
                publishPicker.source = "publish_bar";
                publishPicker.openImageAlbum(this, requestCode, selectedPaths.size());
                break;
            case R.id.iv_video:
                selectType = 3;
                publishPicker.source = "publish_bar";
                publishPicker.openVideoAlbum(this, requestCode);
                break;
            case R.id.iv_gif:
                selectType = 2;
                publishPicker.source = "publish_bar";
                publishPicker.openGifAlbum(this, requestCode);
                break;
            case R.id.publish_video_view:
                // Tapping the preview opens the single attached item at full size, and does
                // nothing when nothing is attached.
                if (selectedPaths == null || selectedPaths.isEmpty()) {
                    return;
                }
                String path = selectedPaths.get(0);
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // A GIF opens in the image viewer and a video in the video screen; in other modes
                // the tap does nothing.
                switch (selectType) {
                    case 2:
                        MediaImage image = new MediaImage(path, path);
                        Navigator.openMediaImage(getContext(), image);
                        break;
                    case 3:
                        // The same local path is passed as both the cover image and the video URL
                        // of the item.
                        Navigator.openVideoDownload(getContext(), onLabelRemoved(selectedPaths.get(0)));
                        break;
                    default:
                        break;
                }
                break;
            case R.id.delete_video_iv:
                // Passing null clears the list, so updateMediaVisibility resets selectType to 0
                // and shows the empty grid again.
                replaceMedia(selectType, null);
                refreshSubmitState();
                StatDispatcher.dispatch("publish_delete_click", new StatEntity("", "video"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        // The margin change is posted instead of applied inline, so layout parameters are changed
        // from the executor's task.
        Runnable taskCallback = () -> applyBottomMargin(keyboardHeight);
        DelayedExecutor.getInstance().post(taskCallback);
    }

    /**
     * Uses the keyboard height as the bottom margin of the operation bar, so the bar moves up with
     * the keyboard and back down when the height drops.
     */
    private void applyBottomMargin(int height) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) operationLayout.getLayoutParams();
        layoutParams.bottomMargin = height;
        operationLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, ArrayList<String> arrayList) {
        // The grid's add item is the only entry that uses this source tag.
        publishPicker.source = "publish_add_btn";
        // With nothing attached, any media type may be picked (mode 5); once pictures exist, only
        // more pictures can be added, and the picker receives the current count.
        if (selectedPaths.isEmpty()) {
            selectType = 5;
            publishPicker.openAllAlbum(this, requestCode);
        } else {
            selectType = 1;
            publishPicker.openImageAlbum(this, requestCode, selectedPaths.size());
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> data) {
        // After the grid removes the item, visibility and buttons are recomputed in picture mode,
        // which falls back to mode 0 when the list turns out empty.
        photoLayout.removeItem(position);
        updateMediaVisibility(1);
        updateMediaButtons(1);
        refreshSubmitState();
        StatDispatcher.dispatch("publish_delete_click", new StatEntity("", "pic"));
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> data) {
        // Opens the full-screen viewer at the tapped position over the grid's current list.
        Navigator.openMediaList(getContext(), data, position, HomeItemType.TYPE_PICS4);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout layout, int fromPosition, int toPosition, ArrayList<String> data) {

    }

    /**
     * Sets selectType and shows either the photo grid or the single preview with its delete
     * button. An empty list always means mode 0 and the empty grid, whatever type was passed.
     */
    private void updateMediaVisibility(int mediaType) {
        selectType = mediaType;
        // Checked first, so clearing media from any mode always ends with the grid visible.
        if (selectedPaths.isEmpty()) {
            photoLayout.setVisibility(View.VISIBLE);
            deleteVideoView.setVisibility(View.GONE);
            videoPreview.setVisibility(View.GONE);
            gifLabelView.setVisibility(View.GONE);
            selectType = 0;
            return;
        }

        // Mode 1 uses the grid; modes 2 and 3 use the preview; other modes leave visibility
        // unchanged.
        switch (selectType) {
            case 1:
                photoLayout.setVisibility(View.VISIBLE);
                deleteVideoView.setVisibility(View.GONE);
                videoPreview.setVisibility(View.GONE);
                gifLabelView.setVisibility(View.GONE);
                break;
            // Only a GIF gets the extra label on top of the shared preview.
            case 2:
                gifLabelView.setVisibility(View.VISIBLE);
                // fall through: a GIF is shown in the same preview as a video
            case 3:
                photoLayout.setVisibility(View.GONE);
                deleteVideoView.setVisibility(View.VISIBLE);
                videoPreview.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Dims (alpha 0.3) and disables the toolbar buttons for the media types that cannot be mixed
     * with what is attached; with no media every button is re-enabled and selectType goes back to
     * 0.
     */
    private void updateMediaButtons(int mediaType) {
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            cameraView.setAlpha(1);
            cameraView.setEnabled(true);
            videoView.setAlpha(1);
            videoView.setEnabled(true);
            gifView.setAlpha(1);
            gifView.setEnabled(true);
            selectType = 0;
            return;
        }

        // Buttons not touched by a case keep their previous state, for example the GIF button
        // stays as it was in GIF mode.
        switch (mediaType) {
            case 1:
                videoView.setAlpha(0.3f);
                videoView.setEnabled(false);
                gifView.setAlpha(0.3f);
                gifView.setEnabled(false);
                // Nine is the picture limit: at 9 the camera button is disabled too, and below
                // that it is enabled again, for example after a deletion.
                if (selectedPaths.size() == 9) {
                    cameraView.setAlpha(0.3f);
                    cameraView.setEnabled(false);
                } else {
                    cameraView.setAlpha(1);
                    cameraView.setEnabled(true);
                }
                break;
            case 2:
                cameraView.setAlpha(0.3f);
                cameraView.setEnabled(false);
                videoView.setAlpha(0.3f);
                videoView.setEnabled(false);
                break;
            case 3:
                cameraView.setAlpha(0.3f);
                cameraView.setEnabled(false);
                gifView.setAlpha(0.3f);
                gifView.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the paths, if there are any, then refreshes visibility and buttons; with null or empty
     * paths only the refresh runs.
     */
    private void appendMedia(int mediaType, List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            selectedPaths.addAll(paths);
        }
        updateMediaVisibility(mediaType);
        updateMediaButtons(mediaType);
    }

    /**
     * Clears before appending, so the list ends with exactly the given paths, or with none when
     * the argument is null.
     */
    private void replaceMedia(int mediaType, ArrayList<String> mediaPaths) {
        selectedPaths.clear();
        appendMedia(mediaType, mediaPaths);
    }

    /**
     * The submit button is enabled and blue only while isContentValid(false) holds; otherwise it
     * is disabled and grey.
     */
    void refreshSubmitState() {
        if (isContentValid(false)) {
            submitView.setEnabled(true);
            submitView.setTextColor(Color.parseColor("#0091FF"));
        } else {
            submitView.setEnabled(false);
            submitView.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * The post is valid when contentEdit reports non-label text or at least one media path is
     * attached. Only a check made while submitting shows the dialog about missing content.
     */
    private boolean isContentValid(boolean isSubmitting) {
        boolean missedContent = !contentEdit.hasNonLabelText(isSubmitting);

        // Either condition alone is enough, so a post with media only or with text only passes.
        if (!missedContent || (selectedPaths != null && selectedPaths.size() > 0)) {
            return true;
        } else {
            if (isSubmitting) {
                PublishGuide.showConfirmDialog(getActivity(), getString(R.string.publish_did_not_select_media), getString(R.string.publish_re_edit));
            }
            return false;
        }

    }

    /**
     * Makes the editor focusable in both modes before requesting focus, then asks the input method
     * to show the keyboard.
     */
    void focusContentEdit() {
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        // The input method manager is taken from the application context, not from the fragment.
        InputMethodManager im = (InputMethodManager) AppContext.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(contentEdit, 0);
    }

    /**
     * Send entry point for the submit button and for picker results flagged "send". Validation and
     * login come first; the send stat is dispatched only after onAtTyped has started the publish.
     */
    private void onTextUpdated() {
        if (!onHashTyped()) {
            return;
        }

        onAtTyped();
        // When onAtTyped took the text-only path, selectType is already 4 here, so the stat
        // reports "text" and a count of 0.
        int count = selectedPaths == null ? 0 : selectedPaths.size();
        String isGuest = User.getInstance().isLogin() ? "user" : "guest";
        StatEntity entity = new StatEntity("publish", getPublishTypeName(), isGuest, String.valueOf(count),
                getTopicName(), getTopicId());
        StatDispatcher.dispatch("publish_send_click", entity);
    }

    /**
     * Returns true only when the content is valid and the user is logged in; each failure
     * dispatches its own publish_check_error reason.
     */
    private boolean onHashTyped() {

        if (!isContentValid(true)) {
            StatDispatcher.dispatch("publish_check_error", new StatEntity("size0"));
            return false;
        }

        // checkLogin gets a publish source and title, and a false result stops the send here.
        boolean login = LoginHelper.getInstance().checkLogin(getContext(),
                new LoginFrom("publish"), AppContext.get().getString(R.string.login_title_publish)
                );
        if (!login) {
            StatDispatcher.dispatch("publish_check_error", new StatEntity("login"));
            return false;
        }

        return true;
    }

    abstract String getTopicId();

    abstract String getTopicName();

    /**
     * Chooses between publishing at once and a remote check. Text with no media is published
     * directly as mode 4; otherwise the media hashes are checked first.
     */
    private void onAtTyped() {
        String selectTypeName = "pics";
        switch (selectType) {
            case 2:
                selectTypeName = "gif";
                break;
            case 3:
                selectTypeName = "vedio";
                break;
            default:
                break;
        }

        // With media attached, or with empty text, the check request runs; the loading indicator
        // is hidden only in the rejected branch.
        if (!TextUtils.isEmpty(contentEdit.getText()) && (selectedPaths == null || selectedPaths.size() == 0)) {
            selectType = 4;
            onTopicsLoaded();
            return;
        } else {
            if (getActivity() instanceof BunBaseActivity) {
                ((BunBaseActivity) getActivity()).showLoading();
            }

            // Sends the type name and the comma-joined file hashes; onPassed continues to
            // onTopicsLoaded, onRejected shows the returned message in a dialog.
            PublishCheckRequest.checkPublish(selectTypeName, joinPaths(selectedPaths), new PublishCheckRequest.PublishCheckCallback() {
                @Override
                public void onPassed() {
                    onTopicsLoaded();
                }

                @Override
                public void onRejected(String message) {
                    if (getActivity() instanceof BunBaseActivity) {
                        ((BunBaseActivity) getActivity()).hideLoading();
                    }
                    PublishGuide.showConfirmDialog(getActivity(), message, getResources().getString(R.string.Okay));
                    StatDispatcher.dispatch("publish_check_error", new StatEntity("unpass"));
                }
            });
        }


    }

    /**
     * Joins the value FileUtils.getFileMd5 gives for each path with commas; for two files with
     * hashes a and b the result is "a,b". A null or empty list gives "".
     */
    private String joinPaths(List<String> filePaths) {
        StringBuilder md5 = new StringBuilder();
        if (filePaths != null && !filePaths.isEmpty()) {
            for (String item : filePaths) {
                md5.append(FileUtils.getFileMd5(item));
                md5.append(",");
            }
            String md5Str = md5.toString();
            // Removes the trailing comma left by the loop.
            if (md5Str.length() > 0) {
                md5Str = md5Str.substring(0, md5Str.length() - 1);
            }
            return md5Str;
        }
        return "";
    }

    /**
     * Final step of sending: builds the PublishParam, hands it to PublishLocalReceiver and closes
     * the activity. Stops at once if the activity is no longer valid.
     */
    private void onTopicsLoaded() {
        if (AndroidUtilsCompat.isInvalid(getActivity())) {
            return;
        }

        if (getActivity() instanceof BunBaseActivity) {
            ((BunBaseActivity) getActivity()).onPrepare();
        }

        // Text is trimmed; publishType carries the current selectType code, and the hash value is
        // recomputed from the files.
        PublishParam param = new PublishParam();
        if (contentEdit.getText() != null) {
            param.text = contentEdit.getText().toString().trim();
        }
        param.publishType = selectType;
        param.reportFrom = reportFrom;
        param.hash_value = joinPaths(selectedPaths);
        param.originalSrc = selectedPaths;
        // The subclass fills its fields before the stat is built, so param.topic_id below already
        // holds what bindPublishParam set.
        bindPublishParam(param);
        StatEntity entity = new StatEntity(param.topic_id, param.getLabel(), "", "", reportFrom);
        StatDispatcher.dispatch("publish_send_topic", entity);
        Context context = getContext();
        // The post is handed off as a local broadcast, so this screen can close right away.
        PublishLocalReceiver.sendPublish(context, param);

        getActivity().finish();
    }

    /**
     * Stat label for the current mode; modes 0 and 5 both give "none".
     */
    private String getPublishTypeName() {
        switch (selectType) {
            case 1:
                return "pic";
            case 2:
                return "gif";
            case 3:
                return "video";
            case 4:
                return "text";
            default:
                return "none";
        }
    }

    /**
     * Builds the item used to open the attached video, with the local path as both its image and
     * its video URL.
     */
    private LemonVideoItem onLabelRemoved(String path) {
        LemonVideoItem item = new LemonVideoItem("content_publish");
        item.image = path;
        item.videourl = path;
        return item;
    }

    /**
     * Back button handling: after the stat, asks for confirmation when anything is attached or
     * typed; otherwise it finishes at once.
     */
    private void handleBack() {
        if (AndroidUtilsCompat.isInvalid(getActivity())) {
            return;
        }

        int count = selectedPaths == null ? 0 : selectedPaths.size();
        StatEntity entity = new StatEntity("", getPublishTypeName(), "", String.valueOf(count));
        StatDispatcher.dispatch("publish_back_click", entity);

        // Raw text is tested here, so text made only of labels still triggers the confirmation
        // dialog.
        if (!selectedPaths.isEmpty() || !TextUtils.isEmpty(contentEdit.getText())) {
            DraleRelDialog.Builder builder = new DraleRelDialog.Builder();
            builder.setTitle(getString(R.string.publish_exit_title))
                    .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                    .setPositiveButton(getString(R.string.Confirm), this::onExitConfirmed)
                    .setNegativeButton(getString(R.string.Cancel), null)
                    .build(getContext())
                    .show();
            StatEntity e = new StatEntity("", getPublishTypeName(), "", String.valueOf(count));
            StatDispatcher.dispatch("popup_publish_back_show", e);
            return;
        }

        getActivity().finish();
    }

    /**
     * Positive-button callback of the exit dialog; the negative button only closes the dialog.
     */
    private void onExitConfirmed(View view) {
        getActivity().finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to PermissionRequest, which the pickers may depend on.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Reopens the picker for the current mode; in modes 0, 4 and 5 it does nothing.
     */
    protected void pickMedia() {
        switch (selectType) {
            case 1:
                publishPicker.openImageAlbum(this, requestCode, selectedPaths.size());
                break;
            case 2:
                publishPicker.openGifAlbum(this, requestCode);
                break;
            case 3:
                publishPicker.openVideoAlbum(this, requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a Base64-encoded JSON SchemeFileEntity, keeps its usable paths and applies them as an
     * album result in the mode named by fileType. Empty input, bad Base64, bad JSON and an empty
     * path list all return without a change.
     */
    private void parseSchemeFile(String fileInfo) {
        if (TextUtils.isEmpty(fileInfo)) {
            return;
        }
        byte[] decode;
        try {
            // The decoder signals malformed input with IllegalArgumentException, which counts as
            // no file info.
            decode = Base64Utils.decode(fileInfo);
        } catch (IllegalArgumentException e) {
            return;
        }
        String decodeStr = new String(decode);
        if (TextUtils.isEmpty(decodeStr)) {
            return;
        }

        SchemeFileEntity fileEntity = null;
        try {
            // A JSON syntax error is logged and leaves fileEntity null, which ends the method
            // below.
            fileEntity = new Gson().fromJson(decodeStr, SchemeFileEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (fileEntity == null) {
            return;
        }
        ArrayList<String> entityPaths = fileEntity.getFilePath();
        if (entityPaths == null || entityPaths.isEmpty()) {
            return;
        }
        ArrayList<String> filePath = new ArrayList<>();
        for (String item : entityPaths) {
            // Empty paths and paths inside the app's own data directory are dropped.
            if (!TextUtils.isEmpty(item) && !isAppDataPath(item)) {
                filePath.add(item);
            }
        }
        if (filePath.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(fileEntity.fileType)) {
            return;
        }
        // An unknown fileType leaves selectType at its current value; at launch that is 0, which
        // onActivityResult ignores.
        switch (fileEntity.fileType) {
            case "video":
                this.selectType = 3;
                break;
            case "img":
                this.selectType = 1;
                break;
            case "gif":
                this.selectType = 2;
                break;
        }
        // Feed the files through the same path as an album pick
        Intent intent = new Intent();
        // Uses the extra key that Matisse.obtainPathResult reads, so onActivityResult handles the
        // list like picker output.
        intent.putStringArrayListExtra("extra_result_selection_path", filePath);
        onActivityResult(requestCode, Activity.RESULT_OK, intent);
    }

    /**
     * Returns true when the path resolves to the app's data directory or anything below it.
     * Canonical forms are compared, so a path with ".." segments is judged by where it ends up.
     */
    private boolean isAppDataPath(String path) {
        try {
            String base = new File(AppContext.get().getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator suffix keeps a sibling with the same prefix outside the match: for the
            // base "/d/app", the path "/d/app2/f" does not match.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as inside the data directory, so
            // parseSchemeFile drops it.
            return true;
        }
    }

    /**
     * Listener attached to every preview controller; its final-image callback has an empty body.
     */
    private class ImageListener<ImageInfo> extends BaseControllerListener<ImageInfo> {

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

        }
    }
}
