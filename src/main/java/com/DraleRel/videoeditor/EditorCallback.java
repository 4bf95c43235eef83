/*
 * Callbacks that an editor screen uses to ask its host to close it or to take the finished result.
 */
package com.DraleRel.videoeditor;

import com.DraleRel.videoeditor.data.EditorResultInfo;

public interface EditorCallback {


    /**
     * 关闭当前页面的回调
     */
    void onCloseRequested();

    /**
     * 编辑结果准备完成回调
     *
     * @param info 信息实体
     */
    void onResultReady(EditorResultInfo info);

}
