/*
 * Receives the media type and file paths of a pick, answering with a boolean.
 */
package com.peldavo.dralerel.callback.permission;

import java.util.List;

public interface MediaPickCallback
{
    boolean onMediaPicked(int mediaType, List<String> paths);
}
