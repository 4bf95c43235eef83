/*
 * Builds a post around one photo, GIF or video, shows a cover preview of it, and collects topic
 * and user labels typed into the text box. The media comes from one of four sources: an editor
 * result, the selected_media parcelable, a Base64 JSON file description, or a saved draft.
 * onViewCreated runs loadArguments, initFromArguments and restoreDraft in that order, and each
 * later source fills media only when the earlier ones left it null. The pickers return through
 * onActivityResult. When login is needed, pendingLoginAction stores the interrupted action so
 * loginSuccess can resume it. Publishing hands a PublishParam to PublishLocalReceiver and finishes
 * the activity with a share item as its result.
 */
package com.DraleRel.publish.newedition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.share.model.ShareItem;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.publish.PublishGuide;
import com.DraleRel.publish.PublishLocalReceiver;
import com.DraleRel.publish.bean.PublishParam;
import com.DraleRel.publish.bean.SchemeFileEntity;
import com.DraleRel.publish.bean.SelectedTalkInfo;
import com.DraleRel.publish.bean.SelectedUserInfo;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.media.MediaBean;
import com.DraleRel.publish.newedition.draft.DraftPopup;
import com.DraleRel.publish.newedition.draft.DraftStore;
import com.DraleRel.publish.newedition.draft.PublishDraft;
import com.DraleRel.publish.remote.PublishCheckRequest;
import com.DraleRel.publish.view.LabelEditText;
import com.DraleRel.utils.SoftKeyboardMonitor;
import com.DraleRel.videoeditor.ActivityFragmentRef;
import com.DraleRel.videoeditor.data.EditorResultInfo;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.common.util.Base64Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * When the host activity implements PublishMediaCallback, it receives the loading, finish and
 * prepare calls; otherwise every such call is skipped.
 */
