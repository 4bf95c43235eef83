/*
 * Comment input panel with a text field, send buttons, picture, video and gif buttons, a preview
 * row holding one picked media item, a gif search panel and a placeholder sized to the keyboard.
 * showEditor sets the reply target and raises the keyboard; picking media fills the preview
 * through onMediaPicked. publish hides the panel, uploads any pending preview and sends either
 * directly or from onUploadFinished. sendComment checks login and input, then submits through the
 * provider set by setSendListener; it needs setCommentParam too, or nothing is sent. keyboardShown
 * and placeholderHeight are written by adjustPlaceholder and read when sizing the gif panel.
 */
package com.DraleRel.comment.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.model.CommentRequest;
import com.DraleRel.comment.callback.SendCommentListener;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.detail.bean.CmtPushData;
import com.DraleRel.detail.bean.CmtPushRemoteData;
import com.DraleRel.detail.bean.CommentBaseBean;
import com.DraleRel.gifsearch.GifItem;
import com.DraleRel.gifsearch.GifSearchContract;
import com.DraleRel.gifsearch.GifSearchView;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.utils.CommentGuideHelper;
import com.DraleRel.utils.GsonUtils;
import com.DraleRel.view.preview.MediaItemView;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.StringUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.callback.permission.ActivityResultHandler;
import com.peldavo.dralerel.callback.permission.MediaPickCallback;
import com.peldavo.dralerel.callback.permission.UploadItem;
import com.peldavo.dralerel.bean.medias.UpLoadMediaList;
import com.peldavo.dralerel.bean.medias.UploadMedia;

import java.util.ArrayList;
import java.util.List;

