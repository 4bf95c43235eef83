/*
 * Keeps a switch and four sliders in step with the beauty settings held by the LiveController
 * singleton, and writes user changes back to it. On inflate, listeners are bound before the
 * controls are filled from the current settings. Each slider listener converts its value, writes
 * one field of the options returned by getBeautyOptions, and calls setBeautyEnabled(true) so the
 * controller receives the flag again. The switch drives both the controller's enabled flag and
 * whether the sliders accept input. An optional view model, set through setViewModel, gets the
 * same flag.
 */
package com.dralerel.live.ui.view.broadcaster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.peldavo.gids.baselibs.utils.LogUtils;
import com.dralerel.live.R;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.viewmodel.LiveTagViewModel;
import com.dralerel.live.ui.view.BaseBottomView;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import io.agora.rtc.video.BeautyOptions;

/**
 * Panel editing LiveController's shared BeautyOptions in place. Sliders run 0–100 for levels
 * stored as 0–1; contrast is an integer level 0–2.
 */
public class LiveBeautyFaceView extends BaseBottomView {
    private SwitchMaterial enableSwitch;
    private Slider contrastSlider;
    private Slider smoothSlider;
    private Slider redSlider;
    private Slider lightSlider;
    /**
     * Stays null until setViewModel is called, which can only happen after construction. So the
     * listener calls made while syncing in onFinishInflate do not reach it.
     */
    private LiveTagViewModel viewModel;
    private View faceLayout;

    public LiveBeautyFaceView(Context context) {
        super(context);
    }

    public LiveBeautyFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveBeautyFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        enableSwitch = findViewById(R.id.enableSwitch);
        contrastSlider = findViewById(R.id.contrastSlider);
        smoothSlider = findViewById(R.id.smoothSlider);
        redSlider = findViewById(R.id.redSlider);
        lightSlider = findViewById(R.id.lightSlider);
        // Listeners are bound first, so setChecked in syncFromOptions runs the switch listener
        // whenever the state differs from the default.
        bindListeners();
        syncFromOptions();
        // faceLayout is only assigned at the end of syncFromOptions, so this call has to stay
        // after it.
        setAnimView(faceLayout);
    }

    public void setViewModel(LiveTagViewModel viewModel) {
        this.viewModel = viewModel;
    }

    private void syncFromOptions() {
        // Each listener below reads the options through getBeautyOptions again rather than keeping
        // this local reference.
        BeautyOptions options = LiveController.getInstance().getBeautyOptions();
        enableSwitch.setChecked(LiveController.getInstance().isBeautyEnabled());
        int contrastLevel = options.lighteningContrastLevel;
        // A stored contrast outside 0..2 is shown as 0; the stored value itself is not touched.
        if (contrastLevel > 2 || contrastLevel < 0) {
            contrastLevel = 0;
        }
        // Every slider's enabled state follows the controller flag, matching what enableSliders
        // and disableSliders do when the switch is toggled later.
        contrastSlider.setEnabled(LiveController.getInstance().isBeautyEnabled());
        contrastSlider.setValue(contrastLevel);
        // Scaled to the slider range, e.g. a level of 0.7 shows as 70.
        float lightLevel = options.lighteningLevel * 100;
        lightSlider.setEnabled(LiveController.getInstance().isBeautyEnabled());
        lightSlider.setValue(lightLevel);
        float smoothnessLevel = options.smoothnessLevel * 100;
        smoothSlider.setEnabled(LiveController.getInstance().isBeautyEnabled());
        smoothSlider.setValue(smoothnessLevel);
        float rednessLevel = options.rednessLevel * 100;
        redSlider.setEnabled(LiveController.getInstance().isBeautyEnabled());
        redSlider.setValue(rednessLevel);
        // Looked up here, not in onFinishInflate, so onFinishInflate must call syncFromOptions
        // before setAnimView.
        faceLayout = findViewById(R.id.face_layout);
    }

    private void bindListeners() {
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Flag and slider state change together, so a disabled slider always means the
                // controller flag is off. The slider listeners also check that flag themselves.
                if (b) {
                    setBeautyEnabled(true);
                    enableSliders();
                } else {
                    setBeautyEnabled(false);
                    disableSliders();
                }
            }
        });

        contrastSlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                // The fraction is dropped, so 1.9 becomes level 1.
                int level = (int) value;
                // Logged before the enabled check, so moves made while beauty is off are still
                // logged.
                LogUtils.log("face", "contrast " + level);
                // While beauty is off, slider moves are neither stored nor applied.
                if (!LiveController.getInstance().isBeautyEnabled()) {
                    return;
                }
                // setBeautyEnabled(true) is only called again when the level actually changes.
                if (LiveController.getInstance().getBeautyOptions().lighteningContrastLevel != level) {
                    LiveController.getInstance().getBeautyOptions().lighteningContrastLevel = level;
                    setBeautyEnabled(true);
                }
            }
        });

        lightSlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                // Slider 0–100 back to a 0–1 level, e.g. 45 becomes 0.45.
                float level = value / 100f;
                LogUtils.log("face", "light " + level);
                // Same guard as for contrast: while beauty is off, the value is logged but the
                // options are left unchanged.
                if (!LiveController.getInstance().isBeautyEnabled()) {
                    return;
                }
                // Unlike contrast, there is no equality check. Every change event writes the level
                // and calls setBeautyEnabled(true), for example once per step while dragging.
                LiveController.getInstance().getBeautyOptions().lighteningLevel = level;
                setBeautyEnabled(true);
            }
        });

        smoothSlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                float level = value / 100f;
                LogUtils.log("face", "smooth " + level);
                if (!LiveController.getInstance().isBeautyEnabled()) {
                    return;
                }
                // Same pattern as the light slider: 30 on the slider is stored as smoothnessLevel
                // 0.3.
                LiveController.getInstance().getBeautyOptions().smoothnessLevel = level;
                setBeautyEnabled(true);
            }
        });

        redSlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                float level = value / 100f;
                LogUtils.log("face", "red " + level);
                if (!LiveController.getInstance().isBeautyEnabled()) {
                    return;
                }
                // Same pattern again: 100 on the slider is stored as rednessLevel 1.0.
                LiveController.getInstance().getBeautyOptions().rednessLevel = level;
                setBeautyEnabled(true);
            }
        });

    }

    /**
     * Only the four sliders change here. enableSwitch is never disabled, so beauty can always be
     * turned back on.
     */
    private void enableSliders() {
        contrastSlider.setEnabled(true);
        lightSlider.setEnabled(true);
        smoothSlider.setEnabled(true);
        redSlider.setEnabled(true);
    }

    private void disableSliders() {
        contrastSlider.setEnabled(false);
        lightSlider.setEnabled(false);
        smoothSlider.setEnabled(false);
        redSlider.setEnabled(false);
    }

    /**
     * Mirrors the flag into viewModel.selected when a view model is set, then passes it to
     * LiveController.
     */
    private void setBeautyEnabled(boolean enable) {
        // The view model is updated before the controller call, and only when setViewModel has
        // supplied one.
        if (viewModel != null) {
            viewModel.selected.set(enable);
        }
        // Every slider change that gets past its guard ends here with true, so the controller
        // receives the flag again after each stored value.
        LiveController.getInstance().setBeautyEnabled(enable);
    }

}
