/*
 * Collects feedback text, an optional contact email and an optional image, then submits them. The
 * image comes from the camera or a gallery picker offered by an action popup. Either way it is
 * compressed on a background thread and posted back to the main thread, which stores it in
 * imageFile and shows a preview. On submit the content is checked, any image is uploaded first,
 * and its URL goes to selectTab, which builds the request with extra key/value pairs parsed from
 * the launch intent. Keyboard height changes are added to the scroll area's bottom padding.
 */
package com.DraleRel.author.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.author.mine.request.FeedbackRequest;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.circle.chat.action.ActionCallback;
import com.DraleRel.circle.chat.action.ActionPopup;
import com.DraleRel.circle.chat.action.ImageSizeFilter;
import com.DraleRel.config.PicDirectory;
import com.DraleRel.upload.EmptyUploadCallback;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.utils.FileUriUtils;
import com.DraleRel.utils.PermissionUtils;
import com.DraleRel.utils.SoftKeyboardMonitor;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.ImageCompressor;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedbackActivity extends BunBaseActivity implements View.OnClickListener, SoftKeyboardMonitor.OnKeyboardHeightListener {

    private final String TAG = "FeedbackActivity";
    protected EditText contentEdit;
    protected EditText emailEdit;
    private View popArea;
    private View backButton;
    private View picArea;
    private View picContainer;
    private View deletePicButton;
    private SimpleDraweeView picImage;
    private View submitButton;
    private ViewGroup editContainer;
    private ViewGroup scrollContent;
    /**
     * Bottom padding of scrollContent as first laid out. Keyboard padding is always added to this
     * base, not to the current padding, so repeated keyboard changes do not pile up.
     */
    private int bottomPaddingBase;

    private ActionPopup actionPopup;
    /**
     * The image sent on submit; null means no image. It first points at the raw file and is
     * replaced by the compressed file once compression finishes.
     */
    private File imageFile;
    /**
     * Where the camera app writes; set in openCamera before the capture intent starts and read
     * back in onActivityResult.
     */
    private File cameraFile;
    /**
     * Extra request parameters from the "optparam" extra; stays null when that extra is missing or
     * malformed.
     */
    private Map<String, String> extraParams;

    private final int REQUEST_TAKE_PHOTO = 100;
    private final int REQUEST_PICK_IMAGE = 101;

    public FeedbackActivity() {
    	super();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Parsed before the layout is built, so extraParams is ready long before any submit.
        parseExtraParams(getIntent());
		setContentView(R.layout.activity_feedback_help);
		startStateHelper();
		initViews();
	}

    // "optparam" holds key/value pairs in a flat list
    private void parseExtraParams(Intent args){
        if (args == null){
            return;
        }
        ArrayList<String> optParams = getIntent().getStringArrayListExtra("optparam");

        if(optParams == null)
        {
            return;
        }

        // Needs at least two entries and an even count. For example ["a","1","b","2"] gives {a=1,
        // b=2}, while a three-entry list is ignored and extraParams stays null.
        int size = optParams.size();

        if(size < 2){
            return;
        }

        if(size%2 != 0){
            return;
        }

        extraParams = new HashMap<>();
        for (int i = 0; i < optParams.size(); i += 2) {
            String key = optParams.get(i);
            String value;
            if (i + 1 < optParams.size()) {
                value = optParams.get(i + 1);
            } else {
                value = "";
            }
            // With a duplicate key, the later pair overwrites the earlier one.
            extraParams.put(key, value);
        }
    }

    private void initViews() {
        popArea = findViewById(R.id.pop_area);

        backButton = findViewById(R.id.feedback_back);
        backButton.setOnClickListener(this) ;

        picArea = findViewById(R.id.feedback_pic_area);
        picArea.setOnClickListener(this);

        picContainer = findViewById(R.id.feedback_pic_rl);
        deletePicButton = findViewById(R.id.delete_img_iv);
        deletePicButton.setOnClickListener(this);

        picImage = findViewById(R.id.feedback_pic);
        
        submitButton = findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.feedback_content);
	    emailEdit = (EditText) findViewById(R.id.feedback_email);

	    actionPopup = new ActionPopup(FeedbackActivity.this);
	    actionPopup.setListener(new ActionCallback() {
		    @Override
		    public void onTakePhoto() {
			    // A true result ends this tap without opening the camera; the camera opens only
			    // when the call returns false.
			    if (PermissionUtils.requestPermissionsIfNeeded(FeedbackActivity.this, PermissionUtils.getStorageAndCameraPermissions())){
				    return;
			    }
			    openCamera();
		    }

		    @Override
		    public void onCancel() {
		    }

		    @Override
		    public void onPickFromGallery() {
			    // Gallery picking starts no permission request: if any default storage permission
			    // is denied, a toast is shown and the picker is not started.
			    List<String> permissions = BaseMPermission.getDeniedPermissions(FeedbackActivity.this, PermissionUtils.getDefaultStoragePermissions());
			    if (permissions != null && permissions.size() > 0) {
				    ToastUtils.show(FeedbackActivity.this, getResources().getString(R.string.error_permission));
				    return;
			    }
			    // Starts the image picker with an ImageSizeFilter of 5 × 1024 × 1024 = 5,242,880
			    // bytes; the chosen paths come back to onActivityResult under REQUEST_PICK_IMAGE.
			    com.zhihu.matisse.Matisse.from(FeedbackActivity.this).a(MimeType.ofImage())
					    .a(R.style.Matisse_DraleRel).b(false).a(new ImageSizeFilter(1024 * 1024 * 5)).b(1)
					    .d(true).a(0.7F).c(1024 * 1024 * 5).a(new com.zhihu.matisse.a.a.a())
					    .a(true).d(REQUEST_PICK_IMAGE);
		    }

		    @Override
		    public void onRecordVideo() {
		    }
	    });

	    editContainer = (ViewGroup) findViewById(R.id.edit_container);
	    scrollContent = (ViewGroup) findViewById(R.id.scroll_content);
	    // Read before the keyboard listener is registered, so the base never includes keyboard
	    // padding.
	    bottomPaddingBase = scrollContent.getPaddingBottom();
	    // Registered with true here and removed with false in onDestroy; both calls must use the
	    // same editContainer.
	    SoftKeyboardMonitor.getInstance().updateListener(this, editContainer, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                FeedbackActivity.this.finish();
                break;
            case R.id.delete_img_iv:
                picContainer.setVisibility(View.GONE);
                // With the preview cleared and imageFile null, the next submit sends an empty
                // picture URL.
                ImageLoader.load(picImage, "");
                imageFile = null;
                break;
            case R.id.feedback_pic_area:
                onPrepare();
                // The popup is shown 300 ms later through DelayedExecutor, anchored to popArea.
                DelayedExecutor.getInstance().postDelayed(new Runnable() {
		            @Override
		            public void run() {
			            actionPopup.showMenu(12, popArea);
		            }
	            }, 300);
                break;
            case R.id.feedback_submit:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback(){
        onPrepare();
        if(!validateContent()){
            return;
        }
        showLoading();
        // With no image, the request goes out at once with an empty picture URL; otherwise it
        // waits for the upload URL.
        if(imageFile == null){
            selectTab("");
            return;
        }
        UploadManager.getInstance().upload("", imageFile, new EmptyUploadCallback() {

            @Override
            public void onSuccess(String url) {
                selectTab(url);
            }

            @Override
            public void onError(int code, String err) {
                hideLoading();
                ToastUtils.showError(FeedbackActivity.this, getResources().getString(R.string.upload_fail));
            }
        });
    }

    /**
     * Builds the request from the trimmed content and email plus the picture URL, which is empty
     * when there is none, and adds every extra parameter. On success it shows a toast and closes
     * the activity; on failure it shows a toast and stays open so the user can submit again.
     */
    protected void selectTab(String picUrl){
        FeedbackRequest feedbackRequest = new FeedbackRequest(contentEdit.getText().toString().trim(), emailEdit.getText().toString().trim(), picUrl);
        if (null != extraParams){
            Set<String> extraParamKeys = extraParams.keySet();
            for (String key : extraParamKeys){
                feedbackRequest.addParam(key, extraParams.get(key));
            }
        }
        feedbackRequest.submit(new LoadListenerAdapter<LemonRemoteData>(null) {
            @Override
            public void onSuccess(LemonRemoteData data, RequestTracker tracker) {
                hideLoading();
                ToastUtils.showWithType(FeedbackActivity.this, getResources().getString(R.string.feedback_submit_success), 1);
                finish();
            }

            @Override
            public void onError(RequestTracker tracker, int code, String message) {
                super.onError(tracker, code, message);
                hideLoading();
                ToastUtils.showWithType(FeedbackActivity.this, getResources().getString(R.string.feedback_submit_error), 1);
            }
        });
    }

    private boolean validateContent(){
        // Whitespace-only text counts as empty because it is trimmed first.
        if(TextUtils.isEmpty(contentEdit.getText().toString().trim())){
            ToastUtils.showWithType(FeedbackActivity.this, getResources().getString(R.string.feedback_content_can_not_be_empty), 1);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_TAKE_PHOTO:
                // 相机
                if (resultCode == Activity.RESULT_OK) {
                    if (null != cameraFile) {
                        imageFile = cameraFile;
                        // source records which selection this compression belongs to.
                        final File source = imageFile;
                        LogUtils.log(TAG, "onActivityResult() take picture path: " + imageFile.getAbsolutePath());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Compression does file I/O, so it runs on a new thread and writes
                                // its output into PicDirectory.picDir.
                                final File compressed = ImageCompressor.compress(source.getPath(), 512.0F, 512.0F, PicDirectory.picDir);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If another image was chosen, or the image was deleted,
                                        // while this one was compressing, imageFile no longer
                                        // equals source. The stale result is dropped, so it cannot
                                        // overwrite the newer choice.
                                        if (imageFile != source) {
                                            return;
                                        }
                                        imageFile = compressed;
                                        showPickedImage();
                                    }
                                });
                            }
                        }).start();
                    }
                }
                break;
            case REQUEST_PICK_IMAGE:
                // 图片
                if (data != null) {
                    // Only the first selected path is used.
                    List<String> mSelected = com.zhihu.matisse.Matisse.b(data);
                    if (mSelected != null && mSelected.size() > 0) {
                        String path = mSelected.get(0);
                        imageFile = new File(path);
                        final File source = imageFile;
                        LogUtils.log(TAG, "onActivityResult() select picture path: " + path);
                        // Same compress-then-compare sequence as the camera branch, with the same
                        // guard against stale results.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final File compressed = ImageCompressor.compress(source.getPath(), 512.0F, 512.0F, PicDirectory.picDir);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (imageFile != source) {
                                            return;
                                        }
                                        imageFile = compressed;
                                        showPickedImage();
                                    }
                                });
                            }
                        }).start();
                    }
                }
                break;
        }
    }

    private void showPickedImage() {
        // The preview is shown only when there is a file with a non-empty path.
        if (imageFile != null) {
            String picPath = imageFile.getAbsolutePath();
            if (!TextUtils.isEmpty(picPath)) {
                picContainer.setVisibility(View.VISIBLE);
                picImage.setImageURI(TextUtils.isEmpty(picPath) ? Uri.parse("") : Uri.fromFile(imageFile));
            }
        }
    }

    private void openCamera(){
        // The picture directory is created when missing, before the camera app needs to write
        // there.
        File file = new File(PicDirectory.picDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Named by the current time in milliseconds, so each capture gets a new file in the
        // picture directory.
        cameraFile = new File(PicDirectory.picDir + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a URI built by FileUriUtils for cameraFile, not the raw path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriForFile(FeedbackActivity.this, cameraFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handed to PermissionRequest; the annotated handler below is tied to request
        // code 100.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @com.peldavo.gids.baselibs.utils.permission.annotation.PermissionFailed(requestCode = 100)
    @com.peldavo.gids.baselibs.utils.permission.annotation.PermissionDenied(requestCode = 100)
    protected void onBasicPermissionFailed() {
        // No toast is shown while the activity is finishing.
        if (!this.isFinishing()) {
            ToastUtils.show(this, getString(R.string.error_permission));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that initViews registered.
        SoftKeyboardMonitor.getInstance().updateListener(this, editContainer, false);
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        // For example, a base of 16 and a keyboard of 800 give 816 px of bottom padding; a height
        // of 0 restores 16.
        if (keyboardHeight > 0) {
            scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(), scrollContent.getPaddingRight(), bottomPaddingBase + keyboardHeight);
        } else {
            scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(), scrollContent.getPaddingRight(), bottomPaddingBase);
        }
    }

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
        return 0;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }
}
