/*
 * Process-wide upload entry point that forwards every Uploader call to the implementation from
 * UploaderFactory. The delegate is created once inside the singleton's constructor. When it is
 * null, each method returns without calling the delegate, and so the callback is never invoked.
 */
package com.DraleRel.upload;

import java.io.File;
import java.util.List;

public class UploadManager implements Uploader{
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile UploadManager instance;
    private Uploader delegate;
    /**
     * The private constructor runs only once, inside the synchronized block, so the factory is
     * called a single time per process.
     */
    private UploadManager() {
         delegate = UploaderFactory.createUploader();
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void upload(File file, UploadCallback listner) {
        // Callers waiting on the callback get no error in this case, so they must not assume that
        // some callback method will always fire.
        if(null == delegate){
            return;
        }
        delegate.upload(file, listner);
    }

    @Override
    public void upload(String domain, File file, UploadCallback listner) {
        if(null == delegate){
            return;
        }
        delegate.upload(domain,file, listner);
    }

    @Override
    public void uploadWithKey(String key, File file, UploadCallback listner) {
        if(null == delegate){
            return;
        }
        delegate.uploadWithKey(key,file, listner);
    }

    @Override
    public void uploadBatch(String domain, List<String> list, UploadListCallback listener) {
        if(null == delegate){
            return;
        }
        delegate.uploadBatch(domain,list, listener);
    }

}
