/*
 * Serializable pairing of a selectable icon with two integer ids.
 */
package com.peldavo.dralerel.themes.bean;

import java.io.Serializable;

public class TabIconTheme implements Serializable {
    public SelectableIcon icon;//图标 (选中、未选中)
    public int classid;
    public int topicid;

}
