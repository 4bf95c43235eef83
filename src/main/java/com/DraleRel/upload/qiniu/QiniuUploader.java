/*
 * Uploads a local file in two steps. First, the token provider chosen by the entry point fetches
 * an upload token for the given type string. Then OkHttp posts the file as a multipart form to the
 * token's url, and the address built by resolveUrl is reported. The three single-file methods
 * differ only in the provider they hand to start. uploadBatch runs one such upload per path, all
 * at once, and joins their results. Every UploadCallback call goes through mainHandler, including
 * failures found before any request, so it arrives after the calling method has returned.
 */
package com.DraleRel.upload.qiniu;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.DraleRel.upload.UploadCallback;
import com.DraleRel.upload.UploadListCallback;
import com.DraleRel.upload.Uploader;
import com.DraleRel.upload.token.DefaultTokenProvider;
import com.DraleRel.upload.token.KeyTokenProvider;
import com.DraleRel.upload.token.RemoteTokenProvider;
import com.DraleRel.upload.token.TokenProvider;
import com.DraleRel.upload.model.UploadTokenRemoteData;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Form upload in the Qiniu manner: the backend first hands out an upload token for the file
 * (GET user/assets/token/avatar, .../image?type=, .../video?type=, via the upload/token
 * providers), answering {key, token, domain, zone, url}; the file is then posted as
 * multipart/form-data (fields "token", "key", "file") to the token's url. The file's address,
 * domain + "/" + key, goes to UploadCallback.onSuccess. All callbacks arrive on the UI thread.
 * <ul>
 * <li>upload(file): avatar token</li>
 * <li>upload(type, file): image token of that type (e.g. "comment", "live")</li>
 * <li>uploadWithKey(type, file): video/media token of that type (e.g. "moodnote")</li>
 * </ul>
 */
public class QiniuUploader implements Uploader {
    /**
     * These negative codes are used only for failures found here. A rejected response passes its
     * HTTP status instead, e.g. 403.
     */
    private static final int ERR_FILE = -1;
    private static final int ERR_TOKEN = -2;
    private static final int ERR_UPLOAD = -3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One client serves every upload of this instance. Write and read timeouts are longer than the
     * connect timeout because a large file body can take a while to send.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    @Override
    public void upload(File file, UploadCallback listner) {
        start(new DefaultTokenProvider(), "", file, listner);
    }

    @Override
    public void upload(String domain, File file, UploadCallback listner) {
        start(new KeyTokenProvider(), domain == null ? "" : domain, file, listner);
    }

    @Override
    public void uploadWithKey(String key, File file, UploadCallback listner) {
        start(new RemoteTokenProvider(), key == null ? "" : key, file, listner);
    }

    /**
     * Uploads the files one token each, all at once. The listener hears once, when every file is
     * done: onUploaded with the addresses in the list's order, or onUploadedWithFailures with the
     * addresses that made it and the paths that failed.
     */
    @Override
    public void uploadBatch(String domain, final List<String> list, final UploadListCallback listener) {
        // A null or empty list is the only case reported synchronously, as an empty success.
        if (list == null || list.isEmpty()) {
            if (listener != null) {
                listener.onUploaded(new ArrayList<String>());
            }
            return;
        }
        final int size = list.size();
        // Each upload writes its address into its own slot, so the result keeps the list's order
        // however the uploads finish. A slot left null marks a failure.
        final String[] urls = new String[size];
        final List<String> failed = Collections.synchronizedList(new ArrayList<String>());
        // Counts finished uploads, successes and failures alike, so that only the last one to
        // finish reports.
        final AtomicInteger done = new AtomicInteger(0);
        for (int i = 0; i < size; i++) {
            final int index = i;
            final String path = list.get(i);
            // A null path becomes an empty File, which start rejects as not a file, so it ends up
            // as a failure.
            upload(domain, new File(path == null ? "" : path), new UploadCallback() {
                @Override
                public void onProgress(String key, double percent) {
                }

                @Override
                public void onSuccess(String url) {
                    urls[index] = url;
                    finishOne();
                }

                @Override
                public void onError(int code, String message) {
                    failed.add(path);
                    finishOne();
                }

                private void finishOne() {
                    // Only the call that brings the count to size goes on. With three paths, the
                    // first two calls return here and the third builds the result. With no
                    // listener nothing is reported.
                    if (done.incrementAndGet() != size || listener == null) {
                        return;
                    }
                    List<String> uploaded = new ArrayList<>();
                    for (String url : urls) {
                        if (url != null) uploaded.add(url);
                    }
                    // Example: paths a, b and c where b fails give onUploadedWithFailures([url of
                    // a, url of c], [b]).
                    if (failed.isEmpty()) {
                        listener.onUploaded(uploaded);
                    } else {
                        listener.onUploadedWithFailures(uploaded, new ArrayList<>(failed));
                    }
                }
            });
        }
    }

    private void start(TokenProvider provider, String type, final File file, final UploadCallback callback) {
        // A missing file, or a path that is not a regular file, fails with ERR_FILE before any
        // token is requested.
        if (file == null || !file.isFile()) {
            postError(callback, ERR_FILE, "file not found");
            return;
        }
        provider.requestToken(type, new NoOpResultListener<UploadTokenRemoteData>() {
            @Override
            public void onSuccess(UploadTokenRemoteData result, RequestTracker tracker) {
                // A null or invalid token reply becomes ERR_TOKEN, and nothing is posted.
                if (result == null || !result.dataIsValid()) {
                    postError(callback, ERR_TOKEN, "invalid upload token");
                    return;
                }
                postFile(result.data, file, callback);
            }

            @Override
            public void onError(RequestTracker tracker, int errCode, String errorMsg) {
                // A provider code of 0 is replaced by ERR_TOKEN, so this failure is not reported
                // with code 0.
                postError(callback, errCode == 0 ? ERR_TOKEN : errCode, errorMsg);
            }
        });
    }

    private void postFile(final UploadTokenRemoteData.UploadToken token, File file, final UploadCallback callback) {
        // The file part carries the file's own name. The reported address is built from the
        // token's key, not from this name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token.token)
                .addFormDataPart("key", token.key)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder().url(token.url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, ERR_UPLOAD, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so finally closes the response on both branches; only
                // the status decides success.
                try {
                    if (!response.isSuccessful()) {
                        postError(callback, response.code(), response.message());
                        return;
                    }
                } finally {
                    response.close();
                }
                // No progress is tracked during the post. A success reports 1.0 once, just before
                // onSuccess.
                final String url = resolveUrl(token);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(token.key, 1.0);
                            callback.onSuccess(url);
                        }
                    }
                });
            }
        });
    }

    private static String resolveUrl(UploadTokenRemoteData.UploadToken token) {
        if (TextUtils.isEmpty(token.domain)) {
            return token.key;
        }
        String domain = token.domain;
        if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
            domain = "https://" + domain;
        }
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return domain + "/" + token.key;
    }

    private void postError(final UploadCallback callback, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // A null message, which IOException.getMessage may return, is passed on as an
                    // empty string.
                    callback.onError(code, message == null ? "" : message);
                }
            }
        });
    }
}
