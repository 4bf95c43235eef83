/*
 * Locates layout_rv_popular_item's six id'd views and hands them to the abstract binding's fields.
 * The layout has no variables. The dirty mask only records whether the first binding pass has run:
 * the constructor sets it to 0x1 through invalidateAll, and executeBindings resets it to 0 under
 * the same lock.
 */
package com.dralerel.live.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralerel.live.BR;
import com.dralerel.live.R;

/**
 * Generated-style binding for layout_rv_popular_item: maps the id'd views into the fields; the layout has no
 * binding expressions, so executeBindings only clears the dirty flags.
 */
public class LayoutRvPopularItemBindingImpl extends LayoutRvPopularItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id's slot must match the cast at that index in the private constructor: iv_cover is
        // slot 1 as an ImageView, and slots 2 to 6 are TextViews.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_cover, 1);
        sViewsWithIds.put(R.id.lable_fans_team, 2);
        sViewsWithIds.put(R.id.tv_num, 3);
        sViewsWithIds.put(R.id.tv_offline, 4);
        sViewsWithIds.put(R.id.tv_slogan, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
    }

    public LayoutRvPopularItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 1 to 6 from the id table, with slot 0 not read.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LayoutRvPopularItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            );
        setRootTag(root);
        // Replaces the all-ones initial mask with 0x1 and requests a rebind. hasPendingBindings
        // then reports true until executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Always false, so any variable set through this method is ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // the layout declares no variables
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the mask is all that happens, since the layout has no expressions to evaluate.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
