package com.peldavo.gids.baselibs.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests (lower-case hex) of strings and files, and the names derived from them.
 */
public class FileUtils2 {

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** MD5 of the text's UTF-8 bytes ("" for null). */
    public static String digest(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String text) {
        return digest(text);
    }

    public static String hash(String text) {
        return digest(text);
    }

    /** An id for a url or name: its MD5. */
    public static String toId(String text) {
        return digest(text);
    }

    /** MD5 of a file's content ("" when it can't be read). */
    public static String getFileMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream is = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String getMd5(String path) {
        return getFileMd5(path);
    }

    public static String fileHash(String path) {
        return getFileMd5(path);
    }

    /** File name of a path, without directories. */
    public static String getName(String path) {
        return FileUtils.getFileName(path);
    }
}
