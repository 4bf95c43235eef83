// Stand-in for Matisse (com.zhihu.matisse, not served): a plain media picker. The settings of the current pick (one at a time, as in the library).
package com.zhihu.matisse;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec current = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public int themeId;
    public boolean countable;
    public int maxSelectable = 1;
    public List<com.zhihu.matisse.b.a> filters = new ArrayList<>();
    public float thumbnailScale = 0.5f;
    public int originalMaxSize = Integer.MAX_VALUE;
    public boolean originalable;
    public boolean showSingleMediaType;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public ImageEngine imageEngine;

    public static SelectionSpec getInstance() {
        return current;
    }

    static SelectionSpec reset() {
        current = new SelectionSpec();
        return current;
    }
}
