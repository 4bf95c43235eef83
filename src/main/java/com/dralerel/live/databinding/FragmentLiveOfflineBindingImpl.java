/*
 * Binds fragment_live_offline's views to typed fields and turns two text views into click targets
 * that forward to the fragment's click handler. The constructor takes 15 view slots from the
 * layout, keeps slots 13 and 14 in private fields, creates two numbered listeners and marks a full
 * rebind. executeBindings attaches the listeners when that full-rebind bit is set. Taps come back
 * through _internalCallbackOnClick, which picks the handler method by the listener's number.
 * Setters and executeBindings share the dirty-flag mask and touch it only inside
 * synchronized(this).
 */
package com.dralerel.live.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.ui.fragment.LiveOfflineFragment;
import com.dralerel.live.viewmodel.LiveStateViewModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralerel.live.BR;
import com.dralerel.live.R;

/**
 * Generated-style binding for fragment_live_offline: maps the id'd views into the fields; the layout's only
 * binding expressions are the click handlers, which executeBindings attaches on a full rebind.
 */
public class FragmentLiveOfflineBindingImpl extends FragmentLiveOfflineBinding implements com.dralerel.live.binding.callback.ItemClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array, and the slot must match the cast at
        // that index in the super call: iv_avatar is slot 1, read as a SimpleDraweeView. Adding a
        // view means changing both places.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.iv_cover, 2);
        sViewsWithIds.put(R.id.iv_icon, 3);
        sViewsWithIds.put(R.id.ll_live_info, 4);
        sViewsWithIds.put(R.id.cl_root, 5);
        sViewsWithIds.put(R.id.v_divider, 6);
        sViewsWithIds.put(R.id.v_background, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
        sViewsWithIds.put(R.id.tv_subtitle, 9);
        sViewsWithIds.put(R.id.tv_tip, 10);
        sViewsWithIds.put(R.id.tv_hint, 11);
        sViewsWithIds.put(R.id.tv_status, 12);
    }
    // views
    @NonNull
    private final TextView mboundView13;
    @NonNull
    private final TextView mboundView14;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentLiveOfflineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the array size. Slots 1 to 12 come from sViewsWithIds, and 13 and 14 are the two
        // views with no entry there, held below. Slot 0 is not read in this class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FragmentLiveOfflineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SimpleDraweeView) bindings[1]
            , (SimpleDraweeView) bindings[2]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[4]
            , (ConstraintLayout) bindings[5]
            , (View) bindings[6]
            , (View) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            );
        this.mboundView13 = (TextView) bindings[13];
        // Clears the view's tag now that the view is held in a field.
        this.mboundView13.setTag(null);
        this.mboundView14 = (TextView) bindings[14];
        this.mboundView14.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback1 = new com.dralerel.live.binding.callback.ItemClickListener(this, 1);
        // As with mCallback1, the number passed is the sourceId that _internalCallbackOnClick
        // switches on, so 1 and 2 must match its cases.
        mCallback2 = new com.dralerel.live.binding.callback.ItemClickListener(this, 2);
        // Replaces the all-ones initial mask with only the full-rebind bit 0x4 and requests a
        // rebind, which is what gets the listeners attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so any pending 0x1 or 0x2 bits are dropped and only the
            // full-rebind bit remains.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the 0x1 and 0x2 bits from the setters, even
            // though executeBindings acts only on 0x4.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id other than vm or click so the caller can tell the variable is
        // not this layout's. A value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((LiveStateViewModel) variable);
        }
        else if (BR.click == variableId) {
            setClick((LiveOfflineFragment.LiveOfflineClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable LiveStateViewModel vm) {
        this.vm = vm;
        synchronized(this) {
            // Only marks 0x1. No rebind is requested here, and executeBindings has no branch for
            // this bit, so the bit is simply cleared on the next pass.
            mDirtyFlags |= 0x1L;
        }
    }

    @Override
    public void setClick(@Nullable LiveOfflineFragment.LiveOfflineClickHandler click) {
        this.click = click;
        synchronized(this) {
            // Marks 0x2 without requesting a rebind. A newly set handler still receives the next
            // tap, because each click case reads the field again.
            mDirtyFlags |= 0x2L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passes a local field count of 0, so no observable fields are registered
        // and there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the mask in one locked step. A setter running on another thread then
        // sets its bit for the next pass, and the bit is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full rebind (0x4); they read this.click at tap time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView13.setOnClickListener(mCallback1);
            this.mboundView14.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids: 1 close (mboundView13), 2 follow (mboundView14).
        switch(sourceId) {
            case 1: {
                // click
                com.dralerel.live.ui.fragment.LiveOfflineFragment.LiveOfflineClickHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;

                // A tap before setClick is called, or after click is set to null, does nothing.
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.onCloseClick();
                }
                break;
            }
            case 2: {
                // click
                com.dralerel.live.ui.fragment.LiveOfflineFragment.LiveOfflineClickHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;

                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.onFollowClick();
                }
                break;
            }
        }
    }

    /**
     * Runs after the super constructor returns and before the constructor body. The body's
     * invalidateAll then overwrites it with 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
