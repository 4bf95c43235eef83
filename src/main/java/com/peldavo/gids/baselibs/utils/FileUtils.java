/*
 * Works on files and directories given as paths or File objects: sizes and names, directory and
 * file creation, recursive deletion, copying, UTF-8 reading and writing, and MD5 digests. The
 * String overloads reject empty paths and forward to the File versions, and the many directory
 * helpers all end in mkdirs(File). Errors come back as false, 0, "" or null instead of exceptions,
 * so callers must check the return value.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * File and directory helpers. Failures are reported through the return values, not thrown.
 */
public class FileUtils {

    public static String getStoragePath() {
        File dir = Environment.getExternalStorageDirectory();
        // When external storage gives no directory, the app's private files directory is used
        // instead.
        if (dir == null) {
            dir = AppContext.getContext().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Bytes under the path (a file's length, or everything inside a directory). */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null when a directory can't be listed; such a directory then counts as 0
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    public static long getFileSize(String path) {
        // Through getSize, a directory path gives the total of all files beneath it.
        return TextUtils.isEmpty(path) ? 0 : getSize(new File(path));
    }

    public static long getLastModified(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return new File(path).lastModified();
    }

    /** Last path segment of a path or url, without its query. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        int slash = p.lastIndexOf('/');
        return slash >= 0 ? p.substring(slash + 1) : p;
    }

    /** Extension without the dot, lower case ("" when there is none). */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts, and it is lower-cased: "A.TAR.GZ" gives "gz",
        // and ".nomedia" gives "nomedia".
        return dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
    }

    // ------------------------------------------------------------ directories

    public static boolean mkdirs(File dir) {
        // True when the directory already exists or was made. False when the path is an existing
        // regular file, since isDirectory and mkdirs both fail.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean mkdirs(String dir) {
        return !TextUtils.isEmpty(dir) && mkdirs(new File(dir));
    }

    public static boolean ensureDir(String dir) {
        return mkdirs(dir);
    }

    public static boolean ensureDir(File dir) {
        return mkdirs(dir);
    }

    public static boolean createDirectory(String dir) {
        return mkdirs(dir);
    }

    public static boolean createDirectory(File dir) {
        return mkdirs(dir);
    }

    /** Makes the directory of a file path (or the path itself when it ends with "/"). */
    public static boolean makeDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        // A trailing slash or an existing directory means the path itself is the directory;
        // otherwise "a/b/c.txt" makes "a/b".
        if (path.endsWith("/") || f.isDirectory()) {
            return mkdirs(f);
        }
        return mkdirs(f.getParentFile());
    }

    /** Creates the file (and its directory); true when it exists afterwards. */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        // The parent's result is ignored; if the parent is still missing, createNewFile throws and
        // the method answers false.
        mkdirs(file.getParentFile());
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean createFile(String path) {
        return !TextUtils.isEmpty(path) && createFile(new File(path));
    }

    // ------------------------------------------------------------ delete

    public static boolean deleteFile(File file) {
        // A path that does not exist reports false, not success.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return deleteDir(file);
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Failures on children are ignored here, but any leftover entry makes the final
                // dir.delete() fail, so the result still reports it.
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteDir(String dir) {
        return !TextUtils.isEmpty(dir) && deleteDir(new File(dir));
    }

    // ------------------------------------------------------------ copy, read, write

    public static boolean copyFile(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        File in = new File(src);
        if (!in.isFile()) {
            return false;
        }
        File out = new File(dest);
        // The target is overwritten if it exists. Try-with-resources closes both streams even when
        // a read or write fails.
        mkdirs(out.getParentFile());
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(File file, String text) {
        if (file == null) {
            return false;
        }
        mkdirs(file.getParentFile());
        try (OutputStream os = new FileOutputStream(file)) {
            // Null text writes an empty file; existing content is replaced, not appended.
            os.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(String path, String text) {
        return !TextUtils.isEmpty(path) && writeFile(new File(path), text);
    }

    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream is = new FileInputStream(file)) {
            return readStream(is);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Text of a file: an absolute path, a file in the app's files directory, or else an asset
     * of that name; null when none can be read.
     */
    public static String readText(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File f = new File(fileName);
        // An absolute name is used as is; a relative one is resolved against getFilesDir().
        if (!f.isAbsolute() && context != null) {
            f = new File(context.getFilesDir(), fileName);
        }
        String text = readText(f);
        // The asset fallback runs only when the file gave no text and a context exists; an empty
        // file returns "" and stops here.
        if (text != null || context == null) {
            return text;
        }
        try (InputStream is = context.getAssets().open(fileName)) {
            return readStream(is);
        } catch (IOException e) {
            return null;
        }
    }

    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which stops the loop. The collected bytes are
        // decoded as UTF-8 once, so multi-byte characters split across buffers stay intact.
        while ((n = is.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    // MD5 digests (lower-case hex) of strings and files.
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
            // digits: byte -1 gives "ff", byte 10 gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** MD5 of the text's UTF-8 bytes ("" for null). */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Any failure, including an unavailable MD5 algorithm, answers "" just as null input
            // does.
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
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
            // The file is fed to the digest in 8 KB blocks, so its whole content is never held in
            // memory.
            while ((n = is.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }
}
