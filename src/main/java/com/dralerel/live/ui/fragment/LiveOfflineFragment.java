/*
 * Shows the page for a broadcaster who is offline: avatar, blurred cover, follow button and up to
 * two other recommended rooms. Arguments fill the fragment-scoped LiveStateViewModel under
 * different field names: desc holds name, status holds cover, muted holds is_follow, avatar holds
 * broadcaster_id, name holds room_id and online holds key_stream. attach supplies the request view
 * model and the activity view model, and subscribes to follow and room-list results;
 * bindBroadcasterInfo is called from outside to fill gaps. onCreateView sends its requests only if
 * attach already ran.
 */
package com.dralerel.live.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveRoomInfo;
import com.dralerel.live.data.response.AttentionResponse;
import com.dralerel.live.data.response.BroadcasterInfoResp;
import com.dralerel.live.data.response.LiveListResponse;
import com.dralerel.live.databinding.FragmentLiveOfflineBinding;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.viewmodel.LiveRoomViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;
import com.dralerel.live.viewmodel.LiveStateViewModel;

import java.util.List;

public class LiveOfflineFragment extends BaseFragment {

    private FragmentLiveOfflineBinding binding;
    private LiveStateViewModel offlineViewModel;
    private LiveRoomViewModel2 liveRoomViewModel;
    private LiveRoomViewModel roomCallback;

    private boolean fromUri;

