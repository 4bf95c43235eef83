/*
 * Chooses which page the editor activity opens first: shooting, editing, or both.
 */
package com.DraleRel.videoeditor;

public enum EditorType {

    /**
     * 进入视频编辑
     */
    SHOOT,

    /**
     * 进入视频的编辑页面
     */
    EDITOR,

    /**
     * 进入视频编辑，完成拍摄后直接进入编辑页
     */
    SHOOT_AND_EDITOR,
}
