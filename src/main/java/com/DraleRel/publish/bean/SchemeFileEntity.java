/*
 * Holds a file type tag, one of the img, gif and video constants, and a list of paths handed in
 * for publishing.
 */
package com.DraleRel.publish.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * scheme支持多文件
 */
public class SchemeFileEntity implements Serializable {
    //图片
    public static final String TYPE_IMG = "img";

    //gif
    public static final String TYPE_GIF = "gif";

    //视频
    public static final String TYPE_VIDEO = "video";

    //文件类型
    public String fileType;

    //文件路径
    public List<String> filePath;

    //清除不存在的文件
    public ArrayList<String> getFilePath() {
        // Returns null for a missing or empty list, but an empty list when every path is blank or
        // absent on disk, so callers see both cases.
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        ArrayList<String> results = new ArrayList<>();
        for (String path : filePath) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    results.add(path);
                }
            }
        }
        return results;
    }


}
