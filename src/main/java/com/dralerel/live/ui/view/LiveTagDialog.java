/*
 * Bottom sheet that lets the user pick one live tag. showWithTags receives a shared
 * LiveTagViewModel before the sheet is shown. setupDialog inflates the content and asks
 * LiveRoomViewModel for the tag list. Each result adds one RadioButton per tag to a TagFlowLayout,
 * checking the one whose name matches the stored selection. Checking a button unchecks the others
 * and enables confirm. Confirm writes the checked tag back into the shared view model and closes
 * the sheet.
 */
package com.dralerel.live.ui.view;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveTagInfoBean;
import com.dralerel.live.data.response.LiveTagResp;
import com.dralerel.live.ui.view.broadcaster.TagFlowLayout;
import com.dralerel.live.viewmodel.LiveRoomViewModel;
import com.dralerel.live.viewmodel.LiveTagViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class LiveTagDialog extends BottomSheetDialogFragment implements CompoundButton.OnCheckedChangeListener{
    private LiveRoomViewModel viewModel;
    private LiveTagViewModel tagStore;
    private TagFlowLayout tagFlow;
    private View confirmButton;

    public static LiveTagDialog newInstance() {
        LiveTagDialog fragment = new LiveTagDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This view model belongs to the dialog itself; the selection is shared only through
        // tagStore.
        viewModel = ViewModelProviders.of(this).get(LiveRoomViewModel.class);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_tag, null);
        tagFlow = contentView.findViewById(R.id.tag_flow);
        confirmButton = contentView.findViewById(R.id.tv_ok);
        contentView.findViewById(R.id.tv_ok).setOnClickListener((v) -> onConfirmClick(v));
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // 获取标签列表
        requestTags();
    }

    private void onConfirmClick(View v) {
        confirmSelection();
    }

    /**
     * tagStore must be set before show, since populateTags reads it for the preselected tag and
     * confirmSelection writes into it.
     */
    public void showWithTags(FragmentManager manager, LiveTagViewModel tagViewModel) {
        tagStore = tagViewModel;
        super.show(manager, LiveTagDialog.class.getSimpleName());
    }

    private void requestTags() {
        LogUtils.d("live", "requestLiveTags");
        // The dialog is the lifecycle owner, so results stop arriving once it is destroyed; each
        // result appends buttons to tagFlow.
        viewModel.getLiveTagResult().observe(this, tagResp -> {
            populateTags(tagResp);
        });
        viewModel.loadLiveTags();
    }

    private void populateTags(LiveTagResp tagResp) {
        if (tagResp == null || tagResp.data == null) return;
        // An empty list leaves the flow empty and confirm untouched.
        if (tagResp.data.getList().size() <= 0) return;
        if (tagFlow == null) return;
        LogUtils.d("live", "requestLiveTags size=" + tagResp.data.getList().size());
        for (LiveTagInfoBean tagInfo : tagResp.data.getList()) {
            RadioButton tagButton = new RadioButton(getContext());
            tagButton.setText(tagInfo.getTag_name());
            ColorStateList tagTextColor = getResources().getColorStateList(R.color.live_tag_color);
            tagButton.setTextColor(tagTextColor);
            Drawable checkedDrawable = getResources().getDrawable(R.drawable.live_tag_bg);
            tagButton.setBackground(checkedDrawable);
            tagButton.setButtonDrawable(null);
            // The tag id rides on the view so confirmSelection can rebuild the bean without the
            // original list.
            tagButton.setTag(R.id.tag_id, tagInfo.getTag_id());
            // Both dimensions are WRAP_CONTENT; MarginLayoutParams is needed because TagFlowLayout
            // casts each child's params to it.
            ViewGroup.MarginLayoutParams tagLayout = new ViewGroup.MarginLayoutParams(-2, -2);
            int margin = DensityUtils.dp2px(getContext(), 8.0f);
            tagLayout.setMargins(margin, margin, margin, margin);
            tagButton.setLayoutParams(tagLayout);
            // 判断当前选中的标签
            LiveTagInfoBean cacheInfo = tagStore != null ? tagStore.tagList.getValue() : null;
            if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.getTag_name())) {
                if (cacheInfo.getTag_name().equals(tagInfo.getTag_name())) {
                    // This runs before the listener is attached below, so preselecting does not
                    // call onCheckedChanged.
                    tagButton.setChecked(true);
                }
            }
            tagButton.setOnCheckedChangeListener(this);
            tagFlow.addView(tagButton);
        }
        // 确认按钮默认不可点
        if(tagStore == null || tagStore.tagList.getValue() == null) {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Only one button can be checked, so at most one value is written; with none checked the
     * stored value is left as is, but the sheet is still dismissed.
     */
    public void confirmSelection() {
        for (int i = 0; i < tagFlow.getChildCount(); i++) {
            RadioButton tagButton = (RadioButton) tagFlow.getChildAt(i);
            if (tagButton.isChecked()) {
                if (tagStore != null) {
                    LiveTagInfoBean info = new LiveTagInfoBean();
                    // The id is read back as a String; a button without an id gives a bean with
                    // just the name.
                    if(tagButton.getTag(R.id.tag_id) != null) {
                        info.setTag_id((String) tagButton.getTag(R.id.tag_id));
                    }
                    info.setTag_name(tagButton.getText().toString());
                    tagStore.tagList.setValue(info);
                }
            }
        }
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The buttons are not in a RadioGroup, so exclusivity is kept here; the setChecked(false)
        // calls come back with b false and are ignored.
        if (b) {
            for (int i = 0; i < tagFlow.getChildCount(); i++) {
                RadioButton tagButton = (RadioButton) tagFlow.getChildAt(i);
                if (tagButton == compoundButton) {
                    continue;
                }
                tagButton.setChecked(false);
            }
            confirmButton.setEnabled(true);
        }
    }

}
