/*
 * Binds the on-call fragment layout to a CallSettingViewModel and a CallActionHandler. The
 * constructor fills a 24-slot array from the inflated tree, wraps three ViewStubs, creates eight
 * click listeners and marks everything dirty. Setters and observable callbacks OR bits into
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock, re-reads only the text whose bits are set, wires the listeners on a full invalidation, and
 * then runs any inflated stub bindings. Taps come back through _internalCallbackOnClick, which
 * reads the current handler at click time.
 */
package com.dralerel.live.databinding;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewStubProxy;

import com.dralerel.live.BR;
import com.dralerel.live.R;
import com.dralerel.live.binding.callback.ItemClickListener;

/**
 * Acts as its own click callback, so every listener it creates funnels into
 * _internalCallbackOnClick.
 */
public class FragmentLiveOnCallBindingImpl extends FragmentLiveOnCallBinding implements ItemClickListener.ItemClickCallback {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slot in the bindings array; slots 10 to 23 come from here, while
        // slots 0 to 9 are filled from binding tags that the constructor later clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.chat_img_cover, 10);
        sViewsWithIds.put(R.id.on_call_coin_hint, 11);
        sViewsWithIds.put(R.id.btn_call_time, 12);
        sViewsWithIds.put(R.id.btn_call, 13);
        sViewsWithIds.put(R.id.chat_hint, 14);
        sViewsWithIds.put(R.id.chat_img, 15);
        sViewsWithIds.put(R.id.chat_hint_text, 16);
        sViewsWithIds.put(R.id.remote_video_view_container, 17);
        sViewsWithIds.put(R.id.local_video_view_container, 18);
        sViewsWithIds.put(R.id.on_call_activity, 19);
        sViewsWithIds.put(R.id.call_off_layout, 20);
        sViewsWithIds.put(R.id.stub_turntable, 21);
        sViewsWithIds.put(R.id.stub_gift, 22);
        sViewsWithIds.put(R.id.stub_gift_anim, 23);
    }
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.TextView balanceText;
    /**
     * These views have no field in the base class, so this class holds them; closeImage, payLayout
     * and rechargeLayout get click listeners, and balanceText gets the balance text.
     */
    @NonNull
    private final android.widget.ImageView closeImage;
    @NonNull
    private final android.widget.LinearLayout payLayout;
    @NonNull
    private final android.widget.LinearLayout rechargeLayout;
    // listeners
    private final android.view.View.OnClickListener endCallListener;
    /**
     * Each listener's number, not its field name, picks the case reached: muteListener (5) ends in
     * onMuteToggle, but switchCameraListener (3) ends in onRules.
     */
    private final android.view.View.OnClickListener muteListener;
    private final android.view.View.OnClickListener switchCameraListener;
    private final android.view.View.OnClickListener hangUpListener;
    private final android.view.View.OnClickListener rootListener;
    private final android.view.View.OnClickListener payListener;
    private final android.view.View.OnClickListener closeListener;
    private final android.view.View.OnClickListener rechargeListener;

    /**
     * Used after inflation: mapBindings walks root and fills 24 slots from binding tags and
     * sViewsWithIds before the private constructor runs.
     */
    public FragmentLiveOnCallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentLiveOnCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: slot 0 is the balance observable and slot 1 the
        // name observable, as used by onFieldChange and updateRegistration. Slots 21 to 23 are
        // ViewStubs, wrapped so they can be inflated later.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[15]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[17]
            , new ViewStubProxy((ViewStub) bindings[22])
            , new ViewStubProxy((ViewStub) bindings[23])
            , new ViewStubProxy((ViewStub) bindings[21])
            );
        // Clears the binding tags that mapBindings read, now that each view is held in a field.
        this.ivAvatarTop.setTag(null);
        this.rlBottom.setTag(null);
        this.ivMic.setTag(null);
        this.tvCount.setTag(null);
        this.rlBottomBar.setTag(null);
        this.balanceText = (android.widget.TextView) bindings[2];
        this.balanceText.setTag(null);
        this.closeImage = (android.widget.ImageView) bindings[4];
        this.closeImage.setTag(null);
        this.payLayout = (android.widget.LinearLayout) bindings[7];
        this.payLayout.setTag(null);
        this.rechargeLayout = (android.widget.LinearLayout) bindings[8];
        this.rechargeLayout.setTag(null);
        this.ivClose.setTag(null);
        // Lets each stub, once inflated, attach its layout's binding to this one; executeBindings
        // then runs those child bindings.
        this.stubTop.setContainingBinding(this);
        this.stubMiddle.setContainingBinding(this);
        this.stubBottom.setContainingBinding(this);
        // Associates this binding with the root view, so the binding can be found again from root.
        setRootTag(root);
        // listeners
        endCallListener = new ItemClickListener(this, 7);
        muteListener = new ItemClickListener(this, 5);
        switchCameraListener = new ItemClickListener(this, 3);
        hangUpListener = new ItemClickListener(this, 1);
        rootListener = new ItemClickListener(this, 8);
        payListener = new ItemClickListener(this, 6);
        closeListener = new ItemClickListener(this, 4);
        rechargeListener = new ItemClickListener(this, 2);
        // Sets the full-invalidation bit, so the first executeBindings wires all listeners and
        // fills both texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 is in every mask tested by executeBindings (0x53,
                // 0x51, 0x52, 0x40), so this one bit forces every branch.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Flags start at -1, so a new instance reports pending work until the first
            // executeBindings clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false without touching state; a known id with a value of the wrong
        // type fails with ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.dralerel.live.viewmodel.GiftViewModel) variable);
        }
        else if (BR.appVm == variableId) {
            setAppVm((com.dralerel.live.viewmodel.LiveMessageViewModel) variable);
        }
        else if (BR.callVm == variableId) {
            setCallVm((com.dralerel.live.viewmodel.CallSettingViewModel) variable);
        }
        else if (BR.click == variableId) {
            setClick((com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.dralerel.live.viewmodel.GiftViewModel Vm) {
        this.vm = Vm;
    }
    @Override
    public void setAppVm(@Nullable com.dralerel.live.viewmodel.LiveMessageViewModel AppVm) {
        this.appVm = AppVm;
    }
    @Override
    public void setCallVm(@Nullable com.dralerel.live.viewmodel.CallSettingViewModel CallVm) {
        this.callVm = CallVm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.callVm);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler Click) {
        this.click = Click;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCallVmBalance((androidx.databinding.ObservableLong) object, fieldId);
            case 1 :
                return onChangeCallVmName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCallVmBalance(androidx.databinding.ObservableLong CallVmBalance, int fieldId) {
        // Only a whole-object change (BR._all) counts, which is what ObservableLong.set sends;
        // other ids return false and cause no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCallVmName(androidx.databinding.ObservableField<java.lang.String> CallVmName, int fieldId) {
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
        // Takes and clears the flags under the lock, so a change arriving during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String callVmBalanceString = null;
        java.lang.String callVmNameJavaLangStringNull = null;
        androidx.databinding.ObservableLong callVmBalance = null;
        com.dralerel.live.viewmodel.CallSettingViewModel callVm = this.callVm;
        com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler click = this.click;
        androidx.databinding.ObservableField<java.lang.String> callVmName = null;

        // 0x53 covers balance (0x1), name (0x2), callVm (0x10) and full invalidation (0x40); a
        // change only to click (0x20) skips all reads.
        if ((dirtyFlags & 0x53L) != 0) {

                // Entered for 0x1, 0x10 or 0x40. Example: if elapsed holds 125, balanceText shows
                // "125"; with no callVm or no field it shows "0".
                if ((dirtyFlags & 0x51L) != 0) {

                        if (callVm != null) {
                            // read callVm.balance
                            callVmBalance = callVm.elapsed;
                        }
                        // Registration follows the current model: with a null callVm, null is
                        // passed, which drops any observer left on the old model's field.
                        updateRegistration(0, callVmBalance);

                        // read callVm.balance.get(), 0 while unset
                        callVmBalanceString = java.lang.String.valueOf(callVmBalance != null ? callVmBalance.get() : 0L);
                }
                // Entered for 0x2, 0x10 or 0x40; a null callVm or title leaves the text null.
                if ((dirtyFlags & 0x52L) != 0) {

                        if (callVm != null) {
                            // read callVm.name
                            callVmName = callVm.title;
                        }
                        updateRegistration(1, callVmName);

                        if (callVmName != null) {
                            // read callVm.name.get()
                            callVmNameJavaLangStringNull = callVmName.get();
                        }
                }
        }
        // Listener fields are final, so wiring them on full invalidation suffices. Example:
        // tapping rechargeLayout fires endCallListener, id 7, which calls onTurntableClick.
        if ((dirtyFlags & 0x40L) != 0) {

            this.ivAvatarTop.setOnClickListener(rootListener);
            this.rlBottom.setOnClickListener(muteListener);
            this.ivMic.setOnClickListener(switchCameraListener);
            this.rlBottomBar.setOnClickListener(hangUpListener);
            this.closeImage.setOnClickListener(closeListener);
            this.payLayout.setOnClickListener(payListener);
            this.rechargeLayout.setOnClickListener(endCallListener);
            this.ivClose.setOnClickListener(rechargeListener);
        }
        // Each text updates only under its own mask, so a balance-only change (0x1) touches
        // balanceText and leaves tvCount alone.
        if ((dirtyFlags & 0x52L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCount, callVmNameJavaLangStringNull);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.balanceText, callVmBalanceString);
        }
        // Inflated stubs have their child bindings run on every pass, whatever the flags; stubs
        // not yet inflated have no binding and are skipped.
        if (this.stubTop.getBinding() != null) {
            executeBindingsOn(this.stubTop.getBinding());
        }
        if (this.stubMiddle.getBinding() != null) {
            executeBindingsOn(this.stubMiddle.getBinding());
        }
        if (this.stubBottom.getBinding() != null) {
            executeBindingsOn(this.stubBottom.getBinding());
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Source 1: rlBottomBar via hangUpListener.
            case 1: {
                // localize variables for thread safety
                // click.hangup()
                com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {



                        click.hideTurntable();
                }
                break;
            }
            // Source 2: ivClose via rechargeListener.
            case 2: {
                // localize variables for thread safety
                // click.reopen()
                com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {



                        click.onReport();
                }
                break;
            }
            // Source 3: ivMic via switchCameraListener.
            case 3: {
                // localize variables for thread safety
                // click.switchCamera()
                com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {



                        click.onRules();
                }
                break;
            }
            // Source 4: closeImage via closeListener.
            case 4: {
                // localize variables for thread safety
                // click.hideRoot()
                com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {



                        click.onClose();
                }
                break;
            }
            // Source 5: rlBottom via muteListener.
            case 5: {
                // localize variables for thread safety
                // click.muteMic()
                com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {



                        click.onMuteToggle();
                }
                break;
            }
            // Source 6: payLayout via payListener.
            case 6: {
                // localize variables for thread safety
                // click.showRecharge()
                com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {



                        click.onGiftClick();
                }
                break;
            }
            // Source 7: rechargeLayout via endCallListener.
            case 7: {
                // localize variables for thread safety
                // click.turnToGroom()
                com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {



                        click.onTurntableClick();
                }
                break;
            }
            // Source 8: ivAvatarTop via rootListener.
            case 8: {
                // localize variables for thread safety
                // click.showRoot()
                com.dralerel.live.ui.fragment.LiveOnCallFragment.CallActionHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {



                        click.onLike();
                }
                break;
            }
        }
    }
    /* flag mapping
        0x1L: callVm.balance
        0x2L: callVm.name
        0x10L: callVm
        0x20L: click
        0x40L: invalidateAll
    flag mapping end*/
}
