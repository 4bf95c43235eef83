/*
 * Shows two PK refusal switches, "refuse all" and "refuse strangers", and saves each one under its
 * own boolean key in the live_conf preferences. On each toggle it works out one refuse mode from
 * both switches and passes it to the listener. It then sends a stat event with the switch's new
 * on/off state. A stat event is also sent when the sheet is built.
 */
package com.dralerel.live.ui.sheets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.dralerel.live.R;

public class PkSettingSheet extends AbstractActionSheet implements View.OnClickListener {

    private PkSettingListener listener;
    private Switch refuseStrangerSwitch;

    public PkSettingSheet(Context context) {
        super(context);
        initView();
        StatDispatcher.dispatch("pk_set", new StatEntity("click"));
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sheet_setting, this, true);
        // The back button only dismisses through the listener; see onClick.
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.pk_set);
        ViewGroup viewGroup = findViewById(R.id.layout1);
        ((TextView) viewGroup.findViewById(R.id.tv_title)).setText(R.string.pk_refuse_all);
        ((TextView) viewGroup.findViewById(R.id.tv_content)).setText(R.string.pk_refuse_all_content);
        Switch refuseAll = viewGroup.findViewById(R.id.live_switch);
        // The saved value is applied before the change listener is attached, so loading it neither
        // rewrites the preference nor notifies the listener.
        refuseAll.setChecked(SpUtils.getInstance("live_conf").getBoolean("pk_refuse_all"));
        refuseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved even when no listener is set.
                SpUtils.getInstance("live_conf").putBoolean("pk_refuse_all", isChecked);
                if (listener != null) {
                    // 3: refuse all, 2: friends only, 1: accept all
                    int mode = isChecked ? 3 :
                            refuseStrangerSwitch.isChecked() ? 2 : 1;
                    listener.onRefuseModeChanged(mode);
                }
                StatDispatcher.dispatch("pk_set_allno", new StatEntity("",
                        "", isChecked ? "on" : "off"));
            }
        });

        viewGroup = findViewById(R.id.layout2);
        ((TextView) viewGroup.findViewById(R.id.tv_title)).setText(R.string.pk_refuse_stranger);
        ((TextView) viewGroup.findViewById(R.id.tv_content)).setText(R.string.pk_refuse_stranger_content);
        refuseStrangerSwitch = viewGroup.findViewById(R.id.live_switch);
        // Loaded before its listener is attached, like the refuse-all switch, so setting it does
        // not trigger a save or a notification.
        refuseStrangerSwitch.setChecked(SpUtils.getInstance("live_conf").getBoolean("pk_refuse_stranger"));
        refuseStrangerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.getInstance("live_conf").putBoolean("pk_refuse_stranger", isChecked);
                if (listener != null) {
                    // Refuse-all takes precedence; otherwise this switch reports 2 or 1 from its
                    // own state.
                    int mode = refuseAll.isChecked() ? 3 : isChecked ? 2 : 1;
                    listener.onRefuseModeChanged(mode);
                }
                StatDispatcher.dispatch("pk_set_onlyfriend", new StatEntity("",
                        "", isChecked ? "on" : "off"));
            }
        });
    }

    @Override
    public void setActionSheetListener(ActionSheetListener listener) {
        // Listeners of any other type are ignored, and the previous one is kept.
        if (listener instanceof PkSettingListener) {
            this.listener = (PkSettingListener) listener;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back && listener != null) {
            listener.dismiss();
        }
    }

    public interface PkSettingListener extends ActionSheetListener {
        void onRefuseModeChanged(int mode);
    }
}
