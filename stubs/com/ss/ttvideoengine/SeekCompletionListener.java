// Stand-in for the ttvideoengine SDK (com.ss.ttvideoengine.SeekCompletionListener).
package com.ss.ttvideoengine;

public interface SeekCompletionListener {
    void onCompletion(boolean success);
}
