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
 * Generated-style binding for layout_live_scroll: maps the id'd views into the fields; the layout has no
 * binding expressions, so executeBindings only clears the dirty flags.
 */
public class LayoutLiveScrollBindingImpl extends LayoutLiveScrollBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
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

    public LayoutLiveScrollBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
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
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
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
            mDirtyFlags |= 0x1L;
        }
    }

    @Override
    public void setVm(@Nullable GiftPanelViewModel vm) {
        this.vm = vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
    }

    @Override
    public void setLiveVm(@Nullable LiveRoomViewModel2 liveVm) {
        this.liveVm = liveVm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
