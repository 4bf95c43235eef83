/*
 * Holds one entry of the filter or effect picker: its id, label, icon, type and selection flag,
 * together with the GL filter that renders it. Filter items with a LUT path build their own
 * LutFilter at construction. Effect items get a TimedGLFilter attached afterwards through
 * setEffect. release frees whichever of the two exists.
 */
package com.DraleRel.videoeditor.shoot.filter;

import android.text.TextUtils;

import com.qihoo.filter.GLFilter;
import com.qihoo.filter.LutFilter;
import com.qihoo.filter.shader.TimedGLFilter;

/**
 * 滤镜项
 */
public class FilterItem {

    public static final int TYPE_FILTER = 1;    // 滤镜
    public static final int TYPE_EFFECT = 2;    // 特效

    private int id;
    private int type;
    private int iconRes;
    private String name;
    private String lutPath;
    private boolean selected;
    private LutFilter lutFilter;
    private TimedGLFilter effect;

    public FilterItem(int id, String name, int iconRes, int type, String lutPath) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
        this.type = type;
        this.lutPath = lutPath;
        // A LutFilter exists only for filter-type items with a non-empty path, so the "none" item
        // and every effect item return null from getLutFilter.
        if (type == TYPE_FILTER && !TextUtils.isEmpty(lutPath)) {
            lutFilter = new LutFilter();
            // The LUT image path is passed with fixed parameters; the filter reads the image
            // itself.
            lutFilter.setLutInfo(lutPath, 8, 512);
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public GLFilter getLutFilter() {
        return lutFilter;
    }

    public TimedGLFilter getEffect() {
        return effect;
    }

    /**
     * Returns this so construction and attachment can be chained. Calling it again replaces the
     * earlier effect without releasing it.
     */
    public FilterItem setEffect(TimedGLFilter effect) {
        this.effect = effect;
        return this;
    }

    /**
     * Each field is checked for null because an item holds at most one of the two filters, or
     * neither for "none".
     */
    public void release() {
        if (lutFilter != null) {
            lutFilter.releaseShader();
        }
        if (effect != null) {
            effect.releaseShader();
        }
    }
}
