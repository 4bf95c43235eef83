/*
 * Binds the live-room fragment layout to a GiftPanelViewModel and a LiveRoomFragment.ClickHandler,
 * recording what changed as bits in mDirtyFlags so that executeBindings refreshes only the views
 * affected. Setters and observable-field callbacks OR bits into the mask under the instance lock
 * and request a rebind. executeBindings takes and clears the mask, then recomputes the drawables
 * and the input hint from the vm's followed and giftPanelShown fields. Four ItemClickListener
 * instances route button clicks into _internalCallbackOnClick, which reads the click handler at
 * click time. Bindings of any inflated view stubs run after this binding's own views.
 */
package com.dralerel.live.databinding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.dralerel.live.R;
import com.dralerel.live.BR;
import com.dralerel.live.binding.callback.ItemClickListener;
import com.dralerel.live.ui.adapter.ViewStyleHelper;
import com.dralerel.live.ui.fragment.LiveRoomFragment;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.LiveMessageViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;
import com.dralerel.live.ui.view.LivePackBannerView;
import com.dralerel.live.ui.view.LiveRoomBottomLayout;
import com.dralerel.live.ui.view.LiveScrollLayout;
import com.dralerel.live.ui.view.likeview.LikeView;

public class FragmentLiveRoomBindingImpl extends FragmentLiveRoomBinding implements ItemClickListener.ItemClickCallback {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Maps view ids to fixed slots in the bindings array that mapBindings fills; sIncludes is null
    * because the layout pulls in no included layouts.
    */
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   /**
    * Bit 1 is vm.followed, 2 is vm.giftPanelShown, 4 is the vm variable, 32 is the click handler
    * and 64 is a full invalidation. The starting value -1 has every bit set until the
    * constructor's invalidateAll replaces it with 64.
    */
   private long mDirtyFlags = -1L;
   private final View.OnClickListener mMoreClickListener;
   private final View.OnClickListener mDanmuClickListener;
   private final View.OnClickListener mSendClickListener;
   private final View.OnClickListener mEmojiClickListener;

   // Views with ids but without binding expressions, mapped to their binding index
   static {
      sViewsWithIds.put(R.id.live_scroll, 7);
      sViewsWithIds.put(R.id.stub_pk, 8);
      sViewsWithIds.put(R.id.live_view, 9);
      sViewsWithIds.put(R.id.stub_turntable, 10);
      sViewsWithIds.put(R.id.banner, 11);
      sViewsWithIds.put(R.id.bottom_layout, 12);
      sViewsWithIds.put(R.id.stub_user, 13);
      sViewsWithIds.put(R.id.stub_gift, 14);
      sViewsWithIds.put(R.id.stub_gift_anim, 15);
      sViewsWithIds.put(R.id.iv_emoji, 16);
      sViewsWithIds.put(R.id.edit_emoji_layout, 17);
      sViewsWithIds.put(R.id.live_guide_hint, 18);
   }

   public FragmentLiveRoomBindingImpl(DataBindingComponent bindingComponent, View root) {
      // Allocates 19 slots, one for each view index 0 to 18, and fills them from the root's view
      // tags and the sViewsWithIds map.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
   }