public class CommentEditorLayout extends RelativeLayout
        implements View.OnClickListener,GifSearchContract.GifSearchViewListener,
        GifSearchContract.ItemSelectListener, MediaItemView.UploadCallback,
        MediaPickCallback{
    private EditText commentEdit;
    private ImageView sendButton;
    private ImageView gifButton;
    private ImageView picButton;
    private ImageView videoButton;
    private TextView sendText;
    private LinearLayout previewLayout;
    private GifSearchView gifSearchView;
    /**
     * Notified after a successful send.
     */
    private SendCommentListener sendCallback;
    /**
     * Performs the actual submission.
     */
    private BaseCommentProvider sendListener;
    private CommentInfo commentParam;
    /**
     * Id of the comment being replied to; an empty value means a top-level comment.
     */
    private String replyTo;
    private View placeholder;
    /**
     * Last non-zero placeholder height, kept after the keyboard closes.
     */
    private int placeholderHeight;
    private boolean keyboardShown;
    public CommentEditorLayout(Context context) {
        super(context);
    }
    public CommentEditorLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public CommentEditorLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Inflated with no parent, so the caller must add the result to a layout.
     */
    public static CommentEditorLayout inflateEditor(Context context){
        return (CommentEditorLayout)inflate(context, R.layout.layout_comment_editorview, null);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        commentEdit = findViewById(R.id.comment_edit_view);
        if(commentEdit != null) {
            commentEdit.setOnEditorActionListener((view, actionId, event)-> onEditorAction(view, actionId, event));
        }

        sendButton = findViewById(R.id.send_comment);
        if(sendButton != null){
            sendButton.setOnClickListener(this);
        }

        sendText = findViewById(R.id.tv_send);
        if(sendText != null){
            sendText.setOnClickListener(this);
        }

        picButton = findViewById(R.id.media_pic);
        if(picButton != null){
            picButton.setOnClickListener(this);
        }

        videoButton = findViewById(R.id.media_video);
        if(videoButton != null){
            videoButton.setOnClickListener(this);
        }

        gifButton = findViewById(R.id.media_gif);
        if(gifButton != null){
            gifButton.setOnClickListener(this);
        }

        previewLayout = findViewById(R.id.preview_layout);
        previewLayout.setVisibility(GONE);

        gifSearchView = findViewById(R.id.gif_search_layout);
        if(gifSearchView != null){
            gifSearchView.setOnItemSelectedListener(this);
            gifSearchView.setListener(this);
        }

        placeholder = findViewById(R.id.placeholder);

        // disable touch other parts
        setOnClickListener(this);
    }

    /**
     * Send, Done, or an Enter key-down all publish through sendText. The boolean returned tells
     * the IME whether the action was consumed.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent){
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
            // 处理事件
            return publish(sendText, "key_enter");
        }
        return false;
    }

    @Override
    public void onClick(View view){
        if(view == null){
            return;
        }
        if(view == sendButton || view == sendText) {
            publish(view, "click");
        }else if(view == picButton){
            // The first argument is the media type also used as the request code: 1 picture, 2
            // video, 3 gif.
            openMediaPicker(1, "pic");
        }else if(view == videoButton){
            openMediaPicker(2, "vid");
        }else if(view == gifButton){
            showGifSearch();
        }
    }

    private void setMediaEnabled(boolean enabled){
        if(gifButton != null){
            gifButton.setEnabled(enabled);
        }
        if(picButton != null){
            picButton.setEnabled(enabled);
        }
        if(videoButton != null){
            videoButton.setEnabled(enabled);
        }
    }

    /**
     * Acts only when the context is both an Activity and an ActivityResultHandler; otherwise
     * nothing happens and the buttons stay enabled. onMediaPicked turns them back on.
     */
    private void openMediaPicker(int showType, String keyName){
        final Context context = getContext();
        if(context instanceof Activity && context instanceof ActivityResultHandler){
            // 按钮灰色
            setMediaEnabled(false);
            ((ActivityResultHandler)context).launchActivity((Activity) context,
                    110, showType, this);

            sendStat("comment_media_click", keyName, "");
        }
    }

    /**
     * The panel takes the panel's own height, plus the last keyboard height while the keyboard is
     * closed. For example, 500 + 300 = 800 px. When the keyboard is open, it is hidden after the
     * panel is shown.
     */
    private void showGifSearch(){
        if(gifSearchView != null){
            gifSearchView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams lp = (LayoutParams) gifSearchView.getLayoutParams();
            lp.height = getHeight();
            if(!keyboardShown){
                lp.height += placeholderHeight;
            }
            gifSearchView.setLayoutParams(lp);
            gifSearchView.show();
        }
        if(keyboardShown){
            if(commentEdit != null){
                ScreenUtils.hideSoftInputFromView(commentEdit);
            }
        }
    }

    @Override
    public boolean onMediaPicked(int requestCode, List<String> result){
        setMediaEnabled(true);
        if(result == null || result.isEmpty() || TextUtils.isEmpty(result.get(0))){
            return false;
        }

        final MediaItemView mediaView = MediaItemView.createItemView(getContext(), requestCode);
        if(mediaView == null || previewLayout == null){
            // The pick is still reported as handled even though nothing is shown.
            return true;
        }

        mediaView.bindLocalFile(result.get(0), true);

        // Example with 183 px as the default: a 1200x600 item keeps width 183 and gets height
        // 183*600/1200 = 91. A 600x1200 item gets width 91 and height 183. A square item stays
        // 183x183.
        final int defaultSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_61dp);
        int width = defaultSize;
        int height = defaultSize;
        final Size mediaSize = mediaView.getLocalMediaSize();
        if(mediaSize != null){
            if(mediaSize.getWidth() > mediaSize.getHeight()){
                // wider than tall: width stays defaultSize, height is scaled
                height = defaultSize*mediaSize.getHeight()/mediaSize.getWidth();
            }else{
                width = defaultSize * mediaSize.getWidth()/mediaSize.getHeight();
            }
        }
        sendStat("comment_album_select", mediaView.getStringType(), "");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        previewLayout.removeAllViews();
        previewLayout.setVisibility(VISIBLE);
        previewLayout.addView(mediaView, lp);
        return true;
    }

    /**
     * Uses the current comment id, or an empty string when none is set.
     */
    private void sendStat(String eventKey, String type, String todo){
        String commentId = "";
        if(commentParam != null && commentParam.id != null){
            commentId = commentParam.id;
        }
        StatEntity entity = new StatEntity("", commentId, type, todo);
        StatDispatcher.dispatch(eventKey, entity);
    }

    public CommentEditorLayout setSendListener(BaseCommentProvider listener){
        sendListener = listener;
        return this;
    }

    public CommentEditorLayout setCommentParam(CommentInfo param){
        commentParam = param;
        return this;
    }

    public CommentEditorLayout setSendCallback(SendCommentListener callback){
        sendCallback = callback;
        return this;
    }

    /**
     * replyTo is overwritten on every call, so an empty id turns the next send into a top-level
     * comment. An empty hint leaves the previous hint in place.
     */
    public void showEditor(String commentId, String hint){
        replyTo = commentId;
        if(getVisibility() != VISIBLE){
            setVisibility(VISIBLE);
        }

        if(commentEdit != null){
            if(!TextUtils.isEmpty(hint)) {
                commentEdit.setHint(hint);
            }
            commentEdit.requestFocus();
        }
        // 强制弹出键盘
        ScreenUtils.toggleSoftInput();
    }

    /**
     * Always returns false so the caller keeps dispatching the event. It acts only on a down event
     * outside this panel while the text field has focus. The text is not trimmed here, so
     * whitespace alone keeps the panel open.
     */
    public boolean handleTouch(MotionEvent event){
        if(event.getAction() != MotionEvent.ACTION_DOWN){
            return false;
        }
        if(!commentEdit.hasFocus()){
            return false;
        }

        if(!ScreenUtils.isTouchOutside(this, event)){
            return false;
        }

        // 隐藏键盘
        ScreenUtils.hideSoftInput(commentEdit.getWindowToken());
        // 隐藏自己
        final String comment = commentEdit.getText().toString();
        final int mediaCount = previewLayout.getChildCount();
        if(TextUtils.isEmpty(comment) && mediaCount <= 0) {
            hideEditor();
        }
        return false;
    }

    public void hideEditor(){
        setVisibility(GONE);
        resetPlaceholder();
    }

    /**
     * offset is a change added to the current height, clamped at 0. For example, 0 + 300 gives 300
     * and marks the keyboard shown; then 300 - 300 gives 0 and marks it hidden. The layout is
     * skipped when the height is unchanged.
     */
    public void adjustPlaceholder(int offset){
        if(placeholder == null){
            return;
        }
        final ViewGroup.LayoutParams lp = placeholder.getLayoutParams();
        int height = lp.height + offset;
        if(height < 0){
            height = 0;
        }
        if(height == 0){
            keyboardShown = false;
        }else if(height > 0){
            placeholderHeight = height;
            keyboardShown = true;
        }
        if(lp.height == height){
            return;
        }
        lp.height = height;
        placeholder.setLayoutParams(lp);
    }

    public void resetPlaceholder(){
       // Sets the height only; keyboardShown and placeholderHeight keep their values.
       setPlaceholderHeight(0);
    }

    private void setPlaceholderHeight(int height){
        if(placeholder == null){
            return;
        }
        final LayoutParams lp = (LayoutParams)placeholder.getLayoutParams();
        lp.height = height;
        placeholder.setLayoutParams(lp);
    }

    public boolean isGifSearchHidden(){
        if(gifSearchView != null) {
            return gifSearchView.getVisibility() == GONE;
        }else{
            return true;
        }
    }

    /**
     * Collects each UploadItem child that has non-null data, keyed by its type. The collection is
     * serialized with Gson and then passed through StringUtils.encode; an empty string is returned
     * when nothing valid remains.
     */
    private String getMedias(){
        if(previewLayout == null || previewLayout.getChildCount() <= 0){
            return "";
        }
        final UpLoadMediaList medias = new UpLoadMediaList();
        final int cnt = previewLayout.getChildCount();
        for(int i=0; i<cnt; ++i){
            final View item = previewLayout.getChildAt(i);
            if(!(item instanceof UploadItem)){
                continue;
            }
            UploadItem upItem = (UploadItem)item;
            final UploadMedia data = upItem.getData();
            if(data == null){
                continue;
            }
            medias.AddItem(upItem.getType(), data);
        }
        if(medias.isValid()){
            return StringUtils.encode(GsonUtils.toJson(medias));
        }
        return "";
    }

    /**
     * Returns true once the request is handed to the provider, not when it succeeds. Checks run in
     * order: login, empty input, then the 156-character limit on trimmed text. Empty input also
     * clears the field.
     */
    private boolean sendComment(View view){
        boolean loginSucess = LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("feed_comment"), AppContext.getInstance().getString(R.string.login_title_comment));
        if (!loginSucess) {
            return false;
        }
        String comment = commentEdit.getText().toString().trim();
        final int mediaCount = previewLayout == null ? 0 : previewLayout.getChildCount();
        if (TextUtils.isEmpty(comment) && mediaCount <= 0) {
            commentEdit.setText("");
            ToastUtils.showToast(getContext(), R.string.comment_is_empty);
            return false;
        }

        if(comment != null && comment.length() > 156){
            final String tooLong = String.format(getResources().getString(R.string.comment_is_toolong), 156);
            ToastUtils.showToast(getContext(), tooLong);
            return false;
        }

        if(comment == null){
            comment = "";
        }

        if(sendListener != null && commentParam != null){
            // The reply target is set on a new CommentInfo built from commentParam, not on
            // commentParam itself.
            CommentInfo sendItem = new CommentInfo(commentParam);
            if(!TextUtils.isEmpty(replyTo)){
                sendItem.replyToId = replyTo;
            }
            CommentRequest req = new CommentRequest(sendItem, comment, hashCode());
            final String medias = getMedias();
            // Encoded media are passed through setContent only when some media exist.
            if(!TextUtils.isEmpty(medias)){
                req.setContent(medias);
            }
            sendListener.submit(getContext(), req, new NoOpResultListener<CmtPushRemoteData>(){
                @Override
                public void onStart(RequestTracker tracker){
                    super.onStart(tracker);
                    // Callbacks may arrive off the main thread, so every view change is posted to
                    // the UI thread.
                    ThreadUtils.runOnUiThread(()->disableSend(view));
                }

                private void disableSend(View view){
                    view.setEnabled(false);
                    showPublishResult(false);
                }

                @Override
                public void onSuccess(CmtPushRemoteData object, RequestTracker tracker){
                    ThreadUtils.runOnUiThread(()-> enableSend(view));

                    // The list is updated only when the response is valid and carries both a
                    // comment id and a comment item. The send view is re-enabled in every case.
                    if(object != null && object.dataIsValid()){
                        CmtPushData sendData = object.getPushData();
                        String commentId = "";
                        CommentBaseBean commentCopy = null;
                        if(sendData != null){
                            commentId = sendData.comment_id;
                            commentCopy = sendData.getCommentItem();
                        }
                        if(!TextUtils.isEmpty(commentId) && commentCopy != null) {
                            List<CommentBaseBean> items = new ArrayList<>();
                            items.add(commentCopy);
                            ThreadUtils.runOnUiThread(() -> notifySendSuccess(items, object));

                            // 增加引导
                            CommentGuideHelper.getInstance().recordAction(CommentGuideHelper.UPDATE_TYPE.TYPE_COMMENT);
                        }
                    }
                }

                private void enableSend(View view){
                    view.setEnabled(true);
                    showPublishResult(true);
                }

                // Hands the new comment and the server's total count to the callback, then hides
                // the keyboard and the panel and clears both the text and the preview.
                private void notifySendSuccess(List<CommentBaseBean> items, CmtPushRemoteData object){
                    if(sendCallback != null){
                        sendCallback.OnSendComemntSucess(new java.util.ArrayList<com.DraleRel.supplier.ListItem>(items), object.TotalCount);
                    }
                    ScreenUtils.hideSoftInputFromView(commentEdit);
                    setVisibility(GONE);
                    commentEdit.setText("");
                    if(previewLayout != null){
                        previewLayout.removeAllViews();
                    }
                }

                @Override
                public void onError(RequestTracker tracker, int statusCode, String msg){
                    super.onError(tracker, statusCode, msg);
                    ToastUtils.makeToast(AppContext.getAppContext(), R.string.send_comment_failed);
                    // 更新失败状态
                    ThreadUtils.runOnUiThread(()-> restoreSend(view));
                }

                private void restoreSend(View view){
                    view.setEnabled(true);
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Skipped when the context is not an Activity or is finishing.
     */
    private void showPublishResult(boolean success){
        Context context = getContext();
        if(context == null || !(context instanceof Activity) ||  ((Activity) context).isFinishing()){
            return;
        }
        ToastUtils.showToast(getContext(), success ? R.string.cmt_publish_success : R.string.cmt_publish_failed);
    }

    /**
     * The editor hides immediately. Without previews the text is sent directly. With previews,
     * each item not yet uploaded starts uploading, the comment is sent from onUploadFinished, and
     * this path returns true. If every item is already uploaded, the comment is sent directly.
     */
    private boolean publish(View view, String todo){
        ToastUtils.showToast(view.getContext(), R.string.cmt_publish_doing);
        setVisibility(GONE);
        if(previewLayout == null || previewLayout.getChildCount() <= 0){
            boolean success = sendComment(view);
            if(success){
                sendStat("feed_comment_send", "text", todo);
            }
            return success;
        }
        final int cnt = previewLayout.getChildCount();
        // Collects each pending item's type string followed by "+", for example "A+B+" for two
        // items. It is sent as the stat type.
        StringBuffer showMediaType = new StringBuffer();
        boolean uploading = false;
        for(int i=0; i<cnt; ++i){
            View item = previewLayout.getChildAt(i);
            if(!(item instanceof MediaItemView)){
                continue;
            }
            MediaItemView media = (MediaItemView)item;
            // Items that are already uploaded are not uploaded again, and they do not count toward
            // the wait.
            if(!media.isUploaded()) {
                showMediaType.append(media.getStringType());
                showMediaType.append("+");
                // 开始上传
                media.upload(this);
                uploading = true;
            }
        }
        sendStat("feed_comment_send", showMediaType.toString(), todo);
        if(!uploading){
            return sendComment(view);
        }
        return true;
    }

    @Override
    public void onUploadProgress(double progress, MediaItemView mediaItem){

    }

    @Override
    public void onUploadFinished(boolean success, MediaItemView mediaItem){
        sendComment(sendText);
    }

    @Override
    public void onItemSelected(GifItem item){
        if(item == null){
            return;
        }
        final String gifUrl = item.getWebpUrl();
        if(TextUtils.isEmpty(gifUrl)){
            return;
        }
        List<String> uiList = new ArrayList<>();
        uiList.add(gifUrl);
        onMediaPicked(3, uiList);
        if(gifSearchView != null) {
            gifSearchView.hide(true);
        }
    }

    @Override
    public void onClose(){
        if(commentEdit != null){
            commentEdit.requestFocus();
            // hide gif面板时，是否需要强制拉起键盘
            if(!keyboardShown){
                ScreenUtils.toggleSoftInput();
            }
        }
    }

    @Override
    public void onAlbumClick() {
        openMediaPicker(3, "gif");
    }
}
