package com.dralerel.live.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

import com.dralerel.live.R;
import com.dralerel.live.databinding.ActivityCallBinding;
import com.dralerel.live.message.InvitationListener;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.fragment.LiveCallFragment;
import com.dralerel.live.ui.fragment.LiveOnCallFragment;
import com.dralerel.live.data.response.AudienceInfoResp;
import com.dralerel.live.viewmodel.CallSettingViewModel;
import com.dralerel.live.viewmodel.CallViewModel;

/**
 * Host of a 1v1 voice call (started by ActivityLauncher.startOutgoingCall/startIncomingCall): shows
 * the ringing screen (LiveCallFragment) with the launch extras as its arguments; the fragments
 * share the activity's CallSettingViewModel. When the callee takes the call, the call runs in the
 * invitation's channel on the in-call screen (LiveOnCallFragment); a refusal or cancel closes it.
 */
public class CallActivity extends RtcBaseActivity {
    private ActivityCallBinding binding;
    private CallSettingViewModel callVm;
    private final InvitationListener answer = new CallAnswer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_call);
        callVm = ViewModelProviders.of(this).get(CallSettingViewModel.class);
        binding.setVm(callVm);
        registerListener(this);
        LiveController.getInstance().getChatManager().addInvitationListener(answer);
        LiveController.getInstance().getBalance().observe(this, balance -> callVm.elapsed.set(balance != null ? balance : 0L));
        if (savedInstanceState == null) {
            // The call (the peer, its id, the price the cost dialog gave) is in the view model before the screens show.
            callVm.subtitle.set(getIntent().getStringExtra("exSubscriber"));
            callVm.tag.set(getIntent().getStringExtra("ecHANEL"));
            Integer price = LiveController.getInstance().getCoinCount().getValue();
            callVm.durationSeconds.set(price != null ? price : callVm.durationSeconds.get());
            CallViewModel peerInfo = ViewModelProviders.of(this).get(CallViewModel.class);
            peerInfo.getAudienceInfo().observe(this, this::showRinging);
            peerInfo.loadAudienceInfo(callVm.subtitle.get());
        }
    }

    /** Fills in the peer's name and avatar (none when the look-up failed), then shows the ringing screen. */
    private void showRinging(AudienceInfoResp peer) {
        if (peer != null && peer.data != null) {
            callVm.title.set(peer.data.getName());
            callVm.description.set(peer.data.getAvatar());
        }
        if (isFinishing() || getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        LiveCallFragment fragment = LiveCallFragment.newInstance(getIntent().getExtras());
        fragment.setCallVm(callVm);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, LiveCallFragment.class.getSimpleName())
                .commit();
    }

    public CallSettingViewModel getCallVm() {
        return callVm;
    }

    @Override
    protected void onDestroy() {
        LiveController.getInstance().getChatManager().removeInvitationListener(answer);
        leaveRoom(getIntent().getStringExtra("ecHANEL"), false);
        super.onDestroy();
    }

    private void startCall() {
        if (isFinishing()) {
            return;
        }
        joinChannel(null, getIntent().getStringExtra("ecHANEL"), getIntent().getStringExtra("ecUID"));
        LiveOnCallFragment fragment = LiveOnCallFragment.newInstance(getIntent().getExtras());
        fragment.setCallInfo(callVm);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, LiveOnCallFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /** The callee's answer; LiveCallFragment answers a taken call with the response {"status":0}. */
    private class CallAnswer implements InvitationListener {
        @Override
        public void onLocalInvitationAccepted(LocalInvitation invitation) {
            startCall();
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
            try {
                if (new org.json.JSONObject(response).optInt("status", -1) == 0) {
                    startCall();
                    return;
                }
            } catch (Exception notJson) {
            }
            finish();
        }

        @Override
        public void onLocalInvitationFailed(LocalInvitation invitation, String errorCode) {
            finish();
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
            finish();
        }

        @Override
        public void onLocalInvitationSent(LocalInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation invitation) {
        }
    }
}
