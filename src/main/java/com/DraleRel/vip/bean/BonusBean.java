/*
 * Holds one selectable bonus amount: a display price, a bonus count and a hot-tag flag; the
 * constructors leave priceAmountMicros and sku unset.
 */
package com.DraleRel.vip.bean;

import java.io.Serializable;

/**
 *  金额选择
 */
public class BonusBean implements Serializable {

    public BonusBean(int bonusNumber, boolean hotFlag) {
        // Delegates with an empty price, so only the bonus count and hot flag carry meaning.
        this("", bonusNumber, hotFlag);
    }

    public BonusBean(String price, int bonusNumber, boolean hotFlag) {
        this.purchasePrice = price;
        this.bonusNumber = bonusNumber;
        this.showHotFlag = hotFlag;
    }

    public String purchasePrice;
    public int bonusNumber;
    public boolean showHotFlag;

    public long priceAmountMicros;

    public String sku;
}
