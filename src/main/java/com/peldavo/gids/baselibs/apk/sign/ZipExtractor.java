/*
 * Extracts every entry of a zip file under a target directory, creating directories and files as
 * it goes. Each entry path is resolved canonically and checked against the target's canonical path
 * before anything is written. An entry such as ../x therefore stops the whole extraction with a
 * SecurityException, and files written before it remain.
 */
package com.peldavo.gids.baselibs.apk.sign;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipExtractor {
    public static void unzip(String zipPath,String path) throws Exception{
        ZipInputStream inputStream = new ZipInputStream(
                new FileInputStream(zipPath));
        try {
        // entries must stay inside the target directory
        String targetDir = new File(path).getCanonicalPath() + File.separator;
        ZipEntry zipEntry =null;
        while ((zipEntry = inputStream.getNextEntry())!=null){
            String fileName = zipEntry.getName();
            if (zipEntry .isDirectory()){
                // Drops the trailing slash of a directory entry name; for example, a/b/ becomes
                // a/b.
                fileName = fileName.substring(0,fileName.length()-1);
                File file = new File(path + File.separator +
                        fileName);
                if (!file.getCanonicalPath().startsWith(targetDir)) {
                    inputStream.close();
                    throw new SecurityException("Zip entry outside target directory: " + zipEntry.getName());
                }
                file.mkdirs();
            }else {
                File file = new File(path + File.separator + fileName);
                if (!file.getCanonicalPath().startsWith(targetDir)) {
                    inputStream.close();
                    throw new SecurityException("Zip entry outside target directory: " + zipEntry.getName());
                }
                if(!file.exists()){
                    // Parent directories are created here because an archive may list a file
                    // before its directory entry, or omit that entry.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // An existing file is truncated and overwritten from the start.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                int len;
                byte[] buf = new byte[1024];
                // read on the zip stream returns -1 at the end of the current entry, not the
                // archive, so each file receives only its own bytes.
                while((len=inputStream.read(buf))!=-1){
                    fos.write(buf,0,len);
                    fos.flush();
                }
                } finally {
                fos.close();
                }
            }
        }
        } finally {
        inputStream.close();
        }

    }
}
