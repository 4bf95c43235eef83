/*
 * Describes a downloadable web page package and installs it. After the package at url has been
 * downloaded to a file, InstallNewVersion checks the file's MD5, unzips it into a V_<md5> folder
 * under the web instant directory, records the new index.html path and folder, writes itself as
 * JSON to version.json and registers itself with AppHelper. The folder of the package that was
 * registered before is kept in delDir, so DelOldVersion can remove it afterwards.
 */
package com.DraleRel.config.webinstans;

import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.navigation.AppHelper;
import com.peldavo.gids.baselibs.apk.sign.ZipExtractor;
import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

public class WebInstantBean implements IRemoteData {
    public int version;             //版本号
    public List<String> files;
    public String url;              //版本下载URL
    public String md5;              //版本包的MD5
    public String WebIndex;         //入口路径
    public String saveDir;          //保存文件的目录
    public String delDir;           //更新成功后，用来删除以前目录的参数

    @Override
    public int getErrCode() {
        return 0;
    }

    @Override
    public String getErrMsg() {
        return "";
    }

    @Override
    public boolean isLastPage() {
        return false;
    }

    /**
     * A package is usable only with a positive version and a non-empty md5 and url; the other
     * fields are not checked.
     */
    @Override
    public boolean dataIsValid() {
        return version > 0 && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(url);
    }

    // 删除以前的版本的内容
    public void DelOldVersion() {
        // Does nothing when delDir is unset or does not name an existing directory.
        if (TextUtils.isEmpty(delDir))
            return;

        File udir = new File(delDir);
        if (!udir.exists() || !udir.isDirectory())
            return;

        FileUtils.deleteDir(delDir);
    }

    public static String getInstantVersionFile() {
        return AppHelper.getWebInstantDir() + File.separator + "version.json";
    }

    // 下载更新包成功后，调用该函数解压安装，并把当前配置保存到本地的version.json文件中
    public void InstallNewVersion(String versionMd5, String file) {
        // The folder name comes from the supplied MD5; for example, versionMd5 "ab12" gives
        // <webinstant>/V_ab12.
        String udir = AppHelper.getWebInstantDir() + File.separator + "V_" + versionMd5;
        String ufile = getInstantVersionFile();
        // Recorded before unzipping, so that a failure removes the folder only if this call
        // created it, never an earlier install with the same MD5.
        boolean fresh = !new File(udir).exists();

        try {
            // The md5 field takes precedence over the argument and is compared case-insensitively
            // with the lowercase hex digest. A mismatch, or no expected value at all, deletes the
            // download and leaves the current install untouched.
            String expected = TextUtils.isEmpty(md5) ? versionMd5 : md5;
            if (TextUtils.isEmpty(expected) || !expected.equalsIgnoreCase(fileMd5(file))) {
                FileUtils.deleteFile(file);
                return;
            }
            ZipExtractor.unzip(file, udir);
        } catch (Exception ex) {
            ex.printStackTrace();
            FileUtils.deleteFile(file);
            if (fresh)
                FileUtils.deleteDir(udir);
            return;
        }

        // The previously registered package is read before this bean replaces it, so its folder
        // becomes delDir for the next cleanup; when there is none, delDir keeps the value this
        // bean already had.
        WebInstantBean before = AppHelper.getWebInstant();


        if (before != null && !TextUtils.isEmpty(before.saveDir))
            delDir = before.saveDir;

        WebIndex = udir + File.separator + "index.html";
        saveDir = udir;

        FileUtils.deleteFile(file);
        // The download is deleted, and this bean with its updated paths is written to version.json
        // before it becomes the in-memory current package.
        FileUtils.writeFile(ufile, new Gson().toJson(this));
        AppHelper.setWebInstant(this);
    }

    /**
     * Reads the file in 8 KB chunks and returns the digest as lowercase hex, two characters per
     * byte and 32 in all; the stream is closed even if reading fails.
     */
    private static String fileMd5(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1)
                digest.update(buf, 0, n);
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest())
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Override
    public boolean doTaskAward(Context context, Runnable after) {
        return false;
    }
}