    public static LiveOfflineFragment newInstance(Bundle bundles) {
        LiveOfflineFragment f = new LiveOfflineFragment();
        f.setArguments(bundles);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offlineViewModel = ViewModelProviders.of(this).get(LiveStateViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live_offline, container, false);
        binding = FragmentLiveOfflineBinding.bind(v);
        binding.setVm(offlineViewModel);
        binding.setClick(new LiveOfflineClickHandler());

        // The order matters: the cover URL and broadcaster fields must be read before the blur and
        // the info request use them.
        readArguments();
        loadBlurredCover();
        loadRoomInfo();

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public boolean onBackPressed() {
        if (!AndroidUtilsCompat.isActivityInvalid(getActivity())) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * Also subscribes to results; observing with the fragment itself lets this run before the view
     * exists.
     */
    public void attach(LiveRoomViewModel callback, LiveRoomViewModel2 activityViewModel) {
        roomCallback = callback;
        liveRoomViewModel = activityViewModel;
        observeResponses();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            offlineViewModel.desc.set(bundle.getString("name"));
            offlineViewModel.status.set(bundle.getString("cover"));
            offlineViewModel.muted.set(bundle.getBoolean("is_follow"));
            offlineViewModel.avatar.set(bundle.getString("broadcaster_id"));
            offlineViewModel.name.set(bundle.getString("room_id"));
            offlineViewModel.online.set(bundle.getBoolean("key_stream"));
            fromUri = bundle.getBoolean("from_uri");
            ImageLoader.load(binding.ivAvatar, offlineViewModel.status.get());
        }
        // When the signed-in uid equals the broadcaster id, the follow flag is forced to true.
        if (!TextUtils.isEmpty(LiveController.getInstance().getUserAccount().getUid()) &&
                LiveController.getInstance().getUserAccount().getUid().equals(offlineViewModel.avatar.get())){
            offlineViewModel.muted.set(true);
        }
    }

    private void observeResponses() {
        if (roomCallback != null) {
            // Owner is the fragment, not its view lifecycle, which is only available once the view
            // exists.
            roomCallback.getAttentionLiveData().observe(this, data -> onAttentionResult(data));
            roomCallback.getLiveListResult().observe(this, data -> showRecommendedRooms(data));
        }

    }




    private void onAttentionResult(AttentionResponse data) {
        // Only a success code for this broadcaster's uid marks them followed and shows the toast;
        // replies for other uids are ignored.
        if (data != null && data.getErrCode() == 0) {
            if (!TextUtils.isEmpty(data.getAttention_uid()) && data.getAttention_uid().equals(offlineViewModel.avatar.get())) {
                offlineViewModel.muted.set(true);
                showShortToast(R.string.attention_s_hint);
            }
        }
    }

    private void showRecommendedRooms(LiveListResponse data) {
        // Scans at most the first 3 rooms and skips entries with no id or the current room id. The
        // first kept room fills vDivider; a second fills vBackground, makes it visible and stops
        // the scan. Example: [current, A, B] puts A in vDivider and B in vBackground. clRoot is
        // shown only if at least one room was bound.
        if (data == null || data.data == null || data.data.getList() == null || data.data.getList().size() <=0) {
            return;
        }
        List<LiveRoomInfo> roomList = data.data.getList();
        int max = 3;
        int size = roomList.size();
        int count = size > max ? max : size;
        boolean valid = false;
        for (int i=0;i<count;i++) {
            String roomId = roomList.get(i).getRoom_id();
            if (TextUtils.isEmpty(roomId) || roomId.equals(offlineViewModel.name.get())) {
                continue;
            }
            bindRoomItem(valid ? binding.vBackground : binding.vDivider, roomList.get(i));
            if (!valid) {
                valid = true;
            } else {
                binding.vBackground.setVisibility(View.VISIBLE);
                break;
            }
        }
        if (valid) {
            binding.clRoot.setVisibility(View.VISIBLE);
        }
    }

    private void loadBlurredCover() {
        if (!TextUtils.isEmpty(offlineViewModel.status.get())) {
            try {
                // Fresco blurs with 6 box-blur iterations at radius 25; the old controller is
                // passed in so the view can reuse it. A bad URI only prints a stack trace.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(offlineViewModel.status.get()))
                        .setPostprocessor(new IterativeBoxBlurPostProcessor(6, 5*5))
                        .build();

                AbstractDraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                        .setOldController(binding.ivCover.getController()).setImageRequest(request).build();
                binding.ivCover.setController(controller);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Broadcaster info is requested only when no name came in the arguments, with key_stream sent
     * as 1 or 0. The room list is always requested with 3.
     */
    private void loadRoomInfo() {
        if (roomCallback != null) {
            if (TextUtils.isEmpty(offlineViewModel.desc.get())) {
                roomCallback.requestBroadcasterInfo(offlineViewModel.avatar.get(),
                        offlineViewModel.online.get() ? 1 : 0);
            }
            roomCallback.loadLiveListByCategory(3);
        }
    }

    /**
     * Ignored unless the nickname is non-empty and the activity is valid. It fills only the name
     * and cover that are still empty, taking pic before avatar for the cover, then reloads both
     * images. The follow flag is always overwritten from is_follow == 1.
     */
    public void bindBroadcasterInfo(BroadcasterInfoResp.BroadcasterInfo info) {
        if (info != null && offlineViewModel != null && binding != null) {
            if (!TextUtils.isEmpty(info.getNickname()) && !AndroidUtilsCompat.isActivityInvalid(getActivity())) {
                if (TextUtils.isEmpty(offlineViewModel.desc.get())) {
                    offlineViewModel.desc.set(info.getNickname());
                }
                if (TextUtils.isEmpty(offlineViewModel.status.get())) {
                    if (!TextUtils.isEmpty(info.getPic())) {
                        offlineViewModel.status.set(info.getPic());
                    } else {
                        offlineViewModel.status.set(info.getAvatar());
                    }
                    ImageLoader.load(binding.ivAvatar, offlineViewModel.status.get());
                    loadBlurredCover();
                }
                offlineViewModel.muted.set(info.getIs_follow() == 1);
            }
        }
    }

    /**
     * The view must contain tv_user_name, tv_num and iv_cover children; tapping it publishes the
     * room to the activity view model.
     */
    private void bindRoomItem(View view, LiveRoomInfo roomInfo) {
        TextView nickName = view.findViewById(R.id.tv_user_name);
        nickName.setText(roomInfo.getName());
        TextView num = view.findViewById(R.id.tv_num);
        num.setText(String.valueOf(roomInfo.getRoom_num()));
        ImageLoader.load(view.findViewById(R.id.iv_cover), roomInfo.getPic());
        view.setOnClickListener((v)-> onRoomItemClick(roomInfo, v));
    }

    private void onRoomItemClick(LiveRoomInfo roomInfo, View view) {
        if (liveRoomViewModel != null) {
            liveRoomViewModel.roomInfo.setValue(roomInfo);
        }
    }

    public class LiveOfflineClickHandler {

        public void onCloseClick() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

         public void onFollowClick() {
             // Requires the request view model and a passing permission check; it sends the
             // broadcaster id, the room id and 0.
             if (roomCallback != null && LiveController.getInstance().getUiCallback().checkPermission(
                     getContext(), "live", AppContext.getContext().getString(R.string.login_live_follow))) {
                 roomCallback.requestFollow(offlineViewModel.avatar.get(), offlineViewModel.name.get(), 0);
             }
         }

    }
}
