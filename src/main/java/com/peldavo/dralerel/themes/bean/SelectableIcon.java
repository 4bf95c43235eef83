/*
 * Pair of icon strings, one for selected and one for unselected.
 */
package com.peldavo.dralerel.themes.bean;

import java.io.Serializable;

/**
 * 图标 (选中、未选中)
 */
public class SelectableIcon implements Serializable {
    public String selected;////选中图标
    public String unSelect;//no选中图标
}
