// Stand-in for com.cache.disk.FileCache (a disk cache library that can't be had): get(key) gives the
// local file path cached for a URL, read from Fresco's disk cache.
package com.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class FileCache {

    private FileCache() {
    }

    /**
     * The path of the cached file for key, or null when nothing is cached.
     */
    public static Object get(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }
        try {
            ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
            SimpleCacheKey cacheKey = new SimpleCacheKey(key);
            BinaryResource resource = factory.getMainFileCache().getResource(cacheKey);
            if (resource == null) {
                resource = factory.getSmallImageFileCache().getResource(cacheKey);
            }
            if (resource instanceof FileBinaryResource) {
                return ((FileBinaryResource) resource).getFile().getPath();
            }
        } catch (RuntimeException e) {
            // Fresco not initialized: nothing cached
        }
        return null;
    }
}
