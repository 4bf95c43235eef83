/*
 * Connects the live room fragment to LiveRoomViewModel for the gift pack and the banner. The
 * constructor registers observers for three LiveData streams with the fragment's view lifecycle,
 * then requests the gift pack for the current uid and the banner info. The fragment's view must
 * therefore already exist when this is constructed. Results update the binding (pack icon, banner)
 * and are reported to the fragment when it implements LiveRoomView. The claim dialog's confirm
 * button runs a permission check and then sends a redeem request, whose result comes back through
 * the remote data observer.
 */
package com.dralerel.live.room;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.R;
import com.dralerel.live.contract.LiveRoomView;
import com.dralerel.live.data.response.BannerInfoResp;
import com.dralerel.live.data.response.LiveGiftPackResp;
import com.dralerel.live.databinding.FragmentLiveRoomBinding;
import com.dralerel.live.ui.dialog.DraleRelDialog;
import com.dralerel.live.viewmodel.GiftPanelViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel;

public class LiveRoomFragmentPresenter {
    private LiveRoomViewModel liveViewModel;
    private Fragment fragment;
    private FragmentLiveRoomBinding binding;
    private GiftPanelViewModel giftViewModel;

    private LiveRoomView roomView;

    public LiveRoomFragmentPresenter(Fragment fragment, FragmentLiveRoomBinding binding, GiftPanelViewModel giftViewModel, LiveRoomViewModel liveViewModel) {
        this.fragment = fragment;
        this.liveViewModel = liveViewModel;
        this.giftViewModel = giftViewModel;
        this.binding = binding;
        // Observers are registered before the loads below start, so the results of those loads
        // reach the handlers.
        this.observeData();
        String uid = LiveController.getInstance().getUserAccount().getUid();
        liveViewModel.loadGiftPack(uid);

        liveViewModel.loadBannerInfo();

        // roomView stays null when the fragment does not implement LiveRoomView. All result
        // reporting then does nothing.
        if(fragment instanceof  LiveRoomView)
            this.roomView = (LiveRoomView) fragment;
    }

    public void release() {
        if(binding != null)
            binding.packBanner.stopAutoScroll();
    }

    private void observeData() {
        liveViewModel.getGiftPackResult().observe(fragment.getViewLifecycleOwner(),
                resp -> onGiftPack(resp));

        liveViewModel.getDgRemoteData().observe(fragment.getViewLifecycleOwner(),
                remoteData -> onGiftPackResult(remoteData));

        liveViewModel.getBannerInfo().observe(fragment.getViewLifecycleOwner(),
                info -> onBanner(info));
    }

    private void onGiftPack(LiveGiftPackResp resp){
        // A missing response, missing data, or empty gift_bag_info leaves the button unchanged.
        // Otherwise the pack is stored in giftPack, and the share button shows the pack icon and
        // becomes visible.
        if(resp == null || resp.data == null || resp.data.gift_bag_info == null || resp.data.gift_bag_info.size() <= 0) return;

        if(giftViewModel != null && binding != null) {
            giftViewModel.giftPack.set(resp.data);
            binding.shareButton.setImageResource(R.drawable.ic_live_pack);
            binding.shareButton.setVisibility(View.VISIBLE);
        }
    }

    private void onGiftPackResult(DgRemoteData remoteData) {
        // errCode 0 shows the success text and hides loading. -1 shows the "already" text.
        // Anything else, including null data, shows the failure text. Only the success branch
        // hides loading.
        if (remoteData != null && remoteData.getErrCode() == 0) {
            if(roomView != null){
                roomView.showResult(true, AppContext.getContext().getString(R.string.get_gift_pack_success));
                roomView.hideLoading();
            }
        }else if(remoteData != null && remoteData.getErrCode() == -1) {
            if (roomView != null) {
                roomView.showResult(true, AppContext.getContext().getString(R.string.get_gift_pack_already));
            }
        } else {
            if(roomView != null){
                roomView.showResult(true, AppContext.getContext().getString(R.string.get_gift_pack_fail));
            }
        }
    }

    private void onBanner(BannerInfoResp.BannerInfo info) {
        // A missing or empty list leaves the banner in its current state.
        if(binding == null || info == null || info.getList() == null || info.getList().size() <= 0) return;

        binding.packBanner.setData(info.getList());
        binding.packBanner.setVisibility(View.VISIBLE);
    }

    public void showGiftPackDialog(String id){
        if(fragment == null)
            return;
        // No dialog is shown once the host activity is destroyed.
        if(AndroidUtilsCompat.isActivityDestroyed(fragment.getActivity()))
            return;
        DraleRelDialog.Builder builder = new DraleRelDialog.Builder();
        builder.setTitle(AppContext.getContext().getString(R.string.get_gift_pack)).hideContent()
                .setConfirmText(AppContext.getContext().getString(R.string.ok),
                        view -> onGiftPackConfirm(id, view))
                .setStyle(DraleRelDialog.DialogStyle.MESSAGE)
                .create(fragment.getActivity()).show();
    }

    private void onGiftPackConfirm(String id, View view) {
        // The redeem request for the id passed to showGiftPackDialog is sent only when the
        // router's checkPermission returns true.
        if (LiveController.getInstance().getUiCallback().checkPermission(fragment.getActivity(), "live", "")) {
            liveViewModel.loadDgRemoteData(id);
        }
    }
    
}
