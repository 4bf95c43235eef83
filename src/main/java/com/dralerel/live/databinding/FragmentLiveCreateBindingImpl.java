/*
 * Binds the live-create screen by mapping the layout's 13 view slots, keeping a bit set of pending
 * changes, and pushing the view model's beauty flag and tag text into the views. Setters and
 * observable callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the object lock and refreshes only the views whose mask
 * matches. Bit 0x1 is the beautyOn observable, 0x2 the tag observable, 0x4 the vm, 0x8 the click
 * handler and 0x10 a full invalidation. Six numbered click listeners route through
 * _internalCallbackOnClick to the current handler.
 */
package com.dralerel.live.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dralerel.live.BR;
import com.dralerel.live.R;
import com.dralerel.live.binding.callback.ItemClickListener;
import com.dralerel.live.ui.adapter.ViewStyleHelper;

/**
 * Implements ItemClickListener.ItemClickCallback so the six ItemClickListener instances can hand
 * clicks back to this binding by number.
 */
public class FragmentLiveCreateBindingImpl extends FragmentLiveCreateBinding implements ItemClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are found by id, and each id maps to a fixed slot (8 to 12) in the bindings
        // array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_slogan, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.iv_fb, 10);
        sViewsWithIds.put(R.id.iv_wa, 11);
        sViewsWithIds.put(R.id.stub_face, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Each listener is created once in the constructor and attached only during a
     * full-invalidation pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // dirty flags
    private long mDirtyFlags = -1L;

    public FragmentLiveCreateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array, covering the slots 0 to 12 that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentLiveCreateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots. It matches updateRegistration ids 0 and 1 and the
        // two cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[9]
            , (android.widget.EditText) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , new ViewStubProxy((ViewStub) bindings[12])
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            );
        // Resets the tag of each view taken from slots 0 to 7. The views from slots 8 to 12 are
        // not touched here.
        this.ivBeauty.setTag(null);
        this.ivClose.setTag(null);
        this.sdvAvatar.setTag(null);
        this.ivShare.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the stub to this binding so a binding created when the stub inflates is tied to
        // this one.
        this.stubFace.setContainingBinding(this);
        this.tvStart.setTag(null);
        this.tvCancel.setTag(null);
        this.clContent.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ItemClickListener(this, 2);
        // The number given to each listener is the sourceId matched in _internalCallbackOnClick: 1
        // close, 2 avatar, 3 cancel text, 4 share, 5 beauty, 6 start.
        mCallback4 = new ItemClickListener(this, 4);
        mCallback5 = new ItemClickListener(this, 5);
        mCallback1 = new ItemClickListener(this, 1);
        mCallback6 = new ItemClickListener(this, 6);
        mCallback3 = new ItemClickListener(this, 3);
        // Starts with the full-invalidation bit, so the first pass sets listeners and the panel
        // style as well as the model values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. The dropped bits do not matter because 0x10 is part of
                // every mask executeBindings tests.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x8, which no view reads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by BR id for generic callers. It returns false for any id this layout does
        // not declare and leaves state untouched.
        if (BR.vm == variableId) {
            setVm((com.dralerel.live.viewmodel.LiveTagViewModel) variable);
        }
        else if (BR.click == variableId) {
            setClick((com.dralerel.live.ui.fragment.LiveCreateFragment.LiveCreateClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.dralerel.live.viewmodel.LiveTagViewModel Vm) {
        this.vm = Vm;
        synchronized(this) {
            // 0x4 is in both the 0x15 and 0x16 masks. A new vm therefore refreshes the beauty icon
            // and the tag text together and re-registers both observables.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.vm);
        // Schedules a pass instead of binding now, so several setter calls in a row are applied
        // together.
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable com.dralerel.live.ui.fragment.LiveCreateFragment.LiveCreateClickHandler Click) {
        this.click = Click;
        synchronized(this) {
            // 0x8 belongs to no mask in executeBindings. The handler is read only at click time,
            // so changing it rebinds no view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is the beauty ObservableBoolean
        // and 1 is the tag ObservableField. Returning true requests a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmBeautyOn((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVmLiveTag((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmBeautyOn(androidx.databinding.ObservableBoolean VmBeautyOn, int fieldId) {
        // Only whole-object change notifications count. Any other field id returns false and sets
        // no bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLiveTag(androidx.databinding.ObservableField<java.lang.String> VmLiveTag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags inside the lock means a change that arrives while
            // views update sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Drawable vmBeautyOnDraweeIvBeautyIvBeautemipmapBeautyedDrawableIvBeautemipmapBeautyDrawable = null;
        java.lang.String vmLiveTagGetValue = null;
        com.dralerel.live.viewmodel.LiveTagViewModel vm = this.vm;
        androidx.databinding.ObservableBoolean vmBeautyOn = null;
        androidx.databinding.ObservableField<java.lang.String> vmLiveTag = null;
        com.dralerel.live.ui.fragment.LiveCreateFragment.LiveCreateClickHandler click = this.click;
        boolean vmBeautyOnGetValue = false;

        // 0x17 is the union of every bit that needs model values (0x1, 0x2, 0x4, 0x10). A change
        // to the click handler alone (0x8) skips all reads.
        if ((dirtyFlags & 0x17L) != 0) {


            // 0x15 covers a beautyOn change, a new vm or a full invalidation. Example: toggling
            // beautyOn sets 0x1, so 0x15 matches and 0x16 does not, and only the icon is redrawn.
            if ((dirtyFlags & 0x15L) != 0) {
                    // The beauty state comes from the model's selected field. With a null vm it
                    // stays null and the flag stays false.
                    if (vm != null) {
                        // read vm.beautyOn
                        vmBeautyOn = vm.selected;
                    }
                    // Registration runs even when the value is null, so slot 0 follows whatever
                    // observable the current vm holds.
                    updateRegistration(0, vmBeautyOn);


                    if (vmBeautyOn != null) {
                        // read vm.beautyOn.get()
                        vmBeautyOnGetValue = vmBeautyOn.get();
                    }
                // The 0x40 and 0x20 bits record the chosen branch only in the local copy; they
                // never reach mDirtyFlags.
                if((dirtyFlags & 0x15L) != 0) {
                    if(vmBeautyOnGetValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x15L) != 0) {
                        // true picks live_beauty_s; false, including the no-vm case, picks
                        // live_beauty.
                        vmBeautyOnDraweeIvBeautyIvBeautemipmapBeautyedDrawableIvBeautemipmapBeautyDrawable = 
                            ((vmBeautyOnGetValue) ? (getDrawableFromResource(ivBeauty, R.drawable.live_beauty_s)) : (getDrawableFromResource(ivBeauty, R.drawable.live_beauty)));
                }
            }

            // 0x16 covers a tag change, a new vm or a full invalidation.
            if ((dirtyFlags & 0x16L) != 0) {


                    // The tag text is taken from the model's tagTitle field and re-registered on
                    // slot 1.
                    if (vm != null) {
                        // read vm.liveTag
                        vmLiveTag = vm.tagTitle;
                    }
                    updateRegistration(1, vmLiveTag);


                    if (vmLiveTag != null) {
                        // read vm.liveTag.get()
                        vmLiveTagGetValue = vmLiveTag.get();
                    }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivBeauty, vmBeautyOnDraweeIvBeautyIvBeautemipmapBeautyedDrawableIvBeautemipmapBeautyDrawable);
        }
        // Only a full invalidation reattaches the listeners and restyles the panel; ordinary model
        // changes skip this block.
        if ((dirtyFlags & 0x10L) != 0) {

            this.ivBeauty.setOnClickListener(mCallback5);
            this.ivClose.setOnClickListener(mCallback1);
            this.sdvAvatar.setOnClickListener(mCallback2);
            this.ivShare.setOnClickListener(mCallback4);
            this.tvStart.setOnClickListener(mCallback6);
            this.tvCancel.setOnClickListener(mCallback3);
            // fixed background style of the content panel, applied once
            Integer noInteger = null;
            // Typed null locals let the call pass null for the boxed Integer, Float and Drawable
            // parameters of applyShapeStyle.
            Float noFloat = null;
            Drawable noDrawable = null;
            ViewStyleHelper.applyShapeStyle(this.clContent,
                    0, 0x5c000000, 0, 0f, 0f, 0f, 5f, 0f, 0f, 0f, 0f, noInteger, noInteger, noInteger, 0, 0, noFloat, noFloat, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                    0, noInteger, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, noInteger, noInteger, noInteger, 0, 0, noFloat, noFloat, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                    0, noInteger, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, noInteger, noInteger, noInteger, 0, 0, noFloat, noFloat, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                    0, noInteger, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, noInteger, noInteger, noInteger, 0, 0, noFloat, noFloat, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                    0, noInteger, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, noInteger, noInteger, noInteger, 0, 0, noFloat, noFloat, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                    0, noInteger, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, noInteger, noInteger, noInteger, 0, 0, noFloat, noFloat, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                    0, noInteger, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, noInteger, noInteger, noInteger, 0, 0, noFloat, noFloat, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                    noDrawable, noDrawable, noDrawable, noDrawable, noDrawable, noDrawable, noDrawable);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // The tag string goes into tvCancel. With no vm or no tag, the value passed is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCancel, vmLiveTagGetValue);
        }
        // A stub that has not been inflated has no binding. The face panel's bindings therefore
        // run only after inflation, and then on every pass of this binding.
        if (stubFace.getBinding() != null) {
            executeBindingsOn(stubFace.getBinding());
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // click != null
        boolean clickJavaLangObjectNull = false;
        // click
        com.dralerel.live.ui.fragment.LiveCreateFragment.LiveCreateClickHandler click = this.click;



        // click is read when the click happens, so a handler set after binding is used. With no
        // handler, or an id outside 1 to 6, the click does nothing.
        switch(sourceId) {
            case 1: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    click.showLeaveDialog();
                }
                break;
            }
            case 2: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    click.onCameraClick();
                }
                break;
            }
            case 3: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    click.observeTags();
                }
                break;
            }
            case 4: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    click.toggleLock();
                }
                break;
            }
            case 5: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    click.onBeautyClick();
                }
                break;
            }
            case 6: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    click.onStartLiveClick();
                }
                break;
            }
        }
    }
}
