/*
 * Shows the green-mode settings page: three rule texts and a report text from string resources,
 * plus a check box tied to the stored green-mode flag. onViewCreated loads the flag into the box
 * and only then attaches the listener. Each later toggle runs onSwitchChanged, which relabels the
 * box, saves the value, broadcasts it and logs the change. A show event is logged each time the
 * view is created.
 */
package com.DraleRel.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.reciver.SettingChangeReceier;
import com.DraleRel.setting.view.GmTextRuleLayout;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class GreenModeFragment extends Fragment {

    private View rootView;
    private GmTextRuleLayout contentLayout1;
    private GmTextRuleLayout contentLayout2;
    private GmTextRuleLayout contentLayout3;
    private CheckBox switchBox;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; rootView keeps it for the child lookups in onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_greenmodel, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each lookup is null-checked, so a layout lacking one of these ids just leaves that part
        // unset instead of failing.
        contentLayout1 = rootView.findViewById(R.id.content1);
        if (contentLayout1 != null) {
            contentLayout1.setText(R.string.green_model_content1);
        }
        contentLayout2 = rootView.findViewById(R.id.content2);
        if (contentLayout2 != null) {
            contentLayout2.setText(R.string.green_model_content2);
        }
        contentLayout3 = rootView.findViewById(R.id.content3);
        if (contentLayout3 != null) {
            contentLayout3.setText(R.string.green_model_content3);
        }
        TextView reportText = rootView.findViewById(R.id.txt_report);
        if (reportText != null) {
            reportText.setText(R.string.green_report_content);
        }
        switchBox = rootView.findViewById(R.id.green_switch);
        if (switchBox != null) {
            // The stored value is applied before the listener exists, so this setChecked does not
            // re-save or rebroadcast it.
            boolean isGreenModelStatus = AppPrefsCache.isGreenModelStatus();
            switchBox.setChecked(isGreenModelStatus);
            updateSwitchText(isGreenModelStatus);
            switchBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));
        }
        reportEvent("setting_green_show", "");
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Order: relabel first, then persist, then notify other components by broadcast, then log
        // turnon or turnoff.
        updateSwitchText(isChecked);
        AppPrefsCache.setGreenModelStatus(isChecked);
        SettingChangeReceier.sendGreenModeChange(getContext(), isChecked);
        reportEvent("setting_green_click", isChecked ? "turnon" : "turnoff");
    }

    public void updateSwitchText(boolean isChecked) {
        // A checked box shows green_mode_title_close and an unchecked one green_mode_title_open;
        // switchBox must be non-null, which both callers here guarantee.
        switchBox.setText(isChecked ? R.string.green_mode_title_close : R.string.green_mode_title_open);
    }

    private void reportEvent(String event, String status) {
        StatEntity entity = new StatEntity("", status);
        StatDispatcher.dispatch(event, entity);
    }
}
