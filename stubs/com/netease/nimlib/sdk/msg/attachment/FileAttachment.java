// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;

/** A file payload: the local path, the url it is reachable under, name and size. */
public class FileAttachment implements MsgAttachment, Serializable {
    protected String path;
    protected String url;
    protected String displayName;
    protected String extension;
    protected long size;
    protected String md5;

    public FileAttachment() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                size = file.length();
            }
            if (url == null) {
                // When no url is set, this stub fills it with a file URI of the local path,
                // whereas in the NIM SDK the url is the download address that the server returns
                // after the file is uploaded.
                url = android.net.Uri.fromFile(file).toString();
            }
            if (extension == null) {
                int dot = path.lastIndexOf(46);
                extension = dot >= 0 ? path.substring(dot + 1) : "";
            }
        }
    }

    /**
     * This getter and both thumbnail getters give back the path as set, whereas the NIM SDK builds
     * these paths under its own storage folder.
     */
    public String getPathForSave() {
        return path;
    }

    public String getThumbPath() {
        return path;
    }

    public String getThumbPathForSave() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    protected void putExtra(JSONObject json) throws JSONException {
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            if (!send && path != null) {
                json.put("path", path);
            }
            json.put("url", url);
            json.put("name", displayName);
            json.put("ext", extension);
            json.put("size", size);
            putExtra(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
