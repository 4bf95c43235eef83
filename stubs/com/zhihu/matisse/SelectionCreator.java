// Stand-in for Matisse (com.zhihu.matisse, not served): a plain media picker. Builder of a pick. The one-letter methods are the obfuscated names the
// app calls: a(int) theme, b(boolean) countable, b(int) maxSelectable, c(int) maxOriginalSize,
// c(boolean) capture, d(boolean) originalEnable, a(boolean) autoHideToolbarOnSingleTap,
// a(float) thumbnailScale, a(filter) addFilter, a(engine) imageEngine, d(int) forResult.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec spec;
    private boolean autoHideToolbar;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        spec = SelectionSpec.reset();
        spec.mimeTypeSet = mimeTypes;
    }

    public SelectionCreator theme(int themeId) { spec.themeId = themeId; return this; }

    public SelectionCreator a(int themeId) { return theme(themeId); }

    public SelectionCreator countable(boolean countable) { spec.countable = countable; return this; }

    public SelectionCreator b(boolean countable) { return countable(countable); }

    public SelectionCreator maxSelectable(int max) {
        if (max < 1) throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        spec.maxSelectable = max;
        return this;
    }

    public SelectionCreator b(int max) { return maxSelectable(max); }

    public SelectionCreator addFilter(com.zhihu.matisse.b.a filter) {
        if (filter == null) throw new IllegalArgumentException("filter cannot be null");
        spec.filters.add(filter);
        return this;
    }

    public SelectionCreator a(com.zhihu.matisse.b.a filter) { return addFilter(filter); }

    public SelectionCreator originalEnable(boolean enable) { spec.originalable = enable; return this; }

    public SelectionCreator d(boolean enable) { return originalEnable(enable); }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator a(float scale) { return thumbnailScale(scale); }

    public SelectionCreator maxOriginalSize(int size) { spec.originalMaxSize = size; return this; }

    public SelectionCreator c(int size) { return maxOriginalSize(size); }

    public SelectionCreator imageEngine(ImageEngine engine) { spec.imageEngine = engine; return this; }

    public SelectionCreator a(ImageEngine engine) { return imageEngine(engine); }

    /**
     * The flag stays in this builder and never reaches the SelectionSpec, so the picker never sees
     * it, unlike Matisse, which stores it in the spec for the preview screen.
     */
    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) { autoHideToolbar = enable; return this; }

    public SelectionCreator a(boolean enable) { return autoHideToolbarOnSingleTap(enable); }

    public SelectionCreator capture(boolean enable) { spec.capture = enable; return this; }

    public SelectionCreator c(boolean enable) { return capture(enable); }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) { spec.captureStrategy = strategy; return this; }

    public SelectionCreator showSingleMediaType(boolean single) { spec.showSingleMediaType = single; return this; }

    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) return;
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void d(int requestCode) { forResult(requestCode); }
}
