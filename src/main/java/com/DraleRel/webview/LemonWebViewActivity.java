/*
 * Hosts a web page and bridges it to native features: login, photo picking, camera capture, file
 * upload and payment results. The page URL comes either from a deep-link intent or from a string
 * extra. Each native result goes back to the page by passing one JSON object to a named JavaScript
 * function through callJs. pickImages and uploadFile store resultKey and uploadKey in fields that
 * are read later when uploads finish. openCamera stores the target file that onActivityResult
 * reads back under request code 105.
 */
package com.DraleRel.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.circle.chat.action.ImageSizeFilter;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.upload.EmptyUploadCallback;
import com.DraleRel.upload.UploadListCallback;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.utils.FileUriUtils;
import com.DraleRel.utils.PermissionUtils;
import com.DraleRel.vip.VipManager;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.BitmapUtils;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a login listener for its whole lifetime, so a login finished anywhere in the
 * app reaches the page.
 */
public class LemonWebViewActivity extends WebViewActivity implements LoginListener {

    public static final String FILL_CODE_URL = BASE_URL + "/fillCode";
    public static final String INVITE_URL = BASE_URL + "/invite?tab=";
    public static final String LEVEL_URL = BASE_URL + "/level?close_slide=1";
    public static final String WALLET_URL = BASE_URL + "/wallet";
    public static final String HOT_TALK_URL = BASE_URL + "/hotTalk/list";

    /**
     * Created lazily by registerPayReceiver; stays null until the page asks for payment results,
     * and onDestroy unregisters it only when it is non-null.
     */
    private PayReceiver payReceiver;

