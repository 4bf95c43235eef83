/*
 * Full-screen dialog that lets the user pick one string from a list with a NumberPicker, built
 * only through SexPickerBuilder. Construction copies the builder's items into the picker as
 * displayed values for indexes 0 to n-1 and selects the builder's index. applyWindowParams then
 * sizes the window with the metrics initViews stored. Confirming reports the chosen index and its
 * string, cancelling calls the optional cancel listener, and both dismiss the dialog.
 */
package com.DraleRel.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class SexPickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Fixed-size list view over items, used to look up the confirmed string by index.
     */
    public List<String> sexItems;
    private String[] items;
    private TextView okButton;
    private TextView cancelButton;
    private NumberPicker picker;
    private SexPickerBuilder builder;
    private DisplayMetrics screenMetrics;

    private SexPickerDialog(Context context, SexPickerBuilder builder) {
        super(context, R.style.go_lemon_dialog);
        this.builder = builder;
        initViews(context);
        applyWindowParams();
    }

    private void initViews(Context context) {
        items = builder.items;
        // A null item array becomes empty so later length checks and the list view still work.
        if (items == null) {
            items = new String[0];
        }
        sexItems = Arrays.asList(items);
        screenMetrics = ScreenUtils.getDisplayMetrics(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenMetrics.widthPixels, screenMetrics.heightPixels);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_lemon_sexpicker, null);
        addContentView(view, lp);
        // The item layout must reuse the date picker's button ids, since these lookups and onClick
        // rely on them.
        okButton = findViewById(R.id.date_picker_ok);
        if (!TextUtils.isEmpty(builder.okText)) {
            okButton.setText(builder.okText);
        }
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.date_picker_cancel);
        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancelButton.setText(builder.cancelText);
        }
        cancelButton.setOnClickListener(this);
        picker = findViewById(R.id.sex_picker);
        picker.setDisplayedValues(items);
        picker.setMinValue(0);
        // For n items the range is 0 to n-1; with no items it collapses to 0.
        picker.setMaxValue(items.length > 0 ? items.length - 1 : 0);
        // An index never set on the builder is 0, the first item.
        picker.setValue(builder.selectedIndex);
        // Blocks focus from reaching the picker's inner text field, so the value changes by
        // scrolling only and no keyboard appears.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setDividerHeight(picker, DensityUtils.dp2px(1.0F));
        setOnDismissListener(builder.dismissListener);
    }

    private void applyWindowParams() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.go_lemon_dialog);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = screenMetrics.widthPixels;
            lp.height = screenMetrics.heightPixels;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_picker_ok:
                if (null != builder.selectListener) {
                    int index = picker.getValue();
                    String sex = "";
                    // The bounds check covers an empty list: the picker still reports 0, and the
                    // listener then gets index 0 with an empty string.
                    if (index >= 0 && index < sexItems.size()) {
                        sex = sexItems.get(index);
                    }
                    builder.selectListener.onSelected(index, sex);
                }
                dismiss();
                break;
            case R.id.date_picker_cancel:
                if (null != builder.cancelClickListener) {
                    builder.cancelClickListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    /**
     * Searches NumberPicker's own declared fields for mSelectionDividerHeight and writes the pixel
     * value into it; if no such field exists nothing changes, and a refused write is only logged.
     */
    private void setDividerHeight(NumberPicker numberPicker, int div) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, div);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Both arguments come from the same confirm click; sex is empty when index has no matching
     * item.
     */
    public interface OnSexSelectedListener {
        /**
         * Called when the user confirms the selected item.
         *
         * @param index The index that was set.
         * @param sex   The value of selected.
         */
        void onSelected(int index, String sex);
    }

    /**
     * Items and the selected index are read once when create builds the dialog, while the confirm
     * listener is looked up at each click.
     */
    public static class SexPickerBuilder {
        private OnSexSelectedListener selectListener;
        private String okText;
        private String cancelText;
        private View.OnClickListener cancelClickListener;
        private DialogInterface.OnDismissListener dismissListener;
        private String[] items;
        private int selectedIndex;

        public SexPickerBuilder setPositiveButton(String okText, OnSexSelectedListener listener) {
            this.okText = okText;
            this.selectListener = listener;
            return this;
        }

        public SexPickerBuilder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public SexPickerBuilder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public SexPickerDialog create(Context context) {
            return new SexPickerDialog(context, this);
        }
    }
}
