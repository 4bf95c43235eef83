/*
 * Full-screen dialog wrapping a DatePicker with confirm and cancel buttons, built only through
 * DatePickerBuilder. The builder's texts and listeners are read during construction. initViews
 * inflates the layout and wires the buttons, then applyWindowParams sizes the window using the
 * screen metrics initViews stored. Confirming passes the picked date to the builder's listener
 * with a 1-based month, and either button dismisses the dialog.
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends Dialog implements View.OnClickListener {

    private TextView okButton;
    private TextView cancelButton;
    /**
     * Supplies the button texts and callbacks; read while the views are built and again on each
     * click.
     */
    private DatePickerBuilder builder;
    private DatePicker datePicker;
    /**
     * Set in initViews and needed by applyWindowParams, so the constructor must keep that call
     * order.
     */
    private DisplayMetrics screenMetrics;

    private DatePickerDialog(Context context, DatePickerBuilder builder) {
        super(context, R.style.go_lemon_dialog);
        this.builder = builder;
        initViews(context);
        applyWindowParams();
    }

    private void initViews(Context context) {
        screenMetrics = ScreenUtils.getDisplayMetrics(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenMetrics.widthPixels, screenMetrics.heightPixels);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_lemon_datepicker, null);
        addContentView(view, lp);
        okButton = findViewById(R.id.date_picker_ok);
        // An empty or missing text leaves the label from the layout.
        if (!TextUtils.isEmpty(builder.okText)) {
            okButton.setText(builder.okText);
        }
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.date_picker_cancel);
        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancelButton.setText(builder.cancelText);
        }
        cancelButton.setOnClickListener(this);
        datePicker = findViewById(R.id.date_picker);

        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's month and day twenty years back, e.g. a dialog opened in
        // year Y starts at year Y-20.
        int startYear = calendar.get(Calendar.YEAR) - 20;
        int startMonth = calendar.get(Calendar.MONTH);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.init(startYear, startMonth, startDay, null);
        // No date after the current moment can be chosen; the start date is already in the past,
        // so it stays valid.
        datePicker.setMaxDate(System.currentTimeMillis());
        // Passes a pixel value, 1dp converted by dp2px, despite the parameter's name.
        setDividerHeight(DensityUtils.dp2px(1.0F));
        // The dismiss listener also fires after either button, since both end in dismiss().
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
                if (null != builder.dateListener) {
                    // DatePicker months are 0-based, so January arrives as 1 and December as 12.
                    builder.dateListener.onDateSet(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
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
     * Reaches into the DatePicker's view tree, assuming its first child's first child is a
     * LinearLayout whose children are all NumberPicker spinners, and writes each spinner's private
     * mSelectionDividerHeight field. If the tree is shaped differently the cast throws and the
     * outer catch leaves every divider unchanged; if the field is missing or not writable, only
     * that spinner keeps its default.
     */
    private void setDividerHeight(int dp) {
        try {
            List<NumberPicker> allNumberPickers = new ArrayList<>();
            LinearLayout mSpinners = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0)).getChildAt(0);
            for (int i = 0; i < mSpinners.getChildCount(); i++) {
                allNumberPickers.add(i, (NumberPicker) mSpinners.getChildAt(i));
            }
            for (int j = 0; j < allNumberPickers.size(); j++) {
                NumberPicker picker = allNumberPickers.get(j);
                try {
                    Field mSelectionDividerHeight = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
                    mSelectionDividerHeight.setAccessible(true);
                    mSelectionDividerHeight.set(picker, dp);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Receives the confirmed date with a 1-based month; the listener is optional and is skipped
     * when null.
     */
    public interface OnDateSetListener {
        /**
         * Called when the user confirms the selected date.
         *
         * @param year       The year that was set.
         * @param month      The month that was set (1-12) like Calendar.
         * @param dayOfMonth The day of the month that was set.
         */
        void onDateSet(int year, int month, int dayOfMonth);
    }

    /**
     * Collects settings for a dialog; create can be called more than once, and each dialog reads
     * the builder's values when it is built and again when its buttons are clicked.
     */
    public static class DatePickerBuilder {
        private OnDateSetListener dateListener;
        private String okText;
        private String cancelText;
        private View.OnClickListener cancelClickListener;
        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Sets the confirm label and its listener in one call; a null or empty label keeps the
         * layout's text.
         */
        public DatePickerBuilder setPositiveButton(String okText, OnDateSetListener listener) {
            this.okText = okText;
            this.dateListener = listener;
            return this;
        }

        public DatePickerDialog create(Context context) {
            return new DatePickerDialog(context, this);
        }
    }
}
