/*
 * Describes one URL download: a main URL, optional backup URLs, a file name and a save path. A
 * task is built with Builder or restored by parseJson, and saved with toJson. When no save path is
 * set, the configured default is used, and that resolved path feeds both the validity check and
 * the cached task ID.
 */
package com.ss.ttvideodownloader.task;

import android.text.TextUtils;

import com.ss.ttvideodownloader.DownloadConfig;
import com.ss.ttvideodownloader.DownloadListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicDownloadTask implements Serializable {
    public static final int TASK_TYPE_URL = 1;
    protected String mFileName;
    protected DownloadListener mListener;
    protected String mMainURL;
    protected List<String> mBackupURLs = null;
    protected int mTaskType = 0;
    protected String mSavePath = null;
    protected int mTaskID = 0;

    public BasicDownloadTask() {
        // Type 1 matches TASK_TYPE_URL and replaces the field default of 0.
        this.mTaskType = 1;
    }

    /**
     * Null input leaves every field unchanged. optString yields an empty string for missing keys,
     * so absent fields become empty rather than null, except savePath, which becomes null so the
     * default save path applies. Backup URLs are replaced only when the array
     * is present.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.mFileName = jsonObject.optString("filename");
        this.mSavePath = jsonObject.optString("savePath", null);
        this.mMainURL = jsonObject.optString("mainURL");
        JSONArray jsonBkURLArray = jsonObject.optJSONArray("backupURL");
        if (jsonBkURLArray != null) {
            this.mBackupURLs = new ArrayList<>();
            for (int i = 0; i < jsonBkURLArray.length(); i++) {
                this.mBackupURLs.add(jsonBkURLArray.optString(i));
            }
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            // An empty main URL is left out, and so is a null or empty backup list, rather than
            // being written as blank values.
            if (!TextUtils.isEmpty(this.mMainURL)) {
                jsonObj.put("mainURL", this.mMainURL);
            }
            if (this.mBackupURLs != null && !this.mBackupURLs.isEmpty()) {
                jsonObj.put("backupURL", new JSONArray(this.mBackupURLs));
            }
            // JSONObject.put with a null value removes the key, so an unset file name or save path
            // is simply absent. savePath is written raw, so the default path is not frozen into
            // the JSON.
            jsonObj.put("filename", this.mFileName);
            jsonObj.put("savePath", this.mSavePath);
            // taskType is written but parseJson never reads it back; the type comes from whichever
            // class is constructed.
            jsonObj.put("taskType", this.mTaskType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public static class Builder {
        /**
         * Every setter writes into this one task, and build returns that same instance, so using
         * the builder after build changes a task already handed out.
         */
        private BasicDownloadTask task;

        public Builder setMainURL(String mainURL) {
            this.task.mMainURL = mainURL;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.task.mFileName = fileName;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.task.mSavePath = savePath;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.task.mListener = listener;
            return this;
        }

        public Builder() {
            this.task = new BasicDownloadTask();
        }

        public BasicDownloadTask build() {
            return this.task;
        }
    }

    public String getFileName() {
        return this.mFileName;
    }

    public String getMainURL() {
        return this.mMainURL;
    }

    public List getBackupURLs() {
        return this.mBackupURLs;
    }

    public int getTaskType() {
        return this.mTaskType;
    }

    public int getTaskID() {
        // A value of 0 means the ID is not yet computed. The ID comes from the main URL and the
        // resolved save path and is then cached, so later URL or path changes keep the old ID, and
        // a generated 0 is recomputed on each call.
        if (this.mTaskID == 0) {
            this.mTaskID = com.ss.android.socialbase.downloader.downloader.DownloadIds.generate(this.mMainURL, getSavePath());
        }
        return this.mTaskID;
    }

    /**
     * URL tasks keep no separate inner ID: setting one does nothing, getInnerTaskID returns the
     * task ID, and the updated flag always reads true.
     */
    public void setInnerTaskID(int taskID) {
    }

    public int getInnerTaskID() {
        return getTaskID();
    }

    public boolean isInnerTaskIDUpdated() {
        return true;
    }

    public String getSavePath() {
        return this.mSavePath == null ? DownloadConfig.getDefaultSavePath() : this.mSavePath;
    }

    public DownloadListener getListener() {
        return this.mListener;
    }

    public void setListener(DownloadListener listener) {
        this.mListener = listener;
    }

    public boolean isValidTask() {
        // Requires a non-empty main URL and file name, plus a non-empty save path after the
        // default is applied.
        if (!TextUtils.isEmpty(this.mMainURL) && !TextUtils.isEmpty(getSavePath()) && !TextUtils.isEmpty(this.mFileName)) {
            return true;
        }
        return false;
    }
}
