/*
 * Coin-sending panel built on BonusBaseLayout. It fills the grid with six preset amounts, shows a
 * balance, and lets the user either tap a preset or type a custom amount. Picking a preset dims
 * the custom field and notifies the listener. Focusing or tapping the field clears the preset
 * selection, so send uses whichever source was picked last. Send first requires login. It then
 * reports the preset amount, or failing that the parsed text, through onAmountSelected.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.bean.BonusBean;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BonusLayout extends BonusBaseLayout {
    public BonusLayout(Context context) {
        super(context);
    }

    public BonusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BonusLayout(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        selectedIndex = 1;

        super.initViews();

        titleView.setText(R.string.send_coin);
        priceView.setVisibility(GONE);
        bonusAdapter.setMode(selectedIndex);
        // The balance shown is whatever VipManager's getExpireTime returns, clamped to 0 by
        // setBalance.
        setBalance(VipManager.getInstance().getExpireTime());
        initBonusList();
        doneView.setText(R.string.Send);

        // Needs a click listener as well as a focus listener, because tapping a field that already
        // has focus fires no focus change.
        numberEdit.setOnClickListener(this);
        numberEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.d("vip", "hasFocus " + hasFocus);
                if (hasFocus) {
                    focusCustomInput();
                }
            }
        });
    }

    /**
     * The first six remote amounts are used only when the remote list has at least six entries. A
     * null or shorter list, say five entries, falls back entirely to the six built-in amounts, so
     * the grid always holds six presets.
     */
    private void initBonusList() {
        List<BonusBean> list = new ArrayList<>();
        List<Integer> bonusList = RemoteConfigManager.getBonusList();
        if (bonusList != null && bonusList.size() >= 6) {
            for (int index = 0; index < 6; index++) {
                list.add(new BonusBean(bonusList.get(index), false));
            }
        } else {
            list.add(new BonusBean(3, false));
            list.add(new BonusBean(6, false));
            list.add(new BonusBean(18, false));
            list.add(new BonusBean(68, false));
            list.add(new BonusBean(233, false));
            list.add(new BonusBean(648, false));
        }
        bonusAdapter.setBonuses(list);
        // Runs on grid clicks. The custom field is dimmed and the listener told only when a preset
        // ends up selected.
        bonusAdapter.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bonusAdapter.getSelectedBonus() != null) {
                    numberEdit.setSelected(false);
                    numberEdit.setTextColor(getResources().getColor(R.color.color_999));
                    if (layoutListener != null) {
                        layoutListener.onPresetSelected();
                    }
                }
            }
        });
    }

    /**
     * Marks custom input as active and clears the grid selection with index -1. Send then falls
     * through to the typed text whenever getSelectedBonus reports no preset.
     */
    private void focusCustomInput() {
        numberEdit.setSelected(true);
        numberEdit.setTextColor(getResources().getColor(R.color.color_333));
        bonusAdapter.setSelectedIndex(-1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_number:
                focusCustomInput();
                break;
            case R.id.tv_done:
                // A failed login check stops the send before any amount is read.
                if (!LoginHelper.getInstance()
                        .checkLogin(getContext())) {
                    return;
                }
                // A selected preset takes priority over anything typed in the field.
                BonusBean selectedBonus = bonusAdapter.getSelectedBonus();
                if (selectedBonus != null) {
                    dispatchAmountSelected(selectedBonus.bonusNumber);
                } else {
                    String string = numberEdit.getText().toString();

                    // Empty text sends nothing. Text that is not a valid int, such as "12a" or a
                    // number past Integer.MAX_VALUE, is dropped with no feedback.
                    try {
                        if (!TextUtils.isEmpty(string)) {
                            dispatchAmountSelected(Integer.parseInt(string));
                        }
                    } catch (NumberFormatException ignore) {

                    }
                }
                break;
        }
    }
}