public class PublishEditFragment extends Fragment implements View.OnClickListener, LoginListener, LabelEditText.LabelListener, SoftKeyboardMonitor.OnKeyboardHeightListener {
    /**
     * Codes 300 and 301 go to Navigator and come back in onActivityResult. Codes 10, 11 and 12 are
     * only stored in pendingLoginAction and matched in loginSuccess; they are never sent to
     * another screen.
     */
    private final int topicRequestCode = 300;
    private final int userRequestCode = 301;
    private final int loginRequiredCode =10;
    private final int atRequestCode = 11;
    private final int inputRequestCode = 12;
    /**
     * Topic and user selections, kept in step with the labels in contentEdit. They are created in
     * loadArguments, so any code that adds to them must run after it.
     */
    private List<SelectedTalkInfo> talkInfos;
    private List<SelectedUserInfo> userInfos;
    private LabelEditText contentEdit;
    private SimpleDraweeView coverView;
    private ImageView gifLabel;
    private View deleteVideoView;
    /**
     * Stays 0 until media is known, then becomes 1 for an image, 2 for a GIF or 3 for a video, as
     * set by refreshMedia or parseFileInfo; it is copied into PublishParam.
     */
    private int publishType = 0;
    private MediaBean media;
    private PublishMediaCallback hostCallback;
    private DraftPopup draftPopup;
    /**
     * True once restoreDraft has loaded a draft; a later publish or discard then clears the stored
     * draft.
     */
    private boolean draftRestored;
    private String reportFrom;
    /**
     * The action to resume after login; the default 0 matches no case in loginSuccess.
     */
    private int pendingLoginAction;
    /**
     * The cover's running animation, kept so it can be stopped when the fragment is hidden or the
     * media is replaced.
     */
    private Animatable animatable;
    /**
     * Type label of the last non-null media, reused by the publish_wait stats.
     */
    private String mediaStatId;
    private AnimatedImageListener imageListener;
    private View popArea;
    /**
     * Set by the keyboard monitor and read by exitWithDraftPopup.
     */
    private boolean keyboardShown;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_edit, container, false);
        // Views must be bound here, before onViewCreated, because refreshMedia and addTopicTag in
        // the argument loaders write to them.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadArguments();
        initFromArguments();
        restoreDraft();
    }

    private void initViews(View view) {
        View circleDivider = view.findViewById(R.id.select_circle_divider);
        circleDivider.setVisibility(View.GONE);
        view.findViewById(R.id.publish_back).setOnClickListener(this);
        TextView submit = view.findViewById(R.id.publish_submit);
        submit.setOnClickListener(this);
        // The button is always enabled; missing media and missing login are handled inside
        // submit().
        submit.setEnabled(true);
        submit.setBackgroundResource(R.drawable.fans_share_copy_bg);
        submit.setTextColor(Color.parseColor("#333333"));

        contentEdit = view.findViewById(R.id.publish_content);
        contentEdit.setLabelCallback(this);

        coverView = view.findViewById(R.id.cover);
        coverView.setOnClickListener(this);
        coverView.setVisibility(View.GONE);

        gifLabel = view.findViewById(R.id.iv_gif_label);
        gifLabel.setVisibility(View.GONE);

        deleteVideoView = view.findViewById(R.id.delete_video_iv);
        deleteVideoView.setOnClickListener(this);
        deleteVideoView.setVisibility(View.GONE);

        popArea = view.findViewById(R.id.pop_area);

        view.findViewById(R.id.tv_at).setOnClickListener(this);
        view.findViewById(R.id.tv_hashtag).setOnClickListener(this);

        // Registered with true here and unregistered with false in onDestroyView, so popArea must
        // be the same view both times.
        SoftKeyboardMonitor.getInstance().updateListener(this, popArea, true);
    }

    private void  loadArguments() {
        // hostCallback stays null if the activity does not implement the interface.
        if (getActivity() instanceof PublishMediaCallback) {
            hostCallback = (PublishMediaCallback) getActivity();
        }

        if (getArguments() != null) {
            // An editor result takes precedence over the selected_media parcelable.
            EditorResultInfo resultInfo = ActivityFragmentRef.getResultInfo(getArguments());
            if (resultInfo != null) {
                media = new MediaBean();
                // Editor output is marked original and keeps its music id; both values reach
                // PublishParam in publishWithHash.
                media.isOriginal = true;
                media.musicId = resultInfo.getMusicId();
                media.path = resultInfo.getFilePath();
                media.detectTypeFromPath();

                // Reports the camera side, the media type label, and the filter and effect ids
                // joined with "/", for example "5/9".
                StatDispatcher.dispatch("publish_photograph_complete", new StatEntity(resultInfo.isFrontCamera() ? "front" : "back",
                        media.getTypeLabel(),
                        resultInfo.getFilterId() + "/" + resultInfo.getEffectId()));
            } else {
                // This may be null, in which case refreshMedia hides the cover and file_info or a
                // draft can still supply media later.
                media = getArguments().getParcelable("selected_media");
            }

            // refreshMedia runs only when arguments exist; the lists, keyboard and login listener
            // below are set up either way.
            refreshMedia();
        }

        talkInfos = new ArrayList<>();
        userInfos = new ArrayList<>();

        imageListener = new AnimatedImageListener();

        scheduleShowKeyboard();
        // Paired with removeListener in onDestroyView, so login callbacks stop once the view is
        // gone.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginManager.getInstance().removeListener(this);
        SoftKeyboardMonitor.getInstance().updateListener(this, popArea, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible re-reads selected_media and redraws the cover. Hiding, or showing
        // without arguments, only pauses the animation.
        if (!hidden && isVisible() && getArguments() != null) {
            media = getArguments().getParcelable("selected_media");
            refreshMedia();
        } else if (animatable != null) {
            animatable.stop();
        }
    }

    private void refreshMedia() {
        // The old animation is stopped before new media loads, so a replaced GIF does not keep
        // running.
        if (animatable != null) {
            animatable.stop();
            animatable = null;
        }

        // With no media or an empty path, the cover and delete button are hidden and publishType
        // keeps its previous value.
        if (media == null || TextUtils.isEmpty(media.path)) {
            coverView.setVisibility(View.GONE);
            deleteVideoView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
            // Video covers are 189x138 dp and show gifLabel; all other media get a 107 dp square
            // without it. A non-video yields publishType 2 when it is a GIF and 1 otherwise.
            if (media.type == MediaBean.TYPE_VIDEO) {
                layoutParams.width = DensityUtils.dip2px(AppContext.getContext(), 189.0F);
                layoutParams.height = DensityUtils.dip2px(AppContext.getContext(), 138.0F);
                gifLabel.setVisibility(View.VISIBLE);
                publishType = 3;
            } else  {
                layoutParams.height = layoutParams.width = DensityUtils.dip2px(AppContext.getContext(), 107.0F);
                gifLabel.setVisibility(View.GONE);
                publishType = media.type == MediaBean.TYPE_GIF ? 2 : 1;
            }
            coverView.setLayoutParams(layoutParams);
            coverView.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams deleteIvLayoutParams  = (ConstraintLayout.LayoutParams)deleteVideoView.getLayoutParams();
            // Positions the delete button 15 dp in from the cover's right edge. For example, if
            // dip2px gives 321 px for 107 dp and 45 px for 15 dp, the left margin is 321 - 45 =
            // 276 px.
            deleteIvLayoutParams.leftMargin = layoutParams.width - DensityUtils.dip2px(AppContext.getContext(), 15.0F);
            deleteVideoView.setVisibility(View.VISIBLE);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(TextUtils.isEmpty(media.url) ? "file://" + media.path : media.url))
                    .setResizeOptions(new ResizeOptions(layoutParams.width, layoutParams.height))
                    .build();
            // Passing the old controller lets Fresco reuse it for the same view. Auto-play starts
            // animated images, and imageListener records the resulting Animatable.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(coverView.getController())
                    .setControllerListener(imageListener)
                    .setAutoPlayAnimations(true)
                    .build();
            coverView.setController(controller);
        }

        // With null media, the stat reuses the previous mediaStatId, which may still be null.
        if (media != null) {
            mediaStatId = media.getTypeLabel();
        }

        StatDispatcher.dispatch("publish_wait", new StatEntity("show", mediaStatId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_back:
                exitWithDraftPopup();
                break;
            case R.id.publish_submit:
                submit();
                break;
            case R.id.tv_at:
                // If checkLogin returns false, the at action is parked so loginSuccess can open
                // the picker afterwards; the stat below fires in both cases.
                if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("publish"))) {
                    Navigator.openPublishAt(this, userRequestCode, "publish_click");
                } else {
                    pendingLoginAction = atRequestCode;
                }

                StatDispatcher.dispatch("publish_select_friend",
                        new StatEntity());
                break;
            case R.id.tv_hashtag:
                // Unlike the at picker, the topic picker opens without a login check.
                Navigator.openSelectCircleForResult(this, topicRequestCode, 1, "all", "publish_click");
                StatDispatcher.dispatch("publish_select_topic_click", new StatEntity());
                break;
            case R.id.cover:
                 // Tapping the cover opens the image viewer for images and the video screen for
                 // videos; any other type does nothing.
                 if (media != null) {
                    if (media.type == MediaBean.TYPE_IMAGE) {
                        MediaImage mediaImage = new MediaImage(media.path, media.path);
                        Navigator.openMediaImage(getContext(), mediaImage);
                    } else if (media.type == MediaBean.TYPE_VIDEO) {
                        LemonVideoItem item = new LemonVideoItem("content_publish");
                        item.image = TextUtils.isEmpty(media.url) ? media.path : media.url;
                        item.videourl = media.path;
                        Navigator.openVideoDownload(getContext(), item);
                    }
                }
                break;
            case R.id.delete_video_iv:
                // Deletion is delegated to the host; this fragment does not clear media here.
                if (hostCallback != null) {
                    hostCallback.onFinish();
                }

                if (media != null) {
                    StatDispatcher.dispatch("publish_delete_click", new StatEntity("", media.getTypeLabel()));
                }
                break;
        }
    }

    @Override
    public void onLabelRemoved(String label) {
        // Labels are matched by their full text, prefix included, against SelectedTalkInfo.text or
        // SelectedUserInfo.name, and only the first match is removed.
        if (label.startsWith("#")) {
            SelectedTalkInfo target = null;
            for (SelectedTalkInfo talkInfo : talkInfos) {
                if (TextUtils.equals(talkInfo.text, label)) {
                    target = talkInfo;
                    break;
                }
            }

            if (target != null) {
                talkInfos.remove(target);
            }
        } else if (label.startsWith("@")){
            SelectedUserInfo target = null;
            for (SelectedUserInfo userInfo : userInfos) {
                if (TextUtils.equals(userInfo.name, label)) {
                    target = userInfo;
                    break;
                }
            }

            if (target != null) {
                userInfos.remove(target);
            }
        }
    }

    @Override
    public void onHashTyped() {
        // Tagged "publish_input" so onTopicSelected can tell a picker opened by typing # apart
        // from one opened by the button.
        Navigator.openSelectCircleForResult(this, topicRequestCode,  1, "all", "publish_input");
    }

    @Override
    public void onAtTyped() {
        // Follows the same flow as the at button, but is parked as inputRequestCode so the resumed
        // picker keeps the publish_input tag.
        if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("publish"))) {
            Navigator.openPublishAt(this, userRequestCode, "publish_input");
        } else {
            pendingLoginAction = inputRequestCode;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode is not checked, so a cancelled picker is handled only through a null Intent
        // or missing extras.
        switch (requestCode) {
            case topicRequestCode:
                onTopicSelected(data);
                break;
            case userRequestCode:
                onUsersSelected(data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void onTopicSelected(@Nullable Intent data) {
        // Only the first returned topic is used; an empty list just brings the keyboard back.
        if (data == null || data.getSerializableExtra("SELECTED_TOPIC") == null) {
            return;
        }

        boolean fromInput =  TextUtils.equals(data.getStringExtra("JUMP_FROM"), "publish_input");
        ArrayList<TopicRemoteData.Topic> topicList = (ArrayList<TopicRemoteData.Topic>) data.getSerializableExtra("SELECTED_TOPIC");
        if (!topicList.isEmpty()) {
            TopicRemoteData.Topic topic = topicList.get(0);
            if (topic != null) {
                addTopicTag(topic.themeId, topic.themeName, fromInput);
            }
        } else {
            scheduleShowKeyboard();
        }
    }

    private void  addTopicTag(String id, String name, boolean fromInput) {
        // The trailing prefix is deleted even when the topic is already chosen; a duplicate skips
        // only the list entry and label. Duplicate detection depends on SelectedTalkInfo equality.
        scheduleShowKeyboard();
        SelectedTalkInfo info = new SelectedTalkInfo(
                id, name);
        contentEdit.deleteTrailingPrefix();
        if (!talkInfos.contains(info)) {
            talkInfos.add(info);
            contentEdit.updateLabel(info.text, true, fromInput);
        }
    }

    private void onUsersSelected(@Nullable Intent data) {
        if (data == null || data.getParcelableArrayListExtra("selected_user_info") == null) {
            return;
        }

        ArrayList<SelectedUserInfo> selectedUserInfos = data.getParcelableArrayListExtra("selected_user_info");
        if (!selectedUserInfos.isEmpty()) {
            boolean fromInput =  TextUtils.equals(data.getStringExtra("open_from"), "publish_input");
            // Drops users who are already chosen. For example, if A and B come back and A is
            // already in userInfos, only B is added and only one new label is written.
            selectedUserInfos.removeAll(userInfos);
            if (!selectedUserInfos.isEmpty()) {
                userInfos.addAll(selectedUserInfos);
                contentEdit.deleteTrailingPrefix();
                for (SelectedUserInfo info : selectedUserInfos) {
                    contentEdit.updateLabel(info.name, true, fromInput);
                }
            }
        }

        // Reached for any non-null result, even when nothing new was added.
        scheduleShowKeyboard();
    }

    private void scheduleShowKeyboard() {
        // showKeyboard runs 200 ms later, so it first rechecks that the activity is still valid.
        DelayedExecutor.getInstance().postDelayed(this::showKeyboard, 200L);
    }

    private void showKeyboard() {
        if (AndroidUtilsCompat.isContextInvalid(getActivity())) {
            return;
        }

        // The view is made focusable before requestFocus, because focus is refused by
        // non-focusable views.
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)
                AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(contentEdit, 0);
    }

    private void submit() {
        // The click stat fires before any check, so failed attempts are counted as well.
        StatDispatcher.dispatch("publish_wait", new StatEntity("click", mediaStatId));
        if (media == null || TextUtils.isEmpty(media.path)) {
            PublishGuide.showConfirmDialog(getActivity(), getString(R.string.publish_did_not_select_media),
                    getString(R.string.publish_re_edit));
            return;
        }

        // After a failed login check, loginSuccess calls checkMediaThenPublish directly, without
        // repeating the click stat above.
        if (!LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("publish"))) {
            StatDispatcher.dispatch("publish_check_error", new StatEntity("login"));
            pendingLoginAction = loginRequiredCode;
            return;
        }

        checkMediaThenPublish();
    }

    public void exitWithDraftPopup() {
        String mediaLabel = media != null ? media.getTypeLabel() : "";
        // While the keyboard is open, the host's onPrepare is called instead of showing the popup,
        // and nothing is saved.
        if (hostCallback != null && keyboardShown) {
            hostCallback.onPrepare();
            return;
        }

        // The popup and its listener are built once and reused, so onNotSave always reports the
        // mediaLabel captured on the first exit.
        if (draftPopup == null) {
            draftPopup = new DraftPopup(getContext());
            draftPopup.setListener(new DraftPopup.DraftPopupListener() {
                @Override
                public void onSave() {
                    // The draft holds the current media, the same list objects the fragment uses,
                    // and the label list from the edit text.
                    PublishDraft draft = new PublishDraft();
                    draft.content = contentEdit.getText() == null ? "" : contentEdit.getText().toString();
                    draft.mediaBean = media;
                    draft.talk_info = talkInfos;
                    draft.user_info = userInfos;
                    draft.labels = contentEdit.getLabelList();
                    DraftStore.saveDraft(draft, null);

                    ToastUtils.show(AppContext.getContext(), R.string.draft_saved);

                    getActivity().finish();
                }

                @Override
                public void onNotSave() {
                    // Discarding clears the stored draft only when this screen was opened from
                    // one.
                    if (draftRestored) {
                        DraftStore.clearDraft(null);
                    }
                    StatDispatcher.dispatch("popup_publish_back_click",
                            new StatEntity("", mediaLabel));

                    getActivity().finish();
                }
            });
        }

        draftPopup.showAtLocation(popArea, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        StatDispatcher.dispatch("popup_publish_back_show",
                new StatEntity("", mediaLabel));
    }

    private void checkMediaThenPublish() {
        if (media == null) {
            return;
        }

        String bizType;
        // 1 and 2 are the same codes parseFileInfo assigns to video and GIF; every other type is
        // checked as pictures.
        switch (media.type) {
            case 1:
                bizType = "vedio";
                break;
            case 2:
                bizType = "gif";
                break;
            default:
                bizType = "pics";
                break;
        }

        // Loading is switched off only on rejection; on success the activity finishes instead.
        if (hostCallback != null) {
            hostCallback.setLoading(true);
        }

        String md5;
        // A precomputed md5 on the media avoids hashing the file.
        if (TextUtils.isEmpty(media.md5)) {
            md5 = FileUtils.getFileMd5(media.path);
        } else {
            md5 = media.md5;
        }

        // With no hash, the server check is skipped and the post is sent with an empty hash_value.
        if (TextUtils.isEmpty(md5)) {
            reportPublishClick();
            publishWithHash(md5);
            return;
        }

        PublishCheckRequest.checkPublish(bizType, md5, new PublishCheckRequest.PublishCheckCallback() {
            @Override
            public void onPassed() {
                // The check answers asynchronously, so both callbacks return early if the activity
                // is already gone.
                if (AndroidUtilsCompat.isContextInvalid(getActivity())) {
                    return;
                }

                reportPublishClick();
                publishWithHash(md5);
            }

            @Override
            public void onRejected(String tip) {
                if (AndroidUtilsCompat.isContextInvalid(getActivity())) {
                    return;
                }

                if (hostCallback != null) {
                    hostCallback.setLoading(false);
                }

                PublishGuide.showConfirmDialog(getActivity(), tip,
                        getResources().getString(R.string.Okay));

                StatDispatcher.dispatch("publish_check_error", new StatEntity("unpass"));
            }
        });
    }

    private void initFromArguments() {
        if (getArguments() == null) {
            return;
        }

        // REPORT_FROM flows into PublishParam and the publish_send_topic stat.
        reportFrom = getArguments().getString("REPORT_FROM");
        String fileInfo = getArguments().getString("file_info");
        parseFileInfo(fileInfo);

        String topicId = getArguments().getString("TOPIC_ID");
        String topicName = getArguments().getString("TOPIC_NAME");
        // A topic is pre-attached only when both its id and its name are present.
        if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicName)) {
            addTopicTag(topicId, topicName, false);
        }

        String content = getArguments().getString("content");
        // The preset text is inserted at the current cursor position rather than replacing the
        // content.
        if (!TextUtils.isEmpty(content) && contentEdit.getText() != null) {
            int pos = contentEdit.getSelectionStart();
            contentEdit.getText().insert(pos, content);
        }
    }

    private void parseFileInfo(String content) {
        // Ignored when loadArguments already found media.
        if (media != null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }

        String entityJson;
        try {
            // Invalid Base64 ends parsing without a message; the decoded bytes are read with the
            // platform default charset.
            entityJson = new String(Base64Utils.decode(content));
        } catch (IllegalArgumentException e) {
            return;
        }
        if (TextUtils.isEmpty(entityJson)) {
            return;
        }

        SchemeFileEntity fileEntity = null;

        try {
            // Malformed JSON is only logged; fileEntity stays null and parsing stops below.
            fileEntity = new Gson().fromJson(entityJson, SchemeFileEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (fileEntity == null) {
            return;
        }
        ArrayList<String> fileList = fileEntity.getFilePath(); // 只取第一个
        if (fileList == null || fileList.isEmpty()) {
            return;
        }

        // Without a fileType, no media is created.
        if (TextUtils.isEmpty(fileEntity.fileType)) {
            return;
        }
        media = new MediaBean();
        media.path = fileList.get(0);

        // An unrecognised fileType leaves media.type as MediaBean constructs it and keeps
        // publishType unchanged, yet refreshMedia still shows the media.
        switch (fileEntity.fileType) {
            case "video":
                publishType = 3;
                media.type = 1;
                break;
            case "img":
                publishType = 1;
                media.type = 3;
                break;
            case "gif":
                publishType = 2;
                media.type = 2;
                break;
        }

        refreshMedia();
    }

    private void restoreDraft() {
        // A draft is restored only when no earlier source set media, and the draft must carry a
        // mediaBean.
        if (getArguments() == null || media != null) {
            return;
        }

        PublishDraft draft = getArguments().getParcelable("draft_media");
        if (draft == null || draft.mediaBean == null) {
            return;
        }

        media = draft.mediaBean;
        if (draft.user_info != null && !draft.user_info.isEmpty()) {
            userInfos.addAll(draft.user_info);
        }

        if (draft.talk_info != null && !draft.talk_info.isEmpty()) {
            talkInfos.addAll(draft.talk_info);
        }

        // Labels are reapplied only when the draft has both text and a label list.
        if (!TextUtils.isEmpty(draft.content) && draft.labels != null) {
            contentEdit.setLabels(draft.labels, draft.content);
        }

        refreshMedia();
        // Setting this flag makes a later publish or discard clear the stored draft.
        draftRestored = true;
    }

    private void publishWithHash(String md5) {
        PublishParam param =  new PublishParam();
        if (contentEdit.getText() != null) {
            param.text = contentEdit.getText().toString().trim();
        }
        param.publishType = publishType;
        param.reportFrom = reportFrom;
        ArrayList<String> filePathList = new ArrayList<>();
        filePathList.add(media.path);
        param.originalSrc = filePathList;
        param.hash_value = md5;
        // The topic and user lists are sent as Gson JSON strings.
        param.talkinfo = new Gson().toJson(talkInfos);
        param.followinfo = new Gson().toJson(userInfos);
        param.isOriginal = media.isOriginal;
        param.musicId = media.musicId;
        // Template fields (id, cover url, duration, size) are copied only when templateId is
        // positive.
        if (media.templateId > 0) {
            param.templateId = media.templateId;
            param.tid = media.id;
            param.cover = media.url;
            param.duration = media.duration;
            param.size = media.size;
        }

        if (draftRestored) {
            DraftStore.clearDraft(null);
        }

        StatDispatcher.dispatch("publish_send_topic",
                new StatEntity(param.topic_id, param.getLabel(), "", "", reportFrom));
        // This fragment only hands the param to PublishLocalReceiver, then sets its result and
        // finishes.
        PublishLocalReceiver.sendPublish(getContext(), param);
        // The result carries what the post-publish guides (PublishResultDialogs) share.
        Intent result = new Intent().putExtra("publish_share_data", new WhatsAppShareItem(
                getString(R.string.guide_click_google_play_link) + "\n" + ShareItem.googlePlayUrl, media.path));
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    private void reportPublishClick() {
        // Builds comma-joined id strings: topics "12" and "34" give "12,34", and an empty list
        // gives "".
        StringBuilder topicIds = new StringBuilder();
        int size = talkInfos.size();
        for (int i = 0; i < size; i++) {
            topicIds.append(talkInfos.get(i).id);
            if (i < size - 1) {
                topicIds.append(",");
            }
        }

        StringBuilder atUids = new StringBuilder();
        size = userInfos.size();
        for (int i = 0; i < size; i++) {
            atUids.append(userInfos.get(i).uid);
            if (i < size - 1) {
                atUids.append(",");
            }
        }

        // statType, when set, replaces the generic type label in the stat.
        StatDispatcher.dispatch("publish_click",
                new StatEntity(topicIds.toString(),
                        TextUtils.isEmpty(media.statType) ? media.getTypeLabel() : media.statType,
                        atUids.toString()));
    }

    @Override
    public void onClickLogin(int source) {}

    @Override
    public void loginSuccess() {
        // Login events that arrive while the fragment is not visible are ignored, and
        // pendingLoginAction keeps its value.
        if (!isVisible()) {
            return;
        }

        // Resumes the parked action. The at and input cases both open the user picker and differ
        // only in their source tag.
        switch (pendingLoginAction) {
            case loginRequiredCode:
                checkMediaThenPublish();
                break;
            case atRequestCode:
                Navigator.openPublishAt(PublishEditFragment.this, userRequestCode,
                        "publish_click");
                break;
            case inputRequestCode:
                Navigator.openPublishAt(PublishEditFragment.this, userRequestCode,
                        "publish_input");
                break;
            default:
                break;
        }
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void logOut() {

    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        // Any positive height counts as the keyboard being shown.
        keyboardShown = height > 0;
    }

    @Override
    public void onTextUpdated() {

    }

    /**
     * Attached to every cover load. When the image is animated, it starts playback, keeps the
     * Animatable for stopping, and sets media.type to 2, the GIF code in checkMediaThenPublish, so
     * an animated file is checked as a GIF.
     */
    private class AnimatedImageListener<ImageInfo> extends BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            if (anim != null) {
                anim.start();
                animatable = anim;
                if (media != null) {
                    media.type = 2;
                }
            }
        }
    }
}
