/*
 * Binds layout_live_scroll's views to typed fields and makes eight views click targets that
 * forward to a LiveScrollLayout.LiveScrollClickHandler. The constructor fills 23 view slots: slots
 * 1 to 19 from the id table go to the super class, and 20 to 22 stay in private text views. It
 * then creates eight numbered listeners and marks a full rebind. executeBindings attaches those
 * listeners when that bit is set, and each tap arrives at _internalCallbackOnClick with the
 * listener's number. The click, vm and liveVm variables only set dirty bits. The mask is read and
 * written under synchronized(this), so setters on other threads and the binding pass do not
 * overwrite each other.
 */
package com.dralerel.live.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;
import com.dralerel.live.ui.view.EmojiCommentLayout;
import com.dralerel.live.ui.view.LiveScrollLayout;
import com.dralerel.live.ui.view.ScrollMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralerel.live.BR;
import com.dralerel.live.R;

/**
 * Generated-style binding for layout_live_scroll: maps the id'd views into the fields; the layout's only
 * binding expressions are the click handlers, which executeBindings attaches on a full rebind.
 */
public class LayoutLiveScrollBindingImpl extends LayoutLiveScrollBinding implements com.dralerel.live.binding.callback.ItemClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers here must line up with the casts in the private constructor: for
        // example, live_root is slot 10, read as a RelativeLayout, and header_layout is slot 19.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_bar, 1);
        sViewsWithIds.put(R.id.emoji_comment, 2);
        sViewsWithIds.put(R.id.emoji_icon, 3);
        sViewsWithIds.put(R.id.avatar, 4);
        sViewsWithIds.put(R.id.danmu_icon, 5);
        sViewsWithIds.put(R.id.send_icon, 6);
        sViewsWithIds.put(R.id.more_icon, 7);
        sViewsWithIds.put(R.id.comment_hint, 8);
        sViewsWithIds.put(R.id.scroll_menu, 9);
        sViewsWithIds.put(R.id.live_root, 10);
        sViewsWithIds.put(R.id.guide_hint, 11);
        sViewsWithIds.put(R.id.live_list, 12);
        sViewsWithIds.put(R.id.recommend_list, 13);
        sViewsWithIds.put(R.id.live_title, 14);
        sViewsWithIds.put(R.id.live_viewers, 15);
        sViewsWithIds.put(R.id.live_tag, 16);
        sViewsWithIds.put(R.id.live_time, 17);
        sViewsWithIds.put(R.id.live_name, 18);
        sViewsWithIds.put(R.id.header_layout, 19);
    }
    // views
    @NonNull
    private final TextView mboundView20;
    @NonNull
    private final TextView mboundView21;
    @NonNull
    private final TextView mboundView22;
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
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public LayoutLiveScrollBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the array size: ids 1 to 19 from sViewsWithIds plus slots 20 to 22 for views
        // without an entry there. Slot 0 is not read here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private LayoutLiveScrollBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (EmojiCommentLayout) bindings[2]
            , (ImageView) bindings[3]
            , (SimpleDraweeView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            , (TextView) bindings[8]
            , (ScrollMenu) bindings[9]
            , (RelativeLayout) bindings[10]
            , (LinearLayout) bindings[11]
            , (RecyclerView) bindings[12]
            , (RecyclerView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (RelativeLayout) bindings[19]
            );
        this.mboundView20 = (TextView) bindings[20];
        // Clears each private view's tag once it is held in a field.
        this.mboundView20.setTag(null);
        this.mboundView21 = (TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (TextView) bindings[22];
        this.mboundView22.setTag(null);
        // Stores this binding on the root view so it can be found from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.dralerel.live.binding.callback.ItemClickListener(this, 1);
        mCallback2 = new com.dralerel.live.binding.callback.ItemClickListener(this, 2);
        mCallback3 = new com.dralerel.live.binding.callback.ItemClickListener(this, 3);
        mCallback4 = new com.dralerel.live.binding.callback.ItemClickListener(this, 4);
        mCallback5 = new com.dralerel.live.binding.callback.ItemClickListener(this, 5);
        mCallback6 = new com.dralerel.live.binding.callback.ItemClickListener(this, 6);
        mCallback7 = new com.dralerel.live.binding.callback.ItemClickListener(this, 7);
        // The number given to each listener is the sourceId that _internalCallbackOnClick switches
        // on. The eight numbers must match its eight cases, and the pairing with views is fixed in
        // executeBindings.
        mCallback8 = new com.dralerel.live.binding.callback.ItemClickListener(this, 8);
        // Sets the mask to the full-rebind bit 0x8 and requests a rebind, so the listeners get
        // attached on the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the mask, so bits 0x1, 0x2 and 0x4 from earlier setter calls are dropped
            // in favour of the single full-rebind bit.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true when only a setter bit is pending, although executeBindings does nothing
            // for those bits.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only click, vm and liveVm are accepted. Any other id returns false and leaves the
        // binding unchanged, and a value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((LiveScrollLayout.LiveScrollClickHandler) variable);
        }
        else if (BR.vm == variableId) {
            setVm((GiftPanelViewModel) variable);
        }
        else if (BR.liveVm == variableId) {
            setLiveVm((LiveRoomViewModel2) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClick(@Nullable LiveScrollLayout.LiveScrollClickHandler click) {
        this.click = click;
        synchronized(this) {
            // The three setters each mark their own bit: click 0x1, vm 0x2, liveVm 0x4. None of
            // them requests a rebind.
            mDirtyFlags |= 0x1L;
        }
    }

    @Override
    public void setVm(@Nullable GiftPanelViewModel vm) {
        this.vm = vm;
        synchronized(this) {
            // vm is stored but no binding step reads it, so setting it only marks 0x2.
            mDirtyFlags |= 0x2L;
        }
    }

    @Override
    public void setLiveVm(@Nullable LiveRoomViewModel2 liveVm) {
        this.liveVm = liveVm;
        synchronized(this) {
            // liveVm, like vm, is stored for the layout and marked dirty, but executeBindings has
            // no work for bit 0x4.
            mDirtyFlags |= 0x4L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count in the super call is 0, so nothing is observed and this always
        // reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask together under the lock, so a bit set by a setter during the
        // pass belongs to the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full rebind (0x8); they read this.click at tap time.
        if ((dirtyFlags & 0x8L) != 0) {

            // Five of the targets are super-class fields and three are the private text views.
            // Source ids run 1 to 8 in the order these calls are made.
            this.liveRoot.setOnClickListener(mCallback1);
            this.headerLayout.setOnClickListener(mCallback2);
            this.avatar.setOnClickListener(mCallback3);
            this.mboundView20.setOnClickListener(mCallback4);
            this.mboundView21.setOnClickListener(mCallback5);
            this.mboundView22.setOnClickListener(mCallback6);
            this.commentHint.setOnClickListener(mCallback7);
            this.liveTitle.setOnClickListener(mCallback8);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids: 1 exit (liveRoot), 2 anchor header, 3 broadcaster info (avatar), 4 leave, 5 report,
        // 6 ranking, 7 comment refresh (commentHint, the turntable time), 8 comment expand (liveTitle).
        // click
        com.dralerel.live.ui.view.LiveScrollLayout.LiveScrollClickHandler click = this.click;
        // click != null
        boolean clickJavaLangObjectNull = (click) != (null);
        // Unlike the other two bindings, this checks the handler once before the switch. A tap
        // with no handler set returns before any case runs.
        if (!clickJavaLangObjectNull) {
            return;
        }
        switch(sourceId) {
            case 1: {
                click.exitRoom();
                break;
            }
            case 2: {
                click.onAnchorHeaderClick();
                break;
            }
            case 3: {
                click.onBroadcasterInfoClick();
                break;
            }
            case 4: {
                click.onLeaveClick();
                break;
            }
            case 5: {
                click.onReportClick();
                break;
            }
            case 6: {
                // Only the ranking action gets the tapped view passed through, so the handler
                // knows which view was tapped.
                click.onRankingClick(callbackArg_0);
                break;
            }
            case 7: {
                click.onCommentRefresh();
                break;
            }
            case 8: {
                click.onCommentExpandClick();
                break;
            }
        }
    }

    /**
     * Initialized after the super constructor returns, then replaced by 0x8 when the constructor
     * body calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
