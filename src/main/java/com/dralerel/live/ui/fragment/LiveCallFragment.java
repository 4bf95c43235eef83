/*
 * Runs the ringing screen of a call for either side. The "ecxxMakeOrRece" argument picks the
 * broadcaster layout, with the call-in controls shown and cancel hidden, or the audience layout,
 * with cancel and the coin hint shown. Data binding reads balanceVm, the externally supplied
 * callVm and ClickHandler. LiveController's balance is copied into balanceVm as it changes. Cancel
 * and accept each post a status through CallViewModel, answer through the RTM manager, and finish
 * the activity. The blurred cover and the avatar both load from callVm.description.
 */
package com.dralerel.live.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dralerel.live.LiveConfig;
import com.dralerel.live.R;
import com.dralerel.live.databinding.FragmentLiveCallBinding;
import com.dralerel.live.message.RtmManager;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.dialog.DraleRelDialog;
import com.dralerel.live.viewmodel.CallSettingViewModel;
import com.dralerel.live.viewmodel.CallViewModel;
import com.dralerel.live.viewmodel.CoinBalanceViewModel;

/**
 * 通话呼叫页面
 */
public class LiveCallFragment extends BaseFragment {

    /**
     * Bound to the inflated layout in onCreateView. applyCallType and onViewCreated rely on it
     * being set there.
     */
    private FragmentLiveCallBinding binding;
    private CoinBalanceViewModel balanceVm;
    private CallViewModel callActionVm;
    /**
     * Must be set through setCallVm before onCreateView for the binding to receive it. If it is
     * null, image loading, status reports, rules and reporting are skipped.
     */
    private CallSettingViewModel callVm;
    private ClickHandler clickHandler;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keeps LiveConfig.noValue when there are no arguments. Neither branch of applyCallType then
     * applies, so the layout's own visibility stays.
     */
    private int callType = LiveConfig.noValue;


    /**
     * 设置vm
     */
    public void setCallVm(CallSettingViewModel viewModel) {
        this.callVm = viewModel;
    }

    public static LiveCallFragment newInstance(Bundle args) {
        LiveCallFragment fragment = new LiveCallFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both models are scoped to this fragment.
        balanceVm = ViewModelProviders.of(this).get(CoinBalanceViewModel.class);
        callActionVm = ViewModelProviders.of(this).get(CallViewModel.class);
        // Balance updates follow this fragment's lifecycle and are copied into balanceVm for the
        // binding.
        LiveController.getInstance().getBalance().observe(this, this::updateBalance);
    }

