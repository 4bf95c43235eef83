/*
 * Binds layout_pk's views to typed fields and wires two of them to a PkLayout.ButtonHandler. All
 * 23 view slots come from the id table and go to the super class, so no views are kept privately
 * here. The constructor creates two numbered listeners and marks a full rebind. executeBindings
 * attaches the listeners to pkStatusIcon and pkLeftLogo when the full-rebind bit is set, and taps
 * return through _internalCallbackOnClick, which chooses onConfirm or onCancelClick by number. The
 * single click variable is stored by setClick. The dirty mask it marks is read and cleared under
 * synchronized(this).
 */
package com.dralerel.live.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import com.dralerel.live.ui.view.PkLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralerel.live.BR;
import com.dralerel.live.R;

/**
 * Generated-style binding for layout_pk: maps the id'd views into the fields; the layout's only
 * binding expressions are the click handlers, which executeBindings attaches on a full rebind.
 */
public class LayoutPkBindingImpl extends LayoutPkBinding implements com.dralerel.live.binding.callback.ItemClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must match the casts in the private constructor: for example, pk_left_score
        // is slot 10, read as an AppCompatTextView, and pk_bottom_divider is slot 18, read as a
        // plain View.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pk_left_logo, 1);
        sViewsWithIds.put(R.id.pk_right_logo, 2);
        sViewsWithIds.put(R.id.pk_left_avatar, 3);
        sViewsWithIds.put(R.id.pk_right_avatar, 4);
        sViewsWithIds.put(R.id.pk_left_badge, 5);
        sViewsWithIds.put(R.id.pk_divider, 6);
        sViewsWithIds.put(R.id.pk_left_bar, 7);
        sViewsWithIds.put(R.id.pk_right_bar, 8);
        sViewsWithIds.put(R.id.pk_container, 9);
        sViewsWithIds.put(R.id.pk_left_score, 10);
        sViewsWithIds.put(R.id.pk_right_score, 11);
        sViewsWithIds.put(R.id.pk_left_box, 12);
        sViewsWithIds.put(R.id.pk_right_box, 13);
        sViewsWithIds.put(R.id.pk_left_panel, 14);
        sViewsWithIds.put(R.id.pk_right_panel, 15);
        sViewsWithIds.put(R.id.pk_center_panel, 16);
        sViewsWithIds.put(R.id.pk_bottom_panel, 17);
        sViewsWithIds.put(R.id.pk_bottom_divider, 18);
        sViewsWithIds.put(R.id.pk_status_icon, 19);
        sViewsWithIds.put(R.id.pk_time_text, 20);
        sViewsWithIds.put(R.id.pk_left_name, 21);
        sViewsWithIds.put(R.id.pk_right_name, 22);
        sViewsWithIds.put(R.id.pk_title, 23);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public LayoutPkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the array size: slots 1 to 23 from the id table, with slot 0 not read here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private LayoutPkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (View) bindings[6]
            , (ImageView) bindings[7]
            , (ImageView) bindings[8]
            , (LinearLayout) bindings[9]
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[11]
            , (FrameLayout) bindings[12]
            , (FrameLayout) bindings[13]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[17]
            , (View) bindings[18]
            , (ImageView) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[21]
            , (TextView) bindings[22]
            , (TextView) bindings[23]
            );
        // Stores this binding on the root view so it can be found from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.dralerel.live.binding.callback.ItemClickListener(this, 1);
        // The numbers 1 and 2 are the sourceIds of the two cases in _internalCallbackOnClick and
        // must stay in step with them.
        mCallback2 = new com.dralerel.live.binding.callback.ItemClickListener(this, 2);
        // Sets only the full-rebind bit and requests a rebind, which is when the two listeners get
        // attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the mask, so a pending 0x1 from setClick is replaced by the full-rebind
            // bit 0x2.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true when only 0x1 is pending, though executeBindings does nothing for that
            // bit.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // click is the only variable. Every other id returns false, and a value that is not a
        // PkLayout.ButtonHandler fails at the cast.
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((PkLayout.ButtonHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClick(@Nullable PkLayout.ButtonHandler click) {
        this.click = click;
        synchronized(this) {
            // Marks 0x1 without requesting a rebind. Both click cases read this.click when tapped,
            // so the new handler is used from the next tap on.
            mDirtyFlags |= 0x1L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, given the local field count of 0, so this always
        // returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the mask in one locked step, so a concurrent setClick leaves its bit
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full rebind (0x2); they read this.click at tap time.
        if ((dirtyFlags & 0x2L) != 0) {

            this.pkStatusIcon.setOnClickListener(mCallback1);
            this.pkLeftLogo.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids: 1 start (pkStatusIcon, shown to the host), 2 follow the opponent (pkLeftLogo).
        switch(sourceId) {
            case 1: {
                // click
                com.dralerel.live.ui.view.PkLayout.ButtonHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;

                // A tap while no handler is set does nothing, and a sourceId other than 1 or 2
                // matches no case.
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.onConfirm();
                }
                break;
            }
            case 2: {
                // click
                com.dralerel.live.ui.view.PkLayout.ButtonHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;

                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.onCancelClick();
                }
                break;
            }
        }
    }

    /**
     * Overwritten with 0x2 by the constructor's invalidateAll call, which runs after this
     * initializer.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
