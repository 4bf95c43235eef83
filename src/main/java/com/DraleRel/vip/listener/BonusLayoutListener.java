/*
 * Callbacks a bonus layout uses to report a submission, a chosen amount, a preset choice or
 * cleared input.
 */
package com.DraleRel.vip.listener;

public interface BonusLayoutListener {
    void onSubmit(String userId, int bonusNumber, String text);

    //点击发送时，回调选中的预制金额或自定义金额
    void onAmountSelected(int number);

    /**
     * 选择了预制金额
     */
    void onPresetSelected();

    void onInputCleared();
}