    private void updateBalance(Long balance) {
        // Setting the observable field lets the bound layout show the new balance.
        balanceVm.coinBalance.set(balance);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_call, container, false);
        binding = FragmentLiveCallBinding.bind(view);
        binding.setVm(balanceVm);
        // This may bind null if setCallVm was not called first.
        binding.setCallVm(callVm);
        clickHandler = new ClickHandler();
        binding.setClick(clickHandler);
        applyCallType();
        return view;
    }

    private void applyCallType() {
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, so a value is only recognised if it matches
            // one of the two LiveConfig types.
            callType = args.getInt("ecxxMakeOrRece");
            if (callType == LiveConfig.typeBroadcaster) {
                binding.callInLayout.setVisibility(View.VISIBLE);
                binding.btnCancel.setVisibility(View.GONE);
                binding.chatHintText.setText(AppContext.get().getString(R.string.want_voice));
                binding.callCoinHint.setVisibility(View.GONE);
            } else if (callType == LiveConfig.typeAudience) {
                binding.btnCancel.setVisibility(View.VISIBLE);
                binding.callInLayout.setVisibility(View.GONE);
                binding.chatHintText.setText(AppContext.get().getString(R.string.waiting_to_answered));
                binding.callCoinHint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null == callVm) {
            return;
        }
        // description is used as the image URL for both the cover and the avatar. An empty value
        // loads neither.
        String avator = callVm.description.get();
        if (TextUtils.isEmpty(avator)) {
            return;
        }
        try {
            // Fresco blurs the cover with 6 box-blur iterations at radius 25.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(avator))
                    .setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(6, 25))
                    .build();
            // Passing the old controller lets Fresco reuse it for the new request.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(binding.coverImg.getController())
                    .setImageRequest(request)
                    .build();
            binding.coverImg.setController(controller);
        } catch (Exception e) {
            // A bad URI or builder failure only skips the blurred cover. The avatar still loads
            // below.
            e.printStackTrace();
        }

        ImageLoader.load(binding.avatarImg, avator);
    }

    /**
     * 取消申请本次 呼叫申请
     */
    private void cancelCall() {
        // Cancelling refuses with a null invitation and then closes the screen.
        LiveController.getInstance().getChatManager().refuseInvitation(null);
        finishIfActive();
    }

    /**
     * 接受本次呼叫申请
     */
    private void acceptCall() {
        RtmManager manager = LiveController.getInstance().getChatManager();
        // Acceptance is sent as a status-0 response on the received invitation, passed through
        // refuseInvitation.
        manager.remoteInvitation.setResponse("{\"status\":0}");
        manager.refuseInvitation(manager.remoteInvitation);

        finishIfActive();

    }


    public void finishIfActive() {
        if (AndroidUtilsCompat.isContextInvalid(getActivity())) {
            return;
        }
        // Reached only when the activity is still valid, so finish is never called on a dead host.
        getActivity().finish();
    }

    /**
     * Data binding calls these handlers from the layout. Each handler reads callVm, so most of
     * them do nothing when it is null.
     */
    public class ClickHandler {
        //取消本次呼叫
        public void onCancelClick() {
            if (null != callVm) {
                // Status 2 is posted with subtitle and tag, the same values the report sheet sends
                // as ecUID and room_id. The role string is "initiate_user" here and "receive_user"
                // on accept.
                callActionVm.loadCallStatus(2, callVm.subtitle.get(), callVm.tag.get(), "initiate_user");
            }
            cancelCall();
        }

        //接受本次呼叫
        public void onAcceptClick() {
            if (null != callVm) {
                callActionVm.loadCallStatus(2, callVm.subtitle.get(), callVm.tag.get(), "receive_user");
            }
            acceptCall();
        }

        public void onPrivacyClick() {
            // Sets LiveController's pay-required flag to true. This screen does not act on it
            // itself.
            LiveController.getInstance().getPayRequired().setValue(true);
        }

        //规则点击
        public void onRuleClick() {
            if (null == callVm) {
                return;
            }
            // The rule text is filled with callVm.durationSeconds.
            String string = String.format(AppContext.get().getString(R.string.call_rule_hint), callVm.durationSeconds.get());
            new DraleRelDialog.Builder()
                    .setTitle(AppContext.get().getString(R.string.rules))
                    .setMessage(string)
                    .setConfirmText(AppContext.get().getString(R.string.i_know), this::onRuleConfirmed)
                    .setStyle(DraleRelDialog.DialogStyle.MESSAGE)
                    .create(getContext())
                    .show();
        }

        private void onRuleConfirmed(View v) {
            AndroidUtilsCompat.isContextInvalid(getContext());
        }

        //忽略点击
        public void onIgnoreClick() {

        }

        //举报点击
        public void onReportClick() {
            if (null == callVm) {
                return;
            }
            if (AndroidUtilsCompat.isContextInvalid(getActivity())){
                return;
            }
            // The call-start signal is set to false before the report sheet opens.
            LiveController.getInstance().getCallStartSignal().setValue(false);
            ReportFragment fragment = new ReportFragment();
            Bundle bundle = new Bundle();
            bundle.putString("room_id", callVm.tag.get());
            bundle.putString("from", "call");
            bundle.putString("ecUID", callVm.subtitle.get());
            fragment.setArguments(bundle);
            // Shown with the child fragment manager, so the report sheet belongs to this fragment.
            fragment.show(getChildFragmentManager(), "report");
        }

    }

}
