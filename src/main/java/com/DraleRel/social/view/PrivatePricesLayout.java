/*
 * Price picker built from two RadioGroups of three buttons each, kept acting as one group of six.
 * A check in one group clears the other, and the checked button's text is parsed into the price
 * returned by getConins. The top-left button starts checked, so a price is set as soon as the view
 * is inflated.
 */
package com.DraleRel.social.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.DraleRel.R;

import java.util.HashMap;
import java.util.Map;

public class PrivatePricesLayout extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Keyed by view id, so the group listener can tell whether a newly checked id belongs to its
     * own row.
     */
    private Map<Integer, RadioButton> topButtons = new HashMap<>();
    private Map<Integer, RadioButton> bottomButtons = new HashMap<>();

    private RadioGroup topRadioGroup;
    private RadioGroup bottomRadioGroup;

    private int price;

    public PrivatePricesLayout(Context context) {
        super(context);
    }

    public PrivatePricesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivatePricesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        topRadioGroup = (RadioGroup) findViewById(R.id.top_layout);
        if (topRadioGroup != null) topRadioGroup.setOnCheckedChangeListener(this);

        bottomRadioGroup = (RadioGroup) findViewById(R.id.bottom_layout);
        if (bottomRadioGroup != null) bottomRadioGroup.setOnCheckedChangeListener(this);

        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                // Tags run from "rdbtn_item_00" to "rdbtn_item_12", with the row digit first; for
                // example row 1, column 2 gives "rdbtn_item_12".
                RadioButton item = (RadioButton) findViewWithTag(String.format("rdbtn_item_%1$d%2$d", row, col));
                registerButton(item);
                if (0 == row) {
                    topButtons.put(item.getId(), item);
                } else {
                    bottomButtons.put(item.getId(), item);
                }
                // The listeners are registered before this call, so checking the first button also
                // sets the initial price.
                if (0 == row && 0 == col) item.setChecked(true);
            }
        }
    }

    private void registerButton(RadioButton button) {
        if (null != button) {
            button.setOnCheckedChangeListener(this);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The selected state mirrors the checked state, so selector drawables keyed on selection
        // follow the check.
        buttonView.setSelected(isChecked);
        if (isChecked) {
            String priceText = buttonView.getText().toString();
            if (!TextUtils.isEmpty(priceText)) {
                try {
                    // Text that is not a number falls back to 99, and empty text leaves the
                    // previous price unchanged.
                    price = Integer.parseInt(priceText);
                } catch (NumberFormatException e) {
                    price = 99;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int newCheck) {
        RadioGroup otherGroup;
        Map<Integer, RadioButton> buttons;

        if (radioGroup == topRadioGroup) {
            buttons = topButtons;
            otherGroup = bottomRadioGroup;
        } else {
            buttons = bottomButtons;
            otherGroup = topRadioGroup;
        }

        // clearCheck on the other group calls back here with −1, which is not a key in either map,
        // so the clearing does not bounce back.
        if (buttons.containsKey(newCheck)) {
            RadioButton current = buttons.get(newCheck);
            if (null != current && current.isChecked()) otherGroup.clearCheck();
        }
    }

    public int getConins() {
        return price;
    }
}
