/*
 * Carries the target of a bonus: recipient id and name, a source string, and optionally a
 * show-payment flag and a purchase title.
 */
package com.DraleRel.vip.bean;

import java.io.Serializable;

/**
 *  奖励参数
 */
public class BonusParam implements Serializable {

    public BonusParam(){}

    public BonusParam(String toUid, String toName, String from) {
        this.toUid = toUid;
        this.toName = toName;
        this.from = from;
    }

    public BonusParam(String toUid, String toName, String from, boolean showPaymentMethod, String purchaseTitle) {
        // Reuses the three-argument constructor so the recipient fields are set the same way;
        // roomId stays null unless assigned afterwards.
        this(toUid, toName, from);
        this.showPayment = showPaymentMethod;
        this.purchaseTitle = purchaseTitle;
    }

    public String roomId;

    public String toUid;
    public String toName;
    public String from;

    public boolean showPayment;
    public String purchaseTitle;
}
