/*
 * Concrete binding for activity_live. The constructor maps the inflated tree into four slots,
 * passes the three views that carry ids up to ActivityLiveBinding, and requests a first pass.
 * Neither binding variable drives any view, so setVm and setClick only store references and
 * executeBindings only resets the dirty flags.
 */
package com.dralerel.live.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralerel.live.BR;
import com.dralerel.live.R;
import com.dralerel.live.ui.activity.LiveActivity;
import com.dralerel.live.ui.view.VideoGridContainer;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;

public class ActivityLiveBindingImpl extends ActivityLiveBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, and the three ids take slots 1 to 3, which is why mapBindings below
        // is given a size of 4.
        sViewsWithIds.put(R.id.pk_bg, 1);
        sViewsWithIds.put(R.id.live_video_grid_layout, 2);
        sViewsWithIds.put(R.id.fragment_container, 3);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityLiveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the slot array from the id table before the private constructor reads
        // it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityLiveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from the slot order: slot 3 becomes fragmentContainer, slot 2
        // becomes liveVideoGridLayout and slot 1 becomes pkBg.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[3]
            , (VideoGridContainer) bindings[2]
            , (View) bindings[1]
            );
        // The RelativeLayout root in slot 0 has its plain tag cleared before setRootTag attaches
        // this binding to it.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs after the field initializers, so the all-ones starting flag value becomes 0x4
        // here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit ever set here, since neither setter adds one.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // vm and click are matched by their generated BR ids, and any other id returns false.
        if (BR.vm == variableId) {
            setVm((LiveRoomViewModel2) variable);
        }
        else if (BR.click == variableId) {
            setClick((LiveActivity.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable LiveRoomViewModel2 Vm) {
        // Neither setter marks a dirty bit or requests a rebind, so a new value is not pushed to
        // any view.
        this.vm = Vm;
    }
    @Override
    public void setClick(@Nullable LiveActivity.ClickHandler Click) {
        this.click = Click;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and nothing triggers a
        // change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so an invalidateAll from another thread
        // after this point keeps its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
