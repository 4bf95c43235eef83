/*
 * Concrete user card binding: the constructor maps seventeen id'd views out of the root into the
 * base fields, tags the root and schedules a first bind. The only variable is click; setClick
 * stores it and sets a dirty bit, and executeBindings, when any bit is set, wires the avatar,
 * homepage and private chat views to the handler's openProfile, toggleFollow and openChat.
 */
package com.dralerel.live.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.dralerel.live.ui.view.LiveUserLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralerel.live.BR;
import com.dralerel.live.R;

/**
 * Generated-style binding for live_user_layout: maps the id'd views into the fields; the layout has no
 * binding expressions, so executeBindings only clears the dirty flags.
 */
public class LiveUserLayoutBindingImpl extends LiveUserLayoutBinding {

    /**
     * This layout has no include layouts, so null is passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids take slots 1 to 17 in the array mapBindings fills, which is why the array size
        // below is 18.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.info_layout, 1);
        sViewsWithIds.put(R.id.iv_avatar, 2);
        sViewsWithIds.put(R.id.iv_background, 3);
        sViewsWithIds.put(R.id.iv_noble, 4);
        sViewsWithIds.put(R.id.lottie_view, 5);
        sViewsWithIds.put(R.id.nameplate_layout, 6);
        sViewsWithIds.put(R.id.symbols_layout, 7);
        sViewsWithIds.put(R.id.tv_fans, 8);
        sViewsWithIds.put(R.id.tv_follow, 9);
        sViewsWithIds.put(R.id.tv_follow_button, 10);
        sViewsWithIds.put(R.id.tv_gold, 11);
        sViewsWithIds.put(R.id.tv_homepage, 12);
        sViewsWithIds.put(R.id.tv_level, 13);
        sViewsWithIds.put(R.id.tv_private_chat, 14);
        sViewsWithIds.put(R.id.tv_report, 15);
        sViewsWithIds.put(R.id.tv_user, 16);
        sViewsWithIds.put(R.id.user_layout, 17);
    }

    public LiveUserLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the Object[18] in one pass over the view tree; a cast in the private
        // constructor fails with ClassCastException if a view's type in the layout changes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private LiveUserLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (SimpleDraweeView) bindings[2]
            , (ImageView) bindings[3]
            , (SimpleDraweeView) bindings[4]
            , (LottieAnimationView) bindings[5]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (LinearLayout) bindings[17]
            );
        // The root tag lets a lookup from the root view find this binding.
        setRootTag(root);
        // Schedules the first bind, so the listeners are installed even if setClick is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the whole-layout bit above click's 0x1; adding a layout variable would need
            // its own bit and a higher value here.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only click is known; any other BR id returns false, and a value of another type fails
        // the cast.
        if (BR.click == variableId) {
            setClick((LiveUserLayout.UserActions) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClick(@Nullable LiveUserLayout.UserActions click) {
        this.click = click;
        synchronized(this) {
            // Marks click dirty without requesting a rebind; the installed listeners read click at
            // tap time, so a new handler is seen on the next tap anyway.
            mDirtyFlags |= 0x1L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can affect this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and clearing the flags in one locked step keeps a setClick that races with
            // the bind for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // the layout's click attributes: each view calls its handler method on the current click
        if (dirtyFlags != 0) {
            // Each listener checks click for null when tapped, so taps before setClick do nothing;
            // later passes replace these listeners with equivalent ones.
            this.ivAvatar.setOnClickListener(v -> { if (click != null) click.openProfile(); });
            this.tvHomepage.setOnClickListener(v -> { if (click != null) click.toggleFollow(); });
            this.tvPrivateChat.setOnClickListener(v -> { if (click != null) click.openChat(); });
        }
    }

    /**
     * Starts as all ones; invalidateAll in the constructor sets it to 0x2 right after field
     * initialisation.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
