/*
 * Binds the gift panel layout: the constructor maps nine id'd views out of the inflated root into
 * the base fields, and the four variables (vm, click, roomVm, callVm) are stored by setters that
 * only set a dirty bit. On the next rebind, executeBindings takes and clears the flags and, if any
 * were set, installs click listeners on the number and send views. Those listeners read the click
 * field when tapped, so a handler set later is used without new listeners.
 */
package com.dralerel.live.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.dralerel.live.ui.view.LiveGiftLayout;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.GiftQuantityViewModel;
import com.dralerel.live.viewmodel.GiftViewModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dralerel.live.BR;
import com.dralerel.live.R;

/**
 * Generated-style binding for live_gift_layout: maps the id'd views into the fields; the layout has no
 * binding expressions, so executeBindings only clears the dirty flags.
 */
public class LiveGiftLayoutBindingImpl extends LiveGiftLayoutBinding {

    /**
     * This layout has no include layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id gets a slot in the array that mapBindings fills; these ids use slots 1 to
        // 9, which is why the array size passed below is 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.empty, 1);
        sViewsWithIds.put(R.id.layout_gift_tab, 2);
        sViewsWithIds.put(R.id.layout_panel, 3);
        sViewsWithIds.put(R.id.stub_gift_pk, 4);
        sViewsWithIds.put(R.id.tv_bag, 5);
        sViewsWithIds.put(R.id.tv_gift, 6);
        sViewsWithIds.put(R.id.tv_number, 7);
        sViewsWithIds.put(R.id.tv_send, 8);
        sViewsWithIds.put(R.id.view_pager, 9);
    }

    public LiveGiftLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills an Object[10] by id; the private
        // constructor then casts each slot, so a view whose type in the layout differs from its
        // cast fails here with ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private LiveGiftLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
        // report; the view arguments follow the slot numbers in sViewsWithIds, from empty (1) to
        // view_pager (9).
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , new ViewStubProxy((android.view.ViewStub) bindings[4])
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (ViewPager) bindings[9]
            );
        // Ties the ViewStub proxy to this binding, so the stub's layout, once inflated, is bound
        // under this one.
        this.stubGiftPk.setContainingBinding(this);
        // Tags the root with this binding so a lookup from the root view returns it.
        setRootTag(root);
        // Marks everything dirty and requests the first rebind, so the click listeners get
        // installed without any variable being set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is the whole-layout bit above the four variable bits (vm 0x1, click 0x2, roomVm
            // 0x4, callVm 0x8); any non-zero value makes executeBindings run its body.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, e.g. after setVm (0x1) until the next executeBindings
            // clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Dispatches by BR id; an id this layout does not declare leaves variableSet false, so the
        // caller can tell nothing was applied, while a value of the wrong type fails the cast.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((GiftQuantityViewModel) variable);
        }
        else if (BR.click == variableId) {
            setClick((LiveGiftLayout.ActionHandler) variable);
        }
        else if (BR.roomVm == variableId) {
            setRoomVm((GiftPanelViewModel) variable);
        }
        else if (BR.callVm == variableId) {
            setCallVm((GiftViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable GiftQuantityViewModel vm) {
        this.vm = vm;
        synchronized(this) {
            // Setters only record the dirty bit; none of them requests a rebind.
            mDirtyFlags |= 0x1L;
        }
    }

    @Override
    public void setClick(@Nullable LiveGiftLayout.ActionHandler click) {
        // The listeners installed in executeBindings read this field at tap time, so replacing or
        // clearing the handler takes effect on the next tap even before a rebind.
        this.click = click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
    }

    @Override
    public void setRoomVm(@Nullable GiftPanelViewModel roomVm) {
        this.roomVm = roomVm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
    }

    @Override
    public void setCallVm(@Nullable GiftViewModel callVm) {
        this.callVm = callVm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing in one locked step means a bit set by a setter during the bind
            // is kept for the following pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // the layout's click attributes: each view calls its handler method on the current click
        if (dirtyFlags != 0) {
            // A null click makes a tap do nothing; re-running this on later passes replaces the
            // listeners with equivalent ones.
            this.tvNumber.setOnClickListener(v -> { if (click != null) click.toggleCountPanel(); });
            this.tvSend.setOnClickListener(v -> { if (click != null) click.onSendClick(); });
        }
    }

    /**
     * Starts as all ones; the constructor's invalidateAll narrows it to 0x10 right after field
     * initialisation.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
