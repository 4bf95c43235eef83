/*
 * Concrete binding for fragment_live_call. It maps fifteen view slots, keeps two views of its own,
 * and sends six clicks through numbered listeners to LiveCallFragment.ClickHandler. It watches two
 * fields on CallSettingViewModel, the elapsed number and the title string, and writes them into
 * mboundView1 and callName. Setters and observable changes set dirty bits and request a rebind;
 * executeBindings then reads and clears the bits, re-registers the observers, and updates only the
 * views whose bits are set. Listeners are attached only on the full pass that invalidateAll
 * triggers.
 */
package com.dralerel.live.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.BR;
import com.dralerel.live.R;
import com.dralerel.live.ui.fragment.LiveCallFragment;
import com.dralerel.live.viewmodel.CallSettingViewModel;
import com.dralerel.live.viewmodel.CoinBalanceViewModel;
import com.dralerel.live.viewmodel.LiveMessageViewModel;

/**
 * Implements the callback interface so that the numbered listeners built in the constructor can
 * pass clicks back into _internalCallbackOnClick.
 */
public class FragmentLiveCallBindingImpl extends FragmentLiveCallBinding implements com.dralerel.live.binding.callback.ItemClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 8 to 14. Slot 0 is the root, and slots 1 to 7 are the views the layout
        // marks for binding, which gives 15 slots in total.
        sViewsWithIds.put(R.id.chat_img_cover, 8);
        sViewsWithIds.put(R.id.call_coin_hint, 9);
        sViewsWithIds.put(R.id.call_in_layout, 10);
        sViewsWithIds.put(R.id.btn_call, 11);
        sViewsWithIds.put(R.id.chat_hint, 12);
        sViewsWithIds.put(R.id.chat_img, 13);
        sViewsWithIds.put(R.id.chat_hint_text, 14);
    }
    // views
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final ImageView mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public FragmentLiveCallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the number of slots, numbered 0 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentLiveCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count: slot 0 watches callVm.elapsed and slot 1 watches
        // callVm.title, which matches the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (ImageView) bindings[11]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[5]
            , (RelativeLayout) bindings[6]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[12]
            , (TextView) bindings[14]
            , (SimpleDraweeView) bindings[13]
            , (SimpleDraweeView) bindings[8]
            , (TextView) bindings[7]
            , (RelativeLayout) bindings[0]
            );
        // Clears the plain tag on every view that has a binding expression or listener, and
        // btnIgnore is the root.
        this.btnAccept.setTag(null);
        this.callInLayout.setTag(null);
        this.btnCancel.setTag(null);
        this.btnReport.setTag(null);
        this.callName.setTag(null);
        this.btnIgnore.setTag(null);
        // mboundView1 in slot 1 shows the elapsed value as text, and mboundView3 in slot 3 only
        // gets a click listener.
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.dralerel.live.binding.callback.ItemClickListener(this, 6);
        mCallback2 = new com.dralerel.live.binding.callback.ItemClickListener(this, 4);
        mCallback3 = new com.dralerel.live.binding.callback.ItemClickListener(this, 2);
        mCallback4 = new com.dralerel.live.binding.callback.ItemClickListener(this, 5);
        mCallback5 = new com.dralerel.live.binding.callback.ItemClickListener(this, 3);
        mCallback6 = new com.dralerel.live.binding.callback.ItemClickListener(this, 1);
        // This runs after the field initializers, so the all-ones starting value becomes 0x40, and
        // the first pass sets the listeners and both texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit, and every mask in executeBindings includes it, so
                // one invalidation redoes the listeners and both texts.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until executeBindings clears the bits, and again after
        // any setter or observed change that sets a bit.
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
        // Dispatches on the generated BR ids, and an unknown id changes no field and returns
        // false.
        if (BR.vm == variableId) {
            setVm((CoinBalanceViewModel) variable);
        }
        else if (BR.appVm == variableId) {
            setAppVm((LiveMessageViewModel) variable);
        }
        else if (BR.callVm == variableId) {
            setCallVm((CallSettingViewModel) variable);
        }
        else if (BR.click == variableId) {
            setClick((LiveCallFragment.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable CoinBalanceViewModel Vm) {
        // setVm and setAppVm only store the reference and set no dirty bit, so no view update
        // follows from them.
        this.vm = Vm;
    }
    @Override
    public void setAppVm(@Nullable LiveMessageViewModel AppVm) {
        this.appVm = AppVm;
    }
    @Override
    public void setCallVm(@Nullable CallSettingViewModel CallVm) {
        // Replacing callVm sets 0x10, which is inside both the 0x51 and 0x52 masks. The next pass
        // therefore re-reads elapsed and title from the new model and moves both observers to
        // them.
        this.callVm = CallVm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // notifyPropertyChanged informs outside listeners that the callVm property changed, and
        // requestRebind schedules executeBindings.
        notifyPropertyChanged(BR.callVm);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable LiveCallFragment.ClickHandler Click) {
        this.click = Click;
        synchronized(this) {
            // 0x20 matches no mask in executeBindings, so the listeners are not attached again.
            // They still use the new handler, because each click reads this.click at the time it
            // happens.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for elapsed and 1 for title. Any
        // other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCallVmBalance((androidx.databinding.ObservableLong) object, fieldId);
            case 1 :
                return onChangeCallVmName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCallVmBalance(androidx.databinding.ObservableLong CallVmBalance, int fieldId) {
        // Only a whole-value change, which is what set() on an ObservableLong reports as BR._all,
        // marks bit 0x1. Returning true tells the base class to schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCallVmName(androidx.databinding.ObservableField<java.lang.String> CallVmName, int fieldId) {
        // The same rule applies to title, and here it marks bit 0x2.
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
        // Bits are copied and cleared under the lock, so a change that arrives during this pass
        // sets new bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults mean a missing callVm gives a null title and the text "0" for the elapsed
        // value.
        java.lang.String callVmBalance = null;
        androidx.databinding.ObservableLong callVmBalance1 = null;
        java.lang.String callVmName = null;
        com.dralerel.live.viewmodel.CallSettingViewModel callVm = this.callVm;
        androidx.databinding.ObservableField<java.lang.String> callVmName1 = null;
        com.dralerel.live.ui.fragment.LiveCallFragment.ClickHandler click = this.click;

        // 0x53 combines every bit that affects either text: elapsed is 0x1, title is 0x2, a new
        // callVm is 0x10 and a full refresh is 0x40. For example, after only title.set, dirtyFlags
        // is 0x2, which passes 0x53 and 0x52 but not 0x51, so only the title is re-read.
        if ((dirtyFlags & 0x53L) != 0) {


                // 0x51 is elapsed changed, callVm replaced, or a full refresh.
                if ((dirtyFlags & 0x51L) != 0) {

                        if (callVm != null) {
                            // read callVm.balance
                            callVmBalance1 = callVm.elapsed;
                        }
                        // Moves the slot-0 observer to the current elapsed object and drops any
                        // observer on an earlier one; a null argument only unregisters.
                        updateRegistration(0, callVmBalance1);

                        // read callVm.balance.get(), 0 when there is no balance
                        callVmBalance = java.lang.String.valueOf(callVmBalance1 != null ? callVmBalance1.get() : 0L);
                }
                // 0x52 is title changed, callVm replaced, or a full refresh.
                if ((dirtyFlags & 0x52L) != 0) {

                        if (callVm != null) {
                            // read callVm.name
                            callVmName1 = callVm.title;
                        }
                        // Re-registers slot 1 on the current title field, so later set calls on it
                        // mark 0x2.
                        updateRegistration(1, callVmName1);

                        // A null field leaves callVmName null, and callName then shows empty text.
                        if (callVmName1 != null) {
                            // read callVm.name.get()
                            callVmName = callVmName1.get();
                        }
                }
        }
        // Only the full-refresh bit reaches this block, so listeners are attached on the first
        // pass and after invalidateAll, but not after setClick.
        if ((dirtyFlags & 0x40L) != 0) {

            // btnAccept gets number 4 for onAcceptClick, callInLayout gets 5 for onPrivacyClick,
            // btnCancel gets 6 for onCancelClick, btnReport gets 2 for onReportClick, btnIgnore
            // gets 1 for onIgnoreClick, and mboundView3 gets 3 for onRuleClick.
            this.btnAccept.setOnClickListener(mCallback2);
            this.callInLayout.setOnClickListener(mCallback4);
            this.btnCancel.setOnClickListener(mCallback1);
            this.btnReport.setOnClickListener(mCallback3);
            this.btnIgnore.setOnClickListener(mCallback6);
            this.mboundView3.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            // TextViewBindingAdapter.setText returns early when the text has not changed, so an
            // unchanged title does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.callName, callVmName);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // mboundView1 gets the decimal string built from elapsed above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, callVmBalance);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Every case reads this.click when the click happens, so the handler most recently set
        // through setClick is used. When that handler is null, the click does nothing.
        switch(sourceId) {
            case 1: {
                // click
                com.dralerel.live.ui.fragment.LiveCallFragment.ClickHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    // Number 1 comes from mCallback6, which is set on btnIgnore, the root view.
                    click.onIgnoreClick();
                }
                break;
            }
            case 2: {
                // click
                com.dralerel.live.ui.fragment.LiveCallFragment.ClickHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    // Number 2 comes from mCallback3, which is set on btnReport.
                    click.onReportClick();
                }
                break;
            }
            case 3: {
                // click
                com.dralerel.live.ui.fragment.LiveCallFragment.ClickHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    // Number 3 comes from mCallback5, which is set on mboundView3.
                    click.onRuleClick();
                }
                break;
            }
            case 4: {
                // click
                com.dralerel.live.ui.fragment.LiveCallFragment.ClickHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    // Number 4 comes from mCallback2, which is set on btnAccept.
                    click.onAcceptClick();
                }
                break;
            }
            case 5: {
                // click
                com.dralerel.live.ui.fragment.LiveCallFragment.ClickHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    // Number 5 comes from mCallback4, which is set on callInLayout.
                    click.onPrivacyClick();
                }
                break;
            }
            case 6: {
                // click
                com.dralerel.live.ui.fragment.LiveCallFragment.ClickHandler click = this.click;
                // click != null
                boolean clickJavaLangObjectNull = false;



                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {


                    // Number 6 comes from mCallback1, which is set on btnCancel.
                    click.onCancelClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
