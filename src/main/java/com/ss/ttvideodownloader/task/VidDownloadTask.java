/*
 * Describes a download identified by a video ID, play token and resolution rather than a fixed
 * URL; main and backup URLs are set afterwards through setVIDMianURL and setVIDBackupURLs. It adds
 * an inner core ID with an updated flag, both kept in its JSON.
 */
package com.ss.ttvideodownloader.task;

import android.text.TextUtils;

import com.ss.ttvideodownloader.DownloadConfig;
import com.ss.ttvideoengine.Resolution;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VidDownloadTask extends BasicDownloadTask {
    public static final int TASK_TYPE_VID = 2;
    private int mDownloaderCoreID;
    private boolean mDownloaderCoreIDUpdated;
    private String mPlayAuthToken;
    private Resolution mResolution;
    private String mVid;

    public VidDownloadTask() {
        this.mResolution = Resolution.Standard;
        this.mDownloaderCoreIDUpdated = false;
        this.mTaskType = 2;
    }

    @Override // com.ss.ttvideodownloader.task.BasicDownloadTask
    public void parseJson(JSONObject jsonObject) {
        // The base call fills the file name, save path, main URL and backup URLs. A null object
        // returns there, and again here.
        super.parseJson(jsonObject);
        if (jsonObject == null) {
            return;
        }
        this.mVid = jsonObject.optString("vid");
        this.mPlayAuthToken = jsonObject.optString("token");
        // The stored number indexes values() directly. A missing key picks the first constant, an
        // out-of-range value throws, and a round trip holds only where getIndex equals that
        // position.
        this.mResolution = Resolution.values()[jsonObject.optInt("res")];
        this.mDownloaderCoreID = jsonObject.optInt("innerID");
        // This key string must match the one toJson writes, spelling included.
        this.mDownloaderCoreIDUpdated = jsonObject.optBoolean("innerIDUpdeted");
    }

    @Override // com.ss.ttvideodownloader.task.BasicDownloadTask
    public JSONObject toJson() {
        // Main and backup URLs are not saved, so after parseJson the main URL is empty until it is
        // set again.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("vid", this.mVid);
            jsonObj.put("res", this.mResolution.getIndex());
            jsonObj.put("token", this.mPlayAuthToken);
            jsonObj.put("innerID", this.mDownloaderCoreID);
            jsonObj.put("innerIDUpdeted", this.mDownloaderCoreIDUpdated);
            jsonObj.put("filename", this.mFileName);
            jsonObj.put("savePath", this.mSavePath);
            jsonObj.put("taskType", this.mTaskType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public String getVid() {
        return this.mVid;
    }

    public String getPlayAuthToken() {
        return this.mPlayAuthToken;
    }

    public Resolution getValueResolution() {
        return this.mResolution;
    }

    @Override // com.ss.ttvideodownloader.task.BasicDownloadTask
    public int getTaskID() {
        if (this.mTaskID == 0) {
            // The key joins the resolved save path, video ID and resolution with underscores; a
            // null vid becomes the text null in the key.
            this.mTaskID = TaskIdGenerator.computeTaskId(getSavePath() + "_" + this.mVid + "_" + this.mResolution);
        }
        return this.mTaskID;
    }

    @Override // com.ss.ttvideodownloader.task.BasicDownloadTask
    public void setInnerTaskID(int innerTaskID) {
        // Before this call, or a restore from JSON, getInnerTaskID returns 0.
        this.mDownloaderCoreIDUpdated = true;
        this.mDownloaderCoreID = innerTaskID;
    }

    @Override // com.ss.ttvideodownloader.task.BasicDownloadTask
    public int getInnerTaskID() {
        return this.mDownloaderCoreID;
    }

    @Override // com.ss.ttvideodownloader.task.BasicDownloadTask
    public boolean isInnerTaskIDUpdated() {
        return this.mDownloaderCoreIDUpdated;
    }

    public void setVIDMianURL(String url) {
        this.mMainURL = url;
    }

    public void setVIDBackupURLs(List<String> backupUrls) {
        this.mBackupURLs = backupUrls;
    }

    @Override // com.ss.ttvideodownloader.task.BasicDownloadTask
    public boolean isValidTask() {
        // A main URL is not required here, only a video ID, a save path and a file name.
        if (TextUtils.isEmpty(this.mVid)) {
            return false;
        }
        String path = this.mSavePath == null ? DownloadConfig.getDefaultSavePath() : this.mSavePath;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return !TextUtils.isEmpty(this.mFileName);
    }
}
