package com.DraleRel.player.audiofocus;

/**
 * 提供给外部使用的音频焦点管理接口.
 * 使用起来非常简单方便, 当前player有新的操作需要获取音频焦点是可以用请求之, 完了后记得归还: abandonFocus().
 */
public interface AudioFocusControl {
    
    /**
     * Request focus before starting playback, and pair every request with abandonFocus() once
     * playback ends.
     */
    void requestFocus();
    
    void abandonFocus();
}
