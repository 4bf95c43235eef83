package com.dralerel.live.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.dralerel.live.R;
import com.dralerel.live.databinding.ActivityCallBinding;
import com.dralerel.live.ui.fragment.LiveCallFragment;
import com.dralerel.live.viewmodel.CallSettingViewModel;

/**
 * Host of a 1v1 voice call (started by ActivityLauncher.startOutgoingCall/startIncomingCall): shows
 * the ringing screen (LiveCallFragment) with the launch extras as its arguments; the fragments
 * share the activity's CallSettingViewModel.
 */
public class CallActivity extends RtcBaseActivity {
    private ActivityCallBinding binding;
    private CallSettingViewModel callVm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_call);
        callVm = ViewModelProviders.of(this).get(CallSettingViewModel.class);
        binding.setVm(callVm);
        registerListener(this);
        if (savedInstanceState == null) {
            LiveCallFragment fragment = LiveCallFragment.newInstance(getIntent().getExtras());
            fragment.setCallVm(callVm);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, LiveCallFragment.class.getSimpleName())
                    .commit();
        }
    }

    public CallSettingViewModel getCallVm() {
        return callVm;
    }
}