    /**
     * Shared by both upload paths and overwritten on each call, so results are tagged with the
     * keys of the most recent pickImages or uploadFile call.
     */
    private String uploadKey;
    private String resultKey;
    /**
     * Set by openCamera before the camera starts and read by resolveCapturedImage when the camera
     * app saved no thumbnail in the result intent.
     */
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy so the singleton does not keep a reference to a
        // destroyed activity.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        if (payReceiver != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(payReceiver);
        }
        LoginManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void logOut() {

    }

    @Override
    public String getPageUrl() {
        String targetUrl;
        // A deep-link launch marks the intent as from_native; the later hide_title check reads
        // that flag, so the put must happen before it.
        if (TextUtils.equals(getIntent().getAction(), getString(R.string.action_webview))) {
            getIntent().putExtra("from_native", true);
            Uri data = getIntent().getData();
            if (data == null) {
                return "";
            }
            targetUrl = data.getQueryParameter("url");
            // The plain url query parameter wins; base64url is consulted only when url is missing
            // or empty.
            if (TextUtils.isEmpty(targetUrl)) {
                String base64Url = data.getQueryParameter("base64url");
                if (!TextUtils.isEmpty(base64Url)) {
                    targetUrl = BitmapUtils.decodeBase64(base64Url);
                }
            }
        } else {
            targetUrl = getIntent().getStringExtra("url_content");
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return "";
        }
        // Hides the native title only for pages on the BASE_URL host opened from native code;
        // other hosts keep the title bar.
        if (getIntent().getBooleanExtra("from_native", false) && targetUrl.contains(Uri.parse(BASE_URL).getHost())) {
            getIntent().putExtra("hide_title", true);
        }
        return targetUrl;
    }

    @Override
    public void onClickLogin(int state) {

    }

    @Override
    public void loginSuccess() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", User.getInstance().getAuthToken());
        } catch (JSONException e) {
        }
        // The token is sent even if put failed, in which case the page receives an empty object.
        String js = "loginResult(" + jsonObject.toString() + ")";
        callJs(js);
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public boolean isFromNative() {
        return getIntent().getBooleanExtra("from_native", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 and 105 are the request codes passed by pickImages and openCamera; any other code
        // goes to the parent class.
        if (requestCode == 101) {
            handlePickerResult(data);
        } else if (requestCode == 105) {
            if (!handleCameraResult(resultCode, data)) {
                showToast(R.string.operation_failed);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 弹本地相册
     *
     * @param maxPick   最大选择数量
     * @param resultKey 回传结果的关键字
     * @param uploadKey 上传的关键字
     */
    public void pickImages(int maxPick, final String resultKey, final String uploadKey) {
        // When permissions still have to be requested the method returns without opening the
        // picker, and nothing here retries after the grant.
        if (PermissionUtils.requestPermissionsIfNeeded(this, PermissionUtils.getDefaultStoragePermissions())) {
            return;
        }
        // Stored before the picker opens because the keys are needed only when handlePickerResult
        // runs after onActivityResult.
        this.uploadKey = uploadKey;
        this.resultKey = resultKey;

        Set<MimeType> mimeTypeSet = MimeType.ofImage();

        // The same byte limit is used for the size filter and for maxOriginalSize, so files the
        // filter would reject are not offered as originals either.
        Matisse.from(this)
                .choose(mimeTypeSet)
                .theme(R.style.Matisse_DraleRel)
                .countable(false)
                .addFilter(new ImageSizeFilter(10485760))
                .maxSelectable(maxPick)
                .originalEnable(true)
                .thumbnailScale(0.7f)
                .maxOriginalSize(10485760)
                .imageEngine(new com.zhihu.matisse.a.a.a())
                .autoHideToolbarOnSingleTap(true)
                .forResult(101);
    }

    private void handlePickerResult(Intent data) {
        if (data != null) {
            List<String> list = Matisse.obtainPathResult(data);
            // A cancelled picker or an empty selection leaves the loading indicator untouched,
            // because showLoading is only reached here.
            if (list != null && list.size() > 0) {
                showLoading();
                UploadManager.getInstance().uploadBatch(uploadKey, list, new UploadListCallback() {
                    @Override
                    public void onUploadedWithFailures(List<String> ossKeys, List<String> failedPaths) {
                        showToast(R.string.upload_fail);
                        notifyUploadResult(ossKeys);
                    }

                    @Override
                    public void onUploaded(List<String> ossKeys) {
                        notifyUploadResult(ossKeys);
                    }
                });
            }
        }
    }

    /**
     * Builds for example {"resultKey":"k","url":["a","b"]} for two uploaded keys; with a null or
     * empty list no JavaScript is called, but loading is still hidden.
     */
    private void notifyUploadResult(List<String> keyList) {
        if (keyList != null && !keyList.isEmpty()) {
            JSONArray array = new JSONArray();
            for (String key : keyList) {
                array.put(key);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("resultKey", resultKey);
                jsonObject.put("url", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String js = "uploadImgResult(" + jsonObject.toString() + ")";
            callJs(js);
        }

        hideLoading();
    }

    public void openCamera() {
        if (PermissionUtils.requestPermissionsIfNeeded(this, PermissionUtils.getStorageAndCameraPermissions())) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh file is created for each capture, so a later openCamera replaces the file that
        // an earlier unfinished capture would have used.
        captureFile = createCaptureFile();
        // With no writable directory EXTRA_OUTPUT is left out, and resolveCapturedImage then
        // depends on the thumbnail in the result's data extra.
        if (captureFile != null) {
            Uri uri = FileUriUtils.getUriForFile(this, captureFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(takePictureIntent, 105);
    }


    public void uploadFile(String filePath, String resultKey, final String uploadKey) {
        if (PermissionUtils.requestPermissionsIfNeeded(this, PermissionUtils.getDefaultStoragePermissions())) {
            return;
        }
        this.resultKey = resultKey;
        this.uploadKey = uploadKey;

        showLoading();

        // Success reuses notifyUploadResult with a one-item list; the error path must hide loading
        // itself because notifyUploadResult is not called.
        UploadManager.getInstance().upload(this.uploadKey, new File(filePath), new EmptyUploadCallback() {
            @Override
            public void onSuccess(String ossKey) {
                List<String> ossKeyList = new ArrayList<String>(1);
                ossKeyList.add(ossKey);
                notifyUploadResult(ossKeyList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideLoading();
                showToast(R.string.upload_fail);
            }
        });
    }

    private File createCaptureFile() {
        File imgFile;
        String imgParentPath;

        // Prefers the app-specific external img directory, then a folder named after the app on
        // mounted shared storage, else gives up by returning null.
        File externalFilesDir = getExternalFilesDir("img");
        if (externalFilesDir != null) {
            imgParentPath = externalFilesDir.getAbsolutePath();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imgParentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppHelper.getAppName() + "/img";
        } else {
            imgParentPath = "";
        }

        if (TextUtils.isEmpty(imgParentPath)) {
            return null;
        }

        FileUtils.createDirectory(imgParentPath);
        // The millisecond timestamp keeps names distinct across captures made at different times.
        String fileName = "capture_" + System.currentTimeMillis() + ".jpg";
        imgFile = new File(imgParentPath, fileName);
        return imgFile;
    }

    private File resolveCapturedImage(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            LogUtils.log("camera", "RESULT_OK");
            File capturedFile = null;
            // Two sources are checked in order: a thumbnail bitmap in the result intent is saved
            // to a new file first; only without it is the file from openCamera used.
            if (data != null && data.hasExtra("data")) {
                Bitmap bm = (Bitmap) data.getParcelableExtra("data");
                capturedFile = createCaptureFile();
                if (bm != null && capturedFile != null) {
                    BitmapUtils.saveBitmap(bm, capturedFile);
                }
            } else if (captureFile != null && captureFile.exists()) {
                capturedFile = captureFile;
            }

            // Compression writes to a third file limited to 1200 by 1200 at quality 90, and
            // whatever compressImage returns becomes the result.
            File exportFile = createCaptureFile();
            if (exportFile != null && capturedFile != null && capturedFile.exists()) {
                return BitmapUtils.compressImage(capturedFile.getAbsolutePath(), 1200,
                        1200, exportFile.getAbsolutePath(), 90);
            }

            // Falls back to the uncompressed file when no export file could be created.
            if (capturedFile != null && capturedFile.exists()) {
                return capturedFile;
            }
        }
        return null;
    }

    private boolean handleCameraResult(int resultCode, Intent data) {
        File exportFile = resolveCapturedImage(resultCode, data);
        if (exportFile != null) {
            // An empty encoding counts as failure, so onActivityResult shows the operation_failed
            // toast instead of calling the page.
            String base64Img = BitmapUtils.encodeToBase64(exportFile.getAbsolutePath());
            if (TextUtils.isEmpty(base64Img)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("img", base64Img);
                jsonObject.put("path", exportFile.getAbsolutePath());
                // The page receives both the image data and the local path of the exported file.
                String js = "systemCameraCaptureResult(" + jsonObject.toString() + ")";
                callJs(js);
                return true;
            } catch (JSONException e) {
                LogUtils.log("camera", e.getMessage());
            }
        }
        return false;
    }

    public class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts without an action and any that arrive while the activity is
            // finishing, so the page is not called during teardown.
            if (intent != null && !TextUtils.isEmpty(intent.getAction())
                    && !AndroidUtilsCompat.isFinishing(LemonWebViewActivity.this)) {
                if ("action_pay_result".equals(intent.getAction())) {
                    // A missing key_data extra is reported to the page as code 0.
                    int code = intent.getIntExtra("key_data", 0);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", code);
                        jsonObject.put("balance", VipManager.getInstance().getExpireTime());
                        String js = "onPaymentResult(" + jsonObject.toString() + ")";
                        callJs(js);
                    } catch (JSONException e) {
                        LogUtils.log("camera", e.getMessage());
                    }
                }
            }
        }
    }

    public void registerPayReceiver() {
        // Guarded so that repeated calls from the page register only one receiver, which onDestroy
        // later unregisters.
        if (payReceiver == null) {
            payReceiver = new PayReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_pay_result");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getContext())
                    .registerReceiver(payReceiver, intentFilter);
        }
    }
}