   private FragmentLiveRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The 2 is the number of observable fields this binding can watch, matching localFieldId 0
      // and 1 in onFieldChange. Each ViewStub is wrapped in a ViewStubProxy so that it can be
      // inflated later.
      super(bindingComponent, root, 2, (LivePackBannerView)bindings[11], (LiveRoomBottomLayout)bindings[12], (RelativeLayout)bindings[17], (LinearLayout)bindings[3], (EditText)bindings[6], (ImageView)bindings[5], (ImageView)bindings[16], (ImageView)bindings[2], (ImageView)bindings[4], (ImageView)bindings[1], (RelativeLayout)bindings[0], (RelativeLayout)bindings[18], (LiveScrollLayout)bindings[7], (LikeView)bindings[9], new ViewStubProxy((ViewStub)bindings[14]), new ViewStubProxy((ViewStub)bindings[15]), new ViewStubProxy((ViewStub)bindings[8]), new ViewStubProxy((ViewStub)bindings[10]), new ViewStubProxy((ViewStub)bindings[13]));
      // Clears the tags that mapBindings used to locate these views, so the views hold no leftover
      // binding tags.
      this.giftLayout.setTag(null);
      this.chatInput.setTag(null);
      this.sendButton.setTag(null);
      this.shareButton.setTag(null);
      this.closeButton.setTag(null);
      this.likeButton.setTag(null);
      this.coinLayout.setTag(null);
      // Linking each stub proxy to this binding lets a stub that is inflated later get a nested
      // binding, which executeBindings then runs.
      this.startCallStub.setContainingBinding(this);
      this.giftStub.setContainingBinding(this);
      this.animStub.setContainingBinding(this);
      this.turntableStub.setContainingBinding(this);
      this.extraStub.setContainingBinding(this);
      this.setRootTag(root);
      // The ids 1 to 4 given to these listeners line up with the cases in
      // _internalCallbackOnClick.
      this.mMoreClickListener = new ItemClickListener(this, 2);
      this.mDanmuClickListener = new ItemClickListener(this, 4);
      this.mSendClickListener = new ItemClickListener(this, 3);
      this.mEmojiClickListener = new ItemClickListener(this, 1);
      // Schedules the first full bind, so every view gets its styles, click listeners and initial
      // drawables.
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Assigning 64 rather than OR-ing it is enough, because 64 is part of every mask that
         // executeBindings tests (71, 69, 70 and 64), so every branch runs.
         this.mDirtyFlags = 64L;
      }

      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         // Any set bit counts as pending, including bit 32 from setClick, although no view update
         // depends on that bit.
         return this.mDirtyFlags != 0L;
      }
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // Returns false for ids this layout does not declare. liveVm and appVm are accepted here but
      // are only stored.
      boolean variableSet = true;
      if (BR.vm == variableId) {
         this.setVm((GiftPanelViewModel)variable);
      } else if (BR.liveVm == variableId) {
         this.setLiveVm((LiveRoomViewModel2)variable);
      } else if (BR.appVm == variableId) {
         this.setAppVm((LiveMessageViewModel)variable);
      } else if (BR.click == variableId) {
         this.setClick((LiveRoomFragment.ClickHandler)variable);
      } else {
         variableSet = false;
      }

      return variableSet;
   }

   @Override
   public void setVm(GiftPanelViewModel Vm) {
      // Bit 4 makes executeBindings read both observable fields of the new vm again and move its
      // registrations onto them.
      this.mRoomVm = Vm;
      synchronized(this) {
         this.mDirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(BR.vm);
      super.requestRebind();
   }

   @Override
   public void setLiveVm(LiveRoomViewModel2 liveVm) {
      // Only stores the value: it sets no dirty bit and requests no rebind, and executeBindings
      // never reads mLiveVm.
      this.mLiveVm = liveVm;
   }

   @Override
   public void setAppVm(LiveMessageViewModel appVm) {
      this.mAppVm = appVm;
   }

   @Override
   public void setClick(LiveRoomFragment.ClickHandler click) {
      // Bit 32 only makes a rebind pending. The click callbacks read mRoomClick when a button is
      // pressed, so a new handler takes effect without any view update.
      this.mRoomClick = click;
      synchronized(this) {
         this.mDirtyFlags |= 32L;
      }

      this.notifyPropertyChanged(BR.click);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // localFieldId is the index that executeBindings passes to updateRegistration: 0 for
      // vm.followed and 1 for vm.giftPanelShown. Any other id reports no change.
      switch(localFieldId) {
      case 0:
         return this.onChangeVmSendCommentEnable((ObservableField)object, fieldId);
      case 1:
         return this.onChangeVmSendDanMuEnable((ObservableBoolean)object, fieldId);
      default:
         return false;
      }
   }

   private boolean onChangeVmSendCommentEnable(ObservableField<Boolean> VmSendCommentEnable, int fieldId) {
      // Only a whole-value change (BR._all) marks bit 1; any other property id returns false and
      // triggers no rebind.
      if (fieldId == BR._all) {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangeVmSendDanMuEnable(ObservableBoolean VmSendDanMuEnable, int fieldId) {
      // Only a whole-value change marks bit 2, which selects the hint and sendButton branch of
      // executeBindings.
      if (fieldId == BR._all) {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      // Reading and clearing the mask in one locked step means that a change arriving during the
      // bind sets fresh bits and causes another pass, instead of being lost.
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      GiftPanelViewModel Vm = this.mRoomVm;
      Drawable VmSendCommentEnableChat = null;
      LiveRoomFragment.ClickHandler click = this.mRoomClick;
      boolean VmSendDanMuEnableBool = false;
      String VmSendDanMuEnableHint = null;
      Drawable VmSendDanMuEnableDrawable = null;
      // 71 is bits 64, 4, 2 and 1. Example: only giftPanelShown changes, so the mask is 2. 69 & 2
      // is 0 and the followed branch is skipped, while 70 & 2 is nonzero, so the hint and the
      // sendButton image are recomputed.
      if ((71L & dirtyFlags) != 0L) {
         if ((69L & dirtyFlags) != 0L) {
            ObservableField<Boolean> VmSendCommentEnable = null;
            if (Vm != null) {
               VmSendCommentEnable = Vm.followed;
            }

            // Moves the watch for local field 0 onto the current vm's followed field, or drops it
            // when the vm is null, so later changes reach onChangeVmSendCommentEnable.
            this.updateRegistration(0, VmSendCommentEnable);
            // safeUnbox turns a null field or a null value into false, so a missing vm selects
            // ic_live_send_d.
            boolean VmSendCommentEnableBool = ViewDataBinding.safeUnbox(VmSendCommentEnable != null ? (Boolean)VmSendCommentEnable.get() : null);
            if ((dirtyFlags & 69L) != 0L) {
               if (VmSendCommentEnableBool) {
                  dirtyFlags |= 4096L;
               } else {
                  dirtyFlags |= 2048L;
               }
            }

            // The drawable is loaded through closeButton and is applied to closeButton further
            // down, under the same 69 mask.
            VmSendCommentEnableChat = getDrawableFromResource(this.closeButton, VmSendCommentEnableBool ? R.drawable.ic_live_send : R.drawable.ic_live_send_d);
         }

         if ((dirtyFlags & 70L) != 0L) {
            ObservableBoolean VmSendDanMuEnable = null;
            if (Vm != null) {
               VmSendDanMuEnable = Vm.giftPanelShown;
            }

            // Same re-registration for local field 1, the vm's giftPanelShown, which feeds
            // onChangeVmSendDanMuEnable.
            this.updateRegistration(1, VmSendDanMuEnable);
            if (VmSendDanMuEnable != null) {
               VmSendDanMuEnableBool = VmSendDanMuEnable.get();
            }

            if ((dirtyFlags & 70L) != 0L) {
               if (VmSendDanMuEnableBool) {
                  dirtyFlags |= 256L;
                  dirtyFlags |= 1024L;
               } else {
                  dirtyFlags |= 128L;
                  dirtyFlags |= 512L;
               }
            }

            // When giftPanelShown is false or the vm is null, the hint is comment_edit_hint and
            // the icon is ic_live_dm_d; when it is true, the danmu hint and ic_live_dm are used.
            VmSendDanMuEnableHint = this.chatInput.getResources().getString(VmSendDanMuEnableBool ? R.string.comment_edit_hint_danmu : R.string.comment_edit_hint);
            VmSendDanMuEnableDrawable = getDrawableFromResource(this.sendButton, VmSendDanMuEnableBool ? R.drawable.ic_live_dm : R.drawable.ic_live_dm_d);
         }
      }

      // Bit 64 is set only by invalidateAll, so the constant styling and the four click listeners
      // are applied once per full invalidation, not on each field change.
      if ((dirtyFlags & 64L) != 0L) {
         // Every argument to both style calls is a constant, so their result never depends on the
         // vm.
         ViewStyleHelper.apply(this.giftLayout, 0, Color.WHITE, 0, 0.0F, 0.0F, 0.0F, 0.0F, 5.0F, 0.0F, 5.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
         ViewStyleHelper.apply(this.chatInput, 0, 1289279704, 0, 0.0F, 0.0F, 0.0F, 18.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, (Integer)null, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Integer)null, (Integer)null, (Integer)null, 0, 0, (Float)null, (Float)null, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
         // sendButton, shareButton, closeButton and likeButton get listener ids 4, 2, 3 and 1,
         // which call onToggleGiftPanel, onGiftPackClick, onSendClick and onSignInClick
         // respectively.
         this.sendButton.setOnClickListener(this.mDanmuClickListener);
         this.shareButton.setOnClickListener(this.mMoreClickListener);
         this.closeButton.setOnClickListener(this.mSendClickListener);
         this.likeButton.setOnClickListener(this.mEmojiClickListener);
      }

      // Views are set only after all values are computed. A full invalidation alone also reaches
      // this point, because 70 includes 64.
      if ((dirtyFlags & 70L) != 0L) {
         this.chatInput.setHint(VmSendDanMuEnableHint);
         ImageViewBindingAdapter.setImageDrawable(this.sendButton, VmSendDanMuEnableDrawable);
      }

      if ((69L & dirtyFlags) != 0L) {
         ImageViewBindingAdapter.setImageDrawable(this.closeButton, VmSendCommentEnableChat);
      }

      // A stub that has not been inflated has no binding and is skipped; once it is inflated, its
      // binding is executed within this pass.
      if (this.startCallStub.getBinding() != null) {
         executeBindingsOn(this.startCallStub.getBinding());
      }

      if (this.giftStub.getBinding() != null) {
         executeBindingsOn(this.giftStub.getBinding());
      }

      if (this.animStub.getBinding() != null) {
         executeBindingsOn(this.animStub.getBinding());
      }

      if (this.turntableStub.getBinding() != null) {
         executeBindingsOn(this.turntableStub.getBinding());
      }

      if (this.extraStub.getBinding() != null) {
         executeBindingsOn(this.extraStub.getBinding());
      }

   }

   @Override
   public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
      // Each case reads mRoomClick at click time and does nothing if no handler has been set; any
      // other sourceId matches no case and makes no call.
      boolean selectKey = false;
      LiveRoomFragment.ClickHandler callbackArg = null;
      switch(sourceId) {
      case 1:
         callbackArg = this.mRoomClick;
         selectKey = callbackArg != null;
         if (selectKey) {
            callbackArg.onSignInClick();
         }
         break;
      case 2:
         callbackArg = this.mRoomClick;
         selectKey = callbackArg != null;
         if (selectKey) {
            callbackArg.onGiftPackClick();
         }
         break;
      case 3:
         callbackArg = this.mRoomClick;
         selectKey = callbackArg != null;
         if (selectKey) {
            callbackArg.onSendClick();
         }
         break;
      case 4:
         callbackArg = this.mRoomClick;
         selectKey = callbackArg != null;
         if (selectKey) {
            callbackArg.onToggleGiftPanel();
         }
      }

   }
}
